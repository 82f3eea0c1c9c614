/*
 * Drives MainActivity under Robolectric the way a user would, by tapping drawer buttons, list rows
 * and action-bar items, pressing back and rotating. After each step it checks which fragment sits
 * in R.id.container, the action-bar title, the drawer buttons' colours and the static
 * ConstantsHelpers.NUM_BAKC_PRESSED value. The helpers tap, shown and tapRow are static so
 * MenuTest and PicturesTest reuse them, and each ends with idle(0) so work posted by the click has
 * run before the caller looks. Time only passes through the base class's idle, so the drawer
 * slides only when settle pumps frames.
 */
package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.Font;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    /**
     * Clicks the view synchronously, then drains the main looper without advancing the clock, so
     * fragment transactions and posted work from the click are done when this returns.
     */
    static void tap(MainActivity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        idle(0);
    }

    /**
     * Returns whatever fragment currently fills R.id.container, or null if none has been added
     * yet.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void tapRow(AbsListView list, int position) {
        // Builds a fresh row view from the adapter and clicks it with the position doubling as the
        // item id; the listener gets the same position and id a real tap would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(0);
    }

    private static DrawerLayout drawer(MainActivity main) {
        return (DrawerLayout) main.findViewById(R.id.drawer_layout);
    }

    /** Plays the drawer's slide frame by frame, as the device's drawing would, until it settles. */
    static void settle(MainActivity main) {
        // 40 frames of 16 ms give the drawer about 640 ms of clock time; computeScroll is called
        // each frame because, without real drawing, nothing else would step DrawerLayout's slide.
        for (int frame = 0; frame < 40; frame++) {
            idle(16);
            drawer(main).computeScroll();
        }
    }

    @Test
    public void drawerOpensOneSecondAfterLaunch() {
        MainActivity main = launch();
        // 900 ms in, the delayed open has not fired yet, so the drawer is not even partly visible;
        // the next 100 ms crosses the one-second mark.
        idle(900);
        assertFalse(drawer(main).isDrawerVisible(GravityCompat.START));
        idle(100);
        settle(main);
        assertTrue(drawer(main).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerButtonsSwitchScreensTitlesAndColours() {
        MainActivity main = launch();
        // Colours are read once; the text colour of every drawer button is compared against one of
        // these two values on each round.
        int black = main.getResources().getColor(R.color.black);
        int normal = main.getResources().getColor(R.color.text_color_main_menu);
        // Each row holds a drawer button, the fragment class it must show and the action-bar title
        // it must set.
        Object[][] screens = {
                {R.id.buttonMenu, MenuProductCategory.class, "Cardápio"},
                {R.id.buttonPictures, Pictures.class, "Fotos"},
                {R.id.buttonAboutJoao, AboutTheJoao.class, "Sobre a casa"},
                {R.id.buttonWhereIsMyCar, WhereIsMyCar.class, "Onde está meu carro"},
                {R.id.buttonMyAccount, MyAccount.class, "Minha conta"},
                {R.id.buttonAttraction, Attractions.class, "Atrações"}};
        // virtualStore is checked here but has no screen row, so it is always expected in the
        // normal colour.
        int[] buttons = {R.id.buttonAttraction, R.id.buttonMenu, R.id.buttonPictures, R.id.buttonAboutJoao,
                R.id.buttonWhereIsMyCar, R.id.buttonMyAccount, R.id.virtualStore};
        for (Object[] screen : screens) {
            // Each round gives the looper a second and lets any slide finish before the tap, so
            // the previous round's closing drawer cannot overlap the next tap.
            idle(1000);
            settle(main);
            tap(main, (Integer) screen[0]);
            settle(main);
            assertFalse(drawer(main).isDrawerOpen(GravityCompat.START));
            assertEquals(screen[1], shown(main).getClass());
            assertEquals(screen[2], main.getSupportActionBar().getTitle());
            for (int button : buttons) {
                // Only the button just tapped turns black; for example after buttonPictures, that
                // one is black and the other six, virtualStore included, keep
                // text_color_main_menu.
                assertEquals(button == (Integer) screen[0] ? black : normal, ((Button) main.findViewById(button)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void shownScreensButtonOnlyClosesTheDrawer() {
        MainActivity main = launch();
        idle(1000);
        settle(main);
        Fragment attractions = shown(main);
        tap(main, R.id.buttonAttraction);
        settle(main);
        // The launch screen is Attractions, so tapping its own button must leave the same fragment
        // instance in place rather than replacing it.
        assertSame(attractions, shown(main));
        assertFalse(drawer(main).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void virtualStoreOpensTheLinkAndKeepsTheScreen() {
        MainActivity main = launch();
        Fragment attractions = shown(main);
        tap(main, R.id.virtualStore);
        // The link leaves as an ACTION_VIEW intent whose data is the link_virtual_store string,
        // and no fragment transaction happens.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getString(R.string.link_virtual_store), browser.getDataString());
        assertSame(attractions, shown(main));
    }

    @Test
    public void picturesOfflineWarnsAndStays() {
        MainActivity main = launch();
        // offline() comes from the base class; with it the Pictures button shows the warning
        // dialog instead of switching screens.
        offline();
        tap(main, R.id.buttonPictures);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(main.getString(R.string.warning_without_internet), shadowOf((AlertDialog) warning).getMessage());
        assertTrue(shown(main) instanceof Attractions);
    }

    @Test
    public void homeButtonOpensAndClosesTheDrawer() {
        MainActivity main = launch();
        idle(1000);
        settle(main);
        // The drawer opened itself at launch, so the first home click closes it fully and the
        // second opens it again.
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(main);
        assertFalse(drawer(main).isDrawerVisible(GravityCompat.START));
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(main);
        assertTrue(drawer(main).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backOnATopScreenFinishesAndResetsTheDownloadFlag() {
        MainActivity main = launch();
        tap(main, R.id.buttonMenu);
        // The Menu screen leaves the counter at 2; back from such a top screen finishes the
        // activity and puts the counter back to 0.
        assertEquals(2, ConstantsHelpers.NUM_BAKC_PRESSED);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(0, ConstantsHelpers.NUM_BAKC_PRESSED);

        MainActivity again = launch();
        // Clearing the last dialog first means a ProgressDialog found afterwards comes from this
        // tap, showing the download runs again in the new activity.
        ShadowDialog.reset();
        tap(again, R.id.buttonMenu);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void backAndRemoveItemsPopSubScreensToTheirParent() {
        MainActivity main = launch();
        tap(main, R.id.buttonMenu);
        Fragment menu = shown(main);
        tapRow((ListView) main.findViewById(R.id.listMenu), 0);
        // The values traced in this test are 2 on Menu, 7 on a category's products, 8 on a product
        // detail, 12 on the localization screen and 4 on About.
        assertEquals(7, ConstantsHelpers.NUM_BAKC_PRESSED);
        main.onBackPressed();
        idle(0);
        assertSame(menu, shown(main));
        assertEquals(2, ConstantsHelpers.NUM_BAKC_PRESSED);
        assertFalse(main.isFinishing());

        tapRow((ListView) main.findViewById(R.id.listMenu), 0);
        Fragment products = shown(main);
        tapRow((android.widget.GridView) main.findViewById(R.id.grid_view), 0);
        assertEquals(8, ConstantsHelpers.NUM_BAKC_PRESSED);
        // The action-bar remove items pop one level each: detail to products (7), then products to
        // the same Menu instance.
        shadowOf(main).clickMenuItem(R.id.removeProductDetail);
        idle(0);
        assertSame(products, shown(main));
        assertEquals(7, ConstantsHelpers.NUM_BAKC_PRESSED);
        shadowOf(main).clickMenuItem(R.id.removeMenuProductCategoryDetail);
        idle(0);
        assertSame(menu, shown(main));

        tap(main, R.id.buttonAboutJoao);
        Fragment about = shown(main);
        tap(main, R.id.localizationAboutJoao);
        assertEquals(12, ConstantsHelpers.NUM_BAKC_PRESSED);
        shadowOf(main).clickMenuItem(R.id.removeLocalization);
        idle(0);
        assertSame(about, shown(main));
        // internals_pictures replaces About with another screen; back must bring the very same
        // About fragment back and the counter to 4.
        tap(main, R.id.internals_pictures);
        assertNotSame(about, shown(main));
        main.onBackPressed();
        idle(0);
        assertSame(about, shown(main));
        assertEquals(4, ConstantsHelpers.NUM_BAKC_PRESSED);
    }

    @Test
    public void turningThePhoneKeepsTheSubScreenAndItsTitle() {
        ActivityController<MainActivity> controller = launchController();
        MainActivity main = controller.get();
        tap(main, R.id.buttonMenu);
        tapRow((ListView) main.findViewById(R.id.listMenu), 0);
        Fragment products = shown(main);
        CharSequence title = main.getSupportActionBar().getTitle();
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Getting the same activity instance back shows it handled the orientation change itself
        // instead of being recreated, so fragment and title must survive untouched.
        controller.configurationChange(landscape);
        idle(0);
        assertSame(main, controller.get());
        assertSame(products, shown(main));
        assertEquals(title, main.getSupportActionBar().getTitle());
    }

    @Test
    public void myAccountShowsItsTextsInTheAppFont() {
        MainActivity main = launch();
        tap(main, R.id.buttonMyAccount);
        for (int id : new int[] {R.id.titleVip, R.id.textPartOne, R.id.textPartTwo}) {
            TextView text = (TextView) main.findViewById(id);
            assertFalse(text.getText().toString().isEmpty());
            // assertSame needs Font.getTypeface to hand back the same Typeface object on every
            // call for this path.
            assertSame(Font.getTypeface(main, "fonts/TWCenMT.TTF"), text.getTypeface());
        }
    }
}
