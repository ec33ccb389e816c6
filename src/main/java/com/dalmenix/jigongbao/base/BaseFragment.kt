/*
 * A base fragment that inflates the subclass's layout, fills the subclass's View fields by
 * reflection and makes the fragment their click listener, then hands off to initData. It also runs
 * runtime permission requests and reports the outcome to a stored PermissionListener, offers a
 * dialog that opens the app's settings page, and reports resume and pause to MobclickAgent.
 * requestRunPermisssion must run before any result arrives, because mListener is lateinit and is
 * only assigned there.
 */
package com.dalmenix.jigongbao.base

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalmenix.jigongbao.utils.IsNeedClick
import com.dalmenix.jigongbao.utils.permission.PermissionListener
import com.umeng.analytics.MobclickAgent


abstract class BaseFragment : Fragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null root the layout's own layout_ attributes are not applied against the
        // container, and a null inflater gives a null view.
        return inflater?.inflate(getLayoutId(), null)
    }

    protected abstract fun getLayoutId(): Int
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Binding runs before initData so subclasses can use their view fields there; it also
        // needs the view returned by onCreateView.
        smartInject()
        initData()
    }

    /**
     * 按字段名查找同名 id 的 View 并赋值，未标注 IsNeedClick 的字段设置点击监听
     */
    private fun smartInject() {
        try {
            // Scans the runtime class, then each superclass up to but not including BaseFragment.
            // For MyFragment : ListBase : BaseFragment it scans MyFragment, then ListBase, then
            // stops.
            var clz: Class<*> = this::class.java
            while (clz != BaseFragment::class.java) {
                val fs = clz.declaredFields
                val res = resources
                val packageName = activity!!.packageName
                for (i in fs.indices) {
                    if (View::class.java.isAssignableFrom(fs[i].type)) {
                        // The field name is the id name, so a field btn_ok matches R.id.btn_ok; 0
                        // means no such id, and the field is left alone.
                        val viewId = res.getIdentifier(fs[i].name, "id", packageName)
                        if (viewId != 0) {
                            fs[i].isAccessible = true
                            try {
                                val v = view!!.findViewById<View>(viewId)
                                // findViewById can return null, which is then stored; if the
                                // view's type does not fit the field, this throws and the catch
                                // skips the listener for that field.
                                fs[i][this] = v
                                val c = fs[i].type
                                // Fields marked IsNeedClick get no listener; all others get
                                // setOnClickListener, found on the field's type, with this
                                // fragment, so their clicks reach onClick.
                                if (fs[i].annotations != null) {
                                    if (fs[i].isAnnotationPresent(IsNeedClick::class.java)) {
                                        fs[i].isAccessible = true
                                        val annotation = fs[i].getAnnotation(IsNeedClick::class.java)
                                    } else {
                                        val m = c.getMethod("setOnClickListener", View.OnClickListener::class.java)
                                        m.invoke(v, this)
                                    }
                                }
                            } catch (e: Throwable) {
                            }
                            fs[i].isAccessible = false
                        }
                    }
                }
                clz = clz.superclass!!
            }
        } catch (e: Exception) {
            // Failures outside the per-field try, such as a null activity, are printed and stop
            // all remaining binding.
            e.printStackTrace()
        }

    }

    protected abstract fun initData()


    /**
     * Results with any other request code are ignored by onRequestPermissionsResult.
     */
    private val PERMISSION_REQUESTCODE = 100
    private lateinit var mListener: PermissionListener

    /**
     * 申请权限
     */
    fun requestRunPermisssion(permissions: Array<String>, listener: PermissionListener) {
        // Kept because the outcome arrives later in onRequestPermissionsResult.
        mListener = listener
        //创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPerrrmissionList中
        val permissionLists: MutableList<String> = ArrayList()
        permissions.forEach { permission ->
            val checkPermission = ContextCompat.checkSelfPermission(activity!!, permission)
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(permission)
            }
        }
        // Only permissions not yet granted are requested; if all are already granted, onGranted
        // fires at once with no system dialog.
        if (!permissionLists.isEmpty()) { //说明有的权限没有授予
            val permissionArray = permissionLists.toTypedArray()
            // The fragment's own request, so the result comes back to onRequestPermissionsResult
            // below.
            requestPermissions(permissionArray, PERMISSION_REQUESTCODE)
        } else {    //说明空了，代表权限都打开了
            mListener.onGranted()
        }
    }

    /**
     * 回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty result array, as with an interrupted request, calls neither onGranted nor
            // onDenied.
            PERMISSION_REQUESTCODE -> if (grantResults.isNotEmpty()) {
                //被舍弃的权限
                val deniedPermissions: MutableList<String> = ArrayList()
                // grantResults and permissions are index-aligned, so each result is matched to the
                // permission at the same index.
                grantResults.forEachIndexed { i, grantResult ->
                    val permission = permissions[i]
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission)
                    }
                }
                if (deniedPermissions.isEmpty()) { //没有权限被舍弃
                    mListener.onGranted()
                } else { //有权限舍弃
                    mListener.onDenied(deniedPermissions)
                }
            }
        }
    }

    /**
     * The Settings button opens this package's app-details settings screen; Cancel just closes the
     * dialog.
     */
    fun showPermission(activity: Activity) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("需要开启权限才能使用此功能")
        builder.setPositiveButton("设置") { _, _ ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", activity.packageName, null);
            intent.data = uri
            startActivity(intent)
        }
        builder.setNegativeButton("取消", null)
        builder.create().show()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so MobclickAgent sees each visible period of the host activity.
        MobclickAgent.onResume(activity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(activity)
    }
}
