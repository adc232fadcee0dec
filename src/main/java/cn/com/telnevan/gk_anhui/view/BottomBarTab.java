/*
 * Builds a bottom-bar tab in code: a ripple-backed frame holding a vertical column with an icon
 * above a title, both tinted with the secondary text color. setSelected switches the tint of both
 * to the primary color. When the constructor taking iconSelect was used, it also swaps the image,
 * and deselecting restores both. setTabPosition stores the tab's index and selects index 0 at
 * once, so the first tab starts highlighted.
 */
package cn.com.telnevan.gk_anhui.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.utils.PhoneUtils;

import com.rey.material.drawable.RippleDrawable;
import com.rey.material.widget.FrameLayout;
import com.rey.material.widget.ImageView;
import com.rey.material.widget.LinearLayout;

/**
 * <br> ClassName:   BottomBarTab
 * <br> Description: 底部其他tab
 */

public class BottomBarTab extends FrameLayout {
    private Context mContext;
    private ImageView mIcon;
    private TextView mTitle;
    /**
     * -1 until setTabPosition is called; getTabPosition returns the stored value as is.
     */
    private int mTabPosition = -1;
    /**
     * Both stay null unless the constructor taking iconSelect is used; while they are null,
     * setSelected only changes the tint and keeps the image set in init.
     */
    private Integer mIconSelect = null;
    private Integer mIconRes = null;

    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, @DrawableRes int icon, String title) {
        super(context, attrs, defStyleAttr);
        init(context, icon, title);
    }

    public BottomBarTab(Context context, @DrawableRes int icon, String title) {
        this(context, null, icon, title);

    }

    public BottomBarTab(Context context, @DrawableRes int icon, @DrawableRes int iconSelect, String title) {
        this(context, null, icon, title);
        mIconSelect = iconSelect;
        // Stored after init has already displayed icon; setSelected(false) reloads this same
        // resource.
        mIconRes = icon;
    }

    //这里给defStyleAttr指定背景色id
    public BottomBarTab(Context context, AttributeSet attrs, int icon, String title) {
        this(context, attrs, R.array.button_raise_wave_color, icon, title);
    }

    private void init(Context context, @DrawableRes int icon, String title) {
        mContext = context;
        //背景色波浪的效果
        RippleDrawable rippleDrawable = new RippleDrawable.Builder(context, R.style.layout_material_light).build();
        setBackgroundDrawable(rippleDrawable);
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(lparams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mIcon = new ImageView(context);
        // Icon edge in dp: 23 on phones and 27 when PhoneUtils.isPad() reports a tablet; the title
        // size switches along with it.
        int image_height = 23;
        // getDimension already returns pixels, which is why the title size is later set with
        // COMPLEX_UNIT_PX rather than sp.
        float text_size = context.getResources().getDimension(R.dimen.font_size_13_dp);
        if (PhoneUtils.isPad()){//平板
            image_height = 27;
            text_size = context.getResources().getDimension(R.dimen.font_size_15_dp);
        }

        // Converts the dp edge to pixels for this screen; for example, 23 dp at density 2.0 gives
        // 46. That value is used for both width and height, so the icon is square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, image_height, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        mIcon.setImageResource(icon);
        mIcon.setLayoutParams(params);
        // Unselected tint; setSelected replaces this filter with the primary or secondary color
        // each time.
        mIcon.setColorFilter(ContextCompat.getColor(context, R.color.secondary_text));
        linearLayout.addView(mIcon);

        mTitle = new TextView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mTitle.setLayoutParams(params2);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        mTitle.setTextColor(context.getResources().getColor(R.color.secondary_text));
        linearLayout.addView(mTitle);

        // Centering the column inside the frame keeps the content in the middle while the ripple
        // background covers the whole tab.
        LayoutParams pa = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pa.gravity = Gravity.CENTER;
        addView(linearLayout, pa);
    }

    /**
     * Calls super first so the view's own selected state updates, then restyles icon and title
     * with the same color resource so they always change together.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            if (mIconSelect != null)
                mIcon.setImageResource(mIconSelect);
            mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.primary));
            mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.primary));

        } else {
            if (mIconRes != null)
                mIcon.setImageResource(mIconRes);
            mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.secondary_text));
            mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text));
        }
    }

    /**
     * 记录按钮在Bar中的位置
     */
    public void setTabPosition(int position) {
        mTabPosition = position;
        // Only index 0 triggers selection; other positions keep whatever state they had.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return mTabPosition;
    }
}
