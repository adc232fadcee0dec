// The start command's host: runs the app under Robolectric (which stands in for the device) against
// the stand-in school server, starting at the manifest's launcher activity. It follows the intents
// the app sends (a small activity stack, results handed back to the caller) and takes commands on
// standard input, one per line, so a student can go through every screen:
//   screen                 the current screen: its views' ids and texts, open dialogs and popups
//   click <text|id>        clicks the view with that text or resource id name (or the row holding it)
//   type <id> <text>       types into an EditText
//   scan <school_id>       the camera sees that school's QR code (ScannerActivity)
//   photo                  the camera takes a picture (the camera intent's result)
//   js <name> <method> [args...]   calls the page's JavaScript interface object as the page would
//   back | wait <seconds> | quit
package apphost;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    static SchoolServer server;

    public static void main(String[] args) throws Exception {
        System.setErr(new java.io.PrintStream(new java.io.FileOutputStream("target/apphost.log"), true));  // library logs
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An activity on the stack, with the request code it was started for (-1: none). */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        server = SchoolServer.start(0);
        System.out.println("school server: " + server.url());
        bindServices();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        open(pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), -1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        settle();
        screen();
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("quit")) break;
                command(w, line.trim());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            if (!w[0].equals("screen")) screen();
        }
    }

    /** Services the app binds to are built once, so bindService reaches them as on a device. */
    private void bindServices() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ServiceInfo[] services = pm.getPackageInfo(pkg, PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            Class<? extends android.app.Service> type;
            try {
                type = Class.forName(info.name).asSubclass(android.app.Service.class);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Intent intent = new Intent().setClassName(pkg, info.name);
            android.os.IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            if (binder != null)
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(pkg, info.name), binder);
        }
    }

    private void command(String[] w, String line) throws Exception {
        Activity top = stack.peek().activity();
        switch (w[0]) {
            case "screen":
                screen();
                break;
            case "click":
                View v = find(line.substring(6).trim());
                if (v == null) throw new IllegalArgumentException("no such view");
                click(v);
                break;
            case "type":
                ((EditText) top.findViewById(id(w[1]))).setText(line.substring(line.indexOf(w[1]) + w[1].length()).trim());
                break;
            case "scan":
                Method handle = top.getClass().getMethod("handleResult", Result.class);
                handle.invoke(top, new Result(server.qrText(w[1]), null, null, BarcodeFormat.QR_CODE));
                break;
            case "photo":
                ShadowActivity.IntentForResult camera = shadowOf(top).peekNextStartedActivityForResult();
                Intent data = new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));
                shadowOf(top).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, data);
                if (camera != null) shadowOf(top).getNextStartedActivityForResult();
                break;
            case "js":
                Object bridge = shadowOf(findWebView(top.getWindow().getDecorView())).getJavascriptInterface(w[1]);
                for (Method m : bridge.getClass().getMethods()) {
                    if (m.getName().equals(w[2]) && m.getParameterCount() == w.length - 3) {
                        Object[] args = new Object[m.getParameterCount()];
                        for (int i = 0; i < args.length; i++) {
                            Class<?> t = m.getParameterTypes()[i];
                            args[i] = t == int.class ? Integer.parseInt(w[3 + i]) : t == long.class ? Long.parseLong(w[3 + i]) : w[3 + i];
                        }
                        m.setAccessible(true);
                        System.out.println("= " + m.invoke(bridge, args));
                    }
                }
                break;
            case "back":
                top.onBackPressed();
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                break;
            default:
                throw new IllegalArgumentException("unknown command");
        }
    }

    private void open(Intent intent, int requestCode) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().controller.pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the looper while replies arrive, then follows started and finished activities. */
    private void settle() throws InterruptedException {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Activity top = stack.peek().activity();
            ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next, forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1);
                changed = true;
            }
            stack.removeIf(e -> e != stack.peek() && e.activity().isFinishing());
            if (stack.peek().activity().isFinishing()) {  // one a round: what it started opens first
                Entry done = stack.pop();
                done.controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
                Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (last != null && last.getComponent() != null) {
                    open(last, -1);
                } else if (stack.isEmpty()) {
                    System.out.println("(the app has closed)");
                    System.exit(0);
                } else {
                    if (done.requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(done.activity());
                        shadowOf(stack.peek().activity()).callOnActivityResult(done.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    stack.peek().controller.start().resume();
                }
                changed = true;
            }
            if (!changed) Thread.sleep(50);
        }
    }

    private void screen() {
        Activity top = stack.peek().activity();
        System.out.println("== " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView(), "  ");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("  [dialog]");
                print(d.getWindow().getDecorView(), "    ");
            }
        }
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("  [toast] " + toast);
        org.robolectric.shadows.ShadowToast.reset();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("  [popup]");
            print(popup.getContentView(), "    ");
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0 || v instanceof EditText) {
            System.out.println(indent + name(v) + (v instanceof EditText ? " [input] " : " ") + ((TextView) v).getText());
        } else if (v instanceof WebView) {
            System.out.println(indent + name(v) + " [page] " + shadowOf((WebView) v).getLastLoadedUrl());
        }
    }

    private String name(View v) {
        return v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "-";
    }

    private int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private View find(String key) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View found = find(d.getWindow().getDecorView(), key);
                if (found != null) return found;
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View found = find(popup.getContentView(), key);
            if (found != null) return found;
        }
        return find(stack.peek().activity().getWindow().getDecorView(), key);
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(name(v)) || v instanceof TextView && key.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            g.layout(0, 0, 1080, 4000);
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the list row or clickable parent that holds it. */
    private void click(View v) {
        if (v.getClass().getSimpleName().equals("MenuTextView")) {  // acts when its touch animation ends
            long now = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return;
        }
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return;
            }
            if (p.hasOnClickListeners()) {
                p.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("nothing to click there");
    }

    private WebView findWebView(View v) {
        if (v instanceof WebView && v.getVisibility() == View.VISIBLE) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
