/*
 * Tests of PairConfigurationTogether, the screen for sources that list whole pairs. Its single
 * spinner holds "FROM;TO" items from the source's currency list and draws each as "FROM/TO" with
 * both full names and both flags. OK writes the chosen pair, with "/" again, into
 * "fromtos_<source>" at the given row.
 */
package com.lanrevo.android.currencytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevo.android.currencytable.source.Source;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PairConfigurationTogetherTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
    }

    private PairConfigurationTogether open(String source, String fromtos, int row) {
        prefs.edit().putString("fromtos_" + source, fromtos).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PairConfigurationTogether.class)
                .putExtra("source", source).putExtra("row", row);
        return Robolectric.buildActivity(PairConfigurationTogether.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int flag(View view, int id) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, so a
        // flag can be compared with an R.drawable id.
        return shadowOf(((ImageView) view.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsThePairsWithFlagsAndNamesAndOkStoresTheChosenOne() {
        PairConfigurationTogether activity = open("usd", "EUR/USD,GBP/USD", 1);
        Spinner spinner = activity.findViewById(R.id.spinner_fromto);
        // Row 1 of "EUR/USD,GBP/USD" is GBP/USD, held in the spinner as "GBP;USD".
        assertEquals("GBP;USD", spinner.getSelectedItem());
        int position = Arrays.asList(Config.getSourceObj("usd").getCurList()).indexOf("USD;JPY");
        // getDropDownView builds the row shown in the open list, which carries the names and the
        // flags.
        View item = spinner.getAdapter().getDropDownView(position, null, spinner);
        assertEquals("USD/JPY", text(item, R.id.text_fromto));
        assertEquals("US Dollar / Japanese Yen", text(item, R.id.text_full));
        assertEquals(R.drawable.flag_usd, flag(item, R.id.img_from));
        assertEquals(R.drawable.flag_jpy, flag(item, R.id.img_to));

        spinner.setSelection(position);
        activity.findViewById(R.id.okbutton).performClick();
        // Row 1 changes from GBP/USD to USD/JPY, the ";" of the item turned back into "/".
        assertEquals("EUR/USD,USD/JPY", prefs.getString("fromtos_usd", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** Every item of each source that lists whole pairs is two codes; a new row starts on the default pair. */
    @Test
    public void everyMiscSourceListsOnlyPairsOfTwoCodes() {
        for (String key : new String[] { "usd", "cup", "ghs", "xdr", "kes" }) {
            Source source = Config.getSourceObj(key);
            // Each of these keys is first checked to be a source of the MISC kind.
            assertEquals(Source.PairsTyp.MISC, source.pairsTyp);
            // An empty stored list with row 0 is a new row, so the spinner starts on the source's
            // default pair written with ";".
            Spinner spinner = open(key, "", 0).findViewById(R.id.spinner_fromto);
            assertEquals(key, source.getDefaultFromto().replace("/", ";"), spinner.getSelectedItem());
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                View item = spinner.getAdapter().getDropDownView(i, null, spinner);
                String pair = text(item, R.id.text_fromto);
                // Three capitals, a slash and three capitals, e.g. "USD/JPY".
                assertTrue(key + " " + pair, pair.matches("[A-Z]{3}/[A-Z]{3}"));
            }
        }
    }
}
