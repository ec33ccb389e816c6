/*
 * Sends the app's account, work-record, finance-bill, message and feedback requests to the remote
 * API and broadcasts each outcome to java.util.Observer listeners. Most request methods follow one
 * path: they collect arguments into a HashMap and serialize it with BuilMapUtils, adding the
 * request name under Const TYPE and a per-request value under Const API_VER. They then call the
 * same-named method on the API held by MyApplication, run it on the io scheduler and deliver the
 * result on the Android main thread through a BaseObserver. Its ResponseListener tags the
 * ResultEntity with the matching Success or Fail string from this class and passes it to
 * setChangedAndNotifyObservers, so listeners tell responses apart only by event type. The avatar
 * upload instead sends a multipart image, shows a LoadingDialog and reads the raw response itself.
 */
package com.dalmenix.jigongbao.retrofit.presenter;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmenix.jigongbao.app.MyApplication;
import com.dalmenix.jigongbao.bean.ConfigInfo;
import com.dalmenix.jigongbao.bean.FinanceBillBean;
import com.dalmenix.jigongbao.bean.JiYiBiBean;
import com.dalmenix.jigongbao.bean.LoginInfo;
import com.dalmenix.jigongbao.bean.MonthAccountBean;
import com.dalmenix.jigongbao.bean.NotifyMessageBean;
import com.dalmenix.jigongbao.bean.UpdateImageBean;
import com.dalmenix.jigongbao.bean.WorkerBean;
import com.dalmenix.jigongbao.retrofit.base.BaseObserver;
import com.dalmenix.jigongbao.retrofit.base.BaseResponse;
import com.dalmenix.jigongbao.retrofit.base.ResultEntity;
import com.dalmenix.jigongbao.retrofit.util.BuilMapUtils;
import com.dalmenix.jigongbao.retrofit.util.ResponseListener;
import com.dalmenix.jigongbao.utils.Const;
import com.dalmenix.jigongbao.utils.LoadingDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Extends java.util.Observable so every finished request, whether it succeeded or failed, reaches
 * all registered observers as one ResultEntity passed to their update method.
 */
public class UserPrestener extends Observable {

    /**
     * Event-type strings set on the ResultEntity before broadcasting; an observer compares the
     * entity's event type with these fields to learn which request finished and how. Each request
     * method uses exactly one Success and one Fail pair.
     */
    public static String   By_SecurityCode_send_Success = "_By_SecurityCode_send_Success";
    public static String   By_SecurityCode_send_Fail = "_By_SecurityCode_send_Fail";

    /**
     * Tagged by the login callbacks; the Success entity carries the data BaseObserver parsed as
     * LoginInfo.
     */
    public static String      By_UserAccount_loginByMobile_Success = "_By_UserAccount_loginByMobile_Success";
    public static String      By_UserAccount_loginByMobile_Fail = "_By_UserAccount_loginByMobile_Fail";

    /**
     * Set by By_UserProfile_update, whose response is parsed with LoginInfo as the expected type.
     */
    public static String By_UserProfile_update_Success = "_By_UserProfile_update_Success";
    public static String By_UserProfile_update_Fail = "_By_UserProfile_update_Fail";

    /**
     * Set only by avatar, which builds its ResultEntity directly instead of relying on
     * BaseObserver.
     */
    public static String avatar_Success = "_avatar_Success";
    public static String avatar_Fail = "_avatar_Fail";

    /**
     * Pairs for adding and updating work records; both requests expect a String as their data.
     */
    public static String By_JgbRecord_add_Success = "_By_JgbRecord_add_Success";
    public static String By_JgbRecord_add_Fail = "_By_JgbRecord_add_Fail";

    public static String By_JgbRecord_update_Success = "_By_JgbRecord_update_Success";
    public static String By_JgbRecord_update_Fail = "_By_JgbRecord_update_Fail";

    /**
     * Pairs for the worker and overseer home-page requests, both of which expect an ArrayList of
     * MonthAccountBean.
     */
    public static String By_JgbRecord_workerIndex_Success = "_By_JgbRecord_workerIndex_Success";
    public static String By_JgbRecord_workerIndex_Fail = "_By_JgbRecord_workerIndex_Fail";

