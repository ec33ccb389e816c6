/*
 * Holds one cached entry: a uid and type_key pair, the time it was last stored, the payload as a
 * single string, and an API version. Only these five fields have a constructor, accessors and a
 * place in toString. The user-profile fields declared above them have no accessors in this class.
 */
package com.dalmenix.jigongbao.bean;

import java.util.List;

public class CacheInfo {
    private String bg_img;
    private String birthday;
    private String country_no;
    private String create_time;
    private String default_address;
    private String email;
    private String email_validate;
    private String exp;
    private String geohash;
    private String head;
    private String idcode;
    private String identity_validate;
    private String idnumber;
    private String invite_uid;
    private String last_login_ip;
    private String last_login_time;
    private String login;
    private String login_device_cnt;
    private String mobile;
    private String nickname;
    private String pay_secret;
    private String phone_validate;
    private String project_id;
    private String qq_openid;
    private String realname;
    private String reg_from;
    private String reg_ip;
    /**
     * The element type is left open, so reading roles gives plain Object values.
     */
    private List<?> roles;
    private String s_id;
    private String score;
    private String sex;
    private String sign;
    private String update_time;
    private String username;
    private String weibo_openid;
    private String wxapp_openid;
    private String uid ;
    private String type_key;
    private String last_time;
    /**
     * The cached content is held as one string, so the caller decodes any structure inside it.
     */
    private String data;
    private String api_ver;

    /**
     * Sets all five cache fields at once; with no no-arg constructor here, every instance must be
     * built through it.
     */
    public CacheInfo(String uid, String type_key, String last_time, String data, String api_ver) {
        this.uid = uid;
        this.type_key = type_key;
        this.last_time = last_time;
        this.data = data;
        this.api_ver = api_ver;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType_key() {
        return type_key;
    }

    public void setType_key(String type_key) {
        this.type_key = type_key;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getApi_ver() {
        return api_ver;
    }

    public void setApi_ver(String api_ver) {
        this.api_ver = api_ver;
    }

    @Override
    public String toString() {
        // Prints only the five cache fields; none of the profile fields appear, so a log of this
        // object shows nothing of them.
        return "CacheInfo{" +
                "uid='" + uid + '\'' +
                ", type_key='" + type_key + '\'' +
                ", last_time='" + last_time + '\'' +
                ", data='" + data + '\'' +
                ", api_ver='" + api_ver + '\'' +
                '}';
    }
}
