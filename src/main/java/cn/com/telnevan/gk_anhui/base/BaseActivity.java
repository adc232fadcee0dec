/*
 * Base activity that locks portrait orientation, tints the status bar by API level, reports resume
 * and pause to Umeng analytics, and builds a toolbar whose back arrow finishes the activity.
 * onCreate builds one loading dialog together with a Handler. showLoadingDialog and
 * disMissLoadingDialog only post messages 0 and 1 to that Handler, so they must not run before
 * onCreate has set it. A dismiss waits one second on an Rx timer before it closes the dialog.
 */
package cn.com.telnevan.gk_anhui.base;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.utils.RxJavaHelper;
import cn.com.telnevan.gk_anhui.utils.StatusBarUtil;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ProgressView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import rx.Observable;

public class BaseActivity extends SupportActivity {
    /**
     * Holds the runtime subclass's simple name, so each subclass gets its own tag.
     */
    public String TAG = getClass().getSimpleName();
    private Dialog loadingDialog;
    protected Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Removes the window background, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);
        initLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // On every resume the navigation icon's animation is restarted if the icon is animatable,
        // as the Lollipop vector arrow is.
        if (null != toolbar && toolbar.getNavigationIcon() instanceof Animatable) {
            ((Animatable) toolbar.getNavigationIcon()).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed at once: the delayed dismiss would find the dialog already null.
        if (loadingDialog != null)
            loadingDialog.dismissImmediately();
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Every subclass that calls setContentView gets the toolbar_gray status bar: alpha 50 on M and
     * later, 40 on Lollipop, no translucency on KitKat, and no tint below KitKat. setMyContentView
     * skips this by calling the superclass directly.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            StatusBarUtil.setColor(this, getResources().getColor(R.color.toolbar_gray),50);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            StatusBarUtil.setColor(this, getResources().getColor(R.color.toolbar_gray),40);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.toolbar_gray));
        }
    }

    protected void setMyContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Goes through the overriding setContentView, so the gray tint is applied first and the
     * primary-color transparent bar is applied over it.
     */
    protected void setMyContentView4Color(int res) {
        setContentView(res);
        StatusBarUtil.transparentStatusBar4Color(this, getResources().getColor(R.color.primary));
    }

    /**
     * The toolbar is looked up by R.id.toolbar, so this must run after the content view is set. If
     * the layout has no such view, the field stays null and nothing is configured.
     */
    private void setTitleAndBackspace(String title, int iconId) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitle(title);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setNavigationIcon(iconId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitleAndBackspace(String title) {
        // Lollipop and later get the animated vector arrow that onResume starts; older versions
        // get a static bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTitleAndBackspace(title, R.drawable.anim_vector_arrows);
        } else {
            setTitleAndBackspace(title, R.mipmap.ic_arrow_back_white_24dp);
        }
    }

    /**
     * An Integer is treated as a string resource id. Anything else is turned into text with + "",
     * so null shows as "null".
     */
    public void showToast(Object msg) {
        if (msg instanceof Integer)
            ToastUtils.showToast(this, (Integer) msg);
        else
            ToastUtils.showToast(this, msg + "");
    }

    private void initLoadingDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        final ProgressView progressView = (ProgressView) view.findViewById(R.id.progress_pv_circular);
        builder.message(null).title(null);
        loadingDialog = builder.build(BaseActivity.this);
        // The user may cancel the dialog, which leaves any pending show or dismiss messages in
        // place.
        loadingDialog.cancelable(true);
        loadingDialog.contentView(view);
        progressView.start();

        // A Handler built with no Looper argument binds to the thread running onCreate, the main
        // thread. Show and dismiss therefore run on that thread whichever thread posts them.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        try {
                            if (loadingDialog != null) {
                                // The progress view is looked up and restarted on every show,
                                // because each dismiss stops it.
                                ProgressView progressView = (ProgressView) loadingDialog.findViewById(R.id.progress_pv_circular);
                                if (null != progressView)
                                    progressView.start();
                                // Any exception from showing is printed and swallowed, so a failed
                                // show does not crash the activity.
                                loadingDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 1:
                        // Example: show at 0 s, dismiss at 0 s, then show again at 0.5 s. The
                        // timer fires at 1 s and closes the dialog, so the second show is hidden
                        // too. Timer errors are ignored by the empty _onError.
                        Observable.timer(1, TimeUnit.SECONDS)
                                .compose(RxJavaHelper.<Long>io_main())
                                .subscribe(new RxJavaHelper() {
                                    @Override
                                    public void _onError(Throwable e) {
                                    }

                                    @Override
                                    public void _onNext(Object o) {
                                        if (loadingDialog != null) {
                                            ProgressView progressView = (ProgressView) loadingDialog.findViewById(R.id.progress_pv_circular);
                                            if (null != progressView)
                                                progressView.stop();
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                        break;
                }
            }
        };
    }

    private Handler mHandler;

    /**
     * 对话框消息开启
     */
    public void showLoadingDialog() {
        // mHandler is only assigned in initLoadingDialog from onCreate, so calls before that point
        // fail.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 对话框消失
     */
    public void disMissLoadingDialog() {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return super.getFragmentAnimator();
    }
}
