/*
 * Tests of the main CurrencyTable screen against a BankServer that answers fixed CBR and ECB pages
 * at their paths. Each test stores "rub" as the current source with three pairs in "fromtos_rub",
 * opens the activity and reads its rows from the list adapter as "pair|rate|sell rate". The cases
 * cover rates per unit, switching the source with the spinner, a row tap that starts Calculator,
 * and the long-press menu that edits or deletes a pair and then reloads the list.
 */
package com.lanrevo.android.currencytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTableTest {
    /**
     * USD has nominal 1 and value "78,5012" with a decimal comma; JPY has nominal 100, so its unit
     * rate is 52.1234 / 100 = 0.521234, as the rows expect.
     */
    static final String CBR_PAGE = "<ValCurs Date=\"17.12.2026\" name=\"Foreign Currency Market\">"
            + "<Valute ID=\"R01235\"><NumCode>840</NumCode><CharCode>USD</CharCode><Nominal>1</Nominal>"
            + "<Name>US Dollar</Name><Value>78,5012</Value></Valute>"
            + "<Valute ID=\"R01820\"><NumCode>392</NumCode><CharCode>JPY</CharCode><Nominal>100</Nominal>"
            + "<Name>Yen</Name><Value>52,1234</Value></Valute></ValCurs>";
    /**
     * Rates of one euro dated 2026-12-16, which the screen shows as 16.12.2026.
     */
    static final String ECB_PAGE = "<Envelope><Cube><Cube time=\"2026-12-16\">"
            + "<Cube currency=\"USD\" rate=\"1.0512\"/><Cube currency=\"JPY\" rate=\"162.35\"/></Cube></Cube></Envelope>";

    private BankServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // serve maps request paths to response bodies; tearDown closes the server, so each test
        // gets its own.
        server = new BankServer().serve("/scripts/XML_daily.asp", CBR_PAGE)
                .serve("/stats/eurofxref/eurofxref-daily.xml", ECB_PAGE);
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
        // EUR/RUB is stored although the CBR page has no EUR, which gives the third row with empty
        // rates.
        prefs.edit().putString("source", "rub").putString("fromtos_rub", "USD/RUB,JPY/RUB,EUR/RUB").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static CurrencyTable open() {
        CurrencyTable activity = Robolectric.buildActivity(CurrencyTable.class).setup().get();
        // Lets the tasks queued on the main looper run, so the rates are in place before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A row as "pair|rate|sell rate". */
    private static String row(CurrencyTable activity, int position) {
        ListView list = activity.findViewById(R.id.list_pairs);
        // With no view to reuse, getView inflates a fresh row for the position, so rows can be
        // read without laying out the ListView.
        View view = list.getAdapter().getView(position, null, list);
        return text(view, R.id.text_fromto) + "|" + text(view, R.id.text_rate) + "|" + text(view, R.id.text_rate_sell);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int rows(CurrencyTable activity) {
        return ((ListView) activity.findViewById(R.id.list_pairs)).getAdapter().getCount();
    }

    @Test
    public void showsTheRatesPerUnitOfTheCurrentSource() {
        CurrencyTable activity = open();
        assertEquals("Bank of Russia", text(activity, R.id.text_source));
        assertEquals("17.12.2026", text(activity, R.id.text_date));
        assertEquals(3, rows(activity));
        // The rate column stays empty and the CBR value shows as the sell rate, its comma turned
        // into a point.
        assertEquals("USD/RUB||78.5012", row(activity, 0));
        assertEquals("JPY/RUB||0.521234", row(activity, 1));
        assertEquals("EUR/RUB||", row(activity, 2));
    }

    @Test
    public void choosingAnotherSourceShowsItsPairs() {
        CurrencyTable activity = open();
        Spinner spinner = activity.findViewById(R.id.spinner_source);
        spinner.setSelection(1); // the default list: yf,eur,...
        // The effects of the selection are checked only after the main looper has run its queued
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("eur", prefs.getString("source", null));
        assertEquals("European Central Bank", text(activity, R.id.text_source));
        assertEquals("16.12.2026", text(activity, R.id.text_date));
        // With no pairs stored for "eur", the screen shows one EUR/USD row at the ECB rate.
        assertEquals(1, rows(activity));
        assertEquals("EUR/USD||1.0512", row(activity, 0));
    }

    @Test
    public void aRowTapOpensTheCalculatorWithPairSourceAndUnitRate() {
        CurrencyTable activity = open();
        ListView list = activity.findViewById(R.id.list_pairs);
        // Position 1 is JPY/RUB; the started intent carries its unit rate 0.521234 as a string.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Calculator.class.getName(), intent.getComponent().getClassName());
        assertEquals("JPY/RUB", intent.getStringExtra("fromto"));
        assertEquals("rub", intent.getStringExtra("source"));
        assertEquals("0.521234", intent.getStringExtra("rate"));
    }

    private static void longPress(CurrencyTable activity, int position, int action) {
        ListView list = activity.findViewById(R.id.list_pairs);
        // Calls the long-click listener directly with a null view, then picks an item of the
        // dialog it opens: 0 edits the row and 1 deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(action);
    }

    @Test
    public void deleteRemovesTheRowAndTheStoredPair() {
        CurrencyTable activity = open();
        // Deleting row 0 drops USD/RUB from the stored list and moves JPY/RUB to the top.
        longPress(activity, 0, 1);
        assertEquals("JPY/RUB,EUR/RUB", prefs.getString("fromtos_rub", null));
        assertEquals(2, rows(activity));
        assertEquals("JPY/RUB||0.521234", row(activity, 0));
    }

    @Test
    public void editAndAddOpenThePairScreenOfTheSourceAndShowTheResult() {
        CurrencyTable activity = open();
        longPress(activity, 1, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PairConfiguration.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("row", -1));
        assertEquals("rub", edit.getStringExtra("source"));

        // The current source changes in the preferences before the edit result arrives, so the add
        // menu then opens PairConfigurationTogether for "usd" with row 1, the index after its one
        // stored pair.
        prefs.edit().putString("source", "usd").putString("fromtos_usd", "EUR/USD").commit();
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(PairConfigurationTogether.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("row", -1));
        assertEquals("usd", add.getStringExtra("source"));

        // The stored list gains GBP/USD before the add result arrives; the reloaded screen shows
        // it as row 1 without a rate.
        prefs.edit().putString("fromtos_usd", "EUR/USD,GBP/USD").commit();
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(activity));
        assertEquals("GBP/USD||", row(activity, 1));
        // Neither result makes the screen start another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
