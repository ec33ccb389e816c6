/*
 * Builds a toast whose view is a padded TextView with white text on a chosen background colour,
 * placed by a chosen gravity. The makeCustomText overloads chain to the private constructor, which
 * does all the work. When a caller leaves them out, they fill in bottom-centre placement and the
 * colour 0xCC333333.
 */
package com.dalmenix.jigongbao.utils.ToastUtil;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with its own text view, so its place and background colour can be set.
 */
public class CustomerToast {
    private Toast toast;

    private CustomerToast(Context context, String text, int duration, int gravity, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        // 12 dp in pixels, truncated. At density 2.0 it is 24, giving 24 px left and right and 12
        // px top and bottom.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        // Only Gravity.CENTER gets no vertical offset. The bottom-centre default is not equal to
        // CENTER, so it is lifted by three paddings, which is 72 px at density 2.0.
        toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : 3 * padding);
    }

    public static CustomerToast makeCustomText(Context context, String text, int duration) {
        return makeCustomText(context, text, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static CustomerToast makeCustomText(Context context, String text, int duration, int direction) {
        return makeCustomText(context, text, duration, direction, 0xCC333333);
    }

    public static CustomerToast makeCustomText(Context context, String text, int duration, int direction, int color) {
        return new CustomerToast(context, text, duration, direction, color);
    }

    public void show() {
        toast.show();
    }
}
