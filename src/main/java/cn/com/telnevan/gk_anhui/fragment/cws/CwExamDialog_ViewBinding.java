/*
 * Binds the dialog's result text, web view and three buttons, and routes each button's click to a
 * dialog method: submit receives the clicked view, while toContinue and toRestudy take no
 * argument. The button views are kept in their own fields so that unbind can remove the listeners
 * as well as clear the dialog's fields.
 */
package cn.com.telnevan.gk_anhui.fragment.cws;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.gk_anhui.R;

import com.rey.material.widget.Button;

public class CwExamDialog_ViewBinding implements Unbinder {
  private CwExamDialog target;

  private View view2131689720;

  private View view2131689721;

  private View view2131689722;

  @UiThread
  public CwExamDialog_ViewBinding(final CwExamDialog target, View source) {
    this.target = target;

    View view;
    target.txtIsRight = Utils.findRequiredViewAsType(source, R.id.txt_is_right, "field 'txtIsRight'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.activity_class_assessment_webview, "field 'webView'", WebView.class);
    // One lookup serves both the field and the click listener, and the description string names
    // both for the missing-view error.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    view2131689720 = view;
    // A debouncing listener drops a tap that follows another too quickly, so a fast double tap
    // calls submit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'toContinue'");
    target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", Button.class);
    view2131689721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_re_study, "field 'btnReStudy' and method 'toRestudy'");
    target.btnReStudy = Utils.castView(view, R.id.btn_re_study, "field 'btnReStudy'", Button.class);
    view2131689722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRestudy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CwExamDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so that a repeat call fails at the check above.
    this.target = null;

    target.txtIsRight = null;
    target.webView = null;
    target.btnSubmit = null;
    target.btnContinue = null;
    target.btnReStudy = null;

    // The listeners are detached so that a button view that outlives this binding no longer holds
    // the dialog through its click handler.
    view2131689720.setOnClickListener(null);
    view2131689720 = null;
    view2131689721.setOnClickListener(null);
    view2131689721 = null;
    view2131689722.setOnClickListener(null);
    view2131689722 = null;
  }
}
