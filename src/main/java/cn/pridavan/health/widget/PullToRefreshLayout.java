/*
 * Holds the first inflated child as content and adds a header label above it and a footer label
 * below it, all three shifted by one vertical offset. A vertical drag past the touch slop is taken
 * from the content only when the content cannot scroll further that way, and finger movement
 * becomes offset at half rate. Release in RELEASE_TO_REFRESH or RELEASE_TO_LOAD calls the listener
 * and holds the label open. The caller must then call refreshFinish or loadmoreFinish to collapse
 * it. Each change of offset requests a layout, and onLayout places the children from that offset.
 */
package cn.pridavan.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器. 布局中的第一个子控件(列表)为内容:
 * 内容在顶部时下拉并松开超过头部高度 -> onRefresh; 内容在底部时上拉并松开超过尾部高度 -> onLoadMore.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * States of one pull; while REFRESHING or LOADING no new drag starts and the offset stays put
     * until the matching finish call resets to INIT.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;

    /** 拉动距离与手指移动距离之比 */
    private static final float RESISTANCE = 0.5f;

    private int mState = INIT;
    private OnRefreshListener mListener;

    private View mContentView;
    private TextView mHeadView;
    private TextView mFootView;

    /** 内容的垂直偏移: 正数为下拉, 负数为上拉 */
    private int mOffset = 0;
    /**
     * Pixels the finger must move from the down point before a drag starts, so taps and small
     * jitters still reach the content.
     */
    private final int mTouchSlop;
    /**
     * Down position, used only for the slop test; mLastY is the previous move position, and
     * offsets grow by deltas against it.
     */
    private float mDownY;
    private float mLastY;
    /**
     * Set by either onInterceptTouchEvent or onTouchEvent once a pull begins, and read by both, so
     * the gesture keeps going in onTouchEvent.
     */
    private boolean mDragging;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadView = createTipView(context, "下拉刷新");
        mFootView = createTipView(context, "上拉加载更多");
    }

    private TextView createTipView(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.GRAY);
        // 50 dp in pixels; onMeasure turns this layout height into the label's exact height, which
        // is also the pull threshold.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return view;
    }

    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉加载更多 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 刷新结束(result: 0成功), 收起头部 */
    public void refreshFinish(int result) {
        // Ignored unless a refresh is running, so a late or repeated call cannot collapse a footer
        // that is loading; the result value is not used.
        if (mState == REFRESHING) {
            reset();
        }
    }

    /** 加载结束(result: 0成功), 收起尾部 */
    public void loadmoreFinish(int result) {
        if (mState == LOADING) {
            reset();
        }
    }

    private void reset() {
        setState(INIT);
        setOffset(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the child at index 0 becomes content; the labels are added after it, so they never
        // take that index.
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
        addView(mHeadView);
        addView(mFootView);
    }

    // ---------------- 触摸 ----------------

    private boolean canPullDown() {
        // With no content, pulling works both ways; canScrollVertically(-1) being false means the
        // content is at its top.
        return mContentView == null || !mContentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mContentView == null || !mContentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // No drag is intercepted during refresh or load, so the content keeps its touches.
                if (mState == REFRESHING || mState == LOADING) {
                    break;
                }
                float dy = ev.getY() - mDownY;
                // Example: slop 8 px, finger 20 px down on a list already at its top gives dy 20 >
                // 8, so the rest of the gesture is taken from the content.
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有处理按下事件(如空列表)时由这里接手
                mDownY = ev.getY();
                mLastY = mDownY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == REFRESHING || mState == LOADING) {
                    return true;
                }
                // Reached when the content did not take the down event; the slop test is repeated
                // here, and moves before it are consumed without moving anything.
                if (!mDragging) {
                    float dy = ev.getY() - mDownY;
                    if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                        mDragging = true;
                        mLastY = ev.getY();
                    }
                    return true;
                }
                // Example: offset 40 and the finger 30 px lower than at the last event give 40 +
                // 15 = 55.
                int offset = mOffset + (int) ((ev.getY() - mLastY) * RESISTANCE);
                mLastY = ev.getY();
                // 只向开始拉动的方向移动
                if (offset > 0 && !canPullDown() && mOffset <= 0) {
                    offset = 0;
                }
                if (offset < 0 && !canPullUp() && mOffset >= 0) {
                    offset = 0;
                }
                setOffset(offset);
                // Pulled down by at least the header height asks to refresh, pulled up by at least
                // the footer height asks to load, anything less goes back to INIT.
                if (mOffset >= mHeadView.getMeasuredHeight()) {
                    setState(RELEASE_TO_REFRESH);
                } else if (-mOffset >= mFootView.getMeasuredHeight()) {
                    setState(RELEASE_TO_LOAD);
                } else {
                    setState(INIT);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A release state starts the work and parks the offset at exactly one label
                // height; below the threshold the content snaps back, and in REFRESHING or LOADING
                // the offset is left as it is.
                if (mState == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    setOffset(mHeadView.getMeasuredHeight());
                    // Without a listener nothing is called, and the view stays REFRESHING until
                    // refreshFinish.
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (mState == RELEASE_TO_LOAD) {
                    setState(LOADING);
                    setOffset(-mFootView.getMeasuredHeight());
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (mState == INIT) {
                    setOffset(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setState(int state) {
        // Returning early keeps the labels from being reset on every move event.
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
            // Both labels are restored, since either pull may have changed its text.
            case INIT:
                mHeadView.setText("下拉刷新");
                mFootView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                mHeadView.setText("释放立即刷新");
                break;
            case REFRESHING:
                mHeadView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                mFootView.setText("释放立即加载");
                break;
            case LOADING:
                mFootView.setText("正在加载...");
                break;
        }
    }

    private void setOffset(int offset) {
        // Only a real change requests a layout, and onLayout then moves every child by mOffset.
        if (mOffset != offset) {
            mOffset = offset;
            requestLayout();
        }
    }

    // ---------------- 排列 ----------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the parent's specs alone, not from the children.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec;
            if (child == mHeadView || child == mFootView) {
                // Labels get exactly their layout-params height; every other child fills the
                // padded area exactly.
                childHeightSpec = MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(contentHeight, 0), MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(contentWidth, 0), MeasureSpec.EXACTLY), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // At offset 0 the content starts at the top padding; a positive offset moves it down.
        int top = getPaddingTop() + mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeadView || child == mFootView) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // Uses the same padded height the content was measured with, so the footer starts where
        // the content ends.
        int contentBottom = top + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        // The header's bottom edge touches the content's top, so it comes into view as the content
        // moves down.
        mHeadView.layout(left, top - mHeadView.getMeasuredHeight(), left + mHeadView.getMeasuredWidth(), top);
        mFootView.layout(left, contentBottom, left + mFootView.getMeasuredWidth(),
                contentBottom + mFootView.getMeasuredHeight());
    }
}
