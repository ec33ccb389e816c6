package com.dalmenix.jigongbao.widget;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Static helpers only; no instance is needed.
 */
public class BasePtr {

    /**
     * Turns on both pull-down refresh and pull-up load-more on the given frame.
     */
    public static void setPagedPtrStyle(PtrFrameLayout frame) {
        frame.setMode(PtrFrameLayout.Mode.BOTH);
    }
}
