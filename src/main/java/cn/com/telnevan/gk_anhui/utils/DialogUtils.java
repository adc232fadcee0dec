/*
 * Two ways to show a non-cancelable confirmation dialog with the rey material library. The
 * FragmentManager variant wraps a SimpleDialog.Builder in a DialogFragment and fills in default
 * button labels. Its builder's own button handling runs after the listener. The Context variant
 * shows a SimpleDialog directly, drops the negative button for an empty label, and passes the
 * dialog itself to the listener.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import cn.com.telnevan.gk_anhui.R;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

/**
 * 提示对话框
 */
public class DialogUtils {

    /**
     * Callbacks for the FragmentManager variant; the positive one receives the builder, the
     * negative one nothing.
     */
    public interface OnDialogListener {
        void onPositiveActionClicked(SimpleDialog.Builder builder);

        void onNegativeActionClicked();
    }

    /**
     * Callbacks for the Context variant, each given the dialog being shown.
     */
    public interface OnDialogListener2 {
        void onPositiveActionClicked(Dialog dialog);

        void onNegativeActionClicked(Dialog dialog);
    }

    /**
     * 按钮文字为 null 时用默认的"确定"/"取消"
     */
    public static void showDialog(FragmentManager fragmentManager, String title, String msg, String positive,
                                  String negative, final OnDialogListener listener) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The listener runs first, then super applies the builder's own positive-button
                // behaviour.
                listener.onPositiveActionClicked(this);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Same order for the negative button: the listener first, then the builder's
                // default handling.
                listener.onNegativeActionClicked();
                super.onNegativeActionClicked(fragment);
            }
        };
        // Only null falls back to the default labels; an empty string is used as given and yields
        // a blank button.
        builder.message(msg).title(title)
                .positiveAction(positive == null ? "确定" : positive)
                .negativeAction(negative == null ? "取消" : negative);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Not cancelable, so back or an outside tap cannot close it; the user must press a button.
        fragment.setCancelable(false);
        fragment.show(fragmentManager, null);
    }

    /**
     * negative 为空时不显示取消按钮
     */
    public static void showDialog(Context context, String title, String msg, String positive, String negative,
                                  final OnDialogListener2 listener) {
        final SimpleDialog dialog = new SimpleDialog(context, R.style.SimpleDialogLight);
        dialog.message(msg).title(title);
        dialog.positiveAction(positive).positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveActionClicked(dialog);
            }
        });
        // TextUtils.isEmpty treats null and "" alike, so either one hides the negative button,
        // unlike the other variant.
        if (!TextUtils.isEmpty(negative)) {
            dialog.negativeAction(negative).negativeActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNegativeActionClicked(dialog);
                }
            });
        }
        // Also non-cancelable, matching the FragmentManager variant.
        dialog.cancelable(false);
        dialog.show();
    }
}
