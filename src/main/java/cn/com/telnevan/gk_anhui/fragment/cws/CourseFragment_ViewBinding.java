/*
 * Connects CourseFragment's view fields to the views with matching ids in the inflated layout, and
 * clears them on unbind. The constructor looks up each id and casts the view to the field's type,
 * failing if a view is missing or of another type. unbind nulls the same fields and may run only
 * once.
 */
package cn.com.telnevan.gk_anhui.fragment.cws;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

public class CourseFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards.
     */
    private CourseFragment target;

    @UiThread
    public CourseFragment_ViewBinding(CourseFragment target, View source) {
        this.target = target;

        // The quoted field name appears in the error raised when this id is absent or the view has
        // the wrong type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        target.txt_is_icon = Utils.findRequiredViewAsType(source, R.id.txt_is_icon, "field 'txt_is_icon'", TextView.class);
        target.multiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multiStatusLayout'", MultiStatusLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.txtIsLearning = Utils.findRequiredViewAsType(source, R.id.txt_is_learning, "field 'txtIsLearning'", TextView.class);
        target.listCourse = Utils.findRequiredViewAsType(source, R.id.list_course, "field 'listCourse'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseFragment target = this.target;
        // A null target marks a completed unbind, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment's null checks tell that its view is gone.
        target.toolbar = null;
        target.toolbar_title = null;
        target.txt_is_icon = null;
        target.multiStatusLayout = null;
        target.refreshLayout = null;
        target.txtIsLearning = null;
        target.listCourse = null;
    }
}
