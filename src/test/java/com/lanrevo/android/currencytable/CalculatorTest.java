package com.lanrevo.android.currencytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private ChartImages charts;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        charts = ChartImages.install();
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
    }

    static Calculator open(String fromto, String source, String rate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Calculator.class)
                .putExtra("fromto", fromto).putExtra("source", source).putExtra("rate", rate);
        Calculator activity = Robolectric.buildActivity(Calculator.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the amount key by key into an emptied field; the key listener recomputes on each key. */
    private static void type(Calculator activity, String amount) {
        EditText edit = activity.findViewById(R.id.edit_amount);
        edit.setText("");
        edit.requestFocus();
        for (char c : amount.toCharArray()) {
            int code = c == '.' ? KeyEvent.KEYCODE_PERIOD : KeyEvent.KEYCODE_0 + (c - '0');
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    static int color(Activity activity, int period) {
        return ((Button) activity.findViewById(Calculator.BUTTON_PERIODS[period])).getCurrentTextColor();
    }

    @Test
    public void multipliesTheAmountByTheRateAndShowsTheChartOfTheStoredPeriod() throws Exception {
        prefs.edit().putString("period", "3mo").commit();
        Calculator activity = open("USD/RUB", "rub", "1.25");
        assertEquals("Bank of Russia", text(activity, R.id.text_source));
        assertEquals("USD/RUB", text(activity, R.id.text_fromto));
        assertEquals("1.25", text(activity, R.id.text_rate));
        charts.expect("USD-RUB-90");
        assertEquals(Color.RED, color(activity, 2));
        type(activity, "12.5");
        assertEquals("15.63", text(activity, R.id.text_total));
    }

    @Test
    public void theArrowsInvertPairRateTotalAndChart() throws Exception {
        Calculator activity = open("USD/RUB", "rub", "1.25");
        type(activity, "12.5");
        activity.findViewById(R.id.button_arrowtop).performClick();
        assertEquals("RUB/USD", text(activity, R.id.text_fromto));
        assertEquals("0.800", text(activity, R.id.text_rate));
        assertEquals("RUB", text(activity, R.id.text_from));
        assertEquals("10.00", text(activity, R.id.text_total));
        charts.expect("RUB-USD-5");
        activity.findViewById(Calculator.BUTTON_PERIODS[4]).performClick();
        charts.expect("RUB-USD-365");

        activity.findViewById(R.id.button_arrowbottom).performClick();
        assertEquals("USD/RUB", text(activity, R.id.text_fromto));
        assertEquals("1.25", text(activity, R.id.text_rate));
        assertEquals("15.63", text(activity, R.id.text_total));
    }

    @Test
    public void aRateOfZeroComputesNothing() {
        Calculator activity = open("USD/RUB", "rub", "0");
        ((EditText) activity.findViewById(R.id.edit_amount)).setText("12.5");
        activity.findViewById(R.id.button_multiply).performClick();
        assertEquals("", text(activity, R.id.text_total));
        activity.findViewById(R.id.button_arrowtop).performClick();
        assertEquals("0", text(activity, R.id.text_rate));
        assertEquals("", text(activity, R.id.text_total));
    }

    @Test
    public void inputOfTenCharactersOrMoreIsCleared() {
        Calculator activity = open("USD/RUB", "rub", "1.25");
        type(activity, "123456789");
        assertEquals("154320986.25", text(activity, R.id.text_total));
        type(activity, "1234567890");
        assertEquals("", text(activity, R.id.edit_amount));
        assertEquals("", text(activity, R.id.text_total));
    }

    @Test
    public void anUnknownSourceClosesTheScreen() {
        assertTrue(open("USD/RUB", "nosuch", "1.25").isFinishing());
    }

    @Test
    public void aPeriodButtonLoadsMarksAndStoresItsPeriod() throws Exception {
        Calculator activity = open("USD/RUB", "rub", "1.25");
        activity.findViewById(Calculator.BUTTON_PERIODS[5]).performClick();
        charts.expect("USD-RUB-1800");
        assertEquals("2y", prefs.getString("period", null));
        assertEquals(Color.RED, color(activity, 5));
        assertEquals(Color.BLACK, color(activity, 1));
    }
}
