/*
 * Title bar that inflates R.layout.top_bar and picks out its left, center and right FrameLayouts
 * by position, each with a TextView as its first child. The attribute constructor reads texts,
 * visibility, a back action and margins from top_bar_layout and applies them through the public
 * setters. The setters then change the text, backgrounds, visibility and click listeners of those
 * three areas. Hidden buttons use INVISIBLE, so they keep their space.
 */
package com.yf.employer.base.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.employer.R;
import com.yf.employer.utils.UnitConver;

/**
 * 顶部操作栏
 */
public class TopBarView extends RelativeLayout {
    /**
     * 标题文本
     */
    private TextView mTitleTxt = null;
    /**
     * 右边按钮文本
     */
    public TextView mRightTxt = null;
    /**
     * 左边按钮文本
     */
    private TextView mLeftTxt = null;
    /**
     * 右边按钮
     */
    public FrameLayout mRight = null;
    /**
     * 左边按钮
     */
    private FrameLayout mLeft = null;
    /**
     * 标题容器
     */
    private FrameLayout mCenter = null;

    public TopBarView(Context context) {
        super(context);
        // Without attributes nothing is applied: the buttons keep the layout's visibility and the
        // left button gets no back listener.
        initViews();
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // This must run after initViews so the fields exist.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.top_bar_layout);
        String left = typedArray.getString(R.styleable.top_bar_layout_left);//左边按钮文本
        String title = typedArray.getString(R.styleable.top_bar_layout_title);  //标题文本
        String right = typedArray.getString(R.styleable.top_bar_layout_right);//右边按钮文本
        //标题栏左按钮左边距
        int leftBtnMarginLeft = typedArray.getInteger(R.styleable.top_bar_layout_left_button_margin_left, 0);
        //标题栏右按钮右边距
        int rightBtnMarginRight = typedArray.getInteger(R.styleable.top_bar_layout_right_button_margin_right, 0);
        //左边按钮背景
        int leftBtnBgResId = typedArray.getResourceId(R.styleable.top_bar_layout_left_button_background, -1);
        // 是否显示左边按钮(默认不显示)
        boolean enableLeftBtn = typedArray.getBoolean(R.styleable.top_bar_layout_enable_left_button, false);
        // 是否显示右边按钮(默认不显示)
        boolean enableRightBtn = typedArray.getBoolean(R.styleable.top_bar_layout_enable_right_button, false);
        // 是否设置左按钮的返回事件
        boolean leftBtnCanBack = typedArray.getBoolean(R.styleable.top_bar_layout_left_btn_can_back, false);

        typedArray.recycle();

        // Empty or missing strings are skipped, so the layout's own texts stay; the title goes
        // through setTitleText, which also makes the center visible.
        if (!TextUtils.isEmpty(left)) {
            mLeftTxt.setText(left);
        }
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        if (!TextUtils.isEmpty(right)) {
            setRightButtonText(right);
        }
        // The background default is -1, so only a resource id that was found passes.
        // setLeftButtonBackground also shows the left button, but the enable flag below decides
        // the final visibility.
        if (leftBtnBgResId > 0) {
            setLeftButtonBackground(leftBtnBgResId);
        }

        if (enableLeftBtn) {
            showLeftButton();
        } else {
            hideLeftButton();
        }

        if (enableRightBtn) {
            showRightButton();
        } else {
            hideRightButton();
        }

        // With left_btn_can_back, clicking the left area finishes the hosting Activity; otherwise
        // any listener is cleared.
        if (leftBtnCanBack) {
            setLeftButtonListener(leftBtnClickListener);
        } else {
            setLeftButtonListener(null);
        }

        // A value of 0 leaves the layout's margin unchanged; other values are passed through
        // UnitConver.dip2px. For example, left_button_margin_left 10 sets leftMargin to
        // dip2px(context, 10).
        if (leftBtnMarginLeft != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mLeft.getLayoutParams();
            params.leftMargin = UnitConver.dip2px(getContext(), leftBtnMarginLeft);
            this.mLeft.setLayoutParams(params);
        }
        if (rightBtnMarginRight != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mRight.getLayoutParams();
            params.rightMargin = UnitConver.dip2px(getContext(), rightBtnMarginRight);
            this.mRight.setLayoutParams(params);
        }
    }

    public FrameLayout getRightView() {
        return mRight;
    }

    public FrameLayout getLeftView() {
        return mLeft;
    }

    /**
     * Removing all views also detaches mRightTxt, so later setRightTitle or setRightButtonText
     * calls change the removed TextView rather than the new subview.
     */
    public void setRightSubView(View subView) {
        if (mRight != null) {
            mRight.removeAllViews();// 默认只支持一个右boutton
            mRight.addView(subView);
        }
    }

    public void setLeftSubView(View subView) {
        if (mLeft != null) {
            mLeft.removeAllViews();// 默认只支持一个左boutton
            mLeft.addView(subView);
        }
    }

