/*
 * Before each test it copies the stubs/api tree into a temporary folder, starts ApiServer on it
 * and routes the app's HTTP through it; after each test it stops the server and clears static
 * state that would otherwise carry into the next test. Helpers let subclasses edit the served
 * files, drop the network, step the main looper and launch the app the way the launcher does.
 */
package com.jalnelin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.jalnelin.model.Singleton;
import com.jalnelin.util.ConstantsHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import api.ApiServer;

/**
 * Runs the app against the API stand-in, started on a free port over a copy of stubs/api, which
 * the JVM's proxy setting points the app's host names at. Background tasks run in line, so each
 * test steps the main looper itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Per-test copy of the served files; rewrite edits files here and never the stubs themselves.
     */
    protected File data;
    protected ApiServer server;

    @Before
    public void startApi() throws Exception {
        data = temp.newFolder("api");
        Path source = new File("stubs/api").toPath();
        // Files.walk lists the root first, which maps to data itself, and each directory before
        // its contents, so createDirectories always runs before a file is copied into it.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.toPath().resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    // COPY_ATTRIBUTES keeps modification times, which rewrite also preserves.
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        server = new ApiServer(data, 0).start();
        // The proxy port is read back from the server rather than fixed, since it was started with
        // port 0; http.proxyHost sends plain-HTTP connections through it whatever host the URL
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Set in every test because stopApi's reset undoes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The Facebook SDK keeps the first Application it meets; each test is a new process.
        Field facebookContext = Session.class.getDeclaredField("staticContext");
        facebookContext.setAccessible(true);
        // The static field is cleared through reflection so the SDK picks up this test's
        // Application.
        facebookContext.set(null, null);
    }

    @After
    public void stopApi() {
        // All of these are static and outlive the activity: the back-press counter and the
        // Singleton's contents are reset, and MenuProductCategory.onBackPressed is called.
        server.stop();
        ShadowPausedAsyncTask.reset();
        ConstantsHelpers.NUM_BAKC_PRESSED = 0;
        Singleton.getInstance().clear();
        MenuProductCategory.onBackPressed();
    }

    /** Rewrites a list file on the server, keeping the time it last changed. */
    protected void rewrite(String name, String from, String to) throws Exception {
        File file = new File(data, name);
        // Restoring the old time after the write means any check of the modification time sees no
        // change, even though the content changed.
        long lastModified = file.lastModified();
        Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8").replace(from, to).getBytes("UTF-8"));
        file.setLastModified(lastModified);
    }

    /** The device with no network. */
    protected static void offline() {
        // A null active network makes CheckConnection.checkConexaoInternet return false for the
        // rest of the test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A content provider of the device, which the tests play: it answers nothing but what a test overrides. */
    public abstract static class DeviceProvider extends ContentProvider {
        /**
         * Every operation returns null or 0; onCreate returns true so the provider counts as
         * loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs what is due on the main looper, then what falls due within the given milliseconds. */
    protected static void idle(long millis) {
        // idle(0) runs only what is already due; a positive value also advances the clock and runs
        // delayed posts that fall due within it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static MainActivity launch() {
        return launchController().get();
    }

    /** The user's start: SplashScreen as the launcher opens it, then the MainActivity it starts. */
    protected static ActivityController<MainActivity> launchController() {
        // setupActivity drives the splash through create, start and resume; idle(1000) then lets
        // its delayed start of the next activity run, which must fire within one second.
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the splash's own intent, so any extras it carries are kept,
        // and setup brings it to the resumed state.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(0);
        return main;
    }
}
