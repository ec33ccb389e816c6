/*
 * Holds one day's work summary: counts and times of regular and overtime work, keyed by the day
 * string.
 */
package com.dalmenix.jigongbao.bean;

/**
 * 每日工作
 */
public class MonthAccountBean {

    /**
     * The int fields default to 0, so a day with no data set reads as zero work rather than null;
     * day stays null until set.
     */
    private int work_cnt;
    private int over_cnt;
    private int worktime;
    private int overtime;
    private String day;

    public int getWork_cnt() {
        return work_cnt;
    }

    public void setWork_cnt(int work_cnt) {
        this.work_cnt = work_cnt;
    }

    public int getOver_cnt() {
        return over_cnt;
    }

    public void setOver_cnt(int over_cnt) {
        this.over_cnt = over_cnt;
    }

    public void setWorktime(int worktime) {
        this.worktime = worktime;
    }

    public void setOvertime(int overtime) {
        this.overtime = overtime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getWorktime() {
        return worktime;
    }

    public int getOvertime() {
        return overtime;
    }

    public String getDay() {
        return day;
    }
}
