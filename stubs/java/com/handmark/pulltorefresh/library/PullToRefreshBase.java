// Stand-in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh.library): a view that refreshes when pulled past its start or end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout: an indicator row, the refreshable view, an indicator row. A touch
 * gesture that starts with the refreshable view at its top and moves down further than the
 * threshold calls {@link OnRefreshListener2#onPullDownToRefresh}; one that starts at its end and
 * moves up calls {@link OnRefreshListener2#onPullUpToRefresh}, as far as the {@link Mode} allows.
 * While refreshing, the indicator row shows; {@link #onRefreshComplete()} hides it. No new
 * refresh starts while one is running. {@link #setRefreshing()} starts one from code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls refresh. */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when the user pulls from the start (down) or from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull distance, in dp, that starts a refresh. */
    private static final int PULL_THRESHOLD_DP = 48;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int pullThreshold;

    private Mode mode;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private CharSequence lastUpdatedLabel;

    /** The y where the current pull began, and its direction (1 down from the start, -1 up from the end). */
    private float pullStartY;
    private int pullDirection;

    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
            updateIndicators();
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        pullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
        headerView = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        footerView = indicator(context);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView indicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(GONE);
        return view;
    }

    /** Makes the view that scrolls inside this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first row at its top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last row at its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the start (or from the end when the mode allows only that). */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** As {@link #setRefreshing()}; there is no scrolling to do, so {@code doScroll} is not used. */
    public final void setRefreshing(boolean doScroll) {
        if (mode.permitsPullFromStart()) {
            startRefresh(1);
        } else if (mode.permitsPullFromEnd()) {
            startRefresh(-1);
        }
    }

    /** Ends the running refresh and hides the indicator. */
    public final void onRefreshComplete() {
        refreshing = false;
        updateIndicators();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullDirection = 0;
                notePullStart(event.getY(), 0);
                break;
            case MotionEvent.ACTION_MOVE:
                notePullStart(event.getY(), event.getY() - pullStartY);
                break;
            case MotionEvent.ACTION_UP:
                float distance = event.getY() - pullStartY;
                if (pullDirection == 1 && distance >= pullThreshold && isReadyForPullStart()) {
                    startRefresh(1);
                } else if (pullDirection == -1 && -distance >= pullThreshold && isReadyForPullEnd()) {
                    startRefresh(-1);
                }
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullDirection = 0;
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Keep receiving the gesture even where no child takes it (e.g. an empty, hidden list).
        return handled || (event.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED);
    }

    /** Begins a pull at {@code y} once the view is at its start (moving down) or end (moving up). */
    private void notePullStart(float y, float movedBy) {
        if (pullDirection == 0) {
            pullStartY = y;
            if (movedBy > 0 && isReadyForPullStart()) {
                pullDirection = 1;
            } else if (movedBy < 0 && isReadyForPullEnd()) {
                pullDirection = -1;
            }
        }
    }

    private void startRefresh(int direction) {
        if (refreshing) {
            return;
        }
        if (direction > 0 ? !mode.permitsPullFromStart() : !mode.permitsPullFromEnd()) {
            return;
        }
        refreshing = true;
        updateIndicators(direction);
        if (listener != null) {
            if (direction > 0) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private void updateIndicators() {
        updateIndicators(0);
    }

    private void updateIndicators(int direction) {
        if (!refreshing) {
            headerView.setVisibility(GONE);
            footerView.setVisibility(GONE);
            return;
        }
        if (direction > 0) {
            headerView.setText(lastUpdatedLabel == null ? "正在刷新…" : "正在刷新…\n" + lastUpdatedLabel);
            headerView.setVisibility(VISIBLE);
        } else if (direction < 0) {
            footerView.setText("正在加载…");
            footerView.setVisibility(VISIBLE);
        } else if (headerView.getVisibility() == VISIBLE) {
            headerView.setText(lastUpdatedLabel == null ? "正在刷新…" : "正在刷新…\n" + lastUpdatedLabel);
        }
    }
}
