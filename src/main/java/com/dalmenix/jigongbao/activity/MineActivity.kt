/*
 * Shows and edits the logged-in user's profile. initData fills the views from the application's
 * LoginInfo, and the save action reads every field back and sends one profile update through
 * UserPrestener. Results return through the Observer method update, which on success writes the
 * edits into the cached LoginInfo, hands it to the application and closes the screen. Avatar
 * changes take their own path: the head row asks for storage permission on Android M and later,
 * GalleryPick returns at most one photo to the callback built in initGallery, and the compressed
 * file is uploaded at once. Sex and birthday are chosen in dialogs, and birth holds epoch seconds.
 */
package com.dalmenix.jigongbao.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.app.MyApplication
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.bean.LoginInfo
import com.dalmenix.jigongbao.bean.UpdateImageBean
import com.dalmenix.jigongbao.retrofit.base.ResultEntity
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener
import com.dalmenix.jigongbao.utils.Const
import com.dalmenix.jigongbao.utils.ImageCompress
import com.dalmenix.jigongbao.utils.SPUtils
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.utils.ToastUtil.ByAlert
import com.dalmenix.jigongbao.utils.XGlideLoader
import com.dalmenix.jigongbao.utils.permission.PermissionListener
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar
import com.umeng.message.UTrack
import com.yancy.gallerypick.config.GalleryPick
import com.yancy.gallerypick.inter.IHandlerCallBack

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Observable
import java.util.Observer

/**
 * 个人信息页面
 */
class MineActivity : BaseActivity(), Observer {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initData() {
        TitleBarUtils().initTitlebarStyle1(this, findViewById(R.id.trans_action_bar_mine) as TranslucentActionBar,"我的消息",R.drawable.img_back,"",0,"保存")
        // Publishes this instance in the companion object; nothing in this class clears it again.
        minActivity = this
        // One pattern serves both ways: formatting stored birthdays and parsing the date picker's
        // text.
        simpleDataFormat = SimpleDateFormat("yyyy-MM-dd")
        // The presenter's calls pass this activity, and their results arrive in update.
        userPresenter = UserPrestener(this)
        // Must run before gotoSelectPhoto, since it attaches this screen's callback to the shared
        // gallery config.
        initGallery()
        // Starts as the application's own object; setCacheData later replaces it with the updated
        // cached copy.
        loginInfo =  MyApplication.getInstance()!!.loginInfo
        // The views are filled once, so unsaved edits survive a return from the hometown chain or
        // the photo picker.
        if(MyApplication.getInstance()!!.mACache!!.getAsObject(Const.LOGIN_INFO) != null){
            setUserData()
        }
    }

    /**
     * Holds 101, the same number onClick passes as the ProvinceActivity request code.
     */
    var  REQUEST_CAMERA_CODE = 101
    /**
     * Refilled by each successful pick and also handed to the gallery config as its path list.
     */
    private val path = ArrayList<String>()
    /**
     * Birthday in epoch seconds as sent by the last save; setCacheData writes this value into the
     * cache.
     */
    var mBirth:Int? =0
    private var iHandlerCallBack: IHandlerCallBack? = null
    private fun initGallery() {
        
        iHandlerCallBack = object : IHandlerCallBack {
            override fun onStart() {
                Log.i(Const.TAG_DEBUG, "onStart: 开启")
            }

            // Copies the picked paths into path and uploads only the first, which is the only one
            // since maxSize is 1.
            override fun onSuccess(photoList: List<String>) {
                path.clear()
                for (s in photoList) {
                    Log.i(Const.TAG_DEBUG, s)
                    path.add(s)
                }
                if(path.size>0){
                    var file:File= File(ImageCompress.compress(path.get(0)))
                    try {
                        // The upload is keyed by the uid; its outcome comes back to update as
                        // avatar_Success or avatar_Fail.
                        userPresenter!!.avatar("avatar", MyApplication.getInstance()!!.loginInfo!!.uid.toString(),"","",file.name,file,this@MineActivity)
                    }catch (e:Exception){
                        ByAlert.alert(e.toString())
                    }

                }
                Log.i(Const.TAG_DEBUG, "onSuccess: 返回数据--" + path.toString())
            }

            override fun onCancel() {
                Log.i(Const.TAG_DEBUG, "onCancel: 取消")
            }

            override fun onFinish() {
                Log.i(Const.TAG_DEBUG, "onFinish: 结束")
            }

            override fun onError() {
                Log.i(Const.TAG_DEBUG, "onError: 出错")
            }
        }

        // Mutates the application-wide config, so any later GalleryPick open reports to this
        // screen's callback.
        val galleryConfig = MyApplication.getInstance()!!.galleryConfig
        galleryConfig!!.builder
                .iHandlerCallBack(iHandlerCallBack)
                .pathList(path)
                .maxSize(1)
                .build()


    }