    /**
     * Pairs for the paged record and audit-record queries, all of which expect a JiYiBiBean.
     */
    public static String By_JgbRecord_queryWorker_Success = "_By_JgbRecord_queryWorker_Success";
    public static String By_JgbRecord_queryWorker_Fail = "_By_JgbRecord_queryWorker_Fail";

    public static String By_JgbRecord_queryAuditRecordForWorker_Success = "_By_JgbRecord_queryAuditRecordForWorker_Success";
    public static String By_JgbRecord_queryAuditRecordForWorker_Fail = "_By_JgbRecord_queryAuditRecordForWorker_Fail";

    /**
     * Pair for By_JgbRecord_audit, which expects a String.
     */
    public static String By_JgbRecord_audit_Success = "_By_JgbRecord_audit_Success";
    public static String By_JgbRecord_audit_Fail = "_By_JgbRecord_audit_Fail";

    /**
     * Overseer-side counterpart of the queryWorker pair, sent to a different API method.
     */
    public static String By_JgbRecord_queryOverseer_Success = "_By_JgbRecord_queryOverseer_Success";
    public static String By_JgbRecord_queryOverseer_Fail = "_By_JgbRecord_queryOverseer_Fail";

    /**
     * Overseer-side counterpart of the queryAuditRecordForWorker pair.
     */
    public static String By_JgbRecord_queryAuditRecordForOverseer_Success = "_By_JgbRecord_queryAuditRecordForOverseer_Success";
    public static String By_JgbRecord_queryAuditRecordForOverseer_Fail = "_By_JgbRecord_queryAuditRecordForOverseer_Fail";

    /**
     * Monthly finance bill for the worker side; the data is parsed as FinanceBillBean.
     */
    public static String By_JgbFinanceBill_worker_Success = "_By_JgbFinanceBill_worker_Success";//工人获取单月账目
    public static String By_JgbFinanceBill_worker_Fail = "_By_JgbFinanceBill_worker_Fail";

    /**
     * Observers should compare against this field rather than a literal, because its value has no
     * leading underscore while all the other constants have one.
     */
    public static String By_JgbFinanceBill_overseer_Success = "By_JgbFinanceBill_overseer_Success";//包工头获取单月账目
    public static String By_JgbFinanceBill_overseer_Fail = "_By_JgbFinanceBill_overseer_Fail";

    /**
     * Used by By_JgbRecord_queryAllWorkerName, whose data is an ArrayList of WorkerBean.
     */
    public static String By_JgbRecord_queryAllWorkerName_Success = "_By_JgbRecord_queryAllWorkerName_Success";//包工头可以查询的所有工人姓名
    public static String By_JgbRecord_queryAllWorkerName_Fail = "_By_JgbRecord_queryAllWorkerName_Fail";

    /**
     * Set by By_JgbRecord_overseerIndex.
     */
    public static String By_JgbRecord_overseerIndex_Success = "_By_JgbRecord_overseerIndex_Success";//包工头首页数据
    public static String By_JgbRecord_overseerIndex_Fail = "_By_JgbRecord_overseerIndex_Fail";

    /**
     * Set by By_JgbRecord_info, whose data is a single JiYiBiBean.JiYiBiEntity.
     */
    public static String By_JgbRecord_info_Success = "_By_JgbRecord_info_Success";//获取详细信息
    public static String By_JgbRecord_info_Fail = "_By_JgbRecord_info_Fail";

    //消息列表
    public static String By_Message_query_Success = "_By_Message_query_Success";
    /**
     * Set by By_Message_query, whose data is an ArrayList of NotifyMessageBean.
     */
    public static String By_Message_query_Fail = "_By_Message_query_Fail";

    //消息详细
    public static String By_Message_info_Success = "_By_Message_info_Success";
    /**
     * Set by By_Message_info, whose data is one NotifyMessageBean.
     */
    public static String By_Message_info_Fail = "_By_Message_info_Fail";

