/*
 * Robolectric tests of the about section: each test launches through the splash screen, opens the
 * about screen, and checks its fonts, outbound intents, map, 3D area switcher and picture grid
 * through views, shadows and started intents. The static helpers shown, tap and tapRow come from
 * MainActivityTest, and resourceOf reads which drawable resource a view was given. After each
 * click the main looper is stepped with idle, so posted fragment transactions and delayed
 * runnables take effect before the assertions.
 */
package com.jalnelin;

import static com.jalnelin.MainActivityTest.shown;
import static com.jalnelin.MainActivityTest.tap;
import static com.jalnelin.MainActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jalnelin.util.Font;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

public class AboutTest extends AppTestBase {

    /**
     * Every test starts here, so each begins from a fresh launch with the about screen open.
     */
    private MainActivity openAbout() {
        MainActivity main = launch();
        tap(main, R.id.buttonAboutJoao);
        return main;
    }

    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        // Robolectric records the resource id a drawable was created from, which lets the tests
        // compare backgrounds and images by id instead of by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void aboutTextsAndEmergencyExitsOnASmallDisplay() {
        MainActivity main = openAbout();
        for (int id : new int[] {R.id.titleAboutJoao, R.id.descriptionAboutJoao, R.id.localizationAboutJoao}) {
            // assertSame rather than assertEquals: the views must hold the exact instance Font
            // caches, which proves they went through Font.getTypeface.
            assertSame(Font.getTypeface(main, "fonts/TWCenMT.TTF"), ((TextView) main.findViewById(id)).getTypeface());
        }
        String video = "https://www.youtube.com/watch?v=OaCX3xhk4Dc&feature=youtu.be";
        // With no YouTube package installed, the click must fall back to a generic view intent
        // with no target package.
        main.findViewById(R.id.emergency_exits).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(video, browser.getDataString());
        assertEquals(null, browser.getPackage());

        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Installing a package under the YouTube app's name makes the same click target that
        // package with the same video address.
        shadowOf(main.getPackageManager()).installPackage(youtube);
        main.findViewById(R.id.emergency_exits).performClick();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.youtube", app.getPackage());
        assertEquals(video, app.getDataString());

