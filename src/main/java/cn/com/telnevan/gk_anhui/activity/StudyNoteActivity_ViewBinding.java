/*
 * Binds four views of a StudyNoteActivity to its fields by id and clears them on unbind. The
 * one-argument constructor searches the window's decor view, and a missing view fails with a
 * message naming the field. unbind may run only once: a second call throws IllegalStateException
 * because the target reference was already cleared.
 */
package cn.com.telnevan.gk_anhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

public class StudyNoteActivity_ViewBinding implements Unbinder {
  private StudyNoteActivity target;

  @UiThread
  public StudyNoteActivity_ViewBinding(StudyNoteActivity target) {
    // Using the decor view as the root lets the lookup cover the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudyNoteActivity_ViewBinding(StudyNoteActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.multi_status_layout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multi_status_layout'", MultiStatusLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyNoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later call fail fast.
    this.target = null;

    target.webView = null;
    target.toolbar_title = null;
    target.swipeLayout = null;
    target.multi_status_layout = null;
  }
}
