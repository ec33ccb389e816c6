/*
 * Carries app settings: a customer-service contact, plus the latest Android version string, its
 * download URL and its update log. The class is Serializable so it can travel whole in an Intent
 * or Bundle. The nested contact type must also be Serializable, because Java serialization writes
 * it out as part of this object.
 */
package com.dalmenix.jigongbao.bean;

import java.io.Serializable;

public class ConfigInfo implements Serializable {

    private CustomerPhoneEntity customer_phone;
    /**
     * Kept as text, so any comparison with the installed version has to parse it first.
     */
    private String android_version;
    private String app_download_url;
    private String android_update_log;

    public CustomerPhoneEntity getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(CustomerPhoneEntity customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public String getAndroid_update_log() {
        return android_update_log;
    }

    public void setAndroid_update_log(String android_update_log) {
        this.android_update_log = android_update_log;
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "customer_phone=" + customer_phone +
                ", android_version='" + android_version + '\'' +
                ", app_download_url='" + app_download_url + '\'' +
                ", android_update_log='" + android_update_log + '\'' +
                '}';
    }

    /**
     * Name and phone number of the customer-service contact; both stay null until set.
     */
    public static class CustomerPhoneEntity implements Serializable {

        private String tel;
        private String name;

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "CustomerPhoneEntity{" +
                    "tel='" + tel + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
