/*
 * Exercises the where-is-my-car screen of MainActivity with Robolectric's shadow location manager
 * and the map fragment nested in the screen. Fixes are fed in through fix, and the tests then read
 * the map's markers, the "positions" preferences and the GPS location listeners. The activity is
 * launched once per test by open, which also taps the screen's button. Tests that leave the screen
 * and come back therefore reuse the same activity and preferences.
 */
package com.jalnelin;

import static com.jalnelin.MainActivityTest.shown;
import static com.jalnelin.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

public class WhereIsMyCarTest extends AppTestBase {

    private MainActivity main;
    /**
     * Starts at the real current time and grows by 10000 ms per fix, so each fix is stamped later
     * than the one before.
     */
    private long fixTime = System.currentTimeMillis();

    private static ShadowLocationManager gps() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        fixTime += 10000;
        location.setTime(fixTime);
        // The clock advances ten seconds before the elapsed-realtime stamp is read, so the fix
        // carries the current elapsed time. The idle(0) after simulateLocation runs whatever the
        // delivery queued.
        idle(10000);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps().simulateLocation(location);
        idle(0);
    }

    private WhereIsMyCar open() {
        // Only the first call launches MainActivity; later calls only tap the button again on the
        // same activity.
        if (main == null) {
            main = launch();
        }
        tap(main, R.id.buttonWhereIsMyCar);
        return (WhereIsMyCar) shown(main);
    }

    private static GoogleMap map(WhereIsMyCar screen) {
        // The map fragment is looked up in the screen's child fragment manager because it is
        // nested inside that fragment.
        return ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.where_is_my_carr_map)).getMap();
    }

    private static Marker marker(GoogleMap map, String title) {
        // Searches the markers one by one and gives null when no marker has the title, which the
        // removal checks rely on.
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        return null;
    }

    private SharedPreferences positions() {
        return main.getSharedPreferences("positions", Context.MODE_PRIVATE);
    }

    @Test
    public void savesTheCarOnTheLatestFixShowsItAgainAndRemovesIt() {
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WhereIsMyCar screen = open();
        // Right after opening, the latest dialog is the wait for a first fix.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        fix(-31.77, -52.34);
        assertFalse(waiting.isShowing());
        GoogleMap map = map(screen);
        // A second fix must move the one position marker, not add another, and the camera follows
        // it.
        fix(-31.78, -52.35);
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals(-31.78, marker(map, "Minha posição").getPosition().latitude, 0);
        assertEquals(-31.78, map.getCameraPosition().target.latitude, 0);

        main.findViewById(R.id.save_point_mycar).performClick();
        assertEquals(-52.35, marker(map, "Meu carro").getPosition().longitude, 0);
        assertEquals(R.drawable.point_carr, marker(map, "Meu carro").getIcon().getResourceId());
        // The car is saved at the latest fix, not the first. The latitude is kept as the double's
        // text, so -31.78 reads "-31.78".
        assertEquals("-31.78", positions().getString("latitude", ""));
        assertEquals(View.GONE, main.findViewById(R.id.save_point_mycar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.remove_point_mycar).getVisibility());

        // Leaving and reopening builds a new screen, whose car marker can only come from the saved
        // preferences.
        tap(main, R.id.buttonAttraction);
        screen = open();
        assertEquals(-31.78, marker(map(screen), "Meu carro").getPosition().latitude, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.remove_point_mycar).getVisibility());
        main.findViewById(R.id.remove_point_mycar).performClick();
        assertEquals(null, marker(map(screen), "Meu carro"));
        assertFalse(positions().contains("latitude"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.save_point_mycar).getVisibility());
    }

    @Test
    public void saveWithoutAFixWaitsForTheFirstOneAndCancelStopsUpdates() {
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WhereIsMyCar screen = open();
        Dialog waiting = ShadowDialog.getLatestDialog();
        ((android.app.ProgressDialog) waiting).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(gps().getLocationUpdateListeners().isEmpty());

        // Saving with no fix yet registers one listener again, and the car is saved at the first
        // fix that arrives.
        main.findViewById(R.id.save_point_mycar).performClick();
        assertEquals(1, gps().getLocationUpdateListeners().size());
        fix(-31.70, -52.30);
        assertEquals(-31.70, marker(map(screen), "Meu carro").getPosition().latitude, 0);
        // -52.30 as a double prints as -52.3, so the stored text has one decimal.
        assertEquals("-52.3", positions().getString("longitude", ""));
    }

    @Test
    public void saveAgainAfterRemoveKeepsOneListenerWhichLeavingStops() {
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open();
        fix(-31.77, -52.34);
        main.findViewById(R.id.save_point_mycar).performClick();
        main.findViewById(R.id.remove_point_mycar).performClick();
        // Saving, removing and saving again must leave one listener, not one per save.
        main.findViewById(R.id.save_point_mycar).performClick();
        assertEquals(1, gps().getLocationUpdateListeners().size());
        fix(-31.78, -52.35);
        assertEquals("-31.78", positions().getString("latitude", ""));

        tap(main, R.id.buttonAttraction);
        assertTrue(gps().getLocationUpdateListeners().isEmpty());
        // Leaving removed the listener, so this fix reaches no one. No assertion follows; the test
        // only needs the delivery not to throw.
        fix(-31.79, -52.36);
    }

    @Test
    public void gpsOffAsksForItAndTheReceiverFollowsTheProvider() {
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WhereIsMyCar screen = open();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leads to location source settings, and no listener is registered
        // while GPS stays off.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(gps().getLocationUpdateListeners().isEmpty());

        // Turning the provider on, with no further tap, registers a listener, and turning it off
        // again removes it, so the screen follows the provider by itself.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idle(0);
        assertEquals(1, gps().getLocationUpdateListeners().size());
        fix(-31.60, -52.20);
        assertEquals(-31.60, marker(map(screen), "Minha posição").getPosition().latitude, 0);

        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle(0);
        assertTrue(gps().getLocationUpdateListeners().isEmpty());
    }
}
