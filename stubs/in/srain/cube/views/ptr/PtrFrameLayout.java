// Small working replacement for the ultra-ptr library with load-more (in.srain.cube.views.ptr),
// kept in stubs/ because the served ultra-ptr 1.0.11 has no load-more.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one content view (a ListView) with a header above it for pull-down refresh and a footer
 * below it for pull-up load-more. The header or footer stays shown until refreshComplete().
 */
public class PtrFrameLayout extends ViewGroup {

    public enum Mode { NONE, REFRESH, LOAD_MORE, BOTH }

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private TextView header;
    private TextView footer;
    private PtrHandler2 handler;
    private Mode mode = Mode.REFRESH;
    private int status = IDLE;
    private int touchSlop;
    private int threshold;
    private float downY;
    // 1 while pulling down, -1 while pulling up, 0 otherwise
    private int pulling;
    // content offset: positive shows the header, negative the footer
    private int offset;

    public PtrFrameLayout(Context context) {
        super(context);
        init();
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Refresh and load-more start once the pull reaches this fixed 60 dp, which is also the
        // header's height; ultra-ptr by default needs 1.2 times the header height.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = createText("下拉刷新");
        footer = createText("上拉加载更多");
        addView(header);
        addView(footer);
    }

    private TextView createText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        return view;
    }

    public void setPtrHandler(PtrHandler2 handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Ends a refresh or load-more and hides the header and footer again.
     */
    public void refreshComplete() {
        status = IDLE;
        pulling = 0;
        header.setText("下拉刷新");
        footer.setText("上拉加载更多");
        // The offset snaps straight back to zero here, whereas ultra-ptr scrolls the header away
        // with an animation.
        setOffset(0);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        int bar = MeasureSpec.makeMeasureSpec(threshold, MeasureSpec.EXACTLY);
        View content = getContent();
        if (content != null) {
            content.measure(width, height);
        }
        header.measure(width, bar);
        footer.measure(width, bar);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContent();
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        header.layout(0, offset - threshold, width, offset);
        footer.layout(0, height + offset, width, height + offset + threshold);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (handler == null || content == null || status != IDLE) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                pulling = 0;
                super.dispatchTouchEvent(ev);
                // Keeps receiving the gesture even when the child does not want it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - downY;
                if (pulling == 0) {
                    if (dy > touchSlop && (mode == Mode.REFRESH || mode == Mode.BOTH)
                            && handler.checkCanDoRefresh(this, content, header)) {
                        pulling = 1;
                    } else if (dy < -touchSlop && (mode == Mode.LOAD_MORE || mode == Mode.BOTH)
                            && handler.checkCanDoLoadMore(this, content, footer)) {
                        pulling = -1;
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // Content moves half the finger's travel; ultra-ptr's default resistance is 1.7,
                // so there the same pull moves it a little further.
                int move = (int) (dy / 2);
                if (pulling == 1) {
                    setOffset(Math.max(0, move));
                    header.setText(offset >= threshold ? "释放刷新" : "下拉刷新");
                } else {
                    setOffset(Math.min(0, move));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling == 0) {
                    return super.dispatchTouchEvent(ev);
                }
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && pulling == 1 && offset >= threshold) {
                    status = REFRESHING;
                    header.setText("刷新中...");
                    setOffset(threshold);
                    handler.onRefreshBegin(this);
                } else if (released && pulling == -1 && -offset >= threshold) {
                    status = LOADING;
                    footer.setText("加载中...");
                    setOffset(-threshold);
                    handler.onLoadMoreBegin(this);
                } else {
                    header.setText("下拉刷新");
                    setOffset(0);
                }
                pulling = 0;
                return true;
            default:
                return super.dispatchTouchEvent(ev);
        }
    }
}
