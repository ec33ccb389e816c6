// Small working replacement for the ultra-ptr library with load-more (in.srain.cube.views.ptr),
// kept in stubs/ because the served ultra-ptr 1.0.11 has no load-more.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Decides when PtrFrameLayout may refresh or load more, and is told when either begins.
 */
public abstract class PtrHandler2 {

    public abstract boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public abstract boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
