/*
 * Holds one notification message: ids for the message, the project and both users, plus its title,
 * summary, content and extra note, and several status fields. It is a plain holder with no logic;
 * every field starts at its default and is filled through setters.
 */
package com.dalmenix.jigongbao.bean;

/**
 * 消息
 */
public class NotifyMessageBean  {

    /**
     * Ids are kept as strings, as are project_id, from_uid and to_uid.
     */
    private String id;
    private String project_id;
    private String dtree_type;
    private String content; // 内容
    private String title; // 标题
    private String send_time; // 时间
    private String from_uid;
    private String summary;

    private String extra; // 补充说明
    /**
     * A string status kept apart from the int msg_status below; the two are read and written
     * independently.
     */
    private String status;
    private String is_delivery; // 显示状态

    public String getStatus() {
        return status;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(String is_delivery) {
        this.is_delivery = is_delivery;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * As an int this defaults to 0, which by the codes above means pending review, so a message
     * whose status was never set reads as pending.
     */
    private int msg_status; // 0：待审核	1：审核通过		2：审核未通过

    /**
     * Unlike send_time and update_time, which are strings, this is a long and reads as 0 when
     * never set, so callers format the time fields in different ways.
     */
    private long create_time;
    private String update_time;
    private String to_uid;
    private String msg_type_name; // id区分什么类型的消息

    public void setMsg_type_name(String msg_type_name) {
        this.msg_type_name = msg_type_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setDtree_type(String dtree_type) {
        this.dtree_type = dtree_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getMsg_type_name() {
        return msg_type_name;
    }


    public String getId() {
        return id;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getDtree_type() {
        return dtree_type;
    }


    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getSummary() {
        return summary;
    }

    public String getExtra() {
        return extra;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getTo_uid() {
        return to_uid;
    }

}
