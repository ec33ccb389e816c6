/*
 * OkHttp interceptors that let the app's api.php calls work offline. interceptor decodes the
 * dalmenix parameter and asks getAnnontionIsCache whether the named RetrofitApi method is
 * cacheable or paged. When online it stores each decoded response in the local database. When
 * offline, or when the online path throws, it answers from that store with a synthetic 200
 * response. interceptorCache only rewrites cache headers and, offline, returns one fixed body.
 * Both check the network state before and after proceeding, so a change in between selects the
 * other branch.
 */
package com.dalmenix.jigongbao.retrofit.cache;

import android.util.Log;

import com.google.gson.Gson;
import com.dalmenix.jigongbao.app.MyApplication;
import com.dalmenix.jigongbao.bean.CacheInfo;
import com.dalmenix.jigongbao.db.DBManager;
import com.dalmenix.jigongbao.retrofit.api.RetrofitApi;
import com.dalmenix.jigongbao.retrofit.base.BaseResponse;
import com.dalmenix.jigongbao.retrofit.util.Cache;
import com.dalmenix.jigongbao.retrofit.util.DataEncryptionUtil;
import com.dalmenix.jigongbao.retrofit.util.LogUtil;
import com.dalmenix.jigongbao.retrofit.util.NetUtils;
import com.dalmenix.jigongbao.retrofit.util.ParamDeal;
import com.dalmenix.jigongbao.utils.Const;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheInterceptor {
    public static Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The encoded request payload; present on api.php calls and absent on the upload.
            String encodeData = request.url().queryParameter("dalmenix");
            String typeOut = request.url().queryParameter("type");
            Response originalResponse = null;
            // 28 days in seconds: 60*60*24*28 = 2,419,200, used as max-stale for offline answers.
            int maxStale = 60 * 60 * 24 * 28;
            if (encodeData != null) {
                ParamDeal paramDeal = new ParamDeal();
                // The payload's type entry names the RetrofitApi method whose Cache annotation
                // decides everything below.
                HashMap<String, Object> map = paramDeal.decodeBase64AndDes(encodeData, Const.Companion.getSECRET(), HashMap.class);
                String apiVer = (String) map.get("api_ver");
                String typeKey = (String) map.get("type");
                String timeStr = (String) map.get("time");
                String uidStr = (String) map.get("uid");
                // Returns {isCache, isPaging}; the paging flag is read only for cacheable calls,
                // so a call with isCache false is never treated as paged.
                boolean isCache = getAnnontionIsCache(typeKey)[0];
                boolean isPaging = false;
                if (isCache) {
                    isPaging = getAnnontionIsCache(typeKey)[1];
                }
                double pageIndex = 1;
                // page_index must arrive as a Double for this cast; a paged call without it counts
                // as page 1.
                if(isPaging && map.get("page_index")!=null){
                    pageIndex = (double) map.get("page_index");
                }
                //无网
                if (!NetUtils.isConnectNet(MyApplication.Companion.getInstance().getApplicationContext())) {
                    // FORCE_CACHE makes OkHttp answer from its HTTP cache, or with a 504 when
                    // nothing is stored there.
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE).url(request.url())
                            .build();
                    Log.v("request", "暂无网络");
                }
                try {
                    originalResponse = chain.proceed(request);
                    int maxAge = 0;
                    if (NetUtils.isConnectNet(MyApplication.Companion.getInstance().getApplicationContext())) {
                        maxAge = 60 * 60;
                        ResponseBody responseBody = originalResponse.body();
                        // A body can be read only once, so it is read here as GB2312 text and
                        // rebuilt into a new body below.
                        String responseData = new String(responseBody.bytes(), "GB2312");
                        Gson gson = new Gson();
                        BaseResponse baseResponse = gson.fromJson(responseData, BaseResponse.class);
                        String data = baseResponse.getData();
                        String decodedData = DataEncryptionUtil.decodeData(data);
                        JSONObject jsonObject = null;
                        try {
                            // A decoded payload that is not JSON only leaves jsonObject null for
                            // the log line.
                            jsonObject = new JSONObject(decodedData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.Companion.printJson(Const.Companion.getTAG_DEBUG(), String.valueOf(jsonObject), "responseData");
                        // The page index is stored as a whole-number string: page_index 2.0
                        // becomes "2", and non-paged calls store "1".
                        if (isCache) {
                            DBManager.getInstance()
                            .insertCache(uidStr, typeKey, timeStr, responseData, apiVer,isPaging,(int) pageIndex + "");
                        }
                        MediaType mediaType = responseBody.contentType();
                        // The new body is the GB2312-decoded string, which ResponseBody.create
                        // re-encodes in the content type's charset, or in UTF-8 with a charset
                        // added when none is given. max-age lets the HTTP cache reuse it for one
                        // hour (3600 seconds).
                        return originalResponse.newBuilder().removeHeader("Pragma")
                                .header("Cache-Control", "public, max-age=" + maxAge)
                                .body(ResponseBody.create(mediaType, responseData)).build();
                    } else {
                        if (isCache) {
                            CacheInfo cacheData = null;
                            // Paged calls with a uid look up the exact page; all others take the
                            // single stored copy for uid, type and api_ver.
                            if(map.containsKey("uid") && isPaging){
                                cacheData = DBManager.getInstance().queryCacheByPageIndex(uidStr, typeKey, apiVer,(int) pageIndex+"");
                            }else{
                                cacheData = DBManager.getInstance().queryCache(uidStr, typeKey, apiVer);
                            }
                            // Without a stored copy the chain's own offline answer is returned.
                            if (cacheData != null) return new Response.Builder().removeHeader("Pragma")
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .body(ResponseBody.create(MediaType.parse("application/json"), cacheData.getData().getBytes()))
                                    .request(request)
                                    .protocol(Protocol.HTTP_1_1)
                                    .code(200).message("OK")
                                    .build();
                        }else{
                            // Offline, a non-cacheable call keeps the chain's response, with
                            // headers that allow only stale cached use.
                            originalResponse = originalResponse.newBuilder().removeHeader("Pragma")
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .build();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the try block ends here, including a failed network call or
                    // an unparsable body.
                    e.printStackTrace();
                    // A response already taken is closed; the answer below is a new one.
                    if (originalResponse != null) originalResponse.close();
                    if (isCache) {
                        // When the map holds a uid, the request is retried on the chain instead of
                        // reading the database; only calls without a uid read the stored copy.
                        if(map.containsKey("uid")){
                            originalResponse = chain.proceed(request);
                        }else{
                            CacheInfo cacheData = DBManager.getInstance().queryCache(uidStr, typeKey, apiVer);
                            // Without a stored copy the request goes out once more, as above.
                            if (cacheData == null) return chain.proceed(request);
                            return new Response.Builder().removeHeader("Pragma")
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .body(ResponseBody.create(MediaType.parse("application/json"), cacheData.getData().getBytes()))
                                    .request(request)
                                    .protocol(Protocol.HTTP_1_1)
                                    .code(200).message("OK")
                                    .build();
                        }
                    }else{
                        // Non-cacheable calls retry the request once, and a second failure leaves
                        // intercept as an exception.
                        originalResponse = chain.proceed(request);
                    }
                }
            } else {
                // Requests without a dalmenix parameter, such as the file upload, go through the
                // chain and their responses are returned as received.
                if (typeOut != null && typeOut.equals("avatar")) {
                    originalResponse = chain.proceed(request);
                    originalResponse.newBuilder().removeHeader("Pragma").build();
                } else {
                    originalResponse = chain.proceed(request);
                }
            }
            return originalResponse;
        }
    };

    /**
     * A lighter interceptor with no database. Online it marks responses cacheable for one hour.
     * Offline it returns a fixed JSON body, the same for every request, with a 28-day max-stale
     * header.
     */
    public static Interceptor interceptorCache = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if(!NetUtils.isConnectNet(MyApplication.Companion.getInstance().getApplicationContext())){
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.v(Const.Companion.getTAG_DEBUG(), "暂无网络");
            }

            Response originalResponse = null;
            try {
                originalResponse = chain.proceed(request);
                if (NetUtils.isConnectNet(MyApplication.Companion.getInstance().getApplicationContext())) {
                    int maxAge = 60 * 60;
                    originalResponse = originalResponse.newBuilder().removeHeader("Pragma")
                            .header("Cache-Control", "public, max-age=" + maxAge).build();
                } else {
                    int maxStale = 60 * 60 * 24 * 28;
                    return new Response.Builder().removeHeader("Pragma")
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{\"client_id\":\"\",\"time\":\"1513664836\",\"data\":\"ZXlKamIyUmxJam93TENKa1lYUmhJanA3SW1OMWMzUnZiV1Z5WDNCb2IyNWxJanA3SW5SbGJDSTZJalF3TUMwNE5qTXRPVEUxTmlJc0ltNWhiV1VpT2lJZ1dGaFlJbjBzSW1GdVpISnZhV1JmZG1WeWMybHZiaUk2SWpFd01EQWlMQ0poY0hCZlpHOTNibXh2WVdSZmRYSnNJam9pYUhSMGNITTZYQzljTDJGd2FXUmxkaTVwZEdKdmVXVXVZMjl0WEM5aGNIQmtiM2R1Ykc5aFpDNXdhSEFpTENKaGJtUnliMmxrWDNWd1pHRjBaVjlzYjJjaU9pSmNkVFkzTURCY2RUWTFZakJjZFRjeU5EaGNkVFkzTW1NZ01TNHdMakJjY2x4dU1TNGdYSFUyTURJM1hIVTRNR1prWEhVMFpqRTRYSFUxTXpFMklDQWdJQ0FnWEhKY2JqSXVJR0oxWjF4MU5HWmxaVngxTlRrd1pDQWdJQ0FnSUZ4eVhHNGdJQ0FnSUNJc0ltRnVaSEp2YVdSZmNHRjVYM1I1Y0dVaU9uc2lNU0k2SWx4MU5qVXlabHgxTkdWa09GeDFOV0k1WkZ4MU5qVXlabHgxTkdWa09DSXNJaklpT2lKY2RUVm1ZV1ZjZFRSbVpURmNkVFkxTW1aY2RUUmxaRGdpTENJeklqb2lYSFUwWmpVNVhIVTVPRGxrWEhVMk5USm1YSFUwWldRNEluMTlMQ0p0YzJjaU9pSmNkVFkwWTJSY2RUUm1OV05jZFRZeU1UQmNkVFV5T1dZaUxDSnViM1JwWm5sZmFXUWlPaUl4TlRFek5qWTBPRE0zSW4wPQ==\",\"notify_id\":\"1513664837\",\"type\":\"T\",\"api_ver\":\"100\",\"sign\":\"ed572a47e5c60a9ac8e15316e522ed86\"}".getBytes()))
                            .request(request)
                            .protocol(Protocol.HTTP_1_1)
                            .code(200)
                            .build();
                }
            } catch (Exception e) {
                Log.v(Const.Companion.getTAG_DEBUG(), String.valueOf(e.getMessage()));
                // Every exception is logged and leaves as an IOException; non-IO exceptions are
                // wrapped.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
            return originalResponse;
        }
    };

    /**
     * Scans RetrofitApi's declared methods for one named typeKey and returns {isCache, isPaging}
     * from its Cache annotation. An unknown or null name, or a method without the annotation,
     * gives {false, false}. For example, "By_JgbRecord_queryAuditRecordForWorker" gives {true,
     * true} and "By_Message_del" gives {false, false}. The scan runs on every call, and each
     * intercepted request calls it up to twice.
     */
    public static boolean[] getAnnontionIsCache(String typeKey) {
        boolean[] isCache = {false,false};
        try {
            Class clz = Class.forName(RetrofitApi.class.getName());
            Method[] methodLists = clz.getDeclaredMethods();
            for (Method method : methodLists) {
                String methodName = method.getName();
                // If several methods share the name, the annotated one scanned last decides the
                // result.
                if (methodName.equals(typeKey)) {
                    Cache cache = method.getAnnotation(Cache.class);
                    if (cache != null) {
                        isCache[0] = cache.isCache();
                        isCache[1] = cache.isPaging();
                        System.out.println(isCache);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isCache;
    }
}
