/*
 * Carries one request's code, data and message to the observers; eventType is set separately after
 * construction so listeners can tell which call produced the result.
 */
package com.dalmenix.jigongbao.retrofit.base;

/**
 * One request's outcome as observers see it; eventType tells the calls apart.
 */
public class ResultEntity {
    private int code;
    private Object data;
    private String msg;
    private long notify_id;
    /**
     * Not set by the constructor; it stays null until setEventType is called.
     */
    private String eventType;

    public ResultEntity(int code, Object data, String msg, long notify_id) {
        this.code = code;
        this.data = data;
        this.msg = msg;
        this.notify_id = notify_id;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        // Gives e.g. "null: 200 ok" when eventType was never set.
        return eventType + ": " + code + " " + msg;
    }
}
