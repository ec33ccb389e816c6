/*
 * Declares the app's HTTP endpoints as Retrofit methods that return RxJava Observables. Every
 * method except the multipart upload posts to api.php with one query parameter, dalmenix, which
 * carries the encoded request. CacheInterceptor decodes that parameter, takes its type entry and
 * looks up the method of that exact name here to read the Cache annotation. Renaming a method
 * therefore changes how its responses are cached.
 */
package com.dalmenix.jigongbao.retrofit.api;

import com.dalmenix.jigongbao.bean.ConfigInfo;
import com.dalmenix.jigongbao.bean.FinanceBillBean;
import com.dalmenix.jigongbao.bean.JiYiBiBean;
import com.dalmenix.jigongbao.bean.LoginInfo;
import com.dalmenix.jigongbao.bean.MonthAccountBean;
import com.dalmenix.jigongbao.bean.NotifyMessageBean;
import com.dalmenix.jigongbao.bean.UpdateImageBean;
import com.dalmenix.jigongbao.bean.WorkerBean;
import com.dalmenix.jigongbao.retrofit.base.BaseResponse;
import com.dalmenix.jigongbao.retrofit.util.Cache;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface RetrofitApi {

    //文件上传
    @Multipart
    @POST("picture/curl_upload.html?client_id=YOUR_CLIENT_ID")
    Observable<UpdateImageBean> avatar(@Query("type") String type, @Query("uid") String uid, @Query("md5") String md5, @Query("sha1") String sha1, @Query("ori_name") String ori_name, @Part MultipartBody.Part file);

    /**建议添加**/
    @Cache(isCache = false)
    @POST("api.php")
    Observable<BaseResponse<String>> By_Suggest_add(@Query("dalmenix") String encodedData);

    /**消息*/
    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<ArrayList<NotifyMessageBean>>> By_Message_query(@Query("dalmenix") String encodedData);

    /**
     * Unread message count, cached like the message list.
     */
    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<Integer>> By_Message_unreadCount(@Query("dalmenix") String encodedData);

    /**
     * Deleting changes data, so nothing is cached.
     */
    @Cache(isCache = false)
    @POST("api.php")
    Observable<BaseResponse<String>> By_Message_del(@Query("dalmenix") String encodedData);

    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<NotifyMessageBean>> By_Message_info(@Query("dalmenix") String encodedData);

    /**
     * App configuration; it is cached, so offline it is answered from the stored copy.
     */
    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<ConfigInfo>> By_Config_app(@Query("dalmenix") String encodedData);

    /**发送验证码**/
    @Cache(isCache = false)
    @POST("api.php")
    Observable<BaseResponse<String>> By_SecurityCode_send(@Query("dalmenix") String encodedData);

    /**用户登录接口**/
    @Cache(isCache = false)
    @POST("api.php")
    Observable<BaseResponse<LoginInfo>> By_UserAccount_loginByMobile(@Query("dalmenix") String encodedData);

    /**编辑资料**/
    @Cache(isCache = false)
    @POST("api.php")
    Observable<BaseResponse<LoginInfo>> By_UserProfile_update(@Query("dalmenix") String encodedData);

    /**
     * The only paged endpoint: its copies are stored and looked up per page_index, so an offline
     * request for page 2 never returns page 1's data.
     */
    @Cache(isCache = true,isPaging = true)
    @POST("api.php")
    Observable<BaseResponse<JiYiBiBean>> By_JgbRecord_queryAuditRecordForWorker(@Query("dalmenix") String encodedData);

    /**
     * Same result type as the worker query, but cached as a single copy without pages.
     */
    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<JiYiBiBean>> By_JgbRecord_queryAuditRecordForOverseer(@Query("dalmenix") String encodedData);

    /**
     * Audit, add and update write records, so none of them is cached.
     */
    @Cache(isCache = false)
    @POST("api.php")
    Observable<BaseResponse<String>> By_JgbRecord_audit(@Query("dalmenix") String encodedData);

    @Cache(isCache = false)
    @POST("api.php")
    Observable<BaseResponse<String>> By_JgbRecord_add(@Query("dalmenix") String encodedData);

    @Cache(isCache = false)
    @POST("api.php")
    Observable<BaseResponse<String>> By_JgbRecord_update(@Query("dalmenix") String encodedData);

    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<JiYiBiBean>> By_JgbRecord_queryOverseer(@Query("dalmenix") String encodedData);

    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<JiYiBiBean>> By_JgbRecord_queryWorker(@Query("dalmenix") String encodedData);

    /**
     * The result type is the entity nested in JiYiBiBean.
     */
    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<JiYiBiBean.JiYiBiEntity>> By_JgbRecord_info(@Query("dalmenix") String encodedData);

    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<ArrayList<WorkerBean>>> By_JgbRecord_queryAllWorkerName(@Query("dalmenix") String encodedData);

    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<ArrayList<MonthAccountBean>>> By_JgbRecord_workerIndex(@Query("dalmenix") String encodedData);

    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<ArrayList<MonthAccountBean>>> By_JgbRecord_overseerIndex(@Query("dalmenix") String encodedData);

    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<FinanceBillBean>> By_JgbFinanceBill_worker(@Query("dalmenix") String encodedData);

    @Cache(isCache = true)
    @POST("api.php")
    Observable<BaseResponse<FinanceBillBean>> By_JgbFinanceBill_overseer(@Query("dalmenix") String encodedData);
}
