/*
 * Subscriber for the Retrofit Observables that shows a loading dialog, decodes each encrypted
 * response and hands a ResultEntity to a ResponseListener. onNext decodes the data field and reads
 * code, msg, data and notify_id from the resulting JSON. On success it parses data with Gson into
 * the type given to setExpectReturnType. Network and parse errors reach handleError through
 * onError.
 */
package com.dalmenix.jigongbao.retrofit.base;

import android.app.Activity;
import android.net.ParseException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalmenix.jigongbao.retrofit.util.DataEncryptionUtil;
import com.dalmenix.jigongbao.retrofit.util.ResponseListener;
import com.dalmenix.jigongbao.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public class BaseObserver<E extends BaseResponse> implements Observer<E> {
    private boolean isShowLoading;
    /**
     * Must be set through setExpectReturnType before a successful response arrives, because Gson
     * uses it to build the object passed to success.
     */
    private Type expectReturnType;
    private ResponseListener responseListener;
    private Activity activity;
    LoadingDialog progressDialog;

    /**
     * With a null activity no dialog is created, so the dismiss calls in onCompleted and onError
     * are skipped.
     */
    public BaseObserver(Activity activity, ResponseListener responseListener) {
        this.responseListener = responseListener;
        this.activity = activity;
        if(activity!=null){
            progressDialog = new LoadingDialog();
            progressDialog.setMsg("正在获取数据中");
            // The package name serves as the fragment tag.
            progressDialog.show(activity.getFragmentManager(), activity.getPackageName());
            progressDialog.setCancelable(true);
        }
    }

    @Override
    public void onCompleted() {
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        Log.v("request","complete");
    }

    @Override
    public void onError(Throwable e) {
        if(progressDialog!= null){
            progressDialog.dismiss();
        }
        handleError(e);
    }

    @Override
    public void onNext(E baseResponse) {
        String data = baseResponse.getData();
        String decodedData = DataEncryptionUtil.decodeData(data);
        int code = -1;
        String userMsg = null,dataStr=null;
        long notify_id = 0;
        JSONObject jsonObject;
        // The fields are read in order, so once one is missing the later ones keep their defaults.
        // For example, a body without notify_id keeps code, msg and data but notify_id stays 0,
        // and a body that is not JSON leaves code at -1.
        try {
            jsonObject = new JSONObject(decodedData);
            code = jsonObject.getInt("code");
            userMsg = jsonObject.getString("msg");
            dataStr = jsonObject.getString("data");
            notify_id = jsonObject.getLong("notify_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A response whose type is not "T" counts as a failure whatever its code.
        if (baseResponse.getType().equals("T")) {
            if (code == 0) {
                Gson gson = new Gson();
                // If the data entry was missing, dataStr is null and Gson returns null.
                Object t = gson.fromJson(dataStr, expectReturnType);
                ResultEntity resultEntity = new ResultEntity(0, t, userMsg, notify_id);
                responseListener.success(resultEntity);
            } else {
                // A non-zero code, or -1 for a body that could not be read, is a failure too.
                responseListener.fail(new ResultEntity(code, "请求失败-->"+dataStr, userMsg, notify_id));
            }
        } else {
            ResultEntity resultEntity = new ResultEntity(-1, "请求失败-->"+dataStr, userMsg, 0L);
            responseListener.fail(resultEntity);
        }
    }

    /**
     * Maps the exception class to a Chinese tip and appends the exception's own message. For
     * example, a SocketTimeoutException with message "timeout" gives "连接超时timeout". The tip takes
     * the position that onNext uses for the server's msg, with code -1.
     */
    private void handleError(Throwable e) {
        String errorTip;
        if (e instanceof UnknownHostException) {
            errorTip = "没有联网哦";
        } else if (e instanceof HttpException) {
            errorTip = "网络错误";
        } else if (e instanceof ConnectException) {
            errorTip = "连接失败";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            errorTip = "数据解析有误";
        } else if (e instanceof TimeoutException) {
            errorTip = "连接超时";
        } else if(e instanceof SocketTimeoutException){
            errorTip = "连接超时";
        } else {
            errorTip = "other Exception ->"+e.getMessage();
        }
        errorTip += e.getLocalizedMessage();
        ResultEntity resultEntity = new ResultEntity(-1, "请求失败", errorTip, 0L);
        responseListener.fail(resultEntity);
    }

    public BaseObserver<E> setExpectReturnType(Type classType) {
        this.expectReturnType = classType;
        return this;
    }

    /**
     * Only stores the flag and replaces the activity; the dialog itself is created in the
     * constructor.
     */
    public BaseObserver<E> showLoadingDialog(boolean isShow, Activity activity) {
        this.isShowLoading = isShow;
        this.activity = activity;
        return this;
    }


}
