/*
 * Robolectric tests for the home-screen widget and its configuration activity, run against canned
 * rate pages that BankServer serves. setUp serves the CBR and ECB pages held by CurrencyTableTest
 * and fetches the app's preferences and the shadow widget manager. Each test writes its
 * preferences first, then calls createWidget, which adds a WidgetProvider widget and idles the
 * main looper so the update finishes before any view is read. The helpers read a text cell, a
 * three-cell row joined by "|", and the resource id of the flag drawable.
 */
package com.lanrevo.android.currencytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevo.android.currencytable.source.Source;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private BankServer server;
    private SharedPreferences prefs;
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Each path gets a fixed body; the server is closed in tearDown.
        server = new BankServer().serve("/scripts/XML_daily.asp", CurrencyTableTest.CBR_PAGE)
                .serve("/stats/eurofxref/eurofxref-daily.xml", CurrencyTableTest.ECB_PAGE);
        app = RuntimeEnvironment.getApplication();
        // The preferences file is named after the package, with mode 0 (private). Tests set
        // widget_source_key and fromtos_<source key> in it.
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private int createWidget() {
        // Adding the widget triggers the provider's update. The looper must then be idled, or the
        // rows and date would still be empty when read.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Empty cells show up as adjacent bars, so "EUR/USD||1.0512" means the rate cell is blank and
     * the sell cell holds the value.
     */
    private static String row(View widget, int fromto, int rate, int rateSell) {
        return text(widget, fromto) + "|" + text(widget, rate) + "|" + text(widget, rateSell);
    }

    private static int flag(View widget) {
        // getCreatedFromResId gives the resource id the flag drawable was loaded from, for
        // comparison with R.drawable constants.
        return shadowOf(((ImageView) widget.findViewById(R.id.iv_flag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anUpdateShowsFlagDateAndTheFirstThreePairsOfTheWidgetsSource() {
        // commit writes synchronously, so the values are in place before the widget is created.
        // Four pairs are listed, but only three rows are checked.
        prefs.edit().putString("widget_source_key", "eur")
                .putString("fromtos_eur", "EUR/USD,EUR/GBP,EUR/JPY,EUR/CHF").commit();
        View widget = widgets.getViewFor(createWidget());
        assertEquals(R.drawable.flag_eur, flag(widget));
        assertEquals("16.12.2026", text(widget, R.id.tv_datetime));
        assertEquals("EUR/USD||1.0512", row(widget, R.id.tv_fromto_0, R.id.tv_rate_0_0, R.id.tv_rate_0_1));
        // The test expects every cell of the second slot to stay empty, even though EUR/GBP is the
        // second listed pair.
        assertEquals("||", row(widget, R.id.tv_fromto_1, R.id.tv_rate_1_0, R.id.tv_rate_1_1));
        assertEquals("EUR/JPY||162.35", row(widget, R.id.tv_fromto_2, R.id.tv_rate_2_0, R.id.tv_rate_2_1));
    }

    @Test
    public void aTapOnTheWidgetOpensTheTableAndOnTheFlagTheConfiguration() {
        View widget = widgets.getViewFor(createWidget());
        // getNextStartedActivity removes the intent from the queue, so the second assertion sees
        // only the intent started by the flag click.
        widget.findViewById(R.id.layout_widget).performClick();
        assertEquals(CurrencyTable.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.iv_flag).performClick();
        assertEquals(WidgetConfiguration.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * setup drives the activity through create, start and resume, with the widget id passed in the
     * standard extra.
     */
    private static WidgetConfiguration configure(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetConfiguration.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(WidgetConfiguration.class, intent).setup().get();
    }

    @Test
    public void theConfigurationListsSourcesWithHomeCurrencyAndATapSetsTheWidgetsSource() {
        // Gives the rub source one pair, which the widget is expected to show once rub is chosen.
        prefs.edit().putString("fromtos_rub", "USD/RUB").commit();
        int id = createWidget();
        WidgetConfiguration activity = configure(id);
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> expected = new ArrayList<>();
        // The list is expected to start with an empty key shown as "Please select". After it come
        // the keys of Config's sorted map, in map order, but only those whose Source has a
        // non-null home currency.
        expected.add("");
        for (String key : Config.getSortedMap(app.getResources()).values()) {
            Source source = Config.getSourceObj(key);
            if (source.getHomeCurrency() != null) {
                expected.add(key);
            }
        }
        List<Object> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            keys.add(adapter.getItem(i));
        }
        assertEquals(expected, keys);
        assertEquals("Please select", text(adapter.getView(0, null, list), R.id.item_text));

        // indexOf returns -1 if rub is missing from the list, so getView would then fail instead
        // of the test giving a clear assertion.
        View rub = adapter.getView(keys.indexOf("rub"), null, list);
        assertEquals("Bank of Russia", text(rub, R.id.item_text));
        rub.performClick();
        // Lets the widget update started by the click run before the preference, result and widget
        // views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rub", prefs.getString("widget_source_key", null));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent must carry back the same widget id; -1 is the default that marks a
        // missing extra.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        View widget = widgets.getViewFor(id);
        assertEquals(R.drawable.flag_rub, flag(widget));
        assertEquals("USD/RUB||78.5012", row(widget, R.id.tv_fromto_0, R.id.tv_rate_0_0, R.id.tv_rate_0_1));
    }

    @Test
    public void backLeavesTheSetupCanceled() {
        // The widget id here is never created; the test only checks that pressing back returns a
        // canceled result that still carries the id.
        WidgetConfiguration activity = configure(7);
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
