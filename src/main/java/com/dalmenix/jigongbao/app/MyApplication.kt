/*
 * Creates the app-wide services once at process start and keeps them on the single instance
 * reached through instance or getInstance. onCreate publishes the instance first, then sets up the
 * object cache, the database folder and managers, the push agent, the gallery config and the
 * Retrofit API, so these fields stay null until it has run. Activities register here, so
 * removeAllActivity can close them all together.
 */
package com.dalmenix.jigongbao.app

import android.app.Activity
import android.app.Application
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.db.CityDBManager
import com.dalmenix.jigongbao.db.DBManager
import com.dalmenix.jigongbao.db.DBParams
import com.dalmenix.jigongbao.retrofit.api.RetrofitApi
import com.dalmenix.jigongbao.retrofit.cache.CacheInterceptor
import com.dalmenix.jigongbao.utils.ACache
import com.dalmenix.jigongbao.utils.Const
import com.umeng.message.PushAgent
import com.yancy.gallerypick.config.GalleryConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

/**
 * Holds what the whole app shares: the login, the object cache, the API client, the databases,
 * the push agent, the gallery config, and the open activities for logout.
 */
class MyApplication : Application() {
    @JvmField var loginInfo: LoginInfo? = null
    var mACache: ACache? = null
    var mIApi: RetrofitApi? = null
    var mPushAgent: PushAgent? = null
    var galleryConfig: GalleryConfig? = null
    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        // Set first, so code run during the rest of start-up can already reach the application.
        instance = this
        mACache = ACache.get(this)
        // The database folder must exist before the managers open files in it.
        File(DBParams.DB_PATH).mkdirs()
        DBManager().init(this)
        cityDBManager = CityDBManager(this)
        cityDBManager!!.openDateBase()
        mPushAgent = PushAgent.getInstance(this)
        galleryConfig = GalleryConfig.Builder().build()
        // Answers pass through the cache interceptor, are parsed with Gson and are returned as
        // RxJava observables.
        mIApi = Retrofit.Builder()
                .baseUrl(Const.API_URL)
                .client(OkHttpClient.Builder().addInterceptor(CacheInterceptor.interceptor).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RetrofitApi::class.java)
    }

    fun getLoginInfo(): LoginInfo? = loginInfo

    fun setLoginInfo(loginInfo: LoginInfo?) {
        this.loginInfo = loginInfo
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun removeAllActivity() {
        // The loop walks a copy, so changes to the list during the loop do not disturb it; the
        // list is then emptied.
        for (activity in ArrayList(activities)) activity.finish()
        activities.clear()
    }

    companion object {
        @JvmField var instance: MyApplication? = null
        var cityDBManager: CityDBManager? = null

        @JvmStatic
        fun getInstance(): MyApplication? = instance
    }
}
