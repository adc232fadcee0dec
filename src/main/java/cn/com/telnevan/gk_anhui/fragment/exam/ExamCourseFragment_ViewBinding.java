/*
 * Connects ExamCourseFragment's annotated fields and its note click handler to views in the
 * inflated layout, and disconnects them on unbind. The constructor looks up each view by id and
 * fails if one is missing or of the wrong type. unbind nulls the same fields, so the fragment's
 * later null checks see the views as gone.
 */
package cn.com.telnevan.gk_anhui.fragment.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.view.LoadMoreRecyclerView;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

public class ExamCourseFragment_ViewBinding implements Unbinder {
  private ExamCourseFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View textViewNote;

  @UiThread
  public ExamCourseFragment_ViewBinding(final ExamCourseFragment target, View source) {
    this.target = target;

    View view;
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", LoadMoreRecyclerView.class);
    target.multi_status_layout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multi_status_layout'", MultiStatusLayout.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.text_left = Utils.findRequiredViewAsType(source, R.id.text_left, "field 'text_left'", TextView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.text_view_note, "method 'onNoteClick'");
    textViewNote = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // opens the notes screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamCourseFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view = null;
    target.multi_status_layout = null;
    target.toolbar_title = null;
    target.text_left = null;
    target.swipe_refresh_layout = null;

    textViewNote.setOnClickListener(null);
    textViewNote = null;
  }
}