    public void setLeftTitle(String title) {
        // Empty titles are ignored, so this cannot clear the left text.
        if (null != mLeftTxt && !TextUtils.isEmpty(title)) {
            mLeftTxt.setText(title);
        }
    }

    public void setRightTitle(String title) {
        if (null != mRightTxt && !TextUtils.isEmpty(title)) {
            mRightTxt.setText(title);
        }
    }

    View.OnClickListener leftBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Context ctx = v.getContext();
            // Finishes only when the clicked view's context is an Activity; otherwise the click
            // does nothing.
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.top_bar, this);
        // The casts rely on the layout's order: a root RelativeLayout first, then the left, center
        // and right areas. A changed order or view type makes these casts or the next lookups
        // throw.
        RelativeLayout root = (RelativeLayout) this.getChildAt(0);
        mLeft = (FrameLayout) root.getChildAt(0);
        mCenter = (FrameLayout) root.getChildAt(1);
        mRight = (FrameLayout) root.getChildAt(2);
        mLeftTxt = (TextView) mLeft.getChildAt(0);
        mTitleTxt = (TextView) mCenter.getChildAt(0);
        mRightTxt = (TextView) mRight.getChildAt(0);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitleText(String title) {
        // An empty title hides the whole center area with INVISIBLE instead of setting empty text;
        // the int overload below never changes visibility.
        if (TextUtils.isEmpty(title)) {
            mCenter.setVisibility(View.INVISIBLE);
        } else {
            mCenter.setVisibility(View.VISIBLE);
            mTitleTxt.setText(title);
        }
    }

    /**
     * 设置标题
     *
     * @param titleResId
     */
    public void setTitleText(int titleResId) {
        mTitleTxt.setText(titleResId);
    }

    /**
     * 设置右边按钮标题
     *
     * @param rightTxt
     */
    public void setRightButtonText(String rightTxt) {
        // Unlike the resource-id overload, this does not show the right button; empty text is
        // ignored.
        if (!TextUtils.isEmpty(rightTxt)) {
            mRightTxt.setText(rightTxt);
        }
    }

    /**
     * 设置右边按钮标题
     *
     * @param rightTxtResId
     */
    public void setRightButtonText(int rightTxtResId) {
        if (rightTxtResId != 0) {
            showRightButton();
            mRightTxt.setText(rightTxtResId);
        }
    }

    /**
     * 设置右边按钮颜色
     *
     * @param color
     */
    public void setRightButtonTextColor(int color) {
        mRightTxt.setTextColor(color);
    }

    /**
     * 设置右边按钮背景
     *
     */
    public void setRightButtonBackground(int resid) {
        if (resid != 0) {
            // Applies to the right TextView, not the right FrameLayout, and does not show the
            // button, unlike the left-side background setters.
            mRightTxt.setBackgroundResource(resid);
        }
    }

    /**
     * 获取左边按钮view，可用于补长UI时，模拟点击事件等
     */
    public View getLeftButton() {
        return mLeft;
    }

    /**
     * 设置左边按钮背景
     */
    public void setLeftButtonBackground(int resid) {
        if (resid != 0) {
            showLeftButton();
            mLeft.setBackgroundResource(resid);
        }
    }

    /**
     * 设置左边按钮内部背景
     */
    public void setLeftButtonInnerBackground(int resid) {
        if (resid != 0) {
            showLeftButton();
            mLeftTxt.setBackgroundResource(resid);
        }
    }

    /**
     * 显示左边按钮
     */
    public void showLeftButton() {

        mLeft.setVisibility(VISIBLE);

    }

    /**
     * 隐藏左边按钮
     */
    public void hideLeftButton() {

        mLeft.setVisibility(INVISIBLE);

    }

    public boolean isLeftButtonVisible() {

        // Only VISIBLE counts; after hideLeftButton the state is INVISIBLE, so this returns false.
        return mLeft.getVisibility() == VISIBLE;

    }

    /**
     * 设置左边按钮监听器
     *
     * @param listener
     */
    public void setLeftButtonListener(OnClickListener listener) {
        // Passing null removes the back action installed by the attribute constructor.
        mLeft.setOnClickListener(listener);
    }

    /**
     * 显示右边按钮
     */
    public void showRightButton() {
        mRight.setVisibility(VISIBLE);
    }

    /**
     * 隐藏右边按钮
     */
    public void hideRightButton() {
        mRight.setVisibility(INVISIBLE);
    }

    /**
     * 设置右边按钮监听器
     *
     * @param listener
     */
    public void setRightButtonListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }

    public void performRightButtonClick() {
        // Runs the listener set with setRightButtonListener as if the area were tapped.
        mRight.performClick();
    }

    public void performLeftButtonClick() {
        // With left_btn_can_back set, this finishes the Activity.
        mLeft.performClick();
    }

}
