package com.dranotia.mobile.print.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.secure.prefs.SecurePrefs;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import standin.StandInPrinter;

/**
 * Plays the Android host for the app under Robolectric: starts it from its launcher intent with
 * core/AppContext as the Application, runs the services the app starts, and hands each started
 * activity, and each result, on the way the system would. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Builds and shows the activity that the intent names, and runs the services started so far. */
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        runServices();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Starts the launcher activity of the app, as the home screen does, in what stands for a new
     * process: the secure store's static state from an earlier run is dropped first.
     */
    public static Activity launch() throws Exception {
        for (String field : new String[] {"instance", "context", "prefs", "editor"}) {
            java.lang.reflect.Field f = SecurePrefs.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        SecurePrefs.getInstance(app);
        runServices();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /**
     * Points the app at the printer stand-in through its settings: IPP and PJL on the printer's
     * ports, and the print server probe that runs beside on a closed port, where it finds nothing.
     */
    public static void usePrinter(StandInPrinter printer) throws Exception {
        SecurePrefs.useSettingsPreferences();
        SecurePrefs.putString("direct-printing-port", String.valueOf(printer.ippPort()));
        SecurePrefs.putString("printer-capabilities-data-port", String.valueOf(printer.rawPort()));
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        SecurePrefs.putString("web-port", String.valueOf(closedPort));
        SecurePrefs.putString("secure-print-release-port", String.valueOf(closedPort));
    }

    /** Puts the certificates in the JVM's trust store (javax.net.ssl.trustStore), as a company's certificate is installed on its phones. */
    public static void trust(java.security.KeyStore certificates) throws Exception {
        java.io.File trusted = java.io.File.createTempFile("phone-trust", ".p12");
        trusted.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trusted)) {
            certificates.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trusted.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    /** Waits for the print screen's preview, taps Print and returns the one job the printer received. */
    public static StandInPrinter.Job print(Activity directPrint, StandInPrinter printer) throws Exception {
        pass(directPrint, 60);
        directPrint.findViewById(app.print.ids.ViewIds.fabPrint).performClick();
        pass(directPrint, 60);
        runServices();
        List<StandInPrinter.Job> jobs = printer.awaitJobs(1, 30000);
        org.junit.Assert.assertEquals(1, jobs.size());
        return jobs.get(0);
    }

    /** The services the host has created for the application, one object a class, as Android keeps them. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesApp;

    /** Hands each start intent that the app has sent to its service, created on its first start. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) {
            services.clear();
            servicesApp = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String type = intent.getComponent().getClassName();
            if (!services.containsKey(type)) {
                services.put(type, Robolectric.buildService((Class<? extends Service>) Class.forName(type), intent).create());
            }
            services.get(type).withIntent(intent).startCommand(0, 1);
        }
    }

    /** The activities started for a result and not yet finished, each with how it was started. */
    private static final List<Object[]> running = new ArrayList<>();

    /**
     * Lets time pass on the main thread while the screen is in front: each activity it starts for
     * a result is shown, and its result handed back once it finishes.
     */
    public static void pass(Activity screen, int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            ShadowActivity.IntentForResult started = next(screen);
            if (started != null && started.requestCode >= 0) {
                running.add(new Object[] {start(started.intent), started});
            }
            for (Object[] shown : new ArrayList<>(running)) {
                if (((Activity) shown[0]).isFinishing()) {
                    running.remove(shown);
                    returnResult((Activity) shown[0], (ShadowActivity.IntentForResult) shown[1], screen);
                }
            }
        }
    }

    /** Lets time pass on the main thread, running the services that the app asks for, until done (10 s at most). */
    public static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            runServices();
            Thread.sleep(50);
        }
    }

    /** The next activity that the given one started, or null. */
    public static ShadowActivity.IntentForResult next(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Hands the result that one activity set back to the one that started it for a result. */
    public static void returnResult(Activity from, ShadowActivity.IntentForResult started, Activity to) {
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A file in the app's own download folder, whose path holds the package name's dots, as a file manager gives it. */
    public static android.net.Uri download(String name, String text) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Download/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return android.net.Uri.fromFile(file);
    }

    /**
     * A VIEW of a configuration (a file manager's, a link's), delivered to the activity of the app
     * that takes it; returns the configuration screen that it starts.
     */
    public static <T extends Activity> T view(android.net.Uri uri, String type) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
        android.content.pm.ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
        org.junit.Assert.assertEquals(com.dranotia.mobile.print.mobileprintcore.activity.InitActivity.class.getName(), handler.name);
        ShadowActivity.IntentForResult configStart = next(start(view.setClassName(handler.packageName, handler.name)));
        org.junit.Assert.assertEquals(com.dranotia.mobile.print.mobileprintcore.activity.config.ConfigFileActivity.class.getName(),
                configStart.intent.getComponent().getClassName());
        return start(configStart.intent);
    }

    /** Installs a browser that opens Custom Tabs, as the phone has. */
    public static void installBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://")), browser);
        android.content.pm.ResolveInfo tabs = new android.content.pm.ResolveInfo();
        tabs.serviceInfo = new android.content.pm.ServiceInfo();
        tabs.serviceInfo.packageName = "org.example.browser";
        tabs.serviceInfo.name = "CustomTabs";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService").setPackage("org.example.browser"), tabs);
    }

    /** The texts shown on the activity's screen, one a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the text on the activity's screen, as the user does: the first view around it that takes clicks. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts in the view, a TextView's own or its children's joined by spaces, as a list row shows them. */
    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.add(text(((ViewGroup) view).getChildAt(i)));
        }
        return String.join(" ", texts).trim();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lays the activity's window out on the phone's 1080x1920 screen (robolectric.properties), and returns it. */
    public static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePicture(Activity activity, String path) throws Exception {
        View root = layOut(activity);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(texts(activity));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder out = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), out);
            System.out.print(out);
        }
    }

    /**
     * The user's first screens: the EULA (accepted), setup (done), then the dashboard, which is
     * returned. With print set, each screen is printed on the way.
     */
    public static <T extends Activity> T reachDashboard(boolean print) throws Exception {
        Activity init = launch();
        ShadowActivity.IntentForResult eulaStart = next(init);
        Activity eula = start(eulaStart.intent);
        if (print) {
            show(init);
            show(eula);
        }
        ((android.content.DialogInterface.OnClickListener) eula)
                .onClick(null, android.content.DialogInterface.BUTTON_POSITIVE);
        returnResult(eula, eulaStart, init);
        Activity setup = start(next(init).intent);
        if (print) {
            show(setup);
        }
        setup.findViewById(app.print.ids.ViewIds.action_done).performClick();
        T dashboard = start(next(setup).intent);
        if (print) {
            show(dashboard);
        }
        return dashboard;
    }

    @Test
    public void run() throws Exception {
        savePicture(reachDashboard(true), "target/last-screen.png");
        System.out.println("picture: target/last-screen.png");
    }
}
