/*
 * A title bar view made from one inflated layout. init finds each part once, setData fills the
 * title and both sides, and setStatusBarHeight sizes the spacer above them. The background colour
 * is read and written on the root. Both constructors run init before any setter can be called,
 * which matters because every setter uses the fields init fills.
 */
package com.dalmenix.jigongbao.widget.titlebarwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.jigongbao.R;

/**
 * 沉浸式标题栏: a status-bar spacer, a left button, a title and a right button.
 */
public class TranslucentActionBar extends LinearLayout {

    /**
     * Root of the inflated layout; its background is the bar's colour.
     */
    private LinearLayout lay_transroot;
    private View v_statusbar;
    private RelativeLayout lay_actionbar_left;
    private ImageView iv_actionbar_left;
    private TextView tv_actionbar_left;
    private TextView tv_actionbar_title;
    private RelativeLayout lay_actionbar_right;
    private ImageView iv_actionbar_right;
    private TextView tv_actionbar_right;

    public TranslucentActionBar(Context context) {
        this(context, null);
    }

    public TranslucentActionBar(Context context, AttributeSet attrs) {
        // Both constructors end here, so creation from XML and from code builds the same children.
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With this as the root, the layout's views become children of this bar, so the
        // findViewById calls below find them.
        inflate(context, R.layout.actionbar_translucent, this);
        lay_transroot = (LinearLayout) findViewById(R.id.lay_transroot);
        v_statusbar = findViewById(R.id.v_statusbar);
        lay_actionbar_left = (RelativeLayout) findViewById(R.id.lay_actionbar_left);
        iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
        tv_actionbar_left = (TextView) findViewById(R.id.tv_actionbar_left);
        tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
        lay_actionbar_right = (RelativeLayout) findViewById(R.id.lay_actionbar_right);
        iv_actionbar_right = (ImageView) findViewById(R.id.iv_actionbar_right);
        tv_actionbar_right = (TextView) findViewById(R.id.tv_actionbar_right);
    }

    /**
     * A zero icon hides that side's image, an empty text hides that side's text, and a side with
     * neither is hidden (invisible). A null listener leaves the clicks to the screen's own handlers.
     */
    public void setData(String title, int leftIcon, String leftText, int rightIcon, String rightText,
                        final ActionBarClickListener listener) {
        tv_actionbar_title.setText(title);
        setSide(lay_actionbar_left, iv_actionbar_left, tv_actionbar_left, leftIcon, leftText);
        setSide(lay_actionbar_right, iv_actionbar_right, tv_actionbar_right, rightIcon, rightText);
        // No listener is cleared here: a later call with null keeps the ones set by an earlier
        // call.
        if (listener != null) {
            lay_actionbar_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLeftClick();
                }
            });
            lay_actionbar_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRightClick();
                }
            });
        }
    }

    /**
     * Shared by both sides. For example, an icon such as R.drawable.img_back with an empty text
     * shows only the image and keeps the side VISIBLE.
     */
    private void setSide(View layout, ImageView icon, TextView text, int iconRes, String str) {
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(str)) {
            text.setText(str);
            text.setVisibility(VISIBLE);
        } else {
            text.setVisibility(GONE);
        }
        // INVISIBLE rather than GONE, so the empty side keeps its room and the title stays centred.
        layout.setVisibility(iconRes == 0 && TextUtils.isEmpty(str) ? INVISIBLE : VISIBLE);
    }

    /**
     * 设置状态栏高度 (px).
     */
    public void setStatusBarHeight(int px) {
        // The spacer's params come from the inflated layout. Setting them back requests a new
        // layout, so the new height shows.
        ViewGroup.LayoutParams params = v_statusbar.getLayoutParams();
        params.height = px;
        v_statusbar.setLayoutParams(params);
    }

    /**
     * The bar's background colour; 0 when the background is not a plain colour.
     */
    public int getBarBackgroundColor() {
        // setBarBackgroundColor, through View.setBackgroundColor, leaves a ColorDrawable here, so
        // a colour set that way reads back unchanged.
        Drawable background = lay_transroot.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        // 0 is also fully transparent, so a transparent colour and a background that is not a
        // colour look the same to callers.
        return 0;
    }

    public void setBarBackgroundColor(int color) {
        lay_transroot.setBackgroundColor(color);
    }
}
