/*
 * Binds ten views of an HtmlCwPlayActivity to its fields by id and clears them all on unbind. The
 * one-argument constructor searches the window's decor view. Each lookup fails with a message
 * naming the field if the view is missing. unbind works once and throws IllegalStateException on a
 * second call.
 */
package cn.com.telnevan.gk_anhui.activity.cws;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

public class HtmlCwPlayActivity_ViewBinding implements Unbinder {
  private HtmlCwPlayActivity target;

  @UiThread
  public HtmlCwPlayActivity_ViewBinding(HtmlCwPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HtmlCwPlayActivity_ViewBinding(HtmlCwPlayActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    // These two lookups are untyped, so the fields receive plain views; the other eight are cast
    // to the listed class, and a view of another type fails at bind time.
    target.playerView = Utils.findRequiredView(source, R.id.layout_flv_player, "field 'playerView'");
    target.lectureTitleView = Utils.findRequiredView(source, R.id.layout_lecture_title, "field 'lectureTitleView'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.txtCurTime = Utils.findRequiredViewAsType(source, R.id.txtCurTime, "field 'txtCurTime'", TextView.class);
    target.txtTotalTime = Utils.findRequiredViewAsType(source, R.id.txtTotalTime, "field 'txtTotalTime'", TextView.class);
    target.checkSync = Utils.findRequiredViewAsType(source, R.id.checkSync, "field 'checkSync'", SwitchCompat.class);
    target.multiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multiStatusLayout'", MultiStatusLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HtmlCwPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind fail fast instead of clearing
    // the fields twice.
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added above needs a matching
    // line below.
    target.webView = null;
    target.playerView = null;
    target.lectureTitleView = null;
    target.toolbar = null;
    target.imgPlay = null;
    target.seekBar = null;
    target.txtCurTime = null;
    target.txtTotalTime = null;
    target.checkSync = null;
    target.multiStatusLayout = null;
  }
}
