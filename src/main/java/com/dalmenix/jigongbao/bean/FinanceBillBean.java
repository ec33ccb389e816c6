/*
 * Groups three money summaries of the same shape, one each for the month, the year and all time,
 * each held as a FinanceEntity. Nothing is computed here; values come in through setters and are
 * returned unchanged.
 */
package com.dalmenix.jigongbao.bean;

/**
 * 资金概览
 */
public class FinanceBillBean {

    /**
     * All three stay null until set, so callers must check them before reading amounts from them.
     */
    private FinanceEntity monthly;
    private FinanceEntity total;
    private FinanceEntity year;

    public FinanceEntity getYear() {
        return year;
    }

    public void setYear(FinanceEntity year) {
        this.year = year;
    }

    public void setMonthly(FinanceEntity monthly) {
        this.monthly = monthly;
    }

    public void setTotal(FinanceEntity total) {
        this.total = total;
    }

    public FinanceEntity getMonthly() {
        return monthly;
    }

    public FinanceEntity getTotal() {
        return total;
    }

    /**
     * One period's figures. Every amount is a String as received, so summing or comparing them
     * needs parsing first. An empty or non-numeric value makes Integer or Double parsing throw
     * NumberFormatException.
     */
    public static class FinanceEntity {
        private String mobile;
        private String daytime;
        private String income;
        private String pre_borrow;
        private String settlement;
        private String debt;
        private String expenditure; // 支出

        public String getExpenditure() {
            return expenditure;
        }

        public void setExpenditure(String expenditure) {
            this.expenditure = expenditure;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setDaytime(String daytime) {
            this.daytime = daytime;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setPre_borrow(String pre_borrow) {
            this.pre_borrow = pre_borrow;
        }

        public void setSettlement(String settlement) {
            this.settlement = settlement;
        }

        public void setDebt(String debt) {
            this.debt = debt;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDaytime() {
            return daytime;
        }

        public String getIncome() {
            return income;
        }

        public String getPre_borrow() {
            return pre_borrow;
        }

        public String getSettlement() {
            return settlement;
        }

        public String getDebt() {
            return debt;
        }
    }
}
