package com.dalmenix.jigongbao.retrofit.base;

/**
 * The answer's envelope; data holds the encoded body that DataEncryptionUtil.decodeData reads,
 * and type "T" means the call succeeded.
 */
public class BaseResponse<T> {
    private String client_id;
    private String time;
    private String data;
    private String notify_id;
    /**
     * Any value other than "T", null included, counts as failure.
     */
    private String type;
    private String api_ver;
    private String sign;

    /**
     * Pass this to DataEncryptionUtil.decodeData, not straight to Gson.
     */
    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }
}
