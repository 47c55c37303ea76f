/*
 * Radio group that lays its children out in wrapping rows and keeps a single RadioButton checked,
 * including buttons nested inside child layouts. addView walks each added subtree and attaches one
 * shared listener to every RadioButton. That listener unchecks the previous button by id and
 * reports the new id. onMeasure splits visible children into rows, gives each row's spare width to
 * children with layout_weight, and stores the rows and their heights. onLayout then places
 * children left to right and top to bottom from those stored lists, so it depends on the preceding
 * measure pass.
 */
package cn.pridavan.health.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 可换行的单选组: 子控件按行排列(一行放不下时换行), 行内按layout_weight分配剩余宽度;
 * 直接或嵌套在子布局中的RadioButton互斥选中.
 */
public class FlowRadioGroup extends ViewGroup {

    /**
     * Id of the checked button, or NO_ID when none is checked yet.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * Set while this group unchecks a button itself, so the listener ignores the callbacks that
     * causes.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CheckedStateTracker();

    /** 每行的子控件, onMeasure中计算, onLayout中使用 */
    private final List<List<View>> mRows = new ArrayList<>();
    /**
     * Height of each row including margins, at the same index as mRows.
     */
    private final List<Integer> mRowHeights = new ArrayList<>();

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    // ---------------- 选中状态 ----------------

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // All addView overloads, including XML inflation, arrive here. A nested layout's buttons
        // are tracked only if they are already inside it when it is added.
        super.addView(child, index, params);
        trackRadioButtons(child);
    }

    private void trackRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // A button without an id gets a generated one, because the checked state is tracked
            // and found again by id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                // When a button is already checked as it is added, the earlier checked button is
                // unchecked quietly. The latest checked button wins, and the group's listener is
                // not called.
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                mCheckedId = button.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                trackRadioButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * findViewById searches the whole subtree, so nested buttons can be unchecked too.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck callbacks are ignored. Only a button becoming checked changes the state.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // Example: with A checked, checking B unchecks A while the guard is set, then records
            // B and notifies the listener once with B's id.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            // Checking the button that is already recorded does not notify the listener again.
            if (mCheckedId == buttonView.getId()) {
                return;
            }
            mCheckedId = buttonView.getId();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(FlowRadioGroup.this, mCheckedId);
            }
        }
    }

    // ---------------- 排列 ----------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, the line width is unbounded, so every child fits on one row and no
        // weight is applied.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        // The rows are rebuilt on every measure pass, so onLayout always sees the result of the
        // last pass.
        mRows.clear();
        mRowHeights.clear();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int usedWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The child's margins and this group's padding are taken out of the space offered, and
            // both pass the full line width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (!row.isEmpty() && rowWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                mRows.add(row);
                row = new ArrayList<>();
                rowWidth = 0;
            }
            row.add(child);
            rowWidth += childWidth;
        }
        if (!row.isEmpty()) {
            usedWidth = Math.max(usedWidth, rowWidth);
            mRows.add(row);
        }

        // 行内剩余宽度按weight分配(有宽度限制时), 有weight的行占满整行
        int totalHeight = 0;
        for (List<View> r : mRows) {
            // Any row that has weight reports the full line width, so the group becomes as wide as
            // the line.
            if (widthMode != MeasureSpec.UNSPECIFIED && distributeWeight(r, maxLineWidth, heightMeasureSpec)) {
                usedWidth = maxLineWidth;
            }
            int rowHeight = 0;
            for (View child : r) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            mRowHeights.add(rowHeight);
            totalHeight += rowHeight;
        }

        // EXACTLY takes the given size. AT_MOST takes the widest row plus padding, capped at the
        // given size. UNSPECIFIED takes the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        // The height is the sum of the row heights plus padding, resolved against the height spec
        // and never below the suggested minimum.
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }

    /**
     * Widens weighted children of one row into the space left on the line. It returns true when
     * the row has any weight, even when there is no space left to share.
     */
    private boolean distributeWeight(List<View> row, int lineWidth, int heightMeasureSpec) {
        float totalWeight = 0;
        int rowWidth = 0;
        for (View child : row) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            totalWeight += lp.weight;
            rowWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        int remaining = lineWidth - rowWidth;
        if (totalWeight <= 0) {
            return false;
        }
        // An overfull or exactly full row keeps its measured sizes but still counts as filling the
        // line.
        if (remaining <= 0) {
            return true;
        }
        for (View child : row) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.weight <= 0) {
                continue;
            }
            int share = (int) (remaining * lp.weight / totalWeight);
            // The child is measured again at an exact width. Its height is measured again from its
            // layout height, because a wider child may wrap its text to fewer lines.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + share, MeasureSpec.EXACTLY);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
        }
        return true;
    }

    /**
     * Children keep their measured widths and are packed left to right from the left padding. Any
     * width a row leaves unused stays empty on the right.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < mRows.size(); i++) {
            int left = getPaddingLeft();
            int rowHeight = mRowHeights.get(i);
            for (View child : mRows.get(i)) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                // 行内垂直居中
                int childTop = top + (rowHeight - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin) / 2
                        + lp.topMargin;
                // Vertical centering example: row height 60 and a child 40 high with no margins
                // gives an offset of (60 - 40) / 2 = 10 from the row top.
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            }
            top += rowHeight;
        }
    }

    // ---------------- LayoutParams ----------------

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for foreign params makes addView convert them through
        // generateLayoutParams, so the casts in measure and layout hold.
        return p instanceof LayoutParams;
    }

    /**
     * 支持margin和layout_weight
     */
    public static class LayoutParams extends MarginLayoutParams {
        public float weight;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Only android:layout_weight is read here. It defaults to 0, which means the child
            // takes no share of a row's spare width.
            TypedArray a = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_weight});
            weight = a.getFloat(0, 0);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
