/*
 * Fragment base that turns a toolbar into a back-navigation bar. It sets an optional title and an
 * arrow icon chosen by API level, and sends back clicks to a registered OnBackListener or, if none
 * is set, to the activity's onBackPressed. It then hands the toolbar to the initToolbarMenu hook,
 * and onResume restarts the arrow's animation.
 */
package cn.com.telnevan.gk_anhui.base;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.listener.OnBackListener;

public class BaseBackFragment extends BaseFragment {
    private OnBackListener mListener;
    private Toolbar toolbar;

    protected void initToolbarNav(Toolbar toolbar) {
        // With a null title, the toolbar keeps whatever title it already had.
        initToolbarNav(toolbar, null);
    }

    protected void initToolbarNav(Toolbar toolbar, String title) {
        // A null toolbar does nothing: the field is unchanged and initToolbarMenu is not called.
        if (toolbar != null) {
            this.toolbar = toolbar;
            if(!TextUtils.isEmpty(title))
                this.toolbar.setTitle(title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.toolbar.setNavigationIcon(R.drawable.anim_vector_arrows);
            } else {
                this.toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
            }
            this.toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setBackCallback works whether it is
                    // called before or after this setup.
                    if (mListener != null)
                        mListener.onBackListener();
                    else
                        _mActivity.onBackPressed();
                }
            });
            initToolbarMenu(toolbar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != toolbar && toolbar.getNavigationIcon() instanceof Animatable) {
            ((Animatable) toolbar.getNavigationIcon()).start();
        }
    }

    public void setBackCallback(OnBackListener mCallback) {
        mListener = mCallback;
    }
}
