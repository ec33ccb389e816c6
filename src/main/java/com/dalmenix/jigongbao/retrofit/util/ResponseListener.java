package com.dalmenix.jigongbao.retrofit.util;

import com.dalmenix.jigongbao.retrofit.base.ResultEntity;

/**
 * Receives the outcome of one request from BaseObserver.
 */
public interface ResponseListener {
    void success(ResultEntity resultEntity);

    /**
     * Gets a ResultEntity too, whose code and msg say why the call failed.
     */
    void fail(ResultEntity resultEntity);
}
