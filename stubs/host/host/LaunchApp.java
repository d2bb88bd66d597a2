package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import prefs.PrefsProvider;

/**
 * Device stand-in: starts the app's screens under Robolectric, as a phone would, outside surefire.
 * `tools/launch.sh [--activity CLASS] [--extra k=v] [--bool k=true] [--json-extra k=CLASS:JSON] [--data URI]
 * [--pref k=v] [--pref-int k=N] [--pref-bool k=true] [step ...]` (see README); --pref* store into the app's
 * preferences before the screen starts. With no activity it starts the launcher, SplashScreen, lets its timer
 * run and follows the activity it started. Steps: click:ID (an app or android id), type:ID=TEXT, tap:TEXT (the
 * clickable view holding that text), back, follow, return (the followed screen hands its result back),
 * wait:MS, net:off, net:on, push:k=v&k2=v2 (a push message to the messaging service), work:WORKER[:k=v&k2=v2]
 * (runs a worker). Like a finger, a step takes only shown views (the dialog on top first), and click and tap
 * leave a disabled one alone. Like a phone, the device is online, plays the app's sounds and answers a permission
 * request with Allow. After the steps it prints what the screen shows and saves a PNG of it
 * (target/screenshot.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    static final String APP = "com.ixnonor.crafts";
    static final String R_ID = "learn.swimming.lessons.app.learning.R$id";

    public static void main(String[] args) {
        StringBuilder a = new StringBuilder();
        for (String s : args) a.append(s).append('\u0001');
        System.setProperty("launch.args", a.toString());
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> { System.err.println(f.getMessage()); System.err.println(f.getTrace()); });
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** A screen left by follow: its controller, and the intent it started for a result (null if none). */
    private record Back(ActivityController<? extends Activity> screen, Intent forResult) { }

    private Application app;
    private ActivityController<? extends Activity> controller;
    private final List<Back> backStack = new ArrayList<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    private ConnectivityManager connectivity;
    private NetworkInfo network;
    private final List<Object> services = new ArrayList<>();

    /** The screen shown: the controller's activity, so a recreated screen is its new instance. */
    private Activity current() {
        return controller.get();
    }

    @Test
    public void launch() throws Exception {
        String[] args = System.getProperty("launch.args", "").split("\u0001");
        app = ApplicationProvider.getApplicationContext();
        ContentServer.start();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // online: the active network is Wi-Fi with internet
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // the app's sounds (res/raw) play, as MediaPlayer.create(context, R.raw.X) opens them
        for (Field f : Class.forName("learn.swimming.lessons.app.learning.R$raw").getFields())
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName()
                    + "/" + f.getInt(null))), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a device creates the manifest's content providers (Picasso's, the share FileProvider) at start
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);

        String activity = APP + ".activity.SplashScreen";
        boolean launcher = true;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            if (s.isEmpty()) continue;
            switch (s) {
                case "--activity": activity = className(args[++i]); launcher = false; intent.setAction(null); break;
                case "--extra": { String[] kv = args[++i].split("=", 2); intent.putExtra(kv[0], kv[1]); break; }
                case "--bool": { String[] kv = args[++i].split("=", 2); intent.putExtra(kv[0], Boolean.parseBoolean(kv[1])); break; }
                case "--json-extra": {
                    String[] kv = args[++i].split("=", 2), cj = kv[1].split(":", 2);
                    intent.putExtra(kv[0], (Serializable) new Gson().fromJson(cj[1], Class.forName(className(cj[0]))));
                    break;
                }
                case "--pref": { String[] kv = args[++i].split("=", 2); PrefsProvider.get(app).edit().putString(kv[0], kv[1]).commit(); break; }
                case "--pref-int": { String[] kv = args[++i].split("=", 2); PrefsProvider.get(app).edit().putInt(kv[0], Integer.parseInt(kv[1])).commit(); break; }
                case "--pref-bool": { String[] kv = args[++i].split("=", 2); PrefsProvider.get(app).edit().putBoolean(kv[0], Boolean.parseBoolean(kv[1])).commit(); break; }
                case "--data": intent.setAction(Intent.ACTION_VIEW); intent.setData(Uri.parse(args[++i])); break;
                default: steps.add(s);
            }
        }
        intent.setClassName(app, activity);
        start(intent);
        if (launcher && steps.isEmpty()) { steps.add("wait:1200"); steps.add("follow"); }
        for (String step : steps) {
            System.out.println("> " + step);
            run(step);
            idle(300);
        }
        print();
    }

    static String className(String name) {
        return name.startsWith(".") ? APP + name : name;
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(cls, intent).setup();
        idle(200);
    }

    private void run(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click": tap(view(arg)); break;
            case "tap": {
                View v = shown(x -> x instanceof TextView && ((TextView) x).getText().toString().equals(arg), "\"" + arg + "\"");
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                tap(v);
                break;
            }
            case "type": {
                String[] kv = arg.split("=", 2);
                ((EditText) view(kv[0])).setText(kv[1]);
                break;
            }
            case "back": current().onBackPressed(); break;
            case "follow": {
                Intent next = shadowOf(current()).getNextStartedActivity();
                if (next == null) throw new IllegalStateException("no activity was started");
                if (next.getComponent() == null) { System.out.println("started outside the app: " + describe(next)); break; }
                ShadowActivity.IntentForResult r = shadowOf(current()).peekNextStartedActivityForResult();
                backStack.add(new Back(controller, r != null && r.intent.filterEquals(next) ? next : null));
                start(next);
                break;
            }
            case "return": {
                if (backStack.isEmpty() || !current().isFinishing()) throw new IllegalStateException("no followed screen has finished");
                Back b = backStack.remove(backStack.size() - 1);
                ShadowActivity done = shadowOf(current());
                if (b.forResult() != null) shadowOf(b.screen().get()).receiveResult(b.forResult(), done.getResultCode(), done.getResultIntent());
                controller = b.screen();
                break;
            }
            case "wait": idle(Long.parseLong(arg)); break;
            case "net": shadowOf(connectivity).setActiveNetworkInfo(arg.equals("on") ? network : null); break;
            case "push": {
                Class<?> service = Class.forName(APP + ".MyFirebaseMessagingService");
                Object s = Robolectric.setupService(service.asSubclass(android.app.Service.class));
                services.add(s);
                Class<?> msgClass = Class.forName("com.google.firebase.messaging.RemoteMessage");
                Bundle b = new Bundle();
                for (Map.Entry<String, String> e : params(arg).entrySet()) b.putString(e.getKey(), e.getValue());
                Object msg = msgClass.getConstructor(Bundle.class).newInstance(b);
                service.getMethod("onMessageReceived", msgClass).invoke(s, msg);
                break;
            }
            case "work": {
                String[] w = arg.split(":", 2);
                Data.Builder data = new Data.Builder();
                if (w.length > 1) for (Map.Entry<String, String> e : params(w[1]).entrySet()) data.putString(e.getKey(), e.getValue());
                Class<? extends ListenableWorker> cls = Class.forName(className(w[0])).asSubclass(ListenableWorker.class);
                ListenableWorker worker = TestListenableWorkerBuilder.from(app, cls).setInputData(data.build()).build();
                System.out.println("worker result: " + worker.startWork().get());
                break;
            }
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    static Map<String, String> params(String s) {
        return ContentServer.parse(s);
    }

    /** A finger's tap: a disabled view ignores it. */
    private static void tap(View v) {
        if (v.isEnabled()) v.performClick();
        else System.out.println("disabled, not tapped: " + v.getClass().getSimpleName());
    }

    /** The shown view with this id name (an app id, else an android one, e.g. button1). */
    private View view(String idName) throws Exception {
        Field f;
        try { f = Class.forName(R_ID).getField(idName); } catch (NoSuchFieldException e) { f = android.R.id.class.getField(idName); }
        int id = f.getInt(null);
        return shown(v -> v.getId() == id, idName);
    }

    /** The first shown view (it and all its ancestors VISIBLE) that matches: in the dialog on top first, then in the activity. */
    private View shown(Predicate<View> match, String what) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), match) : null;
        if (v == null) v = find(current().getWindow().getDecorView(), match);
        if (v == null) throw new IllegalStateException("no shown view " + what + " on " + current().getClass().getSimpleName());
        return v;
    }

    private static View find(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (match.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), match);
                if (f != null) return f;
            }
        return null;
    }

    /** Runs the main looper for ms, answering a permission request as a user who taps Allow. */
    private void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            ShadowActivity s = shadowOf(current());
            ShadowActivity.PermissionsRequest r = s.getLastRequestedPermission();
            if (r != null && answered.add(r)) {
                System.out.println("permission allowed: " + String.join(", ", r.requestedPermissions));
                shadowOf(app).grantPermissions(r.requestedPermissions);
                Intent asked = s.peekNextStartedActivity();
                if (asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) s.getNextStartedActivity();
                current().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]); // all 0, PERMISSION_GRANTED
            }
        } while (System.currentTimeMillis() < end);
    }

    private void print() throws Exception {
        Activity current = current();
        System.out.println("== screen: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        View root = current.getWindow().getDecorView();
        tree(root, "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("== dialog:");
            if (d instanceof AlertDialog) {
                System.out.println("  title: " + shadowOf((AlertDialog) d).getTitle());
                System.out.println("  message: " + shadowOf((AlertDialog) d).getMessage());
            }
            tree(d.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            System.out.println("== notification [" + n.getChannelId() + "]: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent next = shadowOf(current).peekNextStartedActivity();
        if (next != null) System.out.println("== started: " + describe(next));
        screenshot(root, d != null && d.isShowing() ? d.getWindow().getDecorView() : null);
    }

    static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(i.getComponent() != null ? i.getComponent().getClassName() : String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(" data=").append(i.getData());
        if (i.getExtras() != null) for (String k : i.getExtras().keySet()) sb.append(' ').append(k).append('=').append(i.getExtras().get(k));
        return sb.toString();
    }

    private static void tree(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v.getVisibility() == View.INVISIBLE) sb.append(" (invisible)");
        if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        else if (v instanceof EditText && ((EditText) v).getHint() != null) sb.append(" hint \"").append(((EditText) v).getHint()).append('"');
        if (v instanceof WebView) sb.append(" url=").append(((WebView) v).getUrl());
        System.out.println(sb);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static void screenshot(View root, View dialog) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        root.draw(c);
        if (dialog != null && dialog.getWidth() > 0) {
            c.drawColor(0x80000000);
            c.save();
            c.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(c);
            c.restore();
        }
        String out = System.getProperty("launch.png", "target/screenshot.png");
        try (FileOutputStream f = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, f); }
        System.out.println("== picture: " + out + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }
}
