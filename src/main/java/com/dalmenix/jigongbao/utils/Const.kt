package com.dalmenix.jigongbao.utils

class Const {
    companion object {
        var IMAGE_URL = ""
        var DEBUG_IMAGEURL ="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1511933933957&di=a028469a8e819082e64a6f9346b57b32&imgtype=0&src=http%3A%2F%2Fpic4.zhimg.com%2Fv2-837af577623f754735d099de79091c0b_r.jpg"
        var TAG_DEBUG = "tag_jigongbao";
        var HAS_LOGIN = "has_login";

        var FORCEMAN = "forceman";  // 包工头(包工头 forceman 工人 worker)
        var WORKER = "worker";
        var ROLE = "role"

        var CLIEENT_ID_VALUE = "YOUR_CLIENT_ID";
        var CLIEENT_ID_KEY = "client_id"
        var DATA = "data";
        var SIGN = "sign";
        var TYPE = "type";
        var API_VER = "api_ver";
        var TIME = "time";
        var NOTIFY_ID = "notify_id";
        var SECRET = "YOUR_API_SECRET"
        var APP_TYPE_KEY = "app_type";
        var APP_TYPE_VALUE = "android";
        var APP_VERSION = "app_version";
        /**
         * HOST_NAME must stay declared above every URL built from it, because companion fields
         * initialise in declaration order.
         */
        var HOST_NAME = "service-host.example";
        var API = "api";
        /**
         * The server-address setting: the system property jigongbao.server (such as
         * http://127.0.0.1:8080, the replacement server in stubs/), when given, takes the place of
         * HOST_NAME in the API, avatar and web addresses.
         */
        val SERVER: String? = System.getProperty("jigongbao.server")
        val API_URL = if (SERVER != null) "$SERVER/" else "http://$API.$HOST_NAME/";
        var avatar = if (SERVER != null) "$SERVER/avatar?uid=" else "http://avatar.$HOST_NAME?uid=";
        var LOGIN_INFO = "_login_info";
        var UMENG_ALIAS = "com.dalmenix.jigongbao";

        var WEB_BASE_URL = if (SERVER != null) "$SERVER/web" else "http://web1.$HOST_NAME";
        var WEB_HELP_CENTER = "$WEB_BASE_URL/help/index"; // 帮助中心
        val SUGGESTION_URL = "$WEB_BASE_URL/suggest/add";
        // 每页个数
        var pageSize = 10;
    }
}
