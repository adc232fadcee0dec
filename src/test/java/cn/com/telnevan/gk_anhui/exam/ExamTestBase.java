package cn.com.telnevan.gk_anhui.exam;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the exam part's tests: lay the screen out, read its texts, answer its dialogs. */
public abstract class ExamTestBase extends AppTestBase {

    @org.junit.Before
    public void resetExams() throws Exception {
        server().module(schoolserver.ExamApi.class).reset();
    }

    /** Measures and lays out the activity's window at phone size, so lists bind their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
    }

    /** The texts of the visible TextViews under the view, in tree order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    static String joined(View view) {
        return String.join("|", texts(view));
    }

    /** The latest dialog, if it is showing. */
    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Clicks the positive (true) or negative action of the showing rey dialog. */
    static void answerDialog(boolean positive) {
        Dialog d = dialog();
        if (d == null) throw new AssertionError("no dialog");
        d.findViewById(positive ? com.rey.material.app.Dialog.ACTION_POSITIVE
                : com.rey.material.app.Dialog.ACTION_NEGATIVE).performClick();
    }
}
