/*
 * Robolectric tests for the Chart screen. Each test installs ChartImages so that every chart image
 * Picasso loads is recorded in request order, opens Chart with an intent whose "fromto" extra
 * names the pair, and uses expect to check which chart URI was asked for next. The stored "period"
 * preference picks the first chart, a period button switches the image and the stored period, and
 * closing the screen ends it with RESULT_OK.
 */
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    private ChartImages charts;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // install empties the URIs left from an earlier test, so expect only sees requests made in
        // this test.
        charts = ChartImages.install();
        Context context = RuntimeEnvironment.getApplication();
        // The app's preferences live in the file named after the package, in private mode (0); the
        // tests write and read "period" there.
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
    }

    private static Chart open(Intent intent) {
        Chart chart = Robolectric.buildActivity(Chart.class, intent).setup().get();
        // Runs the tasks queued on the main looper during setup before the test looks at the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return chart;
    }

    @Test
    public void showsThePairInTheTitleAndTheChartOfTheStoredPeriodAndStoresAChosenOne() throws Exception {
        prefs.edit().putString("period", "6mo").commit();
        Chart chart = open(new Intent(RuntimeEnvironment.getApplication(), Chart.class).putExtra("fromto", "USD/RUB"));
        assertEquals("Chart USD/RUB", chart.getTitle().toString());
        // The stored "6mo" leads to the 180-day chart, and the period button of index 3 is the one
        // marked red.
        charts.expect("USD-RUB-180");
        assertEquals(Color.RED, CalculatorTest.color(chart, 3));

        // Button 0 asks for the 1-day chart, stores "1d" and moves the red mark from button 3 to
        // button 0.
        chart.findViewById(Calculator.BUTTON_PERIODS[0]).performClick();
        charts.expect("USD-RUB-1");
        assertEquals("1d", prefs.getString("period", null));
        assertEquals(Color.RED, CalculatorTest.color(chart, 0));
        assertEquals(Color.BLACK, CalculatorTest.color(chart, 3));

        // A tap on the chart image finishes the screen with RESULT_OK.
        chart.findViewById(R.id.imview).performClick();
        assertTrue(chart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chart).getResultCode());
    }

    @Test
    public void aTapOnTheCalculatorsChartOpensItAndClosingReloadsThePeriodChosenThere() throws Exception {
        Calculator calculator = CalculatorTest.open("USD/RUB", "rub", "1.25");
        calculator.findViewById(R.id.imview).performClick();
        Intent intent = shadowOf(calculator).getNextStartedActivity();
        assertEquals(Chart.class.getName(), intent.getComponent().getClassName());
        assertEquals("USD/RUB", intent.getStringExtra("fromto"));

        Chart chart = open(intent);
        // Opened from the calculator, the screen starts on the 5-day chart; button 5 then switches
        // it to the 1800-day chart.
        charts.expect("USD-RUB-5");
        chart.findViewById(Calculator.BUTTON_PERIODS[5]).performClick();
        charts.expect("USD-RUB-1800");
        shadowOf(chart).clickMenuItem(android.R.id.home);
        assertTrue(chart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chart).getResultCode());

        // Handing Chart's result back to the calculator makes it load the 1800-day chart chosen in
        // Chart and mark its button 5 red.
        shadowOf(calculator).receiveResult(intent, shadowOf(chart).getResultCode(), null);
        charts.expect("USD-RUB-1800");
        assertEquals(Color.RED, CalculatorTest.color(calculator, 5));
    }
}
