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

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Device stand-in: starts the app's screens under Robolectric, as a phone would, outside surefire.
 * `tools/launch.sh [--activity CLASS] [--extra k=v] [--bool k=true] [--data URI] [step ...]` (see README).
 * With no activity it starts the launcher, SplashScreen, lets its timer run and follows the activity it
 * started. Steps: click:ID, type:ID=TEXT, back, follow, wait:MS, push:k=v&k2=v2 (a push message to the
 * messaging service), work:WORKER[:k=v&k2=v2] (runs a worker). After the steps it prints what the screen
 * shows and saves a PNG of it (target/screenshot.png).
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

    private Activity current;
    private final List<Object> services = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        String[] args = System.getProperty("launch.args", "").split("\u0001");
        Application app = ApplicationProvider.getApplicationContext();
        ContentServer.start();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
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
                case "--data": intent.setAction(Intent.ACTION_VIEW); intent.setData(Uri.parse(args[++i])); break;
                default: steps.add(s);
            }
        }
        intent.setClassName(app, activity);
        start(intent);
        if (launcher && steps.isEmpty()) { steps.add("wait:1200"); steps.add("follow"); }
        for (String step : steps) {
            System.out.println("> " + step);
            run(step, app);
            idle(300);
        }
        print(app);
    }

    static String className(String name) {
        return name.startsWith(".") ? APP + name : name;
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        current = c.get();
        idle(200);
    }

    private void run(String step, Application app) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click": view(arg).performClick(); break;
            case "type": {
                String[] kv = arg.split("=", 2);
                ((EditText) view(kv[0])).setText(kv[1]);
                break;
            }
            case "back": current.onBackPressed(); break;
            case "follow": {
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next == null) throw new IllegalStateException("no activity was started");
                if (next.getComponent() == null) { System.out.println("started outside the app: " + describe(next)); break; }
                start(next);
                break;
            }
            case "wait": idle(Long.parseLong(arg)); break;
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

    /** A view by its id name: in the dialog on top first, then in the activity. */
    private View view(String idName) throws Exception {
        int id = Class.forName(R_ID).getField(idName).getInt(null);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            if (d instanceof AlertDialog) {
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    View b = ((AlertDialog) d).getButton(which);
                    if (b != null && b.getId() == id) return b;
                }
            }
            View v = d.findViewById(id);
            if (v != null) return v;
        }
        View v = current.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on " + current.getClass().getSimpleName());
        return v;
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private void print(Application app) throws Exception {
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
