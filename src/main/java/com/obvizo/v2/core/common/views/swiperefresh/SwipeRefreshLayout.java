/*
 * Wraps a scrolling target with two spinners added in the constructor: a white bubble at the top
 * for refresh and a plain one at the bottom for load more. Touch-down decides whether a pull may
 * start. Once the downward drag passes the touch slop, the layout takes the gesture, moves the top
 * spinner with the finger, and on release past the threshold marks refreshing and calls onRefresh.
 * A scroll listener on a RecyclerView target calls onLoadMore when the last adapter item is
 * visible. The owner must call setRefreshing(false) and setLoadingMore(false) when work ends,
 * since nothing here clears them.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsPullToRefresh;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pull to refresh and load more around a scrolling target. A downward drag that starts while the
 * target cannot scroll up and goes past a threshold starts a refresh; reaching the last item of a
 * RecyclerView target starts a load more. A small spinner shows while either runs.
 */
public class SwipeRefreshLayout extends FrameLayout {
    /**
     * Both run on the UI thread from touch or scroll handling, after the matching flag and spinner
     * are already set.
     */
    public interface Callbacks {
        void onLoadMore();

        void onRefresh();
    }

    private static final int INDICATOR_SIZE_DP = 36;
    private static final int REFRESH_THRESHOLD_DP = 72;
    /** The indicator follows the finger at this fraction of the drag. */
    private static final float DRAG_RATE = 0.5f;

    /**
     * The distance the finger must move down before a pull counts as a drag, so taps and small
     * jitters still reach the children.
     */
    private final int mTouchSlop;
    private final ProgressBar mRefreshIndicator;
    private final ProgressBar mLoadMoreIndicator;
    private Callbacks mCallbacks;
    private View mTarget;
    private boolean mRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLoadMoreEnabled;
    /**
     * Resting Y offset of the refresh spinner, set in initUI; it is 0 until then, so the spinner
     * rests at the very top.
     */
    private int mIndicatorTop;
    private float mDownY;
    /**
     * Set on touch-down only when refresh is on, none is running and the target is at its top;
     * without it, the rest of the gesture is not treated as a pull.
     */
    private boolean mPullPossible;
    private boolean mBeingDragged;

