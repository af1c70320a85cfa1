/*
 * Stand-in for Chris Banes' Android-PullToRefresh library (com.handmark.pulltorefresh.library, not
 * served by Maven Central): a working replacement with the members the app calls. A vertical drag
 * that starts while the wrapped view is at its top (or bottom) and moves down (or up) past the touch
 * slop starts a refresh from the start (or end) when the finger is lifted, as the mode allows;
 * onRefreshComplete ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only three modes exist here. The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private Mode pulling;
    private float startY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows or hides the wrapped view's refreshing indicator. */
    protected void onRefreshing(Mode from, boolean on) {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            onRefreshing(null, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - startY;
                // A refresh starts on release once the drag has passed the touch slop. In the
                // library, the pull must go past the loading header's size before release
                // refreshes.
                if (pulling == null && !refreshing && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
                        pulling = Mode.PULL_FROM_START;
                    } else if (dy < 0 && allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
                        pulling = Mode.PULL_FROM_END;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling != null) {
                    startRefresh(pulling);
                }
                pulling = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = null;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private boolean allows(Mode from) {
        return mode == Mode.BOTH || mode == from;
    }

    private void startRefresh(Mode from) {
        refreshing = true;
        onRefreshing(from, true);
        if (listener != null) {
            if (from == Mode.PULL_FROM_START) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
