// The start command's host: runs the app under Robolectric (which stands in for the device) against
// the stand-in school server, starting at the manifest's launcher activity. It follows the intents
// the app sends (a small activity stack, results handed back to the caller) and takes commands on
// standard input, one per line, so a student can go through every screen. Started services are
// created and get onStartCommand; an intent for another app (installer, camera) is printed with its
// action, data and type. The device starts on Wi-Fi; web views behave as a device's (DeviceWebView).
//   screen                 the current screen: its views' ids and texts (clickable views without
//                          text by id), pages of web views, open dialogs and popups, the last toast
//   click <text|id>        clicks the view with that text or resource id name (or the row holding it, or
//                          as a tap there: the view under it that takes clicks)
//   type <id> <text>       types into an EditText
//   scan <school_id>       the camera sees that school's QR code (ScannerActivity)
//   photo                  the camera takes a picture (the camera intent's result)
//   js <name> <method> [args...]   calls the JavaScript interface of the page of a shown dialog, else
//                          of the activity, as the page would; the last argument takes the rest of the line
//   back                   the back key (down, then up) to the shown dialog, else the activity
//   net wifi|mobile|off    the connection changes (and is broadcast); while off requests fail
//   wait <seconds>         that much time passes for the app, in step with the real clock, so the
//                          players and the app's timers (its own threads too) move on together
//   quit
package apphost;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.DeviceWebView.class)
public class AppHost {
    static SchoolServer server;

    public static void main(String[] args) throws Exception {
        System.setErr(new java.io.PrintStream(new java.io.FileOutputStream("target/apphost.log"), true));  // library logs
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric's web view as a device's behaves: a page load (not a javascript: URL) reports its
     * start, progress and end to the page's clients, and HTML given without a history URL has the
     * URL "about:blank". It keeps what the screen prints of it.
     */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        /** The page: its URL, or the base URL and title of HTML given to it; then the last script run in it. */
        String page, script;

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            if (String.valueOf(url).startsWith("javascript:")) {
                performNoPageLoadClientCallbacks();
                script = url;
            } else {
                performSuccessfulPageLoadClientCallbacks();
                page = url;
                script = null;
            }
            super.loadUrl(url, headers);
        }

        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            page = baseUrl + " \"" + org.jsoup.Jsoup.parse(data).title() + "\"";
            script = null;
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl == null ? "about:blank" : historyUrl);
        }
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
    /** The app's services that were bound or started, by class name. */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;
    /**
     * While true (net off) every connection, also a socket's (as okhttp's are), is sent through a SOCKS proxy at a
     * closed port, so requests fail as without a network.
     */
    private static volatile boolean offline;

    @Test
    public void run() throws Exception {
        server = SchoolServer.start(0);
        System.out.println("school server: " + server.url());
        final ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return offline ? Arrays.asList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1))) : system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                system.connectFailed(uri, address, e);
            }
        });
        network("wifi");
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
        ServiceInfo[] infos = pm.getPackageInfo(pkg, PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : infos == null ? new ServiceInfo[0] : infos) {
            Class<? extends android.app.Service> type;
            try {
                type = Class.forName(info.name).asSubclass(android.app.Service.class);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Intent intent = new Intent().setClassName(pkg, info.name);
            ServiceController<?> service = Robolectric.buildService(type, intent).create();
            android.os.IBinder binder = service.get().onBind(intent);
            if (binder != null) {
                services.put(info.name, service);
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(pkg, info.name), binder);
            }
        }
    }

    /** startService: the service is created if it is not yet, then gets onStartCommand. */
    private void startService(Intent intent) throws ClassNotFoundException {
        ServiceController<?> service = services.get(intent.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent).create();
            services.put(intent.getComponent().getClassName(), service);
        }
        System.out.println("  [service] " + service.get().getClass().getSimpleName() + " started");
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /** The active network: "wifi", "mobile" or "off" (none); the change is broadcast as on a device. */
    private void network(String type) {
        if (!Arrays.asList("wifi", "mobile", "off").contains(type)) throw new IllegalArgumentException("wifi, mobile or off");
        offline = type.equals("off");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(offline ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        if (offline) OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();  // the open connections are gone too
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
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
                String[] parts = line.split("\\s+", 4);
                js(w[1], w[2], parts.length > 3 ? parts[3] : "");
                break;
            case "back":  // the key goes to the window in front: the last dialog shown, else the activity
                Window.Callback front = top;
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) front = d;
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "net":
                network(w[1]);
                break;
            case "wait":  // in step with the real clock: the app's Timer threads (the players' progress) tick in between
                for (long step = Long.parseLong(w[1]) * 10; step > 0; step--) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command");
        }
    }

    /** Calls the method of the page's interface object, in the dialogs shown (last first), then in the activity. */
    private void js(String name, String method, String rest) throws Exception {
        List<View> windows = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) windows.add(0, d.getWindow().getDecorView());
        windows.add(stack.peek().activity().getWindow().getDecorView());
        for (View window : windows) {
            WebView page = findWebView(window);
            Object bridge = page == null ? null : shadowOf(page).getJavascriptInterface(name);
            for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                String[] given = m.getParameterCount() == 0 ? new String[0] : rest.split("\\s+", m.getParameterCount());
                if (m.getName().equals(method) && given.length == m.getParameterCount() && rest.isEmpty() == (given.length == 0)) {
                    Object[] args = new Object[given.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> t = m.getParameterTypes()[i];
                        args[i] = t == int.class ? Integer.parseInt(given[i]) : t == long.class ? Long.parseLong(given[i]) : given[i];
                    }
                    m.setAccessible(true);
                    System.out.println("= " + m.invoke(bridge, args));
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no page has " + name + "." + method + " for these arguments");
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

    /** Runs the looper while replies arrive, then follows started services and started and finished activities. */
    private void settle() throws Exception {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; changed = true) {
                if (s.getComponent() != null) startService(s);
            }
            services.values().removeIf(s -> shadowOf(s.get()).isStoppedBySelf() && s.destroy() != null);  // stopSelf destroys
            Activity top = stack.peek().activity();
            ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next, forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1);
                changed = true;
            } else if (next != null) {  // for another app
                System.out.println("  [intent] " + next.getAction() + " " + next.getData() + " " + next.getType());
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
        if (v instanceof WebView) {
            DeviceWebView web = (DeviceWebView) shadowOf((WebView) v);
            System.out.println(indent + name(v) + " [page] " + web.page + (web.script == null ? "" : " | " + web.script));
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0 || v instanceof EditText) {
            System.out.println(indent + name(v) + (v instanceof EditText ? " [input] " : " ") + text(v));
        } else if (v.hasOnClickListeners() && !name(v).equals("-")) {
            System.out.println(indent + name(v) + " [button]");
        }
    }

    /** A text view's text, control characters other than line breaks (a catalog item's "\\b") shown as spaces. */
    private static String text(View v) {
        return ((TextView) v).getText().toString().replaceAll("[\\x00-\\x09\\x0b-\\x1f]", " ");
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
        if (key.equals(name(v)) || v instanceof TextView && key.equals(text(v))) return v;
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
        // a tap on the screen there: a view under it that takes clicks gets it (the exam guide's words over its image)
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (View p = v; p != root && p.getParent() instanceof View; p = (View) p.getParent()) {
            x += p.getLeft() - ((View) p.getParent()).getScrollX();
            y += p.getTop() - ((View) p.getParent()).getScrollY();
        }
        long now = android.os.SystemClock.uptimeMillis();
        if (root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
                && root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0))) return;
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
