/*
 * Collects a presenter's Rx subscriptions in one CompositeSubscription so that onDestroy
 * unsubscribes them all together. After onDestroy the composite is null, so a subscription added
 * later is unsubscribed at once instead of being kept.
 */
package cn.com.telnevan.gk_anhui.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenterHelp {
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    protected void onDestroy() {
        if (null != mCompositeSubscription && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }

    protected void addCompositeSubscription(Subscription subscription) {
        // A null subscription is ignored in both branches.
        if (null != mCompositeSubscription && null != subscription) {
            mCompositeSubscription.add(subscription);
        } else if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
