/*
 * Extends ListView with three gestures, settled in onTouchEvent. touchDown records where the
 * finger went down and which SwipeRow it hit. On the first move past the touch slop, detect fixes
 * touchState as a row swipe or a header pull, and ListView's own handling is then cancelled. Later
 * moves scroll the row or grow the header. Release opens or closes the row, starts or drops a
 * refresh, or checks for load-more. MenuAdapter wraps every adapter view in a SwipeRow, and
 * openRow, shared by these paths, keeps at most one menu open. The caller answers onRefresh and
 * onLoadMore through stopRefresh and stopLoadMore.
 */
package com.dalmenix.jigongbao.widget.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.jigongbao.widget.swipemenulistview.SwipeMenu;
import com.dalmenix.jigongbao.widget.swipemenulistview.SwipeMenuCreator;
import com.dalmenix.jigongbao.widget.swipemenulistview.SwipeMenuItem;

/**
 * A ListView with a pull-to-refresh header (always adapter position 0), a load-more footer, and
 * rows that slide left to show the menu made by the SwipeMenuCreator.
 */
public class XListView extends ListView {

    /**
     * Per-gesture state held in touchState: detect sets it at most once, and it is reset to
     * TOUCH_NONE on each down and on each up or cancel.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_PULL = 2;

    private TextView headerText;
    private TextView footerView;
    /**
     * refreshing stops new pulls, and loading stops repeated onLoadMore calls, until stopRefresh
     * or stopLoadMore clears them. pullLoadEnable also records whether the footer is attached.
     */
    private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading;
    private IXListViewListener listViewListener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * touchStartScroll is the touched row's scroll at the down, so dragging an open row continues
     * from where its menu stands.
     */
    private int touchSlop, threshold, touchState, touchStartScroll;
    private float downX, downY;
    // the row under the finger, and the one row whose menu is open
    private SwipeRow touchRow, openRow;