    //未读消息数量
    public static String By_Message_unreadCount_Success = "_By_Message_unreadCount_Success";
    /**
     * Set by By_Message_unreadCount, whose data is an Integer.
     */
    public static String By_Message_unreadCount_Fail = "_By_Message_unreadCount_Fail";

    //消息删除
    public static String By_Message_del_Success = "_By_Message_del_Success";
    /**
     * Set by By_Message_del, whose data is a String.
     */
    public static String By_Message_del_Fail = "_By_Message_del_Fail";

    //意见反馈
    public static String By_Suggest_add_Success = "_By_Suggest_add_Success";
    /**
     * Set by By_Suggest_add, whose data is a String.
     */
    public static String By_Suggest_add_Fail = "_By_Suggest_add_Fail";

    /**
     * Registers the caller's observer at construction, so it sees every result this instance later
     * produces; more observers can be added through the inherited addObserver. Notifications
     * arrive on the main thread because every request observes on AndroidSchedulers.mainThread.
     */
    public UserPrestener(Observer mObserver) {
        this.addObserver(mObserver);
    }

    /**
     * 获取配置信息
     */

    public void getConfig(String app_type, Activity activity) {
        // The request name serves twice: as the first argument to buildParams and again as the
        // value under Const TYPE in the serialized payload.
        String type = "By_Config_app";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("app_type", app_type);
        // The builder chain puts app_type and the TYPE and API_VER entries into one string, which
        // is the only argument the API method receives.
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        // The API comes from the MyApplication singleton, so every request in this class shares
        // the same client set up there.
        rx.Observable<BaseResponse<ConfigInfo>> observable = MyApplication.Companion.getInstance().getMIApi().By_Config_app(dalmenixData);
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // lets observers touch views directly. BaseObserver receives the activity and the expected
        // data class it should parse.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                // Unlike the other requests, this one does not set an event type, so observers
                // receive the entity with whatever event type BaseObserver gave it and must
                // recognise config results some other way.
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                // Success and failure are broadcast through the same path, so the observer has to
                // inspect the entity itself to tell them apart.
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(ConfigInfo.class));
    }

    /**
     * 发送验证码
     */
    public void By_SecurityCode_send(String country, String mobile, int code_type, String send_type, int expire_time, Activity activity) {
        // Sends the five verification-code arguments unconditionally; code_type and expire_time
        // are ints, so they are always present in the payload, including when they are zero.
        String type = "By_SecurityCode_send";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("country", country);
        params.put("mobile", mobile);
        params.put("code_type", code_type);
        params.put("send_type", send_type);
        params.put("expire_time", expire_time);
        // This request sends 101 under API_VER, while getConfig and most record requests send 100;
        // each method hard-codes its own value.
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "101").buildToString();
        // The response data is parsed as a plain String, as passed to setExpectReturnType below.
        rx.Observable<BaseResponse<String>> observable = MyApplication.Companion.getInstance().getMIApi().By_SecurityCode_send(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                // Tagging happens before notifying, so an observer reading the event type inside
                // update always sees the Success value.
                resultEntity.setEventType(By_SecurityCode_send_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_SecurityCode_send_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(String.class));

    }

    /**
     * 登录
     */
    public void By_UserAccount_loginByMobile(String country_no, String mobile, String code, String password, String role, String device_token, String device_type, Activity activity) {
        // Uses API_VER 103, the only request in this class with that value.
        String type = "By_UserAccount_loginByMobile";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("country_no", country_no);
        params.put("mobile", mobile);
        params.put("code", code);
        // password and role are left out of the map when null, so the payload has no such keys;
        // the other fields are put even when null, and how a null value is serialized is decided
        // by BuilMapUtils.
        if(password != null) params.put("password", password);
        if(role != null) params.put("role", role);
        params.put("device_token", device_token);
        params.put("device_type", device_type);
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "103").buildToString();
        // The data is parsed as LoginInfo; observers receive it inside the Success entity.
        rx.Observable<BaseResponse<LoginInfo>> observable = MyApplication.Companion.getInstance().getMIApi().By_UserAccount_loginByMobile(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_UserAccount_loginByMobile_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_UserAccount_loginByMobile_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(LoginInfo.class));
    }
    /**
     *
     * update
     */
    public void By_UserProfile_update(String uid, String nickname, String sign, int sex, String realname, String idnumber, int login_device_cnt, String birthday, String hometown, String nation, String profession, String works_cate, int working_years, int online_status, Activity activity) {
        // Of the string fields, only realname is skipped when null; the int fields sex,
        // login_device_cnt, working_years and online_status are always sent, so zero cannot mean
        // "leave unchanged".
        String type = "By_UserProfile_update";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("sign", sign);
        params.put("sex", sex);
        if(realname != null) params.put("realname", realname);
        params.put("idnumber", idnumber);
        params.put("login_device_cnt", login_device_cnt);
        params.put("birthday", birthday);
        params.put("hometown", hometown);
        params.put("nation", nation);
        params.put("profession", profession);
        params.put("works_cate", works_cate);
        params.put("working_years", working_years);
        params.put("online_status", online_status);
        // Sends 101 under API_VER under the request name By_UserProfile_update.
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "101").buildToString();
        rx.Observable<BaseResponse<LoginInfo>> observable = MyApplication.Companion.getInstance().getMIApi().By_UserAccount_loginByMobile(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                // Observers see the update event types here, not the login ones, whatever the
                // response contains.
                resultEntity.setEventType(By_UserProfile_update_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_UserProfile_update_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(LoginInfo.class));
    }

    /**
     * 上传头像
     */
    public void avatar(String type, String uid, String md5, String sha1, String ori_name, File file, final Activity activity) {
        // 显示正在提交的进度条
        final LoadingDialog progressDialog = new LoadingDialog();
        // The dialog is shown before the request starts and is cancelable; each of the three
        // callbacks below dismisses it, so it closes on success, on error and on completion.
        progressDialog.setMsg("正在上传中,请稍后");
        // The package name is used as the fragment tag; getFragmentManager means the activity must
        // still be attached when avatar is called.
        progressDialog.show(activity.getFragmentManager(), activity.getPackageName());
        progressDialog.setCancelable(true);
        // The file is streamed with media type image/jpg whatever its real format, and is read
        // only when OkHttp writes the body.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("by_image", file.getName(), requestFile);
        // The type, uid, md5, sha1 and ori_name arguments travel as separate parameters next to
        // the image part, whose form field name is by_image. The result is a raw UpdateImageBean
        // rather than a BaseResponse, so no BaseObserver is involved and all parsing happens in
        // onNext.
        rx.Observable<UpdateImageBean> observable = MyApplication.Companion.getInstance().getMIApi().avatar(type, uid, md5, sha1, ori_name, photoPart);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<UpdateImageBean>() {
                    @Override
                    public void onCompleted() {
                        // Dismissing again here is harmless for the normal path because onNext
                        // already dismissed; onCompleted follows a successful onNext.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parse error becomes a ResultEntity with code -1, an empty
                        // Object as data and the exception message, tagged avatar_Fail so
                        // observers handle it like any other failure.
                        progressDialog.dismiss();
                        ResultEntity resultEntity = new ResultEntity(-1, new Object(), e.getMessage(), 0L);
                        resultEntity.setEventType(avatar_Fail);
                        setChangedAndNotifyObservers(resultEntity);
                    }

                    @Override
                    public void onNext(UpdateImageBean updateImageBean) {
                        // The dialog is closed before observers are notified, so an observer that
                        // opens new UI does not have it underneath.
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        ResultEntity resultEntity;
                        // An array-shaped data field is treated as failure: the entity carries the
                        // server message as both its data and its msg and is tagged avatar_Fail,
                        // whatever the response code says.
                        if(updateImageBean.getData() instanceof ArrayList) {
                            Log.v(Const.Companion.getTAG_DEBUG(), "我是数组" + updateImageBean.getData());
                            resultEntity = new ResultEntity(updateImageBean.getCode(), updateImageBean.getMsg(), updateImageBean.getMsg(), 0L);
                            resultEntity.setEventType(avatar_Fail);
                        }  else {
                            // Otherwise the untyped data is serialized back to JSON and parsed
                            // again, which converts whatever generic structure the first parse
                            // produced into a typed UploadImageDataBean.
                            String json = gson.toJson(updateImageBean.getData());
                            UpdateImageBean.UploadImageDataBean dataObject = gson.fromJson(json, UpdateImageBean.UploadImageDataBean.class);
                            Log.v(Const.Companion.getTAG_DEBUG(), "我是其他" + updateImageBean.getData());
                            // Success is decided only by the shape of data; the server code is
                            // copied into the entity without being checked.
                            resultEntity = new ResultEntity(updateImageBean.getCode(), dataObject, updateImageBean.getMsg(), 0L);
                            resultEntity.setEventType(avatar_Success);
                        }
                        setChangedAndNotifyObservers(resultEntity);
                    }
                });
    }
    // 添加记录
    public void By_JgbRecord_add(String item_type_key, String record_uid, String worker_mobile, String worker_name, String overseer_mobile, String overseer_name, String project_title, String sub_title, String note, String daytime, double money, double price, int count, double hourly_wage, String normal_worktime, String over_worktime, Activity activity) {
        // Every string argument is omitted from the payload when null, so callers pass null for
        // fields they do not want to send.
        String type = "By_JgbRecord_add";
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(item_type_key != null) params.put("item_type_key", item_type_key);
        if(record_uid != null) params.put("record_uid", record_uid);
        if(worker_mobile != null) params.put("worker_mobile", worker_mobile);
        if(worker_name != null) params.put("worker_name", worker_name);
        if(overseer_mobile != null) params.put("overseer_mobile", overseer_mobile);
        if(overseer_name != null) params.put("overseer_name", overseer_name);
        if(project_title != null) params.put("project_title", project_title);
        if(sub_title != null) params.put("sub_title", sub_title);
        if(note != null) params.put("note", note);
        if(daytime != null) params.put("daytime", daytime);
        // Numeric fields are omitted when negative, so -1 means "not given" while 0 is sent. For
        // example money = -1, price = 12.5, count = 0, hourly_wage = -1 produces a map with price
        // 12.5 and count 0 and no money or hourly_wage keys.
        if(money >= 0) params.put("money", money);
        if(price >= 0) params.put("price", price);
        if(count >= 0) params.put("count", count);
        if(hourly_wage >= 0) params.put("hourly_wage", hourly_wage);
        if(normal_worktime != null) params.put("normal_worktime", normal_worktime);
        if(over_worktime != null) params.put("over_worktime", over_worktime);
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        // The data is parsed as a String; observers receive only the Success or Fail tag plus that
        // string.
        rx.Observable<BaseResponse<String>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_add(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_add_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_add_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(String.class));
    }
    // 更新记录
    public void By_JgbRecord_update(String operator_uid, int id, String item_type_key, String worker_mobile, String worker_name, String overseer_mobile, String overseer_name, String project_title, String sub_title, String note, String daytime, double money, double price, int count, double hourly_wage, String normal_worktime, String over_worktime, Activity activity) {
        // Follows the same omission rules as By_JgbRecord_add: null strings and negative numbers
        // are left out.
        String type = "By_JgbRecord_update";
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The operator_uid argument is sent under the key record_uid, not under operator_uid.
        if(operator_uid != null) params.put("record_uid", operator_uid);
        // id is always sent because it is a primitive int; it selects the record being updated.
        params.put("id", id);
        if(item_type_key != null) params.put("item_type_key", item_type_key);
        if(worker_mobile != null) params.put("worker_mobile", worker_mobile);
        if(worker_name != null) params.put("worker_name", worker_name);
        if(overseer_mobile != null) params.put("overseer_mobile", overseer_mobile);
        if(overseer_name != null) params.put("overseer_name", overseer_name);
        if(project_title != null) params.put("project_title", project_title);
        if(sub_title != null) params.put("sub_title", sub_title);
        if(note != null) params.put("note", note);
        if(daytime != null) params.put("daytime", daytime);
        // As in the add request, pass -1 to leave a numeric field out of the payload; 0 is
        // transmitted.
        if(money >= 0) params.put("money", money);
        if(price >= 0) params.put("price", price);
        if(count >= 0) params.put("count", count);
        if(hourly_wage >= 0) params.put("hourly_wage", hourly_wage);
        if(normal_worktime != null) params.put("normal_worktime", normal_worktime);
        if(over_worktime != null) params.put("over_worktime", over_worktime);
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<String>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_update(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_update_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_update_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(String.class));
    }
    // 工头首页数据
    public void By_JgbRecord_overseerIndex(String mobile, final Activity activity) {
        // Worker and overseer index requests build the same single-field payload and differ only
        // in request name, API method and event tags.
        String type = "By_JgbRecord_overseerIndex";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        // A TypeToken is needed because erasure leaves ArrayList.class unable to express
        // ArrayList<MonthAccountBean>; the full generic Type goes to BaseObserver so list elements
        // can be parsed as MonthAccountBean.
        Type expectReturnType = new TypeToken<ArrayList<MonthAccountBean>>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<ArrayList<MonthAccountBean>>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_overseerIndex(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                // The Success entity carries the list parsed with the generic type captured above.
                resultEntity.setEventType(By_JgbRecord_overseerIndex_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_overseerIndex_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }

    // 工人首页数据
    public void By_JgbRecord_workerIndex(String mobile, final Activity activity) {
        String type = "By_JgbRecord_workerIndex";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        // Same generic list type as the overseer index, built again locally for this call.
        Type expectReturnType = new TypeToken<ArrayList<MonthAccountBean>>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<ArrayList<MonthAccountBean>>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_workerIndex(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_workerIndex_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_workerIndex_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }

    // 工人查询单日记录
    public void By_JgbRecord_queryWorker(String name, String project_title, String mobile, String daytime, int page_index, int page_size, final Activity activity) {
        // The four filters are optional and dropped when null; paging is always sent.
        String type = "By_JgbRecord_queryWorker";
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(name != null) params.put("name", name);
        if(project_title != null) params.put("project_title", project_title);
        if(mobile != null) params.put("mobile", mobile);
        if(daytime != null) params.put("daytime", daytime);
        // page_index and page_size are primitive ints and always present, so the caller must
        // choose concrete paging values on every call.
        params.put("page_index", page_index);
        params.put("page_size", page_size);
        // JiYiBiBean is not generic, so this TypeToken yields the same Type as JiYiBiBean.class;
        // it keeps the call shape identical to the list-returning requests.
        Type expectReturnType = new TypeToken<JiYiBiBean>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<JiYiBiBean>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_queryWorker(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryWorker_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryWorker_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }
    // 工头查询单日记录

    public void By_JgbRecord_queryOverseer(String name, String project_title, String mobile, String daytime, int page_index, int page_size, final Activity activity) {
        // Same payload rules as By_JgbRecord_queryWorker; only the request name, API method and
        // event tags differ.
        String type = "By_JgbRecord_queryOverseer";
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(name != null) params.put("name", name);
        if(project_title != null) params.put("project_title", project_title);
        if(mobile != null) params.put("mobile", mobile);
        if(daytime != null) params.put("daytime", daytime);
        params.put("page_index", page_index);
        params.put("page_size", page_size);
        Type expectReturnType = new TypeToken<JiYiBiBean>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        // Sends through the overseer-side API method, keeping overseer and worker query results
        // under separate event tags.
        rx.Observable<BaseResponse<JiYiBiBean>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_queryOverseer(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryOverseer_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryOverseer_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }
    // By_JgbRecord_queryAuditRecordForOverseer

    public void By_JgbRecord_queryAuditRecordForOverseer(String uid, String mobile, int page_index, int page_size, final Activity activity) {
        // uid and mobile are each optional and dropped when null; paging is always sent.
        String type = "By_JgbRecord_queryAuditRecordForOverseer";
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(uid != null) params.put("uid", uid);
        if(mobile != null) params.put("mobile", mobile);
        params.put("page_index", page_index);
        params.put("page_size", page_size);
        Type expectReturnType = new TypeToken<JiYiBiBean>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        // Results come back as one JiYiBiBean page and are tagged with the overseer audit events.
        rx.Observable<BaseResponse<JiYiBiBean>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_queryAuditRecordForOverseer(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryAuditRecordForOverseer_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryAuditRecordForOverseer_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }




    /**
     * Worker-side counterpart of By_JgbRecord_queryAuditRecordForOverseer with identical payload
     * rules but its own API method and event tags.
     */
    public void By_JgbRecord_queryAuditRecordForWorker(String uid, String mobile, int page_index, int page_size, final Activity activity) {
        String type = "By_JgbRecord_queryAuditRecordForWorker";
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(uid != null) params.put("uid", uid);
        if(mobile != null) params.put("mobile", mobile);
        params.put("page_index", page_index);
        params.put("page_size", page_size);
        Type expectReturnType = new TypeToken<JiYiBiBean>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<JiYiBiBean>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_queryAuditRecordForWorker(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryAuditRecordForWorker_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryAuditRecordForWorker_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }
    // By_JgbRecord_audit
    public void By_JgbRecord_audit(int id, int operator_uid, int audit_status, final Activity activity) {
        // All three arguments are primitive ints and are always sent; nothing here checks
        // audit_status, so the server decides which values it accepts.
        String type = "By_JgbRecord_audit";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("operator_uid", operator_uid);
        params.put("audit_status", audit_status);
        // The expected data is a String, and the TypeToken here is equivalent to String.class.
        Type expectReturnType = new TypeToken<String>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<String>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_audit(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                // Observers receive the audit outcome only through these two tags.
                resultEntity.setEventType(By_JgbRecord_audit_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_audit_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }


    // 工人查询单月预算
    public void By_JgbFinanceBill_worker(String mobile, String daytime, final Activity activity) {
        // mobile and daytime are put even when null, unlike the optional fields in the record
        // queries.
        String type = "By_JgbFinanceBill_worker";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("daytime", daytime);
        Type expectReturnType = new TypeToken<FinanceBillBean>() {}.getType();
        // Both finance-bill requests send 101 under API_VER.
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "101").buildToString();
        rx.Observable<BaseResponse<FinanceBillBean>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbFinanceBill_worker(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                // The Success entity carries the parsed FinanceBillBean for the requested month.
                resultEntity.setEventType(By_JgbFinanceBill_worker_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbFinanceBill_worker_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));

    }
    // 工头查询单月预算
    public void By_JgbFinanceBill_overseer(String mobile, String daytime, final Activity activity) {
        // Mirrors By_JgbFinanceBill_worker, but goes to the overseer API method and uses the
        // overseer tags.
        String type = "By_JgbFinanceBill_overseer";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("daytime", daytime);
        Type expectReturnType = new TypeToken<FinanceBillBean>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "101").buildToString();
        rx.Observable<BaseResponse<FinanceBillBean>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbFinanceBill_overseer(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbFinanceBill_overseer_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbFinanceBill_overseer_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));

    }


    // 查询消息列表 By_Message_query
    public void By_Message_query(String uid, int msg_type, int page_index, int page_size, final Activity activity) {
        // uid and paging are always sent; msg_type is the only optional field.
        String type = "By_Message_query";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        // A negative msg_type leaves the key out of the payload, so passing -1 sends no type
        // filter, while 0 is sent as a real value.
        if(msg_type >= 0) params.put("msg_type", msg_type);
        params.put("page_index", page_index);
        params.put("page_size", page_size);
        // The list element type NotifyMessageBean survives erasure only through this TypeToken.
        Type expectReturnType = new TypeToken<ArrayList<NotifyMessageBean>>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<ArrayList<NotifyMessageBean>>> observable = MyApplication.Companion.getInstance().getMIApi().By_Message_query(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Message_query_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Message_query_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }


    // 工头获取所有名字
    public void By_JgbRecord_queryAllWorkerName(String uid, final Activity activity) {
        // Sends only uid; the result is the list of WorkerBean entries returned for it.
        String type = "By_JgbRecord_queryAllWorkerName";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        // Generic list type captured so BaseObserver can parse each element as a WorkerBean.
        Type expectReturnType = new TypeToken<ArrayList<WorkerBean>>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<ArrayList<WorkerBean>>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_queryAllWorkerName(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryAllWorkerName_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_queryAllWorkerName_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));

    }


    // 查询消息详细 By_Message_info
    public void By_Message_info(String uid,String id, final Activity activity) {
        // id is a String here, while By_JgbRecord_audit and By_JgbRecord_update take an int id.
        String type = "By_Message_info";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("id", id);
        // The data is a single NotifyMessageBean rather than a list.
        Type expectReturnType = new TypeToken<NotifyMessageBean>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<NotifyMessageBean>> observable = MyApplication.Companion.getInstance().getMIApi().By_Message_info(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Message_info_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Message_info_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }



    // 查询记录详细 By_JgbRecord_info
    public void By_JgbRecord_info(String id, final Activity activity) {
        // Looks up one record by its String id and expects one nested JiYiBiBean.JiYiBiEntity, the
        // per-record type inside a JiYiBiBean.
        String type = "By_JgbRecord_info";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        // The TypeToken names the nested class, so BaseObserver parses the data as one entity, not
        // as a paged JiYiBiBean.
        Type expectReturnType = new TypeToken<JiYiBiBean.JiYiBiEntity>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<JiYiBiBean.JiYiBiEntity>> observable = MyApplication.Companion.getInstance().getMIApi().By_JgbRecord_info(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_info_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_JgbRecord_info_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }



    // By_Message_unreadCount 获取未读消息数量
    public void By_Message_unreadCount(String uid, final Activity activity) {
        // Sends only uid; the count comes back as the entity's data.
        String type = "By_Message_unreadCount";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        // Integer is the boxed type, so the data arrives as an Integer object inside the Success
        // entity.
        Type expectReturnType = new TypeToken<Integer>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<Integer>> observable = MyApplication.Companion.getInstance().getMIApi().By_Message_unreadCount(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Message_unreadCount_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Message_unreadCount_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }



    // By_Message_del 删除消息
    public void By_Message_del(@NotNull String uid, @Nullable String id, final Activity activity) {
        // uid is annotated NotNull and id Nullable, yet both are put unconditionally, so a null id
        // still reaches BuilMapUtils as a key with a null value.
        String type = "By_Message_del";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("id", id);
        // The data is parsed as a String.
        Type expectReturnType = new TypeToken<String>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<String>> observable = MyApplication.Companion.getInstance().getMIApi().By_Message_del(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Message_del_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Message_del_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }

    // By_Suggest_add
    /**
     * @param uid 用户id
     *            意见反馈
     */
    public void By_Suggest_add(@NotNull String uid, @Nullable String suggest_content, final Activity activity) {
        // uid and suggest_content are put unconditionally, and suggest_content is declared
        // Nullable.
        String type = "By_Suggest_add";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("suggest_content", suggest_content);
        // The extra key is always present with an empty value; nothing in this method lets the
        // caller fill it.
        params.put("extra", "");


        // The data is parsed as a String and comes back under the Suggest event tags.
        Type expectReturnType = new TypeToken<String>() {}.getType();
        String dalmenixData =new BuilMapUtils.buildParams(type, params).addParams(Const.Companion.getTYPE(), type).addParams(Const.Companion.getAPI_VER(), "100").buildToString();
        rx.Observable<BaseResponse<String>> observable = MyApplication.Companion.getInstance().getMIApi().By_Suggest_add(dalmenixData);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(activity, new ResponseListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Suggest_add_Success);
                setChangedAndNotifyObservers(resultEntity);
            }

            @Override
            public void fail(ResultEntity resultEntity) {
                resultEntity.setEventType(By_Suggest_add_Fail);
                setChangedAndNotifyObservers(resultEntity);
            }
        }).setExpectReturnType(expectReturnType));
    }



    /**
     * java.util.Observable notifies only when its changed flag is set and clears the flag after
     * notifying, so setChanged must come first or no observer is called. notifyObservers then
     * calls each registered observer's update synchronously on the current thread, which here is
     * the main thread because every caller runs in a main-thread callback.
     */
    public void setChangedAndNotifyObservers(Object ob) {
        setChanged();
        notifyObservers(ob);
    }

}
