/*
 * Wraps a ProgressDialog in a DialogFragment; setMsg must be called before showing, because the
 * text is read only when the dialog is built.
 */
package com.dalmenix.jigongbao.utils

import android.app.Dialog
import android.app.DialogFragment
import android.app.ProgressDialog
import android.os.Bundle

/**
 * A progress dialog shown while a request runs.
 */
class LoadingDialog : DialogFragment() {
    private var msg: String? = null

    fun setMsg(msg: String) {
        this.msg = msg
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(activity)
        dialog.setMessage(msg)
        return dialog
    }
}
