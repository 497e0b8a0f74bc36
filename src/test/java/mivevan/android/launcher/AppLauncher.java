package mivevan.android.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.agoo.TaobaoBaseIntentService;
import com.taobao.agoo.TaobaoRegister;
import com.idlefish.flutterboost.FlutterBoost;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import mivevan.android.push.AgooThirdPartyPushActivity;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: runs the app as a user starts it, without a device. Robolectric creates the
 * Application named in the manifest, then the manifest's MAIN/LAUNCHER activity; the screen (view tree, dialogs,
 * toasts) is printed and a screenshot written where Robolectric's native graphics load.
 * Not part of the normal test run (surefire excludes it):
 *   mvn -B -q test -Dtest=AppLauncher [-Dlauncher.grant=PERM,PERM] [-Dlauncher.location=lat,lng]
 *       [-Dlauncher.click=id,id] [-Dlauncher.uri=page://...] [-Dlauncher.channel=channel:method[:json]]
 *       [-Dlauncher.bridge=name[:json][;;name[:json]]] [-Dlauncher.push=service:json] [-Dlauncher.out=target/launcher]
 * The device first grants the permissions and gets the location fix; clicks come next (on the screen or its dialog:
 * c agrees to the privacy terms), then the URI is opened through the app's navigator, then the Flutter channel call
 * is sent and its answer printed, then the bridge calls are sent from the open web page and the script the app
 * answers each with is printed, then the push message is delivered (agoo: a notification message; vendor: a vendor
 * channel's notification tap; any other: the data of that ACCS service) and the notification the app posts is
 * printed and tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private int shot = 1;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // what the device gives: the permissions the user allows, a location fix
        for (String perm : System.getProperty("launcher.grant", "").split(",")) {
            if (perm.isEmpty()) continue;
            Shadows.shadowOf(app).grantPermissions(perm.contains(".") ? perm : "android.permission." + perm);
            System.out.println("granted " + perm);
        }
        String location = System.getProperty("launcher.location", "");
        if (!location.isEmpty()) {
            String[] ll = location.split(",");
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(ll[0]));
            fix.setLongitude(Double.parseDouble(ll[1]));
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            System.out.println("location fix " + fix);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        }
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Launcher activity: " + cls.getName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        File out = new File(System.getProperty("launcher.out", "target/launcher"));
        out.mkdirs();
        show(activity, out, "start");

        for (String name : System.getProperty("launcher.click", "").split(",")) {
            if (name.isEmpty()) continue;
            Activity top = activity;
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            View v = id == 0 ? null : findView(top, id);
            if (v == null) throw new AssertionError("no view with id " + name);
            System.out.println("click " + name + ": " + v.performClick());
            settle(Long.getLong("launcher.wait", 3000));
            activity = topActivity(activity);
            show(activity, out, "after-" + name);
        }

        String uri = System.getProperty("launcher.uri", "");
        if (!uri.isEmpty()) {
            Activity top = activity;
            boolean opened = UniApi.getZenvelixNavigator().openPage(top, uri, null, Anim.none);
            System.out.println("open " + uri + " through the navigator: " + opened);
            idle();
            activity = topActivity(top);
            show(activity, out, "after-open");
        }

        String channel = System.getProperty("launcher.channel", "");
        if (!channel.isEmpty()) {
            // channel:method[:json arguments], sent as the Dart side of the Flutter engine sends it
            String[] c = channel.split(":", 3);
            long until = System.currentTimeMillis() + 20_000;
            while (FlutterBoost.instance().getEngine() == null && System.currentTimeMillis() < until) settle(200);
            FlutterEngine engine = FlutterBoost.instance().getEngine();
            if (engine == null) throw new AssertionError("no Flutter engine: the launch has not run (agree first: -Dlauncher.click=c)");
            Object args = c.length > 2 ? JSON.parse(c[2]) : null;
            final Object[] answer = {"no answer"};
            new MethodChannel(engine.getDartExecutor().getDartSide(), c[0]).invokeMethod(c[1], args, new MethodChannel.Result() {
                @Override public void success(Object result) { answer[0] = "success " + JSON.toJSONString(result); }
                @Override public void error(String code, String message, Object details) { answer[0] = "error " + code + " " + message; }
                @Override public void notImplemented() { answer[0] = "notImplemented"; }
            });
            idle();
            System.out.println("channel " + c[0] + " " + c[1] + " -> " + answer[0]);
            show(topActivity(activity), out, "after-channel");
        }

        for (String bridge : System.getProperty("launcher.bridge", "").split(";;")) {
            if (bridge.isEmpty()) continue;
            // name[:json], sent as the page's script sends it (bridge://name with its JSON) from the open web page
            String[] b = bridge.split(":", 2);
            WebView web = findWebView(activity.getWindow().getDecorView());
            if (web == null) throw new AssertionError("no web page open: open one first (-Dlauncher.uri=https://...)");
            String before = Shadows.shadowOf(web).getLastEvaluatedJavascript();
            Object page = Shadows.shadowOf(web).getJavascriptInterface("__JSContext__");
            page.getClass().getMethod("alitripNativeCall", String.class, String.class)
                    .invoke(page, "bridge://" + b[0], b.length > 1 ? b[1] : "{}");
            long until = System.currentTimeMillis() + 10_000;
            while (Shadows.shadowOf(web).getLastEvaluatedJavascript() == before && System.currentTimeMillis() < until) settle(100);
            System.out.println("bridge " + b[0] + " -> " + Shadows.shadowOf(web).getLastEvaluatedJavascript());
        }

        String push = System.getProperty("launcher.push", "");
        if (!push.isEmpty()) {
            // service:json, delivered as the push server does through the connection the launch registered
            String[] p = push.split(":", 2);
            FlutterEngine engine = FlutterBoost.instance().getEngine();
            if (engine != null) {
                // the Flutter side (its Dart code is not here) prints what the app hands it
                for (String name : new String[] {"rce_flutter", "fbridge"}) {
                    new MethodChannel(engine.getDartExecutor().getDartSide(), name).setMethodCallHandler((call, result) ->
                            System.out.println("Flutter side gets on " + name + ": " + call.method + " " + JSON.toJSONString(call.arguments)));
                }
            }
            if (p[0].equals("agoo")) {
                // a notification message: the push SDK hands it to the service the app named at launch
                String service = TaobaoRegister.getAgooMsgReceiveService();
                if (service == null) throw new AssertionError("no push registration: the launch has not run (agree first: -Dlauncher.click=c)");
                Intent message = new Intent(app, Class.forName(service)).putExtra("command", "message")
                        .putExtra("id", "run-" + System.currentTimeMillis()).putExtra("body", p[1]);
                Robolectric.buildService(Class.forName(service).asSubclass(TaobaoBaseIntentService.class), message)
                        .create().get().onHandleIntent(message);
            } else if (p[0].equals("vendor")) {
                // a vendor channel's notification, shown by the system: its tap opens the app's click activity
                activity.startActivity(new Intent(app, AgooThirdPartyPushActivity.class)
                        .putExtra("id", "run-" + System.currentTimeMillis()).putExtra("body", p[1]));
            } else {
                // a business's data: the listener the app keeps on the ACCS client for that service id
                Field field = ACCSClient.class.getDeclaredField("dataListeners");
                field.setAccessible(true);
                AccsAbstractDataListener listener = (AccsAbstractDataListener)
                        ((java.util.Map<?, ?>) field.get(ACCSClient.getAccsClient(null))).get(p[0]);
                if (listener == null) throw new AssertionError("no listener for ACCS service " + p[0] + ": open a page that registers it first");
                listener.onData(p[0], null, "run-" + System.currentTimeMillis(), p[1].getBytes(StandardCharsets.UTF_8), null);
            }
            idle();
            WebView web = findWebView(activity.getWindow().getDecorView());
            if (web != null) System.out.println("web page gets " + Shadows.shadowOf(web).getLastEvaluatedJavascript());
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification last = null;
            for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
                System.out.println("== Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                last = n;
            }
            if (last != null && last.contentIntent != null) {
                System.out.println("tap the notification: " + Shadows.shadowOf(last.contentIntent).getSavedIntent()
                        + " " + Shadows.shadowOf(last.contentIntent).getSavedIntent().getExtras());
                last.contentIntent.send();
            }
            settle(1000);
            // up to two hops: a vendor tap's click activity starts the launcher in turn
            activity = topActivity(topActivity(activity));
            show(activity, out, "after-push");
        }
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /** Lets the launch tasks (on their own threads) and the main looper run for a while. */
    private static void settle(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        do {
            idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < until);
        idle();
    }

    /** The activity the app shows now: the last one started, if Robolectric's shadow recorded one. */
    private static Activity topActivity(Activity first) {
        Intent next = Shadows.shadowOf(first).peekNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            // an implicit intent (a notification's click action) goes to the activity that resolves it
            android.content.pm.ResolveInfo ri = first.getPackageManager().resolveActivity(next, 0);
            if (ri != null) next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (next == null || next.getComponent() == null) return first;
        try {
            // an activity-alias starts its target activity with the same intent, as the system does
            String name = next.getComponent().getClassName();
            try {
                String target = first.getPackageManager().getActivityInfo(next.getComponent(), 0).targetActivity;
                if (target != null) name = target;
            } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
            }
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            Shadows.shadowOf(first).getNextStartedActivity(); // before the new one starts its own
            Activity a = Robolectric.buildActivity(cls, next).setup().visible().get();
            System.out.println("Started activity: " + cls.getName() + " " + next.getData() + " " + next.getExtras());
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            Shadows.shadowOf(first).getNextStartedActivity();
            System.out.println("Started activity not in the build: " + next.getComponent().getClassName());
            return first;
        }
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static View findView(Activity a, int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() && d.getWindow() != null ? d.getWindow().getDecorView().findViewById(id) : null;
        return v != null ? v : a.findViewById(id);
    }

    private void show(Activity activity, File out, String label) throws Exception {
        System.out.println("== Screen " + label + ": " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        dump(root, 1);
        shoot(root, new File(out, shot++ + "-" + label + ".png"));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            System.out.println("== Dialog " + d.getClass().getName());
            View dv = d.getWindow().getDecorView();
            dump(dv, 1);
            shoot(dv, new File(out, shot++ + "-" + label + "-dialog.png"));
        }
        for (Toast t : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast() + (t.getView() != null ? " (custom view)" : ""));
        }
    }

    private static void shoot(View root, File file) {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no screenshot (native graphics did not load here): " + e);
        }
    }

    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(" hidden");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    /** The same from a plain JVM: java -cp <test class path> mivevan.android.launcher.AppLauncher */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
