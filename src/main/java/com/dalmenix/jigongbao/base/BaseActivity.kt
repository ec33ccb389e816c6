/*
 * Sets up each screen in a fixed order: register with the application, make the status bar
 * translucent on KitKat and later, inflate the layout, bind View fields by reflection, then let
 * the subclass run initData. Bound views report clicks to the activity's own onClick. It also
 * wraps the runtime permission request in a single listener callback and reports resume and pause
 * to the analytics agent.
 */
package com.dalmenix.jigongbao.base

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.utils.IsNeedClick
import com.dalmenix.jigongbao.utils.permission.PermissionListener
import com.umeng.analytics.MobclickAgent

/**
 * Base for activities whose View fields are bound by name to layout ids, like BaseFragment, under
 * a translucent status bar that TranslucentActionBar fills. Subclasses supply the layout and
 * initData.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.instance!!.addActivity(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Injection must follow setContentView, since it looks views up in the inflated layout,
        // and initData runs after it so subclasses see their fields filled.
        setContentView(getLayoutId())
        smartInject()
        initData()
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initData()

    /**
     * 按字段名查找同名 id 的 View 并赋值，未标注 IsNeedClick 的字段设置点击监听
     */
    private fun smartInject() {
        var clz: Class<*> = this::class.java
        // Walks from the concrete class up to, but not including, BaseActivity, so fields of
        // intermediate base classes are bound too.
        while (clz != BaseActivity::class.java) {
            for (field in clz.declaredFields) {
                if (!View::class.java.isAssignableFrom(field.type)) continue
                val viewId = resources.getIdentifier(field.name, "id", packageName)
                // A field with no id of the same name is left alone.
                if (viewId == 0) continue
                field.isAccessible = true
                val view = findViewById<View>(viewId)
                // The field is set even when the id is absent from this layout, which leaves it
                // null.
                field[this] = view
                try {
                    if (view != null && !field.isAnnotationPresent(IsNeedClick::class.java)) view.setOnClickListener(this)
                } catch (e: RuntimeException) {
                    // AdapterViews refuse click listeners; the field stays bound.
                }
            }
            clz = clz.superclass!!
        }
    }

    fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the system has no such dimension.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    private val PERMISSION_REQUESTCODE = 100
    private lateinit var mListener: PermissionListener

    /**
     * 申请权限; onGranted runs at once when nothing is missing.
     */
    fun requestRunPermisssion(permissions: Array<String>, listener: PermissionListener) {
        // Only one listener is held, so a second request made before the first is answered
        // replaces the first one's callback.
        mListener = listener
        val missing = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            mListener.onGranted()
        } else {
            // Only the permissions not yet granted are asked for.
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), PERMISSION_REQUESTCODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is interrupted, calls neither callback.
        if (requestCode == PERMISSION_REQUESTCODE && grantResults.isNotEmpty()) {
            // Pairs each permission with its result by index, e.g. [CAMERA, STORAGE] with
            // [granted, denied] gives onDenied([STORAGE]).
            val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
            if (denied.isEmpty()) mListener.onGranted() else mListener.onDenied(denied)
        }
    }

    fun showPermission(activity: Activity) {
        AlertDialog.Builder(activity)
                .setMessage("需要开启权限才能使用此功能")
                .setPositiveButton("设置") { _, _ ->
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.packageName, null)))
                }
                .setNegativeButton("取消", null)
                .create().show()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        // Unregistered before super, so a later removeAllActivity no longer tries to finish it.
        MyApplication.instance!!.removeActivity(this)
        super.onDestroy()
    }
}
