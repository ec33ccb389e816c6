/*
 * A Serializable record of a user's profile and account data. Fourteen of its values come in
 * through the constructor; every other field starts at 0 or null and is filled through its setter.
 * Fields marked @JvmField are public and can be read or written directly as well as through their
 * getX/setX methods, while the private ones are reached only through those methods. toString
 * prints every field in declaration order.
 */
package com.dalmenix.jigongbao.bean

import java.io.Serializable

/**
 * These are plain parameters, not properties; the init block copies each one into the field of the
 * same name. Fields absent from this list, such as uid, head or email, keep their defaults.
 */
class LoginInfo(nickname: String?, sex: Int, birthday: Int, sign: String?, default_address: Int, nation: String?, hometown: String?,
                profession: String?, working_years: Int, works_cate: String?,
                username: String?, mobile: String?, country_no: String?,
                realname: String?) : Serializable {
    /**
     * Not set by the constructor, so it stays 0 until setUid is called or the field is written
     * directly.
     */
    @JvmField var uid: Int = 0
    private var geohash: String? = null
    @JvmField var nickname: String? = null
    @JvmField var sex: Int = 0
    /**
     * Nullable, unlike the constructor's birthday parameter, so only setBirthday or a direct field
     * write can make it null.
     */
    @JvmField var birthday: Int? = 0
    private var head: String? = null
    private var score: Int = 0
    private var login: Int = 0
    @JvmField var sign: String? = null
    private var bg_img: Int = 0
    private var phone_validate: Int = 0
    private var email_validate:Int = 0
    private var identity_validate:Int = 0
    private var idcode:String? = null
    private var default_address: Int = 0
    private var invite_uid:Int = 0
    private var exp:Int = 0
    @JvmField var nation: String? = null
    @JvmField var hometown: String? = null
    @JvmField var profession: String? = null
    @JvmField var working_years: Int = 0
    @JvmField var works_cate: String? = null
    private var online_status:Int = 0
    private var create_time:Int = 0
    private var update_time:Int = 0
    private var project_id: String? = null
    private var username: String? = null
    /**
     * password and pay_secret are not transient, so Java serialization writes them along with
     * every other field, and toString prints them.
     */
    private var password: String? = null
    private var pay_secret:String? = null
    @JvmField var mobile: String? = null
    private var country_no: String? = null
    private var email:String? = null
    private var reg_ip:Int = 0
    private var last_login_time:Int = 0
    private var last_login_ip:Int = 0
    private var reg_from:Int = 0
    private var login_device_cnt:Int = 0
    private var wxapp_openid: String? = null
    private var qq_openid: String? = null
    private var weibo_openid: String? = null
    private var alibaichuan_id:String? = null
    private var s_id:String? = null
    @JvmField var realname: String? = null
    /**
     * Serializing this object fails if the list assigned here, or any of its elements, is not
     * Serializable.
     */
    private var roles:List<*>? = null


    /**
     * Runs after the field initializers above, so the constructor's values replace those defaults
     * rather than being overwritten by them.
     */
    init {
        this.nickname = nickname
        this.sex = sex
        this.birthday = birthday
        this.sign = sign
        this.default_address = default_address
        this.nation = nation
        this.hometown = hometown
        this.profession = profession
        this.working_years = working_years
        this.works_cate = works_cate
        this.username = username
        this.mobile = mobile
        this.country_no = country_no
        this.realname = realname
    }

    /**
     * Accepts null, and the same value is also reachable through the public realname field.
     */
    fun setRealname(value: String?) {
        this.realname = value
    }

    /**
     * Read-only view of realname under a different capitalisation; setRealname is the only setter,
     * and it writes to that same field.
     */
    val realName: String?
        get() = this.realname

    /**
     * The parameter is non-null, so the only way country_no can be null is a null passed to the
     * constructor; a Java caller passing null here gets a runtime exception before the assignment.
     */
    fun setCountry_no(value: String) {
        this.country_no = value
    }

    fun getCountry_no(): String? {
        return this.country_no
    }

    /**
     * Non-null parameter, but the constructor and the public field both accept null, so getMobile
     * can still return null.
     */
    fun setMobile(value: String) {
        this.mobile = value
    }

    fun getMobile(): String? {
        return this.mobile
    }

    /**
     * Nullable like the constructor's username parameter, so it can clear the value.
     */
    fun setUsername(value: String?) {
        this.username = value
    }

    fun getUsername(): String? {
        return this.username
    }

    fun setWorks_cate(value: String?) {
        this.works_cate = value
    }

    fun getWorks_cate(): String? {
        return this.works_cate
    }

    /**
     * Plain Int with no range check; a negative value is stored as given.
     */
    fun setWorking_years(value: Int) {
        this.working_years = value
    }

    fun getWorking_years(): Int {
        return this.working_years
    }

    fun setProfession(value: String?) {
        this.profession = value
    }

    fun getProfession(): String? {
        return this.profession
    }

    fun setHometown(value: String?) {
        this.hometown = value
    }

    fun getHometown(): String? {
        return this.hometown
    }

    fun setNation(value: String?) {
        this.nation = value
    }

    fun getNation(): String? {
        return this.nation
    }

    /**
     * default_address is private, so this setter and the constructor are the only ways to change
     * it.
     */
    fun setDefault_address(value: Int) {
        this.default_address = value
    }

    fun getDefault_address(): Int {
        return this.default_address
    }

    /**
     * Takes a non-null String, while the constructor and the public sign field allow null, so a
     * null sign comes only from those two routes.
     */
    fun setSign(value: String) {
        this.sign = value
    }

    fun getSign(): String? {
        return this.sign
    }

    fun setLogin(value: Int) {
        this.login = value
    }

    fun getLogin(): Int {
        return this.login
    }

    fun setScore(value: Int) {
        this.score = value
    }

    fun getScore(): Int {
        return this.score
    }

    /**
     * head is not in the constructor, so getHead returns null until this is called.
     */
    fun setHead(value: String) {
        this.head = value
    }

    fun getHead(): String? {
        return this.head
    }

    /**
     * The only setter here that accepts null for a numeric field.
     */
    fun setBirthday(value: Int?) {
        this.birthday = value
    }

    fun getBirthday(): Int? {
        return this.birthday
    }

    fun setSex(value: Int) {
        this.sex = value
    }

    fun getSex(): Int {
        return this.sex
    }

    fun setNickname(value: String?) {
        this.nickname = value
    }

    fun getNickname(): String? {
        return this.nickname
    }

    /**
     * geohash starts null and is not in the constructor, so it is only ever filled through this
     * setter.
     */
    fun setGeohash(value: String) {
        this.geohash = value
    }

    fun getGeohash(): String? {
        return this.geohash
    }

    fun setUid(value: Int) {
        this.uid = value
    }

    fun getUid(): Int {
        return this.uid
    }

    fun setBg_img(value: Int) {
        this.bg_img = value
    }

    fun getBg_img(): Int {
        return this.bg_img
    }

    fun setPhone_validate(value: Int) {
        this.phone_validate = value
    }

    fun getPhone_validate(): Int {
        return this.phone_validate
    }

    fun setEmail_validate(value: Int) {
        this.email_validate = value
    }

    fun getEmail_validate(): Int {
        return this.email_validate
    }

    fun setIdentity_validate(value: Int) {
        this.identity_validate = value
    }

    fun getIdentity_validate(): Int {
        return this.identity_validate
    }

    fun setIdcode(value: String) {
        this.idcode = value
    }

    fun getIdcode(): String? {
        return this.idcode
    }

    fun setInvite_uid(value: Int) {
        this.invite_uid = value
    }

    fun getInvite_uid(): Int {
        return this.invite_uid
    }

    fun setExp(value: Int) {
        this.exp = value
    }

    fun getExp(): Int {
        return this.exp
    }

    fun setOnline_status(value: Int) {
        this.online_status = value
    }

    fun getOnline_status(): Int {
        return this.online_status
    }

    fun setCreate_time(value: Int) {
        this.create_time = value
    }

    fun getCreate_time(): Int {
        return this.create_time
    }

    fun setUpdate_time(value: Int) {
        this.update_time = value
    }

    fun getUpdate_time(): Int {
        return this.update_time
    }

    fun setProject_id(value: String) {
        this.project_id = value
    }

    fun getProject_id(): String? {
        return this.project_id
    }

    /**
     * Stores the value as given; nothing in this class transforms it.
     */
    fun setPassword(value: String) {
        this.password = value
    }

    fun getPassword(): String? {
        return this.password
    }

    fun setPay_secret(value: String) {
        this.pay_secret = value
    }

    fun getPay_secret(): String? {
        return this.pay_secret
    }

    fun setEmail(value: String) {
        this.email = value
    }

    fun getEmail(): String? {
        return this.email
    }

    fun setReg_ip(value: Int) {
        this.reg_ip = value
    }

    fun getReg_ip(): Int {
        return this.reg_ip
    }

    fun setLast_login_time(value: Int) {
        this.last_login_time = value
    }

    fun getLast_login_time(): Int {
        return this.last_login_time
    }

    fun setLast_login_ip(value: Int) {
        this.last_login_ip = value
    }

    fun getLast_login_ip(): Int {
        return this.last_login_ip
    }

    fun setReg_from(value: Int) {
        this.reg_from = value
    }

    fun getReg_from(): Int {
        return this.reg_from
    }

    fun setLogin_device_cnt(value: Int) {
        this.login_device_cnt = value
    }

    fun getLogin_device_cnt(): Int {
        return this.login_device_cnt
    }

    fun setWxapp_openid(value: String) {
        this.wxapp_openid = value
    }

    fun getWxapp_openid(): String? {
        return this.wxapp_openid
    }

    fun setQq_openid(value: String) {
        this.qq_openid = value
    }

    fun getQq_openid(): String? {
        return this.qq_openid
    }

    fun setWeibo_openid(value: String) {
        this.weibo_openid = value
    }

    fun getWeibo_openid(): String? {
        return this.weibo_openid
    }

    fun setAlibaichuan_id(value: String) {
        this.alibaichuan_id = value
    }

    fun getAlibaichuan_id(): String? {
        return this.alibaichuan_id
    }

    fun setS_id(value: String) {
        this.s_id = value
    }

    fun getS_id(): String? {
        return this.s_id
    }

    /**
     * Takes a non-null list, so once set, roles can no longer return to null through this class's
     * own methods.
     */
    fun setRoles(value: List<*>) {
        this.roles = value
    }

    fun getRoles(): List<*>? {
        return this.roles
    }


    /**
     * Null fields appear as the text null, and fields are listed in declaration order, uid through
     * roles.
     */
    override fun toString(): String {
        return "LoginInfo(uid=" + this.uid + ", geohash=" + this.geohash + ", nickname=" + this.nickname + ", sex=" + this.sex + ", birthday=" + this.birthday + ", head=" + this.head + ", score=" + this.score + ", login=" + this.login + ", sign=" + this.sign + ", bg_img=" + this.bg_img + ", phone_validate=" + this.phone_validate + ", email_validate=" + this.email_validate + ", identity_validate=" + this.identity_validate + ", idcode=" + this.idcode + ", default_address=" + this.default_address + ", invite_uid=" + this.invite_uid + ", exp=" + this.exp + ", nation=" + this.nation + ", hometown=" + this.hometown + ", profession=" + this.profession + ", working_years=" + this.working_years + ", works_cate=" + this.works_cate + ", online_status=" + this.online_status + ", create_time=" + this.create_time + ", update_time=" + this.update_time + ", project_id=" + this.project_id + ", username=" + this.username + ", password=" + this.password + ", pay_secret=" + this.pay_secret + ", mobile=" + this.mobile + ", country_no=" + this.country_no + ", email=" + this.email + ", reg_ip=" + this.reg_ip + ", last_login_time=" + this.last_login_time + ", last_login_ip=" + this.last_login_ip + ", reg_from=" + this.reg_from + ", login_device_cnt=" + this.login_device_cnt + ", wxapp_openid=" + this.wxapp_openid + ", qq_openid=" + this.qq_openid + ", weibo_openid=" + this.weibo_openid + ", alibaichuan_id=" + this.alibaichuan_id + ", s_id=" + this.s_id + ", roles=" + this.roles + ")"
    }
}
