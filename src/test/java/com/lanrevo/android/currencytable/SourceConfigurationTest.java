/*
 * Tests of SourceConfiguration, where seven spinners each pick one active source or none. open
 * stores the current "source" and the comma list "active_sources"; every spinner is expected to
 * list the keys of Config.getSortedMap behind an empty key for no choice. Finish or Up stores the
 * keys chosen, in spinner order without the empty ones, and keeps the current source while it is
 * still chosen, otherwise the first stored key becomes current.
 */
package com.lanrevo.android.currencytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SourceConfigurationTest {
    /**
     * Seven spinners, so at most seven sources can be active.
     */
    private static final int[] SPINNERS = { R.id.spinner_source_0, R.id.spinner_source_1, R.id.spinner_source_2,
            R.id.spinner_source_3, R.id.spinner_source_4, R.id.spinner_source_5, R.id.spinner_source_6 };
    private SharedPreferences prefs;
    private List<String> keys;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
        keys = new ArrayList<>(Config.getSortedMap(context.getResources()).values());
        // Position 0 is the empty choice, shown as "Please select n" with n the spinner's number
        // counting from 1, e.g. "Please select 3" for spinner 2.
        keys.add(0, "");
    }

    private SourceConfiguration open(String current, String active) {
        prefs.edit().putString("source", current).putString("active_sources", active).commit();
        return Robolectric.buildActivity(SourceConfiguration.class).setup().get();
    }

    private static Spinner spinner(Activity activity, int i) {
        return activity.findViewById(SPINNERS[i]);
    }

    private String shown(Activity activity, int i) {
        Spinner spinner = spinner(activity, i);
        return ((TextView) spinner.getAdapter().getView(spinner.getSelectedItemPosition(), null, spinner)).getText().toString();
    }

    private void choose(Activity activity, int i, String key) {
        // keys matches the adapter items one to one, so a key's index in it is its spinner
        // position.
        spinner(activity, i).setSelection(keys.indexOf(key));
    }

    @Test
    public void showsTheActiveSourcesAndFinishStoresTheChosenKeys() {
        // The two active sources fill spinners 0 and 1 in stored order; the others show the empty
        // choice.
        SourceConfiguration activity = open("rub", "eur,rub");
        for (int i = 0; i < SPINNERS.length; i++) {
            assertEquals(keys, adapterItems(spinner(activity, i)));
        }
        assertEquals("European Central Bank", shown(activity, 0));
        assertEquals("Bank of Russia", shown(activity, 1));
        assertEquals("Please select 3", shown(activity, 2));
        Spinner first = spinner(activity, 0);
        // Every real key, from position 1 on, has a non-empty drop-down label.
        for (int position = 1; position < keys.size(); position++) {
            TextView item = (TextView) first.getAdapter().getDropDownView(position, null, first);
            assertTrue(keys.get(position), item.getText().length() > 0);
        }

        // Clearing spinner 0 and setting 3 and 6 stores "rub,usd,yf": empty spinners are skipped,
        // and "rub" stays current because it is still chosen.
        choose(activity, 0, "");
        choose(activity, 3, "usd");
        choose(activity, 6, "yf");
        activity.findViewById(R.id.finish).performClick();
        assertEquals("rub,usd,yf", prefs.getString("active_sources", null));
        assertEquals("rub", prefs.getString("source", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private static List<Object> adapterItems(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void droppingTheCurrentSourceMakesTheFirstKeyCurrentAlsoOnUp() {
        SourceConfiguration activity = open("eur", "eur,rub,usd");
        // Dropping the current "eur" and leaving with Up stores "rub,usd" and makes "rub", the
        // first key, current.
        choose(activity, 0, "");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("rub,usd", prefs.getString("active_sources", null));
        assertEquals("rub", prefs.getString("source", null));
        assertTrue(activity.isFinishing());

        activity = open("usd", "usd");
        // With "usd" cleared and only "xdr" chosen, "xdr" becomes current.
        choose(activity, 0, "");
        choose(activity, 4, "xdr");
        activity.findViewById(R.id.finish).performClick();
        assertEquals("xdr", prefs.getString("source", null));

        // an empty current source, as stored when no source was active, is no key of the list
        activity = open("", "");
        choose(activity, 0, "rub");
        activity.findViewById(R.id.finish).performClick();
        assertEquals("rub", prefs.getString("source", null));
    }
}
