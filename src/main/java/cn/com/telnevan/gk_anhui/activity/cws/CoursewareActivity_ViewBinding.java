/*
 * Connects CoursewareActivity's view fields to views in its layout by id and routes two click
 * targets to its methods, then undoes both in unbind. The one-argument constructor uses the
 * activity window's decor view as the root for the lookups. Each lookup is a required one, so a
 * layout without one of these ids fails while binding instead of leaving a null field. unbind
 * clears the target first, so calling it twice throws.
 */
package cn.com.telnevan.gk_anhui.activity.cws;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import com.rey.material.widget.Button;

public class CoursewareActivity_ViewBinding implements Unbinder {
  private CoursewareActivity target;

  /**
   * Kept so unbind can remove the homework row's click listener.
   */
  private View view2131689690;

  /**
   * Kept so unbind can remove the continue button's click listener.
   */
  private View view2131689695;

  @UiThread
  public CoursewareActivity_ViewBinding(CoursewareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoursewareActivity_ViewBinding(final CoursewareActivity target, View source) {
    this.target = target;

    View view;
    target.multiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multiStatusLayout'", MultiStatusLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_homework, "field 'viewHomework' and method 'toHomework'");
    target.viewHomework = view;
    view2131689690 = view;
    // DebouncingOnClickListener drops clicks that arrive too quickly after one it has accepted, so
    // a double tap opens one homework screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHomework(p0);
      }
    });
    target.txtHomework = Utils.findRequiredViewAsType(source, R.id.txt_homework, "field 'txtHomework'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.list_courseware, "field 'listview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.txt_continue, "field 'btnContinue' and method 'toContinue'");
    // The view is looked up once and cast to the material Button type the activity field declares.
    target.btnContinue = Utils.castView(view, R.id.txt_continue, "field 'btnContinue'", Button.class);
    view2131689695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toContinue();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursewareActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching already-cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStatusLayout = null;
    target.viewHomework = null;
    target.txtHomework = null;
    target.listview = null;
    target.btnContinue = null;
    target.swipeRefreshLayout = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    view2131689690.setOnClickListener(null);
    view2131689690 = null;
    view2131689695.setOnClickListener(null);
    view2131689695 = null;
  }
}