    override fun onResume() {
        super.onResume()
        // Only the hometown is refilled, from the pick the hometown chain writes into loginInfo,
        // and only while the cached login exists. After logout clears the cache, returning here
        // skips the refill.
        if(MyApplication.getInstance()!!.mACache!!.getAsObject(Const.LOGIN_INFO) != null){
            setTextOrEditTextValue(findViewById(R.id.tv_hometown_value) as TextView, loginInfo!!.hometown)
        }
    }
    /**
     * Saves nothing and leaves out the superclass call, so no instance state goes into the bundle
     * here; the lint check for that call is silenced.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle?) {
    }

    private fun setUserData() {
        // The avatar URL is Const.avatar plus the uid, so the same URL is reloaded after an
        // upload.
        XGlideLoader.displayImageCircularForUser(this, Const.avatar + loginInfo!!.uid, findViewById(R.id.iv_head) as ImageView)

        var et_nickname=findViewById(R.id.et_nickname_value) as EditText
        setTextOrEditTextValue(et_nickname, loginInfo!!.nickname)
        var et_name=findViewById(R.id.et_name_value) as EditText
        setTextOrEditTextValue(et_name, loginInfo!!.realName )
        var tv_sex=findViewById(R.id.tv_sex_value) as TextView
        // Sex is passed as text so setTextOrEditTextValue can match the codes "0" and "1".
        setTextOrEditTextValue(tv_sex, loginInfo!!.sex.toString() )
        var tv_minzu=findViewById(R.id.tv_minzu_value) as EditText
        setTextOrEditTextValue(tv_minzu, loginInfo!!.nation )

        var tv_birth=findViewById(R.id.tv_birth_value) as TextView
        // The birthday is stored in epoch seconds and formatted for display.
        setTextOrEditTextValue(tv_birth, loginInfo!!.birthday )
        //存储消息在本地，返回时直接把消息传递给服务器进行保存
        nickname = loginInfo!!.nickname
        realname = loginInfo!!.realName
        sex = loginInfo!!.sex
        nation = loginInfo!!.nation
        birth = loginInfo!!.birthday
        hometown = loginInfo!!.hometown
        works_cate = loginInfo!!.works_cate
        profession = loginInfo!!.profession
        working_years = loginInfo!!.working_years
        setTextOrEditTextValue(findViewById(R.id.tv_hometown_value) as TextView, hometown )
        setTextOrEditTextValue(findViewById(R.id.tv_gongcheng_type_value) as EditText, works_cate)
        setTextOrEditTextValue(findViewById(R.id.tv_gongzhong_value) as EditText, profession)
        setTextOrEditTextValue(findViewById(R.id.tv_gongling_value) as EditText, working_years)
    }

    /**
     * EditText extends TextView, so every field passes the first check and is handled by the
     * id-based when.
     */
    private fun setTextOrEditTextValue(view: Any?,value:Any?) {
        if(view is TextView){
            when(view.id){
                R.id.tv_sex_value ->   {
                    // "0" shows 女 and "1" shows 男; any other code leaves the field's text
                    // unchanged.
                    if(value.toString().equals("0")){
                        (findViewById(R.id.tv_sex_value) as TextView).text = "女"
                    }else if(value.toString().equals("1")){
                        (findViewById(R.id.tv_sex_value) as TextView).text = "男"
                    }
                }
                R.id.tv_birth_value -> {
                    // Seconds are multiplied by 1000 for the formatter; for example, 86400 becomes
                    // 86400000 ms, which shows as 1970-01-02 in a UTC time zone.
                    if(value!=null) {
                        (findViewById(R.id.tv_birth_value) as TextView).text = simpleDataFormat!!.format(value.toString().toLong() * 1000)
                    }
                }
                else -> {
                    // A null value is shown as an empty field.
                    view.text = (value ?: "").toString()
                }
            }
        }else if(view is EditText){
            view.setText(value.toString())
        }
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        // Every edited field is read back from the views, so the server gets what is on screen,
        // not what was loaded.
        if(v == tv_actionbar_right){
            nickname = (findViewById(R.id.et_nickname_value) as EditText).text.toString()
            realname = (findViewById(R.id.et_name_value) as EditText).text.toString()
            // 男 maps to 1 and 女 to 0; any other text, such as an empty field, sends 2.
            sex = if((findViewById(R.id.tv_sex_value) as TextView).text.toString() == "男") 1 else (if((findViewById(R.id.tv_sex_value) as TextView).text.toString() == "女") 0 else 2)
            nation = (findViewById(R.id.tv_minzu_value) as EditText).text.toString()
            // birth comes from the loaded profile or a newer date-picker choice, and stays null if
            // neither supplied one.
            mBirth = birth
            hometown = (findViewById(R.id.tv_hometown_value) as TextView).text.toString()
            works_cate = (findViewById(R.id.tv_gongcheng_type_value) as EditText).text.toString()
            profession = (findViewById(R.id.tv_gongzhong_value) as EditText).text.toString()
            // An empty or unreadable field counts as 0 years.
            working_years = (findViewById(R.id.tv_gongling_value) as EditText).text.toString().toIntOrNull() ?: 0
            // A login without a birthday sends none.
            userPresenter!!.By_UserProfile_update(MyApplication.getInstance()!!.loginInfo!!.uid.toString(),nickname,"",sex,realname,"",2  ,mBirth?.toString(),hometown,nation,profession,works_cate,working_years,1,this)
        }else
        if(v == iv_actionbar_left){
            finish()
        }else if(v == btn_exit_login){
            // Logging out clears shared preferences and the object cache, then removes the push
            // alias registered for this uid.
            Log.v(Const.TAG_DEBUG,""+SPUtils.getSp(Const.ROLE))
            SPUtils.clear(this, null)
            MyApplication.getInstance()!!.mACache!!.clear()
            Log.v(Const.TAG_DEBUG,""+SPUtils.getSp(Const.ROLE))
            // The uid is still read from the application's loginInfo, even though the cache has
            // just been cleared.
            MyApplication.getInstance()!!.mPushAgent!!.removeAlias(MyApplication.getInstance()!!.loginInfo!!.uid.toString(), Const.UMENG_ALIAS,
                    object : UTrack.ICallBack{
                        override fun onMessage(success:Boolean,message:String?) {
                            Log.v(Const.TAG_DEBUG,"removeAlias onMessage result = "+success +" and message= "+message)
                        }

                    })
            // Every open activity is closed first, so the login screen starts on its own.
            MyApplication.getInstance()!!.removeAllActivity()
            startActivity(Intent(this,LoginActivity::class.java))
        }else if(v == re_head){
            // Before Android M, storage permission is granted at install, so the gallery opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestRunPermission()
            else
            {
                gotoSelectPhoto()
            }
        }
        else if(v == re_birth){
            showDatePickDlg()
        }else if(v == re_sex){
            showSexDlg()
        }else if(v == re_hometown){
            // The hometown chain starts at the province level; the chosen hometown is shown again
            // in onResume.
            var  intent = Intent(this,ProvinceActivity::class.java)
            intent.putExtra("type", "province");
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Kept in a field so the button handlers can dismiss the dialog they belong to.
     */
    var ad: AlertDialog? = null
    fun showSexDlg() {
        val sexs = arrayOf("男", "女")
        // Preselects from the stored profile, not from the on-screen text: sex 1 or 2 marks 男
        // (index 0), and only 0 marks 女 (index 1).
        val checkedItem = if(MyApplication.getInstance()!!.loginInfo!!.sex!=0) 0 else 1
        var index = checkedItem
        ad = AlertDialog.Builder(this).setTitle("选择性别")
                .setSingleChoiceItems(sexs, checkedItem, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Only records the choice; the field changes only when 确定 is pressed.
                        index = which
                    }
                }).setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        (findViewById(R.id.tv_sex_value) as TextView).text = sexs[index]
                        ad!!.dismiss()
                    }
                }).setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        ad!!.dismiss()
                    }
                }).create()

        ad!!.show()
    }

    var simpleDataFormat:SimpleDateFormat? = null
    /**
     * Epoch seconds of the chosen birthday; setUserData and the date picker set it, and onClick
     * copies it into mBirth.
     */
    private var  birth:Int? = null

    /**
     * 显示日期对话框
     */
    protected fun showDatePickDlg() {
        // The picker opens on today's date, not on the stored birthday.
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
            // The month is zero-based, hence the +1, and nothing is zero-padded, so the text may
            // read "1990-1-5", which the yyyy-MM-dd pattern still parses.
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                (findViewById(R.id.tv_birth_value) as TextView).text = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                val date = simpleDataFormat!!.parse((findViewById(R.id.tv_birth_value) as TextView).text.toString())
                // Seconds since the epoch at local midnight of the chosen day; for example,
                // 1970-01-02 in a UTC time zone gives 86400.
                birth = (date.getTime() / 1000).toInt()
            }
        }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
        datePickerDialog.show()
    }

    var  userPresenter:UserPrestener? = null
    var btn_exit_login: Button? = null
    var re_head: RelativeLayout? = null
    var re_birth: RelativeLayout? = null
    var re_sex: RelativeLayout? = null
    var tv_actionbar_right: TextView? = null
    var re_hometown: RelativeLayout? = null
    var iv_actionbar_left: ImageView? = null

    /**
     * These copies are filled by setUserData, overwritten from the views on save, and written back
     * by setCacheData.
     */
    var nickname :String? =null
    var realname :String? = null
    /**
     * 0 means 女, 1 means 男, and 2 means the field matched neither.
     */
    var sex :Int = 0
    var nation :String? = null
    var hometown :String? = null
    var works_cate :String? = null
    var profession :String? = null
    var working_years :Int = 0
    var loginInfo: LoginInfo? = null


    /**
     * Needs the cached login to exist; if the cache returns null, the cast throws.
     */
    private fun setCacheData() {
         var loginInfo = MyApplication.getInstance()!!.mACache!!.getAsObject(Const.LOGIN_INFO) as LoginInfo
        loginInfo.nickname = nickname
        loginInfo.realname = realname
        loginInfo.sex = sex
        loginInfo.nation = nation
        loginInfo.birthday = mBirth
        loginInfo.hometown = hometown
        loginInfo.works_cate = works_cate
        loginInfo.profession = profession
        loginInfo.working_years = working_years

        // Both this screen and the cache now hold the same updated object.
        this.loginInfo = loginInfo
        MyApplication.getInstance()!!.mACache!!.put(Const.LOGIN_INFO, loginInfo)
    }

    /**
     * Handles presenter results by event type; any other event type is ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        val entity = arg as ResultEntity
        when(entity.eventType){
            UserPrestener.By_UserProfile_update_Success ->   {
                ByAlert.alert(entity.msg)
                // The cache is updated first, so the application receives the new loginInfo and
                // not the old one.
                setCacheData()
                MyApplication.getInstance()!!.loginInfo = loginInfo
                finish()
            }
            UserPrestener.By_UserProfile_update_Fail ->   {
                ByAlert.alert(entity.msg)
            }
            UserPrestener.avatar_Success -> {
                // The upload result is cast but not used; the avatar is reloaded by uid instead.
                var avatar = entity.data as UpdateImageBean.UploadImageDataBean
                ByAlert.alert(entity.msg)

                // 更新头像; the other fields keep their unsaved edits.
                if(MyApplication.getInstance()!!.mACache!!.getAsObject(Const.LOGIN_INFO) != null){
                    // Reloads the uid-based avatar URL so the new image shows while the other
                    // fields keep their edits.
                    XGlideLoader.displayImageCircularForUser(this, Const.avatar + loginInfo!!.uid, findViewById(R.id.iv_head) as ImageView)
                }
            }

            UserPrestener.avatar_Fail -> ByAlert.alert(entity.msg)
        }
    }


    companion object {
        var minActivity : MineActivity? = null
        var tv_hometown_value : TextView? = null

        /**
         * tv_hometown_value must be set before this is called, or the !! throws.
         */
        fun setAddress(address:String){
            tv_hometown_value!!.text = address
        }
    }
    /**
     -----------------------------------运行时权限---------------------------------
     */
    private fun requestRunPermission() {
        // Asks only for read access to external storage, which the gallery needs to list photos.
        requestRunPermisssion(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionListener {
            override fun onGranted() {
                gotoSelectPhoto()
            }

            override fun onDenied(deniedPermission: MutableList<String>) {
                // Only a non-empty denial list leads to the permission explanation.
                if (deniedPermission.size > 0)
                {
                    showPermission(this@MineActivity)
                }
            }
        })
    }

    /**
     * 选择照片
     */
    private fun gotoSelectPhoto() {
        // Opens the picker with the shared config built in initGallery; picks come back to its
        // onSuccess callback.
        GalleryPick.getInstance().setGalleryConfig(MyApplication.getInstance()!!.galleryConfig).open(this)
    }

}