    public XListView(Context context) {
        super(context);
        init();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 180 at density 3.0. It is the header height that triggers a
        // refresh and the pull-up distance for load-more, and a third of it (60 px) pads the
        // footer.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        // The text sits in a container so its height can be 0: ListView measures a header whose
        // own height is 0 at its natural height.
        headerText = createText("下拉刷新");
        LinearLayout header = new LinearLayout(getContext());
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is not selectable, and it shifts list positions by one. The wrapped adapter,
        // and so SwipeRow.position and onMenuItemClick, get data positions without it.
        addHeaderView(header, null, false);
        footerView = createText("点击或上拉加载更多");
        footerView.setPadding(0, threshold / 3, 0, threshold / 3);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private TextView createText(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // The footer is attached or detached only on a real change, so repeated calls never add it
        // twice.
        if (enable && !pullLoadEnable) {
            addFooterView(footerView, null, false);
        } else if (!enable && pullLoadEnable) {
            removeFooterView(footerView);
        }
        pullLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener l) {
        listViewListener = l;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("点击或上拉加载更多");
    }

    private void startLoadMore() {
        if (!loading) {
            loading = true;
            footerView.setText("正在加载...");
            if (listViewListener != null) {
                listViewListener.onLoadMore();
            }
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerText.getLayoutParams();
        // An upward pull gives a negative height, which is clamped to 0, so the header stays
        // collapsed.
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // null is passed through unwrapped. With the header present, getAdapter() then returns
        // ListView's wrapper around the MenuAdapter, not the adapter given here.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded here as well, because a child that consumes it keeps this
            // view's onTouchEvent from seeing it.
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE
                && detect(ev) == TOUCH_SWIPE) {
            // Taking the gesture from the child on a swipe sends the remaining moves to
            // onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (touchState == TOUCH_NONE && detect(ev) != TOUCH_NONE) {
                // Once the gesture is classified, ListView must stop its own scrolling, or the
                // list would move along with the row or the header.
                cancelSuper(ev);
            }
            if (touchState == TOUCH_SWIPE) {
                // The drag is added to the scroll at the down: a closed row dragged 50 px left
                // scrolls to 50. The clamp keeps it between closed (0) and fully open (menuWidth).
                int scroll = (int) (touchStartScroll + downX - ev.getX());
                touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth, scroll)), 0);
                return true;
            } else if (touchState == TOUCH_PULL) {
                // Half the downward drag: 400 px of drag gives 200, which is at least a 180
                // threshold, so the header switches to its other text.
                int height = (int) ((ev.getY() - downY) / 2);
                setHeaderHeight(height);
                headerText.setText(height >= threshold ? "释放立即刷新" : "下拉刷新");
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean up = action == MotionEvent.ACTION_UP;
            int state = touchState;
            touchState = TOUCH_NONE;
            if (state != TOUCH_NONE) {
                cancelSuper(ev);
                // A row more than half revealed on release opens fully: with menuWidth 300, a
                // scroll of 151 opens and 150 closes. A cancel always closes.
                if (state == TOUCH_SWIPE && up && touchRow.getScrollX() > touchRow.menuWidth / 2) {
                    if (openRow != null && openRow != touchRow) {
                        closeRow(openRow);
                    }
                    touchRow.scrollTo(touchRow.menuWidth, 0);
                    openRow = touchRow;
                } else if (state == TOUCH_SWIPE) {
                    closeRow(touchRow);
                } else if (up && headerText.getLayoutParams().height >= threshold) {
                    refreshing = true;
                    headerText.setText("正在刷新...");
                    setHeaderHeight(threshold);
                    if (listViewListener != null) {
                        listViewListener.onRefresh();
                    }
                } else {
                    stopRefresh();
                }
                return true;
            }
            // Pulling up by more than the threshold while the last row is shown loads more.
            int count = getChildCount();
            // getCount() counts the header and any footer, so with the footer attached the last
            // position is the footer itself.
            if (up && pullLoadEnable && downY - ev.getY() > threshold && count > 0
                    && getLastVisiblePosition() == getCount() - 1
                    && getChildAt(count - 1).getBottom() <= getHeight() - getPaddingBottom()) {
                startLoadMore();
            }
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        touchRow = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header and footer are not SwipeRows, so a down on them leaves touchRow null and
            // no swipe can start.
            if (child instanceof SwipeRow && downY >= child.getTop() && downY < child.getBottom()) {
                touchRow = (SwipeRow) child;
            }
        }
        touchStartScroll = touchRow == null ? 0 : touchRow.getScrollX();
        if (openRow != null && openRow != touchRow) {
            closeRow(openRow);
        }
    }

    /**
     * Starts a row swipe on a mostly horizontal drag, or a pull on a downward drag at the top.
     */
    private int detect(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = ev.getY() - downY;
        // This test and the pull test can't both pass, since one needs dx above |dy| and the other
        // needs dy above dx. A swipe also needs a row whose menu has width.
        if (touchRow != null && touchRow.menuWidth > 0 && dx > touchSlop && dx > Math.abs(dy)) {
            touchState = TOUCH_SWIPE;
        } else if (pullRefreshEnable && !refreshing && dy > touchSlop && dy > dx && getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop())) {
            // A pull needs the list scrolled fully to the top: the header is the first visible
            // position and the first child's top has not gone above the top padding.
            touchState = TOUCH_PULL;
        }
        return touchState;
    }

    // Tells ListView's own touch handling that this gesture is no longer its own.
    private void cancelSuper(MotionEvent ev) {
        // A copy, so the event the caller still handles keeps its own action; recycle returns the
        // copy to the pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void closeRow(SwipeRow row) {
        row.scrollTo(0, 0);
        // openRow is cleared only when it is this row, so closing some other row leaves the open
        // one recorded.
        if (openRow == row) {
            openRow = null;
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * One data row: the adapter's view at full width, followed by its menu beyond the right edge.
     */
    private class SwipeRow extends LinearLayout implements OnClickListener {
        int position;
        int menuWidth;
        SwipeMenu menu;

        SwipeRow(Context context) {
            super(context);
            setBaselineAligned(false);
        }

        void setContent(View content) {
            ViewGroup.LayoutParams old = content.getLayoutParams();
            // A MATCH_PARENT or missing height becomes WRAP_CONTENT, so the row sizes to its
            // content; an exact height is kept.
            int height = old == null || old.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : old.height;
            if (getChildCount() > 0) {
                removeViewAt(0);
            }
            addView(content, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        void buildMenu() {
            menu = new SwipeMenu(getContext());
            // Called once per SwipeRow, not per position. A recycled row keeps the menu it was
            // first built with, so the creator can't vary the menu by position.
            menuCreator.create(menu);
            LinearLayout menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView view = createText(item.getTitle());
                view.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                view.setBackground(item.getBackground());
                view.setTag(i);
                view.setOnClickListener(this);
                menuView.addView(view, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                // Sums the item widths: items of 180 and 120 px give a 300 px menu, which bounds
                // the swipe and sets the open position.
                menuWidth += item.getWidth();
            }
            addView(menuView, new LinearLayout.LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onClick(View v) {
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(position, menu, (Integer) v.getTag());
            }
            closeRow(this);
        }
    }

    /**
     * Wraps the caller's adapter so each of its views is shown inside a SwipeRow.
     */
    private class MenuAdapter extends BaseAdapter {
        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a recycled SwipeRow is reused; its content, child 0, is what the caller's
            // adapter sees as convertView.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View old = row == null ? null : row.getChildAt(0);
            View content = adapter.getView(position, old, parent);
            if (row == null) {
                row = new SwipeRow(getContext());
            }
            // setContent runs only when the caller's adapter returned a new view, so reused
            // content keeps its place.
            if (content != old) {
                row.setContent(content);
            }
            // With no creator there is no menu and menuWidth stays 0, which detect treats as not
            // swipeable.
            if (row.menu == null && menuCreator != null) {
                row.buildMenu();
            }
            // A recycled row is closed unless it is the open row still showing the same position,
            // so an open menu never reappears on another item.
            if (row != openRow || row.position != position) {
                closeRow(row);
            }
            row.position = position;
            return row;
        }

        // The rest is passed through, so the caller's notifyDataSetChanged() reaches the list.
        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        @Override public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }
    }
}
