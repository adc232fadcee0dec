/*
 * Looks up five views by id in the fragment's inflated layout and stores them in its fields. A
 * missing view raises an exception that names the field. unbind is the one-time reverse step.
 */
package cn.com.telnevan.gk_anhui.fragment.cws;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.view.LoadMoreRecyclerView;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

/**
 * Fills CoursewareFragment's view fields from its layout. unbind() clears them again.
 */
public class CoursewareFragment_ViewBinding implements Unbinder {
    private CoursewareFragment target;

    @UiThread
    public CoursewareFragment_ViewBinding(CoursewareFragment target, View source) {
        // Stored so unbind knows which fragment to clear; it also serves as the not-yet-unbound
        // marker.
        this.target = target;

        // findRequiredViewAsType also checks the view's class, so changing the layout to another
        // widget type fails here.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        target.multiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multiStatusLayout'", MultiStatusLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        // recycler_view is bound from R.id.list_course, so the field name and the view id differ.
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.list_course, "field 'recycler_view'", LoadMoreRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CoursewareFragment target = this.target;
        // A second unbind throws instead of passing silently, because the first call nulled
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbar_title = null;
        target.multiStatusLayout = null;
        target.refreshLayout = null;
        target.recycler_view = null;
    }
}
