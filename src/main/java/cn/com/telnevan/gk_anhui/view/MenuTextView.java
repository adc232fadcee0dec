/*
 * A label drawn with a bundled icon font that plays a circular highlight when pressed. On
 * ACTION_DOWN it centers a circle in the view and animates the circle's radius. onDraw paints that
 * circle beneath the text. The paint gets its color when the animation starts and turns
 * transparent when it ends, and then the listener from setMenuTextView is told of the click. The
 * radius Property lets ObjectAnimator write the field and trigger a redraw.
 */
package cn.com.telnevan.gk_anhui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.utils.DensityUtils;

/**
 * <br> ClassName:   MenuTextView
 * <br> Description: 水波纹效果
 */

public class MenuTextView extends TextView {
    /**
     * Center of the highlight circle; both values are reset to the view's middle on each press.
     */
    private float paintY;
    private float paintX;
    private float radius;
    private Paint backgroundPaint;
    private MenuTextViewListener listener;

    public MenuTextView(Context context) {
        this(context, null);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Size in sp, white and centered, with 10 dp padding on each side; init runs after super,
        // so these values replace any matching XML attributes.
        setTextSize(21);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(10), DensityUtils.dp2px(10), DensityUtils.dp2px(10));
        // The text passed to setMenuTextView is rendered as glyphs of this asset font.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "iconfont/iconfont.ttf"));
        backgroundPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the circle before super.onDraw keeps the text on top of it.
        canvas.save();
        // 画颜色
        canvas.drawCircle(paintX, paintY, radius, backgroundPaint);
        canvas.restore();
        // 后画文字
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Integer halves of width and height, taken at touch time when the view has already
            // been laid out.
            paintX = getWidth() / 2;
            paintY = getHeight() / 2;
            startAnimator();
        }
        // The event still goes to the superclass, so normal click handling runs alongside the
        // animation.
        return super.onTouchEvent(event);
    }

    private void startAnimator() {

        int smallV;
        int bigV;
        if (getHeight() < getWidth()) {
            smallV = getHeight();
            bigV = getWidth();
        } else {
            smallV = getWidth();
            bigV = getHeight();
        }

        // Worked case for a 100 by 60 view: paintX is 50, paintY 30, bigV 100 and smallV 60.
        // Neither comparison is strictly greater, so startI is 50 × 0.65 = 32.5 and endI is 30 ×
        // 1.15 = 34.5.
        float startI = (bigV / 2) > paintX ? bigV - paintX : paintX;
        startI = startI * 0.65f;
        float endI = (smallV / 2) > paintY ? smallV - paintY : paintY;
        endI = endI * 1.15f;

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, mRadiusProperty, startI, endI);

        set.playTogether(objectAnimator);
        // 600 / bigV is integer division: with bigV 100 it gives 6, so the duration is 6 × 34.5 =
        // 207 ms, scaled by the final radius.
        set.setDuration((long) (600 / bigV * endI));
        set.setInterpolator(new DecelerateInterpolator());

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                backgroundPaint.setColor(Color.parseColor("#30FFFFFF"));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Making the paint transparent hides the circle without resetting the radius; the
                // listener runs only after the animation has finished.
                backgroundPaint.setColor(Color.TRANSPARENT);
                if (listener != null)
                    listener.onClickAnim(MenuTextView.this);
            }
        });

        set.start();
    }

    private Property<MenuTextView, Float> mRadiusProperty = new Property<MenuTextView, Float>(Float.class, "radius") {

        @Override
        public Float get(MenuTextView object) {
            return object.radius;
        }

        @Override
        public void set(MenuTextView object, Float value) {
            object.radius = value;
            // Called on every animation frame, so each radius step redraws the circle.
            invalidate();
        }
    };

    private Property<MenuTextView, Integer> mBackgroundColorProperty = new Property<MenuTextView, Integer>(Integer.class, "bg_color") {

        @Override
        public Integer get(MenuTextView object) {
            return object.backgroundPaint.getColor();
        }

        @Override
        public void set(MenuTextView object, Integer value) {
            object.backgroundPaint.setColor(value);
        }
    };


    public interface MenuTextViewListener {
        void onClickAnim(View view);
    }

    /**
     * 设置内容和点击监听
     */
    public void setMenuTextView(String s, MenuTextViewListener listener) {
        this.setText(s);
        this.listener = listener;
    }
}
