/*
 * Static helpers that let a calling Activity hand work to other apps and system services: dialing,
 * opening links, email, the store page, location settings, calendar events and social sharing,
 * plus a progress dialog, a camera check and screen size. Several launchers wrap startActivity in
 * a try and turn failure into a toast or a log line instead of throwing. Calendar insertion goes
 * from insertEventOnCalendar to a direct content-provider insert on 4.0+, which falls back to the
 * calendar editor intent on any exception. Facebook sharing and the progress dialog keep state in
 * static fields that later callbacks and calls read.
 */
package com.jalnelin.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.jalnelin.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ExternalMethods {
	
	/**
	 * One shared dialog reference: startProgressDialog overwrites it and closeProgressDialog
	 * dismisses whichever dialog was stored last; it is never reset to null.
	 */
	private static ProgressDialog mProgressDialog = null;

	/**
	 * Written by shareOnFacebook so the asynchronous session callback and the feed dialog listener
	 * can read them later; a second call before the callback runs replaces the values it will use.
	 */
	private static Activity mActivity;
	private static String mDescription, mLink;

    /**
     * ACTION_CALL dials directly instead of opening the dialer; any exception from startActivity,
     * such as a missing handler or permission, becomes a long toast instead of propagating.
     */
    public static void callToNumber(Activity activity, String phoneNumber) {
        try {
            // The number is concatenated as given, without trimming or encoding: "12345" becomes
            // "tel:12345".
            String telephoneNumber = "tel:" + phoneNumber;
            Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse(telephoneNumber));
            activity.startActivity(intent);
        }
        catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.errorOnCallToPhone), Toast.LENGTH_LONG).show();
        }
    }

	public static void openWeblink(Activity activity, String url) {
		String urlToOpen = url.trim();
		boolean hasTheWwwPrefix = url.regionMatches(true, 0, "www", 0, 3);

		// It's needed if has the www prefix
		if (hasTheWwwPrefix) {
			urlToOpen = "http://" + url;
		}

		try {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlToOpen));
			activity.startActivity(intent);
		}
		catch (Exception e) {
			Toast.makeText(activity, activity.getResources().getString(R.string.error_on_open_weblink), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens a chooser over apps handling ACTION_SEND, with the single address in EXTRA_EMAIL;
	 * failures are only logged, with no toast.
	 */
	public static void sendEmail(Activity activity, String emailAddress) {
		try {
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("plain/text");
			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAddress });
			activity.startActivity(Intent.createChooser(sendIntent, "Send Mail"));
		}
		catch (Exception e) {
			LogHelper.logEvent("Error on send email: " + e.toString());
		}
	}

	/**
	 * The uri argument is used as a package name; getPackageInfo throws NameNotFoundException when
	 * no installed package has it, which yields false, while other exceptions are not caught here.
	 */
	public static boolean appInstalledOrNot(Activity activity, String uri) {
		PackageManager packageManager = activity.getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Share a message via Email
	 *
	 */
	public static void shareByMail(Activity activity, String title, String message) {
		// The message goes in as the body and the title as the subject, through a chooser;
		// failures are only logged.
		try {
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("plain/text");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			sendIntent.putExtra(android.content.Intent.EXTRA_CC, title);
			activity.startActivity(Intent.createChooser(sendIntent, "Send Mail"));
		}
		catch (Exception e) {
			LogHelper.logEvent("Error on send email: " + e.toString());
		}
	}

	/**
	 * The market: scheme is tried first; only ActivityNotFoundException leads to the web page, and
	 * that second startActivity is not wrapped, so it can still throw to the caller.
	 */
	public static void openGooglePlay(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
		}
		catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ activity.getPackageName())));
		}
	}

	/**
	 * Add a schedule to the Calendar
	 * @param activity
	 * @param schedulingTitle
	 * @param description
	 * @param initialDate
	 * @param finalDate
	 * @param hasAlarm
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void insertEventOnCalendar(Activity activity, String schedulingTitle,
											 String description,Calendar initialDate,Calendar finalDate, boolean hasAlarm) {
		// Check version of Android. Only works for 4.0+
		// If is less than use Intent to open Calendar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			 // When this returns false, the fallback has already launched the editor intent, and
			 // the error toast is shown over it.
			 if (addEventByContentProvider(activity, schedulingTitle, description,initialDate,finalDate, hasAlarm)) {
		        	showToast(activity, activity.getResources().getString(R.string.message_add_to_calendar_sucessfull));
		     } else {
		        	showToast(activity, activity.getResources().getString(R.string.postit_error));
			 }
		}
		else {
			// Older versions go straight to the editor intent, and no toast follows because that
			// path reports nothing back.
			addEventByIntent(activity, schedulingTitle, description,initialDate,finalDate, hasAlarm);
		}
	}

	/**
	 * Inserts the event straight into the first calendar the provider lists and returns true. Any
	 * exception falls back to the editor intent and returns false.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static boolean addEventByContentProvider(Activity activity, String title, String description,Calendar initialDate,
											   Calendar finalDate, boolean hasAlarm) {
		String[] projections;
		int[] calendar_ids = null;

		try {
			// Null title or description become empty strings here, and these normalized values are
			// what both fallback calls receive.
			title = (title == null) ? "" : title;
			description = (description == null) ? "" : description;

			projections = new String[]{"_id", "account_name"};

			ContentResolver cr = activity.getContentResolver();
			// Queries every calendar row for its id and account name; the loop walks the cursor
			// one row at a time, filling the arrays in provider order.
			Cursor cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), projections, null, null, null);

			// On an empty result calendar_ids stays null, so reading calendar_ids[0] below throws
			// and sends control to the inner catch, which opens the editor instead.
			if (cursor.moveToFirst()) {
				calendar_ids = new int[cursor.getCount()];

				String[] calNames = new String[cursor.getCount()];

				for (int i = 0; i < calNames.length; i++) {
					calendar_ids[i] = cursor.getInt(0);
					calNames[i] = cursor.getString(1);
					cursor.moveToNext();
				}
			}
			cursor.close();

			try {

				ContentValues values = new ContentValues();
				values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
				Calendar startCal = Calendar.getInstance();
				// Copies date, hour and minute from initialDate into a calendar in the default
				// time zone; seconds and milliseconds keep the values getInstance took from the
				// current time.
				startCal.set(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH),initialDate.get(Calendar.HOUR_OF_DAY), initialDate.get(Calendar.MINUTE));
				final long startTime = startCal.getTimeInMillis();
				// Events last four hours
				final long endTime = startTime + 1000 * 60 * 60 * 4;

				values.put(Events.DTSTART, startTime);
				values.put(Events.DTEND, endTime);
				values.put(Events.TITLE, title);
				values.put(Events.HAS_ALARM, hasAlarm ? 1 : 0);
				values.put(Events.EVENT_LOCATION, "Sample Bistro");
				values.put(Events.DESCRIPTION, description);

				values.put(Events.CALENDAR_ID, calendar_ids[0]);

				// insert returns the new event's URI, whose last path segment is the numeric event
				// id needed for the reminder row.
				Uri uriEvent = cr.insert(Events.CONTENT_URI, values);
				
				if (hasAlarm) {
				    // For a URI ending in "/42", eventID is 42; a null URI or a non-numeric
				    // segment throws here, which reaches the catch after the event row has already
				    // been inserted.
				    long eventID = Long.parseLong(uriEvent.getLastPathSegment());

				    ContentValues reminders = new ContentValues();
					reminders.put(Reminders.EVENT_ID, eventID);
					reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
					reminders.put(Reminders.MINUTES, 60); // Alerts the user one hour before the date and time of the event
					// METHOD_ALERT asks the calendar app for an on-screen alert rather than an
					// email or SMS.
					cr.insert(Reminders.CONTENT_URI, reminders);
				}
				
			}
			catch(Exception e) {
				// Both catches do the same: open the editor intent with the same arguments and
				// return false so the caller shows the error toast.
				addEventByIntent(activity, title, description, initialDate, finalDate, hasAlarm);
				return false;
			}
		}
		catch (Exception e) {
			addEventByIntent(activity, title, description, initialDate, finalDate, hasAlarm);
			return false;
		}
		return true;
	}

	/**
	 * Prefills the system calendar editor through ACTION_EDIT on the event item type, leaving the
	 * final save to the user; any exception, including no matching activity, is swallowed without
	 * a message.
	 */
	private static void addEventByIntent(Activity activity, String title, String description,Calendar initialDate,
										 Calendar finalDate, boolean hasAlarm) {
		try {
			title = (title == null) ? "" : title;
			description = (description == null) ? "" : description;

			TimeZone timeZone = TimeZone.getDefault();

			Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
			calendarIntent.setType("vnd.android.cursor.item/event");
			calendarIntent.putExtra(Events.TITLE, title);
			calendarIntent.putExtra(Events.DESCRIPTION, description);

			Calendar startCal = Calendar.getInstance(timeZone);
			startCal.set(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH),initialDate.get(Calendar.HOUR_OF_DAY), initialDate.get(Calendar.MINUTE));
			long startTime = startCal.getTimeInMillis();
			// Same fixed length as the provider path: 1000*60*60*4 = 14,400,000 ms, four hours
			// after the start, computed in int without overflow.
			long endTime = startTime + 1000 * 60 * 60 * 4;

			calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
			calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
			// The location is a fixed literal on both paths, not taken from any argument.
			calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, "Sample Bistro");
			activity.startActivity(calendarIntent);
		}
		catch(Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	public static void shareOnTwitter(Activity activity, String shareLink, String description, String name) {
		// Joins the stripped R.string.complet text plus trimmed description, " - ", and the
		// stripped trimmed link; e.g. a prefix "Try: ", description "<b>Soup</b>" and link "x.org"
		// give "Try: Soup - x.org".
		String messageToShare = HtmlUtil.stripHtml(activity.getResources().getString(R.string.complet) + description.trim()) + " - " +
                HtmlUtil.stripHtml(shareLink.trim());

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, messageToShare);

		PackageManager pm = activity.getPackageManager();
		// Lists every activity that accepts a text/plain ACTION_SEND, then scans them for the one
		// whose class name matches.
		List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
		boolean hasTwitterAppInstalled = false;

		for (final ResolveInfo app : activityList) {
			if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
				hasTwitterAppInstalled = true;
				final ActivityInfo activityInfo = app.activityInfo;
				// The matching activity is targeted explicitly so no chooser appears; category and
				// new-task flags are set on the same intent first, and the break means only the
				// first match is launched.
				final ComponentName componentName = new ComponentName(	activityInfo.applicationInfo.packageName, activityInfo.name);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(componentName);
				activity.startActivity(intent);
				break;
			}
		}

		if (!hasTwitterAppInstalled) {
			// With no matching activity, the text is percent-encoded by Uri.encode into the web
			// share URL and opened through openWeblink, which shows its own toast on failure.
			openWeblink(activity, "http://twitter.com/share?text=" + Uri.encode(messageToShare));
		}
	}

	/**
	 * Passing true lets the session open its login UI; the dialog appears later from the callback,
	 * not during this call.
	 */
	public static void shareOnFacebook(Activity activity, String description, String link) {

		mActivity = activity;
		mDescription = description;
		mLink = link;

		LogHelper.logEvent("AQUIIIIIII LINK " + link);

		// start Facebook Login
	    Session.openActiveSession(mActivity, true, new Session.StatusCallback() {
	
	    	// callback when session changes state
	    	@Override
			public void call(Session session, SessionState state, Exception exception) {
	    		// The callback runs on session state changes, possibly more than once; only an
	    		// opened session leads to the feed dialog, built from the static copies rather
	    		// than this method's parameters.
	    		if (session.isOpened()) {
	    			
	    			publishFeedDialog(mActivity, mDescription, mLink);
	    		}
	    	}
	    });
	}

	/**
	 * Parameters are the app name, the stripped caption, and the stripped R.string.complet prefix
	 * plus description; an empty link is replaced with a fixed developer URL so the story still
	 * carries a link.
	 */
	private static void publishFeedDialog(Activity activity, String description, String link) {
	    Bundle params = new Bundle();
	    params.putString("name", activity.getResources().getString(R.string.app_name));
	    params.putString("caption", HtmlUtil.stripHtml(activity.getResources().getString(R.string.caption)));
	    params.putString("description", HtmlUtil.stripHtml(activity.getResources().getString(R.string.complet) + description));
	    if (link.isEmpty()) {
	    	params.putString("link", "https://developers.facebook.com/android");
	    }
	    else {
	    	params.putString("link", link);
	    }

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(	activity,
	        									Session.getActiveSession(),
	        									params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                // No error with a post_id means posted, no error without one means the
	                // dialog's Cancel, FacebookOperationCanceledException means the close button,
	                // and any other error gets a generic message; all toasts use the stored
	                // mActivity.
	                if (error == null) {
	                    // When the story is posted, echo the success.
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                        Toast.makeText(	mActivity,
	                                		"Successfully shared",
	                                		Toast.LENGTH_SHORT).show();
	                    }
	                    else {
	                        // User clicked the Cancel button
	                        Toast.makeText(	mActivity.getApplicationContext(), 
	                    					"Share cancelled", 
	                    					Toast.LENGTH_SHORT).show();
	                    }
	                }
	                else if (error instanceof FacebookOperationCanceledException) {
	                    // User clicked the "x" button
	                    Toast.makeText(	mActivity.getApplicationContext(), 
	                    				"Share cancelled", 
	                    				Toast.LENGTH_SHORT).show();
	                }
	                else {
	                    // Generic, ex: network error
	                    Toast.makeText(	mActivity.getApplicationContext(), 
	                    				"Error while sharing", 
	                    				Toast.LENGTH_SHORT).show();
	                }
	            }

	        })
	        .build();
	    
	    feedDialog.show();
	}

	/**
	 * Opens the system location source settings screen; startActivity is not wrapped, so a missing
	 * handler throws to the caller.
	 */
	public static void goToSettingsLocalization(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(intent);
	}

	/* ********************** PROGRESS DIALOG ********************** */
	public static void startProgressDialog(Activity activity, boolean setButton, String textMessage) {
		
		// Each call creates a new dialog and overwrites the reference, so a dialog from an earlier
		// call that is still showing can no longer be closed through closeProgressDialog.
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(textMessage);
		mProgressDialog.setProgressStyle(3);
		
		mProgressDialog.setIndeterminate(false);
		// Not cancelable, so Back and outside taps do not dismiss it; closing is left to
		// closeProgressDialog or, when setButton is true, the Cancel button, which dismisses an
		// AlertDialog-based dialog by default.
		mProgressDialog.setCancelable(false);

		if (setButton) {
			mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
			    	}
			);
		}
		
		mProgressDialog.show();
	}

	public static void closeProgressDialog() {
		// Null only before the first start; after that every call dismisses the last stored dialog
		// again.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/* ********************** DEVICE CHARACTERISTICS ********************** */
	public static boolean isDeviceSupportCamera(Activity activity) {
		
	    // Asks the package manager, through the application context, whether FEATURE_CAMERA is
	    // declared as a system feature.
	    if (activity.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
	        // this device has a camera
	        return true;
	    } 
	    else {
	        // no camera on this device
	        return false;
	    }
	}

	/* ********************** SCREEN MEASURE ********************** */
	public static int getHeightOfScreen(Activity activity) {
		int heightScreen;
		
		Point size = new Point();
		
		WindowManager w = activity.getWindowManager();
		
		// API 13 and later read the default display's size into a Point; older versions use the
		// deprecated getHeight, both in pixels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
		    w.getDefaultDisplay().getSize(size);
		    heightScreen = size.y;
		}
		else {
		    Display d = w.getDefaultDisplay();
		    heightScreen = d.getHeight();
		}
		
		return heightScreen;
	}

	public static int getWidthOfScreen(Activity activity) {
		int widthScreen;
		
		Point size = new Point();
		
		WindowManager w = activity.getWindowManager();
		
		// Same version split as getHeightOfScreen, reading x or getWidth instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
		    w.getDefaultDisplay().getSize(size);
		    widthScreen = size.x;
		}
		else {
		    Display d = w.getDefaultDisplay();
		    widthScreen = d.getWidth();
		}
		
		return widthScreen;
	}

    /**
     * Long-duration toast, used by insertEventOnCalendar for its success and error messages.
     */
    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

}
