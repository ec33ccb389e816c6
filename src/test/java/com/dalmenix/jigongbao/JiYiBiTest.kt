/*
 * Drives the entry screen for a work record through Robolectric, covering the 点工 form, its checks,
 * the tab chosen by the extras, and editing. Each test logs in a role, opens `JiYiBiActivity` with
 * extras, fills or sets the form's fields, and taps save. Adds and edits are then confirmed by
 * reading the stored record back from the server through `stored`. A fake contacts provider feeds
 * the contact picker, so the test can check both a contact that has a number and one that has
 * none.
 */
package com.dalmenix.jigongbao

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.dalmenix.jigongbao.activity.JiYiBiActivity
import com.dalmenix.jigongbao.bean.JiYiBiBean
import com.dalmenix.jigongbao.fragments.jiyibi_fragment.JiGongFragment
import com.dalmenix.jigongbao.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.Serializable

/** The 点工 form of the entry screen, its checks, the tab the extras pick, and editing. */
class JiYiBiTest : AppTest() {

    /** The phone book: contact N is 王工头 with the number N; contact 0 has no number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * With no selection args this is the contact lookup and returns one row named 王工头 whose id
         * is the URI's last segment. Otherwise it is the phone lookup, where the first arg is the
         * contact id and comes back as the number. For id "0" no row is added, so the contact has
         * no number.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = if (a == null)
            MatrixCursor(arrayOf("_id", "display_name")).apply { addRow(arrayOf(u.lastPathSegment, "王工头")) }
        else MatrixCursor(arrayOf("data1")).apply { if (a[0] != "0") addRow(arrayOf(a[0])) }
        override fun getType(u: Uri): String? = null
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Each pair becomes an intent extra. `setup()` runs the activity through create, start and
     * resume, so the fragments exist before the test reads them.
     */
    private fun open(vararg extras: Pair<String, Serializable>): JiYiBiActivity {
        val intent = Intent(app, JiYiBiActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(JiYiBiActivity::class.java, intent).setup().get()
    }

    /**
     * Returns the latest toast, which for a refused form is the validation message. A successful
     * save is asynchronous, so callers wait for the success toast instead.
     */
    private fun save(form: JiGongFragment): String? {
        form.txt_save_or_update!!.performClick()
        return lastToast()
    }

    private fun fill(vararg fields: Pair<EditText?, String>) = fields.forEach { it.first!!.setText(it.second) }

    /**
     * Asks for page 1 with 10 rows of the worker's records on that day (yyyyMMdd). The first test
     * expects exactly one such record, so any earlier record on the same day would break
     * `single()`.
     */
    private fun stored(worker: String, day: String) =
            (call { it.By_JgbRecord_queryWorker(null, null, worker, day, 1, 10, null) }.data as JiYiBiBean).list!!

    @Test
    fun workerSavesDayWorkWithPickedContactAndDate() {
        val me = loginAs(Const.WORKER, name = "张三")
        val boss = newMobile()
        Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
        val screen = open("type" to "add")
        val form = screen.dianGongFragment as JiGongFragment
        // Contact "0" has no number, so `contactNumer` must stay null. The boss's contact then
        // returns the boss's mobile, which must replace it.
        for (contact in listOf("0", boss)) {
            form.txt_choose_contact_value!!.performClick()
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                    Intent().setData(Uri.parse("content://com.android.contacts/contacts/$contact")))
            assertEquals(if (contact == "0") null else boss, form.contactNumer)
        }
        form.txt_date_value!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // `DatePicker` months start at 0, so month 2 is March. The label shows "2024-3-5"
            // without zero padding, while the stored day is "20240305".
            updateDate(2024, 2, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The date callback posts to the main looper, so the label only changes after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2024-3-5", form.txt_date_value!!.text.toString())
        fill(form.txt_gongzibiaozhun to "200", form.txt_shangban_time_value to "8", form.txt_jiaban_time_value to "6",
                form.txt_project_name_value to "东区工地")
        save(form)
        waitUntil { lastToast() == "记录成功" }
        val r = stored(me.mobile!!, "20240305").single()
        // Money is kept in hundredths, as the edit tests show: 20000 is displayed as "200.0" and
        // 8888 as "88.88". So 40000 is the amount 400 that the form computes from wage 200, 8 work
        // hours and 6 overtime hours.
        assertEquals(listOf("张三", boss, "王工头", "东区工地", "00S002003", 40000L),
                listOf(r.worker_name, r.overseer_mobile, r.overseer_name, r.project_title, r.item_type_key, r.money))
    }

    @Test
    fun workerFormChecksContactAmountDateProjectInOrder() {
        loginAs(Const.WORKER)
        val form = open("type" to "add").dianGongFragment as JiGongFragment
        // Each save is refused at the first missing field, in this order: contact, then amount,
        // then date, then project. Filling one field at a time moves the message to the next
        // check.
        assertEquals("请选择工头", save(form))
        fill(form.txt_choose_contact_value to "王工头")
        assertEquals("请查看资料否填写完整", save(form))
        fill(form.txt_gongzibiaozhun to "200")
        assertEquals("请选择日期", save(form))
        // Setting `date` directly passes the date check without opening the picker.
        form.date = "20240305"
        assertEquals("请填写所在项目", save(form))
    }

    @Test
    fun pieceWorkRefusesACountThatIsNotWhole() {
        loginAs(Const.WORKER)
        // This key shows a tab other than `dianGongFragment`, so the only fragment present is
        // taken instead.
        val form = open("type" to "add", "item_type_key" to "00S002002").supportFragmentManager.fragments.single() as JiGongFragment
        form.date = "20240305"
        // For this tab the second field holds the item name (砌墙), and "12.5" is the count. A count
        // that is not a whole number is refused with 请输入数量, even though every other field is
        // filled.
        fill(form.txt_choose_contact_value to "王工头", form.txt_gongzibiaozhun to "砌墙", form.txt_project_name_value to "东区",
                form.txt_shangban_time_value to "12.5", form.txt_jiaban_time_value to "2.5")
        assertEquals("请输入数量", save(form))
    }

    @Test
    fun foremanNeedsWorkerAndBothHoursAndIsTheOverseer() {
        val me = loginAs(Const.FORCEMAN, name = "李工头")
        val worker = newMobile()
        val form = open("type" to "add").dianGongFragment as JiGongFragment
        assertEquals("请选择工人", save(form))
        // A foreman picks a worker rather than a boss. The worker's number is set on the field the
        // picker would fill, so no contacts provider is needed.
        form.contactNumer = worker
        form.date = "20240306"
        fill(form.txt_choose_contact_value to "赵工人", form.txt_gongzibiaozhun to "150",
                form.txt_project_name_value to "西区", form.txt_shangban_time_value to "")
        assertEquals("请填写上班时间", save(form))
        fill(form.txt_shangban_time_value to "16", form.txt_jiaban_time_value to "")
        assertEquals("请填写加班时间", save(form))
        fill(form.txt_jiaban_time_value to "0")
        save(form)
        waitUntil { lastToast() == "记录成功" }
        val r = stored(worker, "20240306").single()
        // For a foreman the roles swap: the picked contact is stored as the worker, and the
        // logged-in foreman becomes the overseer. Wage 150 with 16 work hours and 0 overtime is
        // stored as 30000 hundredths.
        assertEquals(listOf("赵工人", me.mobile, "李工头", 30000L), listOf(r.worker_name, r.overseer_mobile, r.overseer_name, r.money))
    }

    @Test
    fun itemTypeExtraPicksTheTab() {
        loginAs(Const.WORKER)
        // The second label tells which tab is shown. A key outside the known ones still opens a
        // form labelled 工资标准.
        for ((key, label) in listOf("00S002002" to "分项名称", "00S002004" to "借支金额", "00S009999" to "工资标准")) {
            val shown = open("type" to "add", "item_type_key" to key).supportFragmentManager.fragments.single()
            assertEquals(label, shown.view!!.findViewById<TextView>(R.id.tv_second).text.toString())
        }
    }

    @Test
    fun editFillsTheFormAndUpdatesAfterConfirming() {
        val me = loginAs(Const.WORKER, name = "张三")
        // Seeds the record straight on the server. The wage is passed as 20000.0 hundredths and -1
        // fills the amounts this record type does not use.
        call {
            it.By_JgbRecord_add("00S002003", me.uid.toString(), me.mobile, "张三", newMobile(), "王工头", "北区", null, "",
                    "20240307", -1.0, -1.0, -1, 20000.0, "8", "0", null)
        }
        val old = stored(me.mobile!!, "20240307").single()
        // The extra "type" set to "update" together with the record as "model" puts the form in
        // edit mode.
        val form = open("type" to "update", "id" to old.id.toString(), "item_type_key" to "00S002003", "model" to old)
                .dianGongFragment as JiGongFragment
        // The form shows the wage as "200.0" from 20000 hundredths and the date zero-padded with
        // dashes, which differs from the picker's "2024-3-7" style. The button reads 修改 instead of
        // save.
        assertEquals(listOf("王工头", "200.0", "8", "2024-03-07", "修改"), listOf(form.txt_choose_contact_value,
                form.txt_gongzibiaozhun, form.txt_shangban_time_value, form.txt_date_value, form.txt_save_or_update).map { it!!.text.toString() })
        fill(form.txt_jiaban_time_value to "6")
        form.txt_save_or_update!!.performClick()
        // An edit asks for confirmation first, and the update is only sent after 确定 (`txt_yes`) is
        // tapped.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.txt_yes).performClick()
        waitUntil { lastToast() == "修改成功" }
        val now = stored(me.mobile!!, "20240307").single()
        // The update keeps the record id and recomputes the money. Adding 6 overtime hours to the
        // 200 wage and 8 hours gives 40000, the same as in the first test.
        assertEquals(listOf(old.id, 40000L), listOf(now.id, now.money))
    }

    @Test
    fun editOfAnAdvanceKeepsItsCents() {
        val me = loginAs(Const.WORKER, name = "张三")
        call {
            it.By_JgbRecord_add("00S002004", me.uid.toString(), me.mobile, "张三", newMobile(), "王工头", "北区", null, "",
                    "20240308", 8888.0, -1.0, -1, -1.0, null, null, null)
        }
        val old = stored(me.mobile!!, "20240308").single()
        val form = open("type" to "update", "id" to old.id.toString(), "item_type_key" to "00S002004", "model" to old)
                .supportFragmentManager.fragments.single() as JiGongFragment
        // An advance of 8888 hundredths is shown as "88.88", with both decimals kept.
        assertEquals("88.88", form.txt_gongzibiaozhun!!.text.toString())
        fill(form.edit_beizhu to "只改备注")
        form.txt_save_or_update!!.performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.txt_yes).performClick()
        waitUntil { lastToast() == "修改成功" }
        // Changing only the note must store 8888 again. This checks that the amount shown as
        // "88.88" is converted back to exactly 8888 hundredths, with nothing lost to rounding.
        assertEquals(8888L, stored(me.mobile!!, "20240308").single().money)
    }
}
