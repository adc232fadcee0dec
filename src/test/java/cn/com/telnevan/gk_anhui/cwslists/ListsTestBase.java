/*
 * Shared steps for the list-screen tests, on top of AppTestBase. They build the main screen, tap a
 * bottom tab by its title, force a RecyclerView to lay out every row so each has a holder, read a
 * row's text and set the network the app sees. All of them work through Robolectric shadows, the
 * app's views and the application's ConnectivityManager.
 */
package cn.com.telnevan.gk_anhui.cwslists;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.AppTestBase;
import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The steps the list screens' tests share: the main screen, its tabs, rows, network states. */
abstract class ListsTestBase extends AppTestBase {

    protected MainActivity mainActivity() {
        // Fully set up, so the screen's fragments exist and their first requests have started when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the bottom tab with this title. */
    protected static void tab(Activity activity, String title) {
        ViewGroup bar = activity.findViewById(R.id.bottom_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each tab's whole subtree is searched, so the title may sit in a nested label, but
            // the tab child of the bar is what gets clicked.
            if (findByText(bar.getChildAt(i), title) != null) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The row views of the list, laid out in a tall frame so every row exists. */
    protected static List<View> rows(RecyclerView list) {
        // Robolectric performs no real layout, so the list is measured and laid out by hand. 20000
        // px of height gives room for every row, so findViewHolderForAdapterPosition returns a
        // holder for each position rather than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Row order matches adapter positions, so index i in the result is adapter item i.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 = offline. */
    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets the active network to null, which the app's network check reads as
        // offline. Otherwise a connected NetworkInfo of the given type is installed on the shadow
        // manager.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
