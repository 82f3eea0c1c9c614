/*
 * Drives the splash screen under Robolectric against the local HTTP server. It checks which rows
 * end up in the attractions and category tables and which screen opens next. Each test starts the
 * splash one or more times through startSplash, which runs the clock past the splash's delay, and
 * then reads the database through the data sources. Server answers are varied by editing the data
 * files in the shared data folder, changing their modification times, stopping the server, or
 * binding a fixed-answer server on its port.
 */
package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.jalnelin.database.AttractionsDataSource;
import com.jalnelin.database.ProductCategoryDateSource;
import com.jalnelin.model.AttractionsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class SplashScreenTest extends AppTestBase {

    /**
     * Opens a new data source, reads every row and closes it again, so each check sees what the
     * app committed without keeping the database open across starts.
     */
    private static ArrayList<AttractionsModel> storedAttractions() {
        AttractionsDataSource source = new AttractionsDataSource(RuntimeEnvironment.getApplication());
        source.open();
        ArrayList<AttractionsModel> rows = source.selectAllAttractions();
        source.close();
        return rows;
    }

    /**
     * Uses the same open, read and close steps as storedAttractions, but the tests only compare
     * the number of category rows.
     */
    private static int storedCategories() {
        ProductCategoryDateSource source = new ProductCategoryDateSource(RuntimeEnvironment.getApplication());
        source.open();
        int count = source.selectAllProductCategory().size();
        source.close();
        return count;
    }

    /** Changes the first attraction's text on the server and returns the file's earlier time. */
    private long editAttractions() throws Exception {
        File attractions = new File(data, "attractions.json");
        long lastModified = attractions.lastModified();
        // Writing the file moves its modification time, which is why the earlier time is returned
        // for callers that want to put it back.
        String changed = new String(Files.readAllBytes(attractions.toPath()), "UTF-8").replace("Noite do Samba com", "Noite do Pagode com");
        Files.write(attractions.toPath(), changed.getBytes("UTF-8"));
        return lastModified;
    }

    /** Starts the splash screen and returns the activity it opens after its delay, or null. */
    private static Intent startSplash(SplashScreen[] splashOut) {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        if (splashOut != null) {
            splashOut[0] = splash;
        }
        // The simulated second covers the download and the splash's delay; if nothing was started
        // by then, getNextStartedActivity gives null.
        idle(1000);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartDownloadsAndOpensAttractions() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // Read right after setup and before the clock moves, so this is the dialog shown while
        // downloading.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);

        idle(1000);
        assertFalse(progress.isShowing());
        assertEquals(3, storedAttractions().size());
        assertEquals(3, storedCategories());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the intent the splash started; idle(0) lets the work queued
        // during setup run before the container is checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Attractions);
        assertEquals("Atrações", main.getSupportActionBar().getTitle());
    }

    @Test
    public void offlineWithStoredDataOpensAtOnce() {
        startSplash(null);
        // Clears the dialog left by the first start, so the null check below proves the offline
        // start showed none of its own.
        ShadowDialog.reset();
        offline();

        Intent next = startSplash(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineWithoutDataWarnsAndOpensWifiSettings() {
        offline();
        SplashScreen[] splash = new SplashScreen[1];
        // Null means the splash started nothing after its delay and is waiting on the warning
        // instead.
        assertNull(startSplash(splash));

        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash[0]).getNextStartedActivity().getAction());
        assertTrue(splash[0].isFinishing());
    }

    @Test
    public void sameLastUpdateKeepsTheStoredRows() throws Exception {
        startSplash(null);
        long lastUpdate = editAttractions();
        // The last-update text comes from the file's modification time, cut to seconds. Restoring
        // the earlier time gives the same text as on the first start, so the app keeps its rows
        // and row 0 still reads Samba.
        new File(data, "attractions.json").setLastModified(lastUpdate);

        Intent next = startSplash(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<AttractionsModel> rows = storedAttractions();
        assertEquals(3, rows.size());
        assertEquals("Noite do Samba com a banda da casa", rows.get(0).getDescription());
    }

    @Test
    public void changedLastUpdateReplacesTheStoredRows() throws Exception {
        startSplash(null);
        // Adding 60000 ms moves the time one minute later, so 10:00:00 becomes 10:01:00 in the
        // last-update text. The app then replaces its rows, and row 0 reads Pagode.
        new File(data, "attractions.json").setLastModified(editAttractions() + 60000);

        startSplash(null);
        ArrayList<AttractionsModel> rows = storedAttractions();
        assertEquals(3, rows.size());
        assertEquals("Noite do Pagode com a banda da casa", rows.get(0).getDescription());
    }

    /** Puts a server that answers every request with the given JSON in the stand-in's place. */
    private HttpServer answerEverythingWith(String json) throws Exception {
        // The old server must stop first so its port can be bound again. The app keeps calling
        // that port and now gets this one answer for every path, and callers stop it in a finally
        // block.
        server.stop();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port()), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        return refusing;
    }

    @Test
    public void aBrokenEntryStoresNoDateSoTheNextStartDownloadsAgain() throws Exception {
        // Dropping the image key breaks one attraction, and dropping the name breaks the
        // Sobremesas category. The checks show the attraction list is then not stored at all,
        // while the categories keep their two valid rows.
        rewrite("attractions.json", "\"image\": \"sertaneja.png\", ", "");
        rewrite("categories.json", "\"name\": \"Sobremesas\", ", "");
        startSplash(null);
        assertEquals(0, storedAttractions().size());
        assertEquals(2, storedCategories());

        // Each key goes back right after a key its entry still has. Because the next start stores
        // every row, the broken start left nothing that made the app skip the download.
        rewrite("attractions.json", "\"when\": \"2015-03-12\", ", "\"when\": \"2015-03-12\", \"image\": \"sertaneja.png\", ");
        rewrite("categories.json", "\"id\": 3, ", "\"id\": 3, \"name\": \"Sobremesas\", ");
        startSplash(null);
        assertEquals(3, storedAttractions().size());
        assertEquals(3, storedCategories());
    }

    @Test
    public void answerWithoutLastUpdateKeepsTheStoredRows() throws Exception {
        startSplash(null);
        // The first start stored good rows; this answer has a false status and no last-update key,
        // and those three rows must survive it.
        HttpServer refusing = answerEverythingWith("{\"status\":\"false\",\"result\":[]}");
        try {
            assertEquals(MainActivity.class.getName(), startSplash(null).getComponent().getClassName());
            assertEquals(3, storedAttractions().size());
            assertEquals(3, storedCategories());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void falseStatusStoresNothingAndTheAppStillStarts() throws Exception {
        // The answer carries a last-update but a false status and an empty result, given on a
        // first start with an empty database.
        HttpServer refusing = answerEverythingWith("{\"status\":\"false\",\"last-update\":\"x\",\"result\":[]}");
        try {
            Intent next = startSplash(null);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(0, storedAttractions().size());
            assertEquals(0, storedCategories());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void serverThatDoesNotAnswerStillLetsTheAppStart() {
        // With nothing listening on the port every request fails, yet the splash must still move
        // on to MainActivity with an empty table.
        server.stop();
        Intent next = startSplash(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, storedAttractions().size());
    }
}
