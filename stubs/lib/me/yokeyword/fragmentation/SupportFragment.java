// Stand-in for Fragmentation (me.yokeyword.fragmentation), not served by any registry: a support
// Fragment that knows its SupportActivity and gets onLazyInitView once, when it is first visible.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;
    private boolean viewReady, lazyInitDone;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof SupportActivity))
            throw new IllegalStateException(context + " must extend SupportActivity");
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        savedState = savedInstanceState;
        if (!isHidden()) lazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && viewReady) lazyInit();
    }

    private void lazyInit() {
        if (lazyInitDone) return;
        lazyInitDone = true;
        onLazyInitView(savedState);
    }

    /** Called once, the first time the fragment is shown, after its view exists. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void start(SupportFragment fragment) {
        _mActivity.start(fragment);
    }

    public void pop() {
        _mActivity.pop();
    }
}
