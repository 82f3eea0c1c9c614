/*
 * Single test that launches the app and prints a text picture of its first screen: the action bar
 * title, the label of every button beside buttonAttraction, and one line per list row with day,
 * weekday, month and description, flagged when the highlight view is visible.
 */
package com.jalnelin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

/**
 * The app's start (see README): a fresh install opened from the launcher in Robolectric, its
 * host, against the API stand-in; prints what MainActivity then shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = launch();
        StringBuilder screen = new StringBuilder("\n== " + main.getSupportActionBar().getTitle() + " ==\nDrawer:");
        // Every sibling of buttonAttraction is read as a Button, so any other view type in that
        // layout would make the cast throw.
        ViewGroup drawer = (ViewGroup) main.findViewById(R.id.buttonAttraction).getParent();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            screen.append(" [").append(((Button) drawer.getChildAt(i)).getText()).append(']');
        }
        ListView list = (ListView) main.findViewById(R.id.listAtraction);
        ListAdapter rows = list.getAdapter();
        // The null check lets the test still print the title and buttons when the list has no
        // adapter.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            screen.append("\n").append(text(row, R.id.day)).append(' ').append(text(row, R.id.dayStr)).append(' ')
                    .append(text(row, R.id.month)).append("  ").append(text(row, R.id.description))
                    .append(row.findViewById(R.id.highlight).getVisibility() == View.VISIBLE ? "  (destaque)" : "");
        }
        System.out.println(screen);
    }
}
