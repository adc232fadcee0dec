/*
 * Binds the annotated fields of QGLoginActivity to views found under a root view, wires the login
 * button to onLogin, and releases all of it in unbind. The one-argument constructor uses the
 * activity window's decor view as the root. It must therefore run after setContentView, which is
 * why ButterKnife.bind follows setContentView in onCreate.
 */
package cn.com.telnevan.gk_anhui.activity.qg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.gk_anhui.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class QGLoginActivity_ViewBinding implements Unbinder {
  private QGLoginActivity target;

  private View btnLoginView;

  @UiThread
  public QGLoginActivity_ViewBinding(QGLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QGLoginActivity_ViewBinding(final QGLoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.text_view_user_name = Utils.findRequiredViewAsType(source, R.id.text_view_user_name, "field 'text_view_user_name'", EditText.class);
    target.text_view_password = Utils.findRequiredViewAsType(source, R.id.text_view_password, "field 'text_view_password'", EditText.class);
    target.text_school_name = Utils.findRequiredViewAsType(source, R.id.text_school_name, "field 'text_school_name'", TextView.class);
    target.image_top_article = Utils.findRequiredViewAsType(source, R.id.image_top_article, "field 'image_top_article'", SimpleDraweeView.class);
    target.image_arrows = Utils.findRequiredViewAsType(source, R.id.image_arrows, "field 'image_arrows'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    btnLoginView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps do not
    // call onLogin several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QGLoginActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the work. Fields are
    // nulled and the button listener is removed so the button no longer holds on to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_view_user_name = null;
    target.text_view_password = null;
    target.text_school_name = null;
    target.image_top_article = null;
    target.image_arrows = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