        // Offline, the click asks first; the positive button must lead to the Wi-Fi settings
        // screen, and idle(0) runs whatever the click posted.
        offline();
        main.findViewById(R.id.emergency_exits).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "w600dp-h900dp-mdpi")
    public void emergencyExitsOnALargeDisplayPlaysTheBundledVideo() {
        MainActivity main = openAbout();
        main.findViewById(R.id.emergency_exits).performClick();
        idle(0);
        assertTrue(shown(main) instanceof Video);
        assertEquals(main.getString(R.string.exit_emergency), main.getSupportActionBar().getTitle());
        ShadowVideoView video = shadowOf((VideoView) main.findViewById(R.id.surface_view));
        // The video comes from the raw resource, addressed through the android.resource scheme
        // with the package name.
        assertEquals("android.resource://com.jalnelin/" + R.raw.informativo_v2, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The removeVideo menu item backs out to the about screen; the second round then checks
        // that the static AboutTheJoao.onBackPressed call also leaves the about screen shown.
        shadowOf(main).clickMenuItem(R.id.removeVideo);
        idle(0);
        assertTrue(shown(main) instanceof AboutTheJoao);
        main.findViewById(R.id.emergency_exits).performClick();
        idle(0);
        AboutTheJoao.onBackPressed();
        idle(0);
        assertTrue(shown(main) instanceof AboutTheJoao);
    }

    @Test
    public void localizationCallsLinksAndMarksTheHouseOnTheMap() {
        MainActivity main = openAbout();
        // Two visits check that reopening the screen still yields exactly one marker and the same
        // camera, not one more marker per visit.
        for (int visit = 0; visit < 2; visit++) {
            tap(main, R.id.localizationAboutJoao);
            Localization localization = (Localization) shown(main);
            assertSame(Font.getTypeface(main, "fonts/TWCenMT.TTF"), ((TextView) main.findViewById(R.id.streetLocalization)).getTypeface());
            GoogleMap map = ((SupportMapFragment) localization.getChildFragmentManager().findFragmentById(R.id.map_localization)).getMap();
            assertEquals(1, map.getMarkers().size());
            Marker house = map.getMarkers().get(0);
            // Coordinates are compared with a delta of 0, so the marker and the camera target must
            // match the values exactly.
            assertEquals(-31.773829, house.getPosition().latitude, 0);
            assertEquals(-52.340554, house.getPosition().longitude, 0);
            assertEquals("Jalnelin", house.getTitle());
            assertEquals(R.drawable.point_jalnelin, house.getIcon().getResourceId());
            // The camera must sit at zoom 15 and share the marker's latitude.
            assertEquals(15, map.getCameraPosition().zoom, 0);
            assertEquals(-31.773829, map.getCameraPosition().target.latitude, 0);
            // Back from the localization screen must return to the about screen before the next
            // visit.
            main.onBackPressed();
            idle(0);
            assertTrue(shown(main) instanceof AboutTheJoao);
        }

        tap(main, R.id.localizationAboutJoao);
        // Each number opens ACTION_CALL with a tel: address built from its string resource, and
        // the Facebook button opens the address from its string resource.
        main.findViewById(R.id.numberOneLocalization).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.number_one), call.getDataString());
        main.findViewById(R.id.numberTwoLocalization).performClick();
        assertEquals("tel:" + main.getString(R.string.number_two), shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.facebookLocalization).performClick();
        assertEquals(main.getString(R.string.link_to_page_facebook), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void internalPictures3DSwitchesAreas() {
        MainActivity main = openAbout();
        tap(main, R.id.internals_pictures);
        assertTrue(shown(main) instanceof InternalsPictures3D);
        WebView page = (WebView) main.findViewById(R.id.webview);
        ImageView topView = (ImageView) main.findViewById(R.id.topwViewMap);
        // On entry the PUB area is preselected: its title, selected background, top view and page
        // load together, while the other areas keep their normal drawables.
        assertEquals("PUB", main.getSupportActionBar().getTitle());
        assertEquals(R.drawable.pub_image_selected, resourceOf(main.findViewById(R.id.image_pub).getBackground()));
        int[][] normal = {{R.id.image_pista, R.drawable.pista_image}, {R.id.image_palco, R.drawable.palco_image},
                {R.id.image_vip_one, R.drawable.vip_image}, {R.id.image_vip_two, R.drawable.vip_two_image},
                {R.id.image_pub_two, R.drawable.pub_two_image}};
        for (int[] area : normal) {
            assertEquals(area[1], resourceOf(main.findViewById(area[0]).getBackground()));
        }
        assertEquals(R.drawable.topview_pub, resourceOf(topView.getDrawable()));
        assertEquals("file:///android_asset/html/index.html", shadowOf(page).getLastLoadedUrl());

        // Choosing another area must move the selected background, swap the top view and the page,
        // and restore PUB's normal background.
        main.findViewById(R.id.image_palco).performClick();
        assertEquals("PALCO", main.getSupportActionBar().getTitle());
        assertEquals(R.drawable.palco_image_selected, resourceOf(main.findViewById(R.id.image_palco).getBackground()));
        assertEquals(R.drawable.pub_image, resourceOf(main.findViewById(R.id.image_pub).getBackground()));
        assertEquals(R.drawable.topview_palco, resourceOf(topView.getDrawable()));
        assertEquals("file:///android_asset/html/palco.html", shadowOf(page).getLastLoadedUrl());

        main.findViewById(R.id.image_vip_two).performClick();
        assertEquals("file:///android_asset/html/vip2.html", shadowOf(page).getLastLoadedUrl());
        // With the title cleared, a second click on the already-selected area must leave it empty,
        // so a repeat click does not set the title again.
        main.getSupportActionBar().setTitle("");
        main.findViewById(R.id.image_vip_two).performClick();
        assertEquals("", main.getSupportActionBar().getTitle());

        // The hand hint starts visible and must be gone after 4500 ms of looper time, so its
        // hiding is posted with a delay no longer than that.
        View hand = main.findViewById(R.id.hand);
        assertEquals(View.VISIBLE, hand.getVisibility());
        idle(4500);
        assertEquals(View.GONE, hand.getVisibility());
    }

    @Test
    public void internalPicturesGridOpensTheChosenPicture() {
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<MainActivity> controller = launchController();
        MainActivity main = controller.get();
        tap(main, R.id.buttonAboutJoao);
        // The grid screen is pushed through the shared fragment manager onto the back stack, so
        // the later menu item can pop back to the about screen.
        MainActivity.mFragmentManager.beginTransaction().replace(R.id.container, new InternalPictures())
                .addToBackStack("RemoveInternalPictures").commit();
        idle(0);
        GridView grid = (GridView) main.findViewById(R.id.gridViewInternalPictures);
        // Six pictures; position 2 is the third, whose caption and drawable are checked before it
        // is opened.
        assertEquals(6, grid.getAdapter().getCount());
        View third = grid.getAdapter().getView(2, null, grid);
        assertEquals("PALCO", ((TextView) third.findViewById(R.id.subscribe)).getText().toString());
        assertEquals(R.drawable.grid_internal_pictures_3, resourceOf(((ImageView) third.findViewById(R.id.gridPictures)).getDrawable()));

        // After choosing a picture the activity is recreated, so the selected picture and the
        // title must survive a configuration change.
        tapRow(grid, 2);
        controller.recreate();
        idle(0);
        main = controller.get();
        assertEquals(main.getString(R.string.internal_picture), main.getSupportActionBar().getTitle());
        ImageView selected = (ImageView) main.findViewById(R.id.imageSelected);
        assertEquals(R.drawable.grid_internal_pictures_3, resourceOf(selected.getDrawable()));
        // The two menu items each pop back one level: first to the grid, then to the about screen.
        shadowOf(main).clickMenuItem(R.id.removeInterlnalPicturesSelected);
        idle(0);
        assertTrue(shown(main) instanceof InternalPictures);
        shadowOf(main).clickMenuItem(R.id.removeInternalPictures);
        idle(0);
        assertTrue(shown(main) instanceof AboutTheJoao);
    }
}