    /**
     * Runs on every scroll step of a RecyclerView target, so checkLoadMore must be cheap and guard
     * against repeats.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkLoadMore(recyclerView);
        }
    };

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = UiUtils.convertDpToPixel(INDICATOR_SIZE_DP, context);
        int padding = UiUtils.convertDpToPixel(6f, context);

        mRefreshIndicator = new ProgressBar(context);
        mRefreshIndicator.setIndeterminate(true);
        mRefreshIndicator.setPadding(padding, padding, padding, padding);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(Color.WHITE);
        mRefreshIndicator.setBackground(bubble);
        // Elevation lifts the spinners above children that have none, so a list added later does
        // not cover them.
        mRefreshIndicator.setElevation(UiUtils.convertDpToPixel(4f, context));
        mRefreshIndicator.setVisibility(GONE);
        addView(mRefreshIndicator, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        mLoadMoreIndicator = new ProgressBar(context);
        mLoadMoreIndicator.setIndeterminate(true);
        mLoadMoreIndicator.setElevation(UiUtils.convertDpToPixel(4f, context));
        mLoadMoreIndicator.setVisibility(GONE);
        LayoutParams bottom = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottom.bottomMargin = padding;
        addView(mLoadMoreIndicator, bottom);
    }

    /**
     * @param sectionId       the section, whose navbar the refresh spinner shows below
     * @param template        category template of the list (every template scrolls the same way)
     * @param pullToRefresh   colour of the refresh spinner
     * @param loadMoreColor   colour of the load-more spinner
     * @param refreshEnabled  whether a pull starts a refresh
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate template,
                       GBSettingsPullToRefresh pullToRefresh, int loadMoreColor, boolean refreshEnabled) {
        mRefreshEnabled = refreshEnabled;
        mRefreshIndicator.setIndeterminateTintList(ColorStateList.valueOf(pullToRefresh.getColor()));
        mLoadMoreIndicator.setIndeterminateTintList(ColorStateList.valueOf(loadMoreColor));
        // For example, a 56px collapsed navbar plus 8dp at density 2 puts the spinner's resting
        // place at 72px.
        mIndicatorTop = NavbarUtils.getCollapsedNavbarHeight(sectionId) + UiUtils.convertDpToPixel(8f, getContext());
        placeRefreshIndicator(0f);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mRefreshIndicator.setVisibility(refreshing ? VISIBLE : GONE);
        // Returns the spinner to its resting place whether it is shown or hidden, undoing any drag
        // offset.
        placeRefreshIndicator(0f);
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        // Only shows or hides the spinner; checkLoadMore stays blocked until this is called with
        // false.
        mLoadMoreIndicator.setVisibility(loadingMore ? VISIBLE : GONE);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** The view whose scroll position decides when a pull or a load more may start. */
    public void setTarget(View target) {
        // Skipping the same target keeps the scroll listener from being added twice.
        if (mTarget == target) {
            return;
        }
        if (mTarget instanceof RecyclerView) {
            ((RecyclerView) mTarget).removeOnScrollListener(mScrollListener);
        }
        mTarget = target;
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(mScrollListener);
        }
    }

    private void checkLoadMore(RecyclerView recyclerView) {
        // Blocked while a load or a refresh runs, so reaching the end once fires only once.
        if (!mLoadMoreEnabled || mLoadingMore || mRefreshing || mCallbacks == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(manager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // For example, with 20 items it fires when position 19 is the last visible one; the flag
        // is set before the callback, so scroll events during the call return early.
        if (((LinearLayoutManager) manager).findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            setLoadingMore(true);
            mCallbacks.onLoadMore();
        }
    }

    private boolean canTargetScrollUp() {
        // A missing or hidden target counts as being at its top, so a pull is still allowed.
        return mTarget != null && mTarget.getVisibility() == VISIBLE && mTarget.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                // Decided once per gesture: a target that is scrolled down at touch-down never
                // starts a refresh, even if it reaches the top mid-gesture.
                mPullPossible = mRefreshEnabled && !mRefreshing && !canTargetScrollUp();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement beyond the slop counts; returning true then takes the
                // event stream from the children, which receive a cancel.
                if (mPullPossible && !mBeingDragged && ev.getY() - mDownY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mPullPossible = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no pull is possible, touches get FrameLayout's default handling.
        if (!mPullPossible) {
            return super.onTouchEvent(ev);
        }
        float drag = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            // Reached when no child took the down event; returning true keeps the rest of the
            // gesture coming here.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && drag > mTouchSlop) {
                    mBeingDragged = true;
                }
                if (mBeingDragged) {
                    // Dragging back above the starting point hides the spinner and clamps its
                    // offset at 0.
                    mRefreshIndicator.setVisibility(drag > 0 ? VISIBLE : GONE);
                    placeRefreshIndicator(Math.max(0f, drag));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // For example, at density 2 the threshold is 144px: a 150px pull refreshes, while
                // a 140px pull snaps back.
                boolean refresh = mBeingDragged && drag > UiUtils.convertDpToPixel(REFRESH_THRESHOLD_DP, getContext());
                mBeingDragged = false;
                mPullPossible = false;
                if (refresh) {
                    setRefreshing(true);
                    if (mCallbacks != null) {
                        mCallbacks.onRefresh();
                    }
                } else {
                    // Below the threshold, the spinner returns to its current state, which is
                    // hidden and at rest when no refresh runs.
                    setRefreshing(mRefreshing);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mPullPossible = false;
                setRefreshing(mRefreshing);
                return true;
            default:
                return true;
        }
    }

    /** Spinner position: its resting place below the navbar, moved down by part of the drag (capped). */
    private void placeRefreshIndicator(float drag) {
        // For example, at density 2 the cap is 72px: a 100px drag moves the spinner 50px below its
        // rest, and a 300px drag stops at 72px.
        float max = UiUtils.convertDpToPixel(REFRESH_THRESHOLD_DP, getContext()) * DRAG_RATE;
        mRefreshIndicator.setTranslationY(mIndicatorTop + Math.min(drag * DRAG_RATE, max));
    }
}
