/*
 * Frame layout that reports the soft keyboard showing or hiding by watching its own height change.
 * It relies on the window resizing the layout when the keyboard appears.
 */
package cn.com.telnevan.gk_anhui.view.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 根据高度变化判断软键盘的显示（-3）和隐藏（-2）
 */
public class KeyboardLayout extends FrameLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    private OnKeyBoardStateChangeListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardStateChangeListener(OnKeyBoardStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh of 0 is the first size pass, not a keyboard event; equal heights mean only the
        // width changed.
        if (listener != null && oldh != 0 && h != oldh) {
            // Shrinking counts as show and growing as hide, so 1800 to 1100 reports SHOW; any
            // other height change, such as rotation, is reported the same way.
            listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    public interface OnKeyBoardStateChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
