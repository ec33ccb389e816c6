package com.dalmenix.jigongbao.bean;

/**
 * Answer of the avatar upload; data is an object on success and an array on failure.
 */
public class UpdateImageBean {
    private int code;
    private String msg;
    /**
     * Object, because the JSON shape of data differs between success and failure.
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public static class UploadImageDataBean {
    }
}
