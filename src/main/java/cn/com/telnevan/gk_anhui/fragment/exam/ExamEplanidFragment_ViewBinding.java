/*
 * Binds the status layout, refresh layout and list of ExamEplanidFragment, and makes a tap on
 * tv_note call onTitleClick. unbind reverses both and may run only once.
 */
package cn.com.telnevan.gk_anhui.fragment.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.view.LoadMoreRecyclerView;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

public class ExamEplanidFragment_ViewBinding implements Unbinder {
  private ExamEplanidFragment target;

  private View tvNote;

  @UiThread
  public ExamEplanidFragment_ViewBinding(final ExamEplanidFragment target, View source) {
    this.target = target;

    View view;
    target.multi_status_layout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multi_status_layout'", MultiStatusLayout.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", LoadMoreRecyclerView.class);
    // tv_note is kept only in this class, not in the fragment, so that its listener can be removed
    // later.
    view = Utils.findRequiredView(source, R.id.tv_note, "method 'onTitleClick'");
    tvNote = view;
    // The debouncing listener ignores a tap that comes too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamEplanidFragment target = this.target;
    // Throws on a second unbind, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multi_status_layout = null;
    target.swipe_refresh_layout = null;
    target.recyclerView = null;

    // Removing the listener stops a later tap from calling onTitleClick on a fragment whose
    // bindings are cleared.
    tvNote.setOnClickListener(null);
    tvNote = null;
  }
}
