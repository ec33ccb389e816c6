/*
 * Share popup inflated from popup_share and shown over a fragment's activity at full width and
 * content height. The constructor first inflates the view and hands the weixin text's clicks to
 * the fragment, then configures the window; init must run before setPopupWindow because the latter
 * uses mPopView. A touch listener dismisses the window when a finger lifts above the top of the
 * pop layout.
 */
package com.dalmenix.jigongbao.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmenix.jigongbao.R;
import com.dalmenix.jigongbao.fragments.MeFragment;

public class SharePopupWindow extends PopupWindow {

    private View mPopView;
    private TextView txt_weixin;

    /**
     * 构造函数
     *
     * @param fragment Fragment
     */
    public SharePopupWindow(Fragment fragment) {
        super(fragment.getActivity());
        init(fragment);
        setPopupWindow();
    }

    private void init(Fragment fragment) {
        mPopView = LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.popup_share, null);

        txt_weixin  = (TextView) mPopView.findViewById(R.id.txt_weixin);
        // The fragment must be a MeFragment, which serves as the click listener; any other
        // Fragment makes this cast throw ClassCastException.
        txt_weixin.setOnClickListener((MeFragment)fragment);
    }

    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        // 设置视图
        this.setContentView(mPopView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        mPopView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compares where the finger lifts with the top of id_pop_layout: with a top of
                // 120, lifting at y 40 dismisses, while lifting at y 200 keeps the window open.
                int height = mPopView.findViewById(R.id.id_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

}
