// Stand-in for the Umeng analytics SDK, which is not served by any registry: analytics is not
// rebuilt; these calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
