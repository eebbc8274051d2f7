/*
 * Launches the app's launcher activity under Robolectric and prints the text its content view
 * shows. start resolves the launch intent to an Activity class, makes AsyncTask work run inline,
 * builds and sets up the activity, then drains the main looper before printing. print walks the
 * view tree and prints one line per list row, while texts gathers the strings of every TextView
 * under a view, one per line.
 */
package com.lanrevo.android.currencytable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app in its host, Robolectric, as a user starts it from the launcher, and prints what
 * the start screen shows. Not part of the tests: run it with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null if the package declares no launcher activity, so the next line would then
        // throw a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher target is not an Activity, which
        // Robolectric.buildActivity needs.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Must come before setup: AsyncTasks started in onCreate then run synchronously on the
        // calling thread instead of waiting on an executor, so their results are in the views when
        // printing starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Runs main-thread work posted during setup, such as onPostExecute callbacks and view
        // updates, so the dump sees the finished screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
        // Starting at android.R.id.content skips the window decor and prints only the activity's
        // own layout.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * ListView is tested first because it is also an AdapterView and a ViewGroup. Other adapter
     * views, such as spinners, print only their selected item. Plain groups recurse, and leaf
     * views go to texts, which prints nothing for a view that is not a TextView.
     */
    private static void print(View view) {
        if (view instanceof ListView) {
            Adapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is built fresh (convertView null) with the list as parent. Its texts
                // are joined on one line, so a row holding "USD" and "78.5" prints "USD | 78.5".
                // split drops the trailing empty piece, so no " | " is left at the end.
                System.out.println(String.join(" | ", texts(adapter.getView(i, null, (ViewGroup) view), new StringBuilder()).toString().split("\n")));
            }
        } else if (view instanceof AdapterView) {
            View selected = ((AdapterView<?>) view).getSelectedView();
            if (selected != null) {
                System.out.print(texts(selected, new StringBuilder()));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            System.out.print(texts(view, new StringBuilder()));
        }
    }

    /**
     * Depth-first, appending each TextView's text and a newline. The builder passed in is the one
     * returned, so the recursion fills a single buffer.
     */
    private static StringBuilder texts(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
        return sb;
    }
}
