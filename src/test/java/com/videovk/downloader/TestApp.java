package com.videovk.downloader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.media.TaskRegistry;
import stubs.web.VideoSiteServer;

/** Test support: the stand-in web server, the app started as Android starts it, and waiting on its work. */
public final class TestApp {
    /** One server for the whole run (ports 80/443 take one), serving target/test-site. */
    public static VideoSiteServer server;
    public static final File SITE = new File("target/test-site").getAbsoluteFile();

    private TestApp() {
    }

    /** Starts the stand-in server once per run; its folder is read live, so tests add files as they go. */
    public static synchronized VideoSiteServer server() throws Exception {
        if (server == null) {
            SITE.mkdirs();
            server = VideoSiteServer.start(SITE);
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    /** Starts the app as Android does: the manifest's providers, the storage grant, then the launcher activity. */
    public static <T extends Activity> ActivityController<T> launch(Intent extra) throws Exception {
        return launch(extra, true);
    }

    /** As launch(extra), with the storage permission granted beforehand or not. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent extra, boolean grantStorage)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        started();
        // Android creates the manifest's providers at start; Robolectric leaves that to the run.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                app.getPackageName() + ".com.squareup.picasso");
        if (grantStorage) {
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extra != null) {
            launch.setAction(extra.getAction()).setType(extra.getType()).putExtras(extra);
        }
        Class<T> cls = (Class<T>) Class.forName(launch.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Waits until the app's own start-up step, which SelfApplication.onCreate queues on parseExecutor, has run:
     * on a device it runs before anyone can start a download, and it marks every PENDING row FAILED.
     */
    public static void started() throws Exception {
        TaskRegistry.parseExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    /**
     * Lays out external storage as a device does: Robolectric puts the public folders (Download, Pictures) under
     * external-files but answers getExternalStorageDirectory with external-cache, so a FileProvider
     * external-path misses them. Call before the app first shares a file.
     */
    public static void deviceStorage() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Each test is a new process with new folders: FileProvider forgets the roots it cached.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper while background threads work, until the condition holds (fails after ms). */
    public static void waitFor(String what, long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** The last instance runServices made of each service class (it may since have stopped itself). */
    public static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Set<Service> destroyed = new HashSet<>();
    private static Application servicesApp;
    private static int startId;

    /**
     * Delivers the service starts the app asked for (startService, startForegroundService, a PendingIntent
     * sent) as Android does: one instance per service class, created on its first start, each start to
     * onStartCommand; a service that stopped itself is destroyed, and a later start creates a new one.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesApp != app) {
            services.clear();
            destroyed.clear();
            servicesApp = app;
        }
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null || Shadows.shadowOf(controller.get()).isStoppedBySelf()) {
                destroyStopped();
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        destroyStopped();
    }

    private static void destroyStopped() {
        for (ServiceController<? extends Service> controller : services.values()) {
            if (Shadows.shadowOf(controller.get()).isStoppedBySelf() && destroyed.add(controller.get())) {
                controller.destroy();
            }
        }
    }

    /** Writes a served file: an MP4 "ftyp" box, then filler up to size bytes; returns its bytes. */
    public static byte[] mp4(String name, int size) throws IOException {
        byte[] data = new byte[size];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, data, 0, head.length);
        for (int i = head.length; i < size; i++) data[i] = (byte) (i * 31 + name.length());
        write(name, data);
        return data;
    }

    public static void write(String name, byte[] data) throws IOException {
        SITE.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SITE, name))) {
            out.write(data);
        }
    }
}
