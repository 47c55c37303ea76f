/*
 * A FrameLayout title bar with a centred single-line title, with a left and a right action area
 * laid over it. Actions are given as Action objects and each is shown as a clickable text view.
 * setLeftAction replaces the one left action, while addAction appends to the right. Both return
 * the created view so callers can change it further.
 */
package cn.pridavan.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏: 中间标题, 左侧操作区, 右侧操作区.
 */
public class TitleBar extends FrameLayout {

    /**
     * Opaque ARGB colour, used only when no background came from XML or a style.
     */
    private static final int DEFAULT_BACKGROUND = 0xFF1E88E5;

    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private TextView mTitleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The super constructor has already applied any background from attributes, so that one
        // wins over the default.
        if (getBackground() == null) {
            setBackgroundColor(DEFAULT_BACKGROUND);
        }
        setMinimumHeight(dp2px(48));

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 72 dp on each side keeps the centred text away from the action areas; a long title is
        // cut with an ellipsis at the end.
        int side = dp2px(72);
        mTitleView.setPadding(side, 0, side, 0);
        // The title is added first, so the action areas added after it are drawn above it and get
        // touches first.
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /** 标题字号(sp) */
    public void setTitleSize(float size) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    /** 左侧操作(如返回), 返回生成的View */
    public View setLeftAction(Action action) {
        // Clearing first keeps at most one left action.
        mLeftLayout.removeAllViews();
        View view = inflateAction(action);
        mLeftLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** 在右侧添加一个操作, 返回生成的View(文字操作为TextView) */
    public View addAction(Action action) {
        View view = inflateAction(action);
        // Nothing is removed here, so each call adds one more action to the right of the earlier
        // ones.
        mRightLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Each action becomes a TextView whose click passes that view to performAction.
     */
    private View inflateAction(final Action action) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(action.getText());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.WHITE);
        int padding = dp2px(12);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return view;
    }

    /**
     * The cast drops the fraction, so e.g. 12 dp at density 1.5 gives exactly 18 px and 12 dp at
     * 1.33 gives 15 px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * 标题栏上的操作
     */
    public interface Action {
        String getText();

        void performAction(View view);
    }

    /**
     * 文字操作
     */
    public static abstract class TextAction implements Action {
        /**
         * Fixed at construction; subclasses only supply performAction.
         */
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
