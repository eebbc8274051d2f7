/*
 * Tests of PairConfiguration, the screen that edits one stored pair of a source. open stores
 * "fromtos_<source>" and starts the activity with the source key and the row index. A source
 * quoted against its home currency fixes that side to a single disabled item, while other sources
 * let both spinners list the source's whole currency list. OK writes the pair into the comma list
 * at the row, replacing an existing pair or appending one when the row equals the pair count;
 * Cancel leaves the stored list as it was.
 */
package com.lanrevo.android.currencytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PairConfigurationTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
    }

    private PairConfiguration open(String source, String fromtos, int row) {
        // commit writes the list before the activity is built, so onCreate reads it.
        prefs.edit().putString("fromtos_" + source, fromtos).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PairConfiguration.class)
                .putExtra("source", source).putExtra("row", row);
        return Robolectric.buildActivity(PairConfiguration.class, intent).setup().get();
    }

    private static Spinner from(Activity activity) {
        return activity.findViewById(R.id.spinner_from);
    }

    private static Spinner to(Activity activity) {
        return activity.findViewById(R.id.spinner_to);
    }

    private static String[] items(Spinner spinner) {
        SpinnerAdapter adapter = spinner.getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) adapter.getItem(i);
        }
        return items;
    }

    private static String shown(Spinner spinner) {
        // The text shown for the selected item comes from getView and can differ from the item,
        // e.g. "JPY - Japanese Yen" for "JPY".
        return ((TextView) spinner.getAdapter().getView(spinner.getSelectedItemPosition(), null, spinner))
                .getText().toString();
    }

    private static void choose(Spinner spinner, String code) {
        // Selects by the code's position among the adapter's items.
        spinner.setSelection(Arrays.asList(items(spinner)).indexOf(code));
    }

    private static void ok(Activity activity) {
        activity.findViewById(R.id.okbutton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSourceFromItsHomeCurrencyFixesFromAndOkReplacesTheRow() {
        // Row 1 of "EUR/USD,EUR/JPY" is EUR/JPY, so the to spinner starts on JPY.
        PairConfiguration activity = open("eur", "EUR/USD,EUR/JPY", 1);
        assertEquals("European Central Bank", ((TextView) activity.findViewById(R.id.text_source)).getText().toString());
        assertEquals("[EUR]", Arrays.toString(items(from(activity))));
        assertFalse(from(activity).isEnabled());
        assertTrue(to(activity).isEnabled());
        assertEquals(Arrays.asList(Config.getSourceObj("eur").getCurList()), Arrays.asList(items(to(activity))));
        assertEquals("JPY", to(activity).getSelectedItem());
        assertEquals("JPY - Japanese Yen", shown(to(activity)));

        choose(to(activity), "GBP");
        ok(activity);
        // Only pair 1 changes: EUR/JPY becomes EUR/GBP.
        assertEquals("EUR/USD,EUR/GBP", prefs.getString("fromtos_eur", null));
    }

    @Test
    public void aSourceToItsHomeCurrencyFixesToAndOkAppendsANewRow() {
        // Row 2 equals the number of stored pairs, so OK appends a new pair.
        PairConfiguration activity = open("rub", "USD/RUB,JPY/RUB", 2);
        assertEquals("[RUB]", Arrays.toString(items(to(activity))));
        assertFalse(to(activity).isEnabled());
        assertTrue(from(activity).isEnabled());
        assertEquals(Arrays.asList(Config.getSourceObj("rub").getCurList()), Arrays.asList(items(from(activity))));

        choose(from(activity), "GBP");
        ok(activity);
        assertEquals("USD/RUB,JPY/RUB,GBP/RUB", prefs.getString("fromtos_rub", null));
    }

    @Test
    public void withoutHomeCurrencyBothListEveryCurrencyAndANewRowProposesTheMostFrequentCodes() {
        // Row 4 lies past the four stored pairs, so each side proposes its most frequent code: EUR
        // is the from code of two pairs, USD the to code of two (CHF/USD, EUR/USD).
        PairConfiguration activity = open("yf", "CHF/USD,EUR/GBP,EUR/USD,JPY/CAD", 4);
        String[] all = Config.getSourceObj("yf").getCurList();
        assertEquals(Arrays.asList(all), Arrays.asList(items(from(activity))));
        assertEquals(Arrays.asList(all), Arrays.asList(items(to(activity))));
        assertTrue(from(activity).isEnabled() && to(activity).isEnabled());
        assertEquals("EUR", from(activity).getSelectedItem());
        assertEquals("USD", to(activity).getSelectedItem());

        choose(to(activity), "CHF");
        ok(activity);
        // The new pair keeps the proposed EUR, takes the chosen CHF and goes to the end.
        assertEquals("CHF/USD,EUR/GBP,EUR/USD,JPY/CAD,EUR/CHF", prefs.getString("fromtos_yf", null));

        // An existing row 0 starts on its own pair instead of the proposed codes.
        activity = open("yf", "GBP/JPY", 0);
        assertEquals("GBP", from(activity).getSelectedItem());
        assertEquals("JPY", to(activity).getSelectedItem());
    }

    @Test
    public void cancelStoresNothing() {
        PairConfiguration activity = open("rub", "USD/RUB", 0);
        // A changed choice followed by Cancel must still leave "USD/RUB" stored.
        choose(from(activity), "GBP");
        activity.findViewById(R.id.cancelbutton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("USD/RUB", prefs.getString("fromtos_rub", null));
    }
}
