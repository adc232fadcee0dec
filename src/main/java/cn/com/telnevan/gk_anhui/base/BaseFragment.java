/*
 * Fragment base that handles network errors through RxBus. setRxSubscription listens for
 * NetworkErrorEvent and, when an event's type matches the given key, shows an error layout or a
 * toast. closeLoading is called for every event, whatever its type, and the subscription ends in
 * onDestroyView. showLoading, closeLoading and initToolbarMenu are empty hooks that subclasses
 * override.
 */
package cn.com.telnevan.gk_anhui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.event.NetworkErrorEvent;
import cn.com.telnevan.gk_anhui.utils.RxBus;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import com.orhanobut.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscription;
import rx.functions.Action1;

public class BaseFragment extends SupportFragment {
    protected Subscription rxSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setRxSubscription(final String RXBUS_EVENT_TYPE, final MultiStatusLayout multi_status_layout) {
        // Call this once per view: only the latest subscription is stored, and only that one is
        // unsubscribed in onDestroyView.
        rxSubscription = RxBus.getDefault().toObserverable(NetworkErrorEvent.class)
                .subscribe(new Action1<NetworkErrorEvent>() {
                    @Override
                    public void call(NetworkErrorEvent networkError) {
                        try {
                            // A null eventType throws inside the try and is only printed, so
                            // closeLoading is skipped for that event.
                            if (networkError.eventType.equals(RXBUS_EVENT_TYPE))
                                networkError(networkError, multi_status_layout);
                            // Runs for matching and non-matching events alike, so any network
                            // error on the bus closes this fragment's loading state.
                            closeLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != rxSubscription && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
            rxSubscription = null;
        }
    }

    /**
     * 网络请求错误异常处理
     */
    public void networkError(NetworkErrorEvent event, MultiStatusLayout multi_status_layout) {
        // With a status layout the error view is shown; without one a toast is shown instead.
        if (null != multi_status_layout) {
            multi_status_layout.showError();
        } else {
            showToast(R.string.load_erro_msg);
        }
        // event.throwable must be non-null here. Under the NONE log level set in BaseApplication,
        // this warning prints nothing.
        Logger.w(event.throwable.getMessage() + "");
    }

    public void showToast(Object msg) {
        if (msg instanceof Integer)
            ToastUtils.showToast(getContext(), (Integer) msg);
        else
            ToastUtils.showToast(getContext(), msg + "");
    }

    public void showLoading() {
    }

    public void closeLoading() {
    }

    protected void initToolbarMenu(Toolbar toolbar){}
}
