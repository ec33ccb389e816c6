package com.dalmenix.jigongbao.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * 确认删除对话框: a message with a cancel and an ok button. The buttons have no listeners here;
 * the caller sets them through getButton() after show().
 */
public class SureDeleteDialog extends AlertDialog {

    public SureDeleteDialog(Context context, String title, String message, String cancel, String ok, int flag) {
        super(context);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(message);
        // The cast picks the OnClickListener overload, since a bare null would be ambiguous with
        // the Message one.
        setButton(BUTTON_NEGATIVE, cancel, (OnClickListener) null);
        setButton(BUTTON_POSITIVE, ok, (OnClickListener) null);
    }
}
