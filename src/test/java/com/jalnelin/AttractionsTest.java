/*
 * Robolectric tests of the attractions list: row layouts and labels, adding an event to the device
 * calendar or its editor, sharing to Twitter and Facebook, and the date helpers of
 * AttractionsModel. CalendarProvider plays the calendar content provider and records what the app
 * writes. row() launches the app on first use and keeps the activity and list in fields, which
 * JUnit creates fresh for each test.
 */
package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessTokenSource;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.widget.WebDialog;
import com.jalnelin.model.AttractionsModel;
import com.jalnelin.util.ExternalMethods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttractionsTest extends AppTestBase {

    /** The device's calendar: one calendar, and the events and reminders written to it. */
    public static class CalendarProvider extends DeviceProvider {
        /**
         * Static so the assertions can read what the app inserted; onCreate clears them, so each
         * registration starts empty.
         */
        static final List<ContentValues> events = new ArrayList<ContentValues>();
        static final List<ContentValues> reminders = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            events.clear();
            reminders.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The same single row is returned for any query; the projection must name two columns,
            // since MatrixCursor.addRow rejects a row whose length differs from the column count.
            MatrixCursor calendars = new MatrixCursor(projection);
            calendars.addRow(new Object[] {7, "casa@example.com"});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Routes by path: a URI whose path contains reminders goes to reminders, and
            // everything else to events.
            List<ContentValues> table = uri.getPath().contains("reminders") ? reminders : events;
            table.add(values);
            // Ids start at 42: the first insert into either table returns 41 + 1, and that event
            // id is what the reminder must carry.
            return Uri.withAppendedPath(uri, String.valueOf(41 + table.size()));
        }
    }

    private MainActivity main;
    private ListView list;

    /**
     * Launches lazily and reuses main and list on later calls in the same test; the date-helper
     * test never calls it and so never launches the app.
     */
    private View row(int position) {
        if (main == null) {
            main = launch();
            list = (ListView) main.findViewById(R.id.listAtraction);
        }
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void rowsAlternateLayoutsAndShowDatesHighlightAndShareButtons() {
        // Even rows use the right-hand layout with calendar_right and odd rows the left-hand one,
        // checked on rows 0, 1 and 2.
        View first = row(0);
        assertNotNull(first.findViewById(R.id.calendar_right));
        assertEquals("6", text(first, R.id.day));
        assertEquals("SEXTA", text(first, R.id.dayStr));
        assertEquals("marc/2015", text(first, R.id.month));
        assertEquals("Noite do Samba com a banda da casa", text(first, R.id.description));
        // The first row is highlighted and shows its share buttons while the third hides both, so
        // visibility follows each row's data rather than its position.
        assertEquals(View.VISIBLE, first.findViewById(R.id.highlight).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.twiter_right).getVisibility());

        View second = row(1);
        assertNotNull(second.findViewById(R.id.calendar_left));
        assertEquals("SÁBADO", text(second, R.id.dayStr));
        assertEquals(View.GONE, second.findViewById(R.id.highlight).getVisibility());

        View third = row(2);
        assertNotNull(third.findViewById(R.id.calendar_right));
        assertEquals("12", text(third, R.id.day));
        assertEquals("QUINTA", text(third, R.id.dayStr));
        assertEquals(View.GONE, third.findViewById(R.id.twiter_right).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.facebook_right).getVisibility());
    }

    @Test
    public void calendarAsksThenInsertsTheEventWithAReminder() {
        // Registers the provider under the calendar authority before launch, so the app's calendar
        // queries and inserts reach it.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        View first = row(0);
        first.findViewById(R.id.calendar_right).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja adicionar Noite do Samba com a banda da casa no dia 6/3/2015 à sua agenda?", shadowOf(ask).getMessage());
        // The negative button must write nothing; only the second attempt, confirmed with the
        // positive button, inserts.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(CalendarProvider.events.isEmpty());

        first.findViewById(R.id.calendar_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ContentValues event = CalendarProvider.events.get(0);
        assertEquals("Noite do Samba com a banda da casa", event.getAsString(CalendarContract.Events.TITLE));
        // The event takes calendar id 7 from the single row the provider returns.
        assertEquals(7, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        // The start must be 20:00 in the default time zone, and the end 4 × 3600 × 1000 =
        // 14,400,000 ms, four hours, after it.
        assertEquals(Arrays.asList(2015, Calendar.MARCH, 6, 20, 0), Arrays.asList(start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)));
        assertEquals(4 * 3600 * 1000L, event.getAsLong(CalendarContract.Events.DTEND) - start.getTimeInMillis());
        ContentValues reminder = CalendarProvider.reminders.get(0);
        // 42 comes from the provider: the event was the first insert into events, so its URI ended
        // in 41 + 1.
        assertEquals(42L, (long) reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        // The reminder is set 60 minutes before, and a toast confirms the insert.
        assertEquals(60, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(main.getString(R.string.message_add_to_calendar_sucessfull), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calendarWithoutProviderOpensTheEditor() {
        // With no provider registered for the calendar authority, the app falls back to an
        // ACTION_EDIT intent carrying the title and begin time.
        row(1).findViewById(R.id.calendar_left).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertEquals("Rock na Pista com DJ convidado", editor.getStringExtra(CalendarContract.Events.TITLE));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(editor.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(20, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(7, start.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void twitterSharesThroughTheAppOrTheWeb() {
        View first = row(0);
        // Without any app for ACTION_SEND with text/plain, sharing opens a web share page whose
        // text parameter is the URI-encoded message.
        first.findViewById(R.id.twiter_right).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://twitter.com/share?text=" + Uri.encode("Vou ao Noite do Samba com a banda da casa - http://shop.example/eventos/1"),
                web.getDataString());

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.name = "com.twitter.android.PostActivity";
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.applicationInfo = new ApplicationInfo();
        twitter.activityInfo.applicationInfo.packageName = "com.twitter.android";
        // Registering a resolver for ACTION_SEND with text/plain makes the app target that
        // activity directly and pass the message as EXTRA_TEXT.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        first.findViewById(R.id.twiter_right).performClick();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("com.twitter.android.PostActivity", app.getComponent().getClassName());
        assertEquals("Vou ao Noite do Samba com a banda da casa - http://shop.example/eventos/1", app.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookSignsInThenOpensTheFeedDialog() {
        View first = row(0);
        // With no saved session the click starts the SDK's login activity.
        first.findViewById(R.id.facebook_right).performClick();
        idle(0);
        assertEquals("com.facebook.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Bundle token = new Bundle();
        TokenCachingStrategy.putToken(token, "token-from-an-earlier-sign-in");
        // A token cached in shared preferences and valid for another hour (3,600,000 ms) lets the
        // next click skip the login.
        TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000));
        TokenCachingStrategy.putLastRefreshDate(token, new Date());
        TokenCachingStrategy.putSource(token, AccessTokenSource.WEB_VIEW);
        TokenCachingStrategy.putPermissions(token, new ArrayList<String>());
        new SharedPreferencesTokenCachingStrategy(main).save(token);

        first.findViewById(R.id.facebook_right).performClick();
        idle(0);
        WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
        // The dialog's WebView URL carries the post's fields as query parameters, which are read
        // back one by one.
        Uri url = Uri.parse(shadowOf(findWebView(feed.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("Jalnelin", url.getQueryParameter("name"));
        assertEquals(main.getString(R.string.caption), url.getQueryParameter("caption"));
        assertEquals("Vou ao Noite do Samba com a banda da casa", url.getQueryParameter("description"));
        assertEquals("http://shop.example/eventos/1", url.getQueryParameter("link"));

        // An empty link makes shareOnFacebook fall back to its default link.
        ExternalMethods.shareOnFacebook(main, "Quinta Sertaneja ao vivo", "");
        idle(0);
        feed = (WebDialog) ShadowDialog.getLatestDialog();
        url = Uri.parse(shadowOf(findWebView(feed.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("https://developers.facebook.com/android", url.getQueryParameter("link"));
    }

    /**
     * Depth-first search of the view tree, returning the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void dateHelpersReadWhenAndGiveEmptyValuesWhenItDoesNotParse() {
        AttractionsModel model = new AttractionsModel();
        // A date-only value is enough: the helpers must still yield day, weekday and month, and
        // getCalByWhenStart must yield hour 20.
        model.setWhen("2015-12-13");
        assertEquals(13, model.getDayFormated());
        assertEquals("DOMINGO", model.getDayStr());
        assertEquals("deze/2015", model.getMonthYear());
        assertEquals("13/12/2015", model.dateFormatedByDialgoManager());
        assertEquals(20, model.getCalByWhenStart().get(Calendar.HOUR_OF_DAY));
        // formatedMonthYear takes a 0-based month: 0 is the first month, and 12, past the last
        // index 11, gives an empty string.
        assertEquals("jane/2016", model.formatedMonthYear(0, 2016));
        assertEquals("", model.formatedMonthYear(12, 2016));

        // An unparseable value must not throw: the numeric helper gives 0 and the text helpers
        // give empty strings.
        model.setWhen("amanhã");
        assertEquals(0, model.getDayFormated());
        assertEquals("", model.getDayStr());
        assertEquals("", model.getMonthYear());
        assertEquals("", model.dateFormatedByDialgoManager());
    }
}
