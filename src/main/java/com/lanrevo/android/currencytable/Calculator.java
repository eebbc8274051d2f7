/*
 * Shows one currency pair's rate, converts a typed amount by it, and displays a rate chart image
 * for a chosen period. onCreate reads the pair, rate and source from the launching intent, then
 * setPeriod loads the chart and setFromtoInverted fills labels and flags; both return early unless
 * fromto has at least six characters. Clicks and key events go through onClick and onKey to
 * computeAndShow, the period buttons and the direction swap. The chosen period is stored under
 * "period" in shared preferences, which the Chart activity also reads and writes, so it is
 * reloaded when Chart returns RESULT_OK.
 */
package com.lanrevo.android.currencytable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.Source;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class Calculator extends Activity implements View.OnClickListener, View.OnKeyListener {

    public static SharedPreferences prefs;
    /**
     * PERIODS, PERIODS_ER and BUTTON_PERIODS are matched index by index, so all three must keep
     * the same order and length; for example "3mo" at index 2 maps to "90".
     */
    public final static String[] PERIODS = {"1d", "5d", "3mo", "6mo", "1y", "2y"};
    private final static String[] PERIODS_ER = {"1", "5", "90", "180", "365", "1800"};
    public final static Map<String, String> MAP_PERIODS = new HashMap<>();
    public final static int[] BUTTON_PERIODS = {R.id.button_chart0, R.id.button_chart1, R.id.button_chart2, R.id.button_chart3, R.id.button_chart4, R.id.button_chart5};
    /**
     * Placeholders are replaced with the from currency, the to currency and the day count taken
     * from MAP_PERIODS.
     */
    public final static String CHART_URL_ER = "https://www.currency.me.uk/graphs/[FFF]-[TTT]-[PPP]-day-exchange-rate-history-graph-large.png";
    public final static String CHART_URL_YF = "https://rubanner.de/controller/showYahooChart.php?symbol=[FFF][TTT]=X&range=[PPP]";
    /* Map chart periods to the day counts used in the currency.me.uk chart URL */
    static {
        for (int i = 0; i < PERIODS.length; i++) MAP_PERIODS.put(PERIODS[i], PERIODS_ER[i]);
    }
    /**
     * Request code for launching Chart; onActivityResult reacts only to this code.
     */
    private static final int CHART_CONFIG = 3;
    private String fromto;
    private BigDecimal rate;
    private String period;
    /**
     * When true the display shows to/from, and computeAndShow divides by rate instead of
     * multiplying.
     */
    private boolean isFromtoInverted;
    private ImageView imView;
    private EditText editView;
    private Button btMultiply;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get parameters of the activity
        Bundle extras = getIntent().getExtras();
        fromto = extras.getString("fromto");
        String source = extras.getString("source");

        try {
            // A missing or unparsable rate becomes BigDecimal.ZERO, which prints as "0", the exact
            // string that onClick and onKey check before computing.
            rate = new BigDecimal(extras.getString("rate"));
        } catch (NumberFormatException | NullPointerException e) {
            rate = BigDecimal.ZERO;
        }
        // Canceled is the default result unless something later sets another one.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.calculator);

        // Add listener for button
        Button bTop = findViewById(R.id.button_arrowtop);
        Button bBot = findViewById(R.id.button_arrowbottom);
        // Remove arrow buttons for certain charts
        if (fromto == null || fromto.contains("1")) {
            bTop.setVisibility(View.GONE);
            bBot.setVisibility(View.GONE);
        } else {
            bTop.setVisibility(View.VISIBLE);
            bTop.setOnClickListener(this);
            bBot.setVisibility(View.VISIBLE);
            bBot.setOnClickListener(this);
        }

        // imView is for chart
        imView = findViewById(R.id.imview);
        imView.setOnClickListener(this);
        // Multiply-button for calculator
        btMultiply = findViewById(R.id.button_multiply);
        if (btMultiply != null) {
            btMultiply.setOnClickListener(this);
        }
        // EditText for calculator
        editView = findViewById(R.id.edit_amount);
        editView.setOnKeyListener(this);

        // An unknown source ends the activity before the preferences, chart and labels are set up.
        Source src = Config.getSourceObj(source);
        if (src == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.text_source)).setText(src.getFullNameId());
        ((TextView) findViewById(R.id.text_date)).setText(src.getDatetime());
        ((TextView) findViewById(R.id.text_total)).setText("");

        // Get saved period from preferences
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // chart period, one of 1d, 5d, 3mo, 6mo, 1y, 2y)
        setPeriod(prefs.getString("period", "5d"));

        // Passes false for loading because setPeriod has just loaded the chart; this call only
        // fills the labels and flags with the uninverted rate.
        setFromtoInverted(false, false);

        // Show ad-Container
        Helps.buildAdContainerView(this);

        // Activate ActionBar-Back-Button
        if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Recomputes so the total matches the amount text restored into the EditText.
        computeAndShow();
    }

    @Override
    public void onClick(View v) {
        // Chart image
        if (v.getId() == R.id.imview) {
            Intent intent = new Intent(this, Chart.class);
            Bundle bundle = new Bundle();
            bundle.putString("fromto", fromto);
            intent.putExtras(bundle);
            startActivityForResult(intent, CHART_CONFIG);
        }
        // Multiply-Button
        if (v.getId() == R.id.button_multiply && !"0".equals(rate.toString())) {
            computeAndShow();
        }

        if (v.getId() == R.id.button_arrowtop || v.getId() == R.id.button_arrowbottom) {
            setFromtoInverted(!isFromtoInverted, true);
        }

        // Find out which button was pressed for the specified period (chart length)
        for (int i = 0; i < PERIODS.length; i++) {
            // The button for the current period never gets here, because setPeriod removed its
            // listener.
            if (v.getId() != BUTTON_PERIODS[i]) continue;
            setPeriod(PERIODS[i]);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("period", PERIODS[i]);
            editor.apply();
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Recompute on any key in the edit_amount field
        if (v.getId() == R.id.edit_amount && !"0".equals(rate.toString())) {
            computeAndShow();
        }
        return false; // false = other listener can still use the event
    }

    /**
     * Changes the period of the chart
     * @param period String; one of 1d, 5d, 3mo, 6mo, 1y, 2y
     */
    private void setPeriod(String period) {
        // Expects a form like "USD/EUR": characters 0 to 2 are the from code, and substring(4)
        // skips the separator at index 3.
        if (fromto == null || fromto.length() < 6) return;
        this.period = period;
        String from = fromto.substring(0, 3);
        String to = fromto.substring(4);
        if (isFromtoInverted) {
            String zw1 = to; to = from; from = zw1;
        }
        // Create URl for picture
        String url = CHART_URL_ER
                .replace("[FFF]", from)
                .replace("[TTT]", to)
                .replace("[PPP]", MAP_PERIODS.get(period));
        // Set Picture and marks selected Button
        Picasso.get().load(url).into(imView);
        // The selected button turns red and loses its listener; all others turn black and get this
        // activity as listener.
        for (int i = 0; i < PERIODS.length; i++) {
            Button button = findViewById(BUTTON_PERIODS[i]);
            if (PERIODS[i].equals(this.period)) {
                button.setTextColor(Color.RED);
                button.setOnClickListener(null);
            } else {
                button.setTextColor(Color.BLACK);
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * Changes the direction (from currency/to currency) of e.g. USD/EUR to EUR/USD and adjusts the rate accordingly
     * @param isFromtoInverse boolean; true = to/from, false = from/to
     * @param isLoadChart boolean; true = load chart into view
     */
    private void setFromtoInverted(boolean isFromtoInverse, boolean isLoadChart) {
        if (fromto == null || fromto.length() < 6) return;
        isFromtoInverted = isFromtoInverse;
        String from = this.fromto.substring(0, 3);
        String to = this.fromto.substring(4);
        BigDecimal rateCalc = rate;
        if (isFromtoInverted) {
            String zw = to; to = from; from = zw;
            // A zero or negative rate is shown as 0 instead of being inverted.
            if (rateCalc.compareTo(BigDecimal.ZERO) > 0) {
                // The rate's precision is used as the scale of the result; for example rate 1.25
                // has precision 3, so 1.00 / 1.25 gives 0.800.
                rateCalc = new BigDecimal("1.00").divide(rate, rateCalc.precision(), RoundingMode.HALF_UP);
            } else {
                rateCalc = BigDecimal.ZERO;
            }
        }

        if (isLoadChart) {
            String url = CHART_URL_ER
                    .replace("[FFF]", from)
                    .replace("[TTT]", to)
                    .replace("[PPP]", MAP_PERIODS.get(period));
            Picasso.get().load(url).into(imView);
            // Replays a key event with code -1 and a null event so that an amount already entered
            // is recomputed for the new direction.
            if (editView.getText().length() > 0) onKey(editView, -1, null);
        }

        // Set amount and flag pictures
        ((TextView) findViewById(R.id.text_fromto)).setText(from + "/" + to);
        ((TextView) findViewById(R.id.text_rate)).setText(rateCalc.toString());
        ((TextView) findViewById(R.id.text_from)).setText(from);
        ((TextView) findViewById(R.id.text_to)).setText(to);
        // Flag drawables are looked up by name, such as "flag_" followed by the three-letter code.
        findViewById(R.id.button_from).setBackgroundResource(Helps.getImageId("flag_" + from));
        findViewById(R.id.button_to).setBackgroundResource(Helps.getImageId("flag_" + to));
    }

    /**
     * Computes the converted amount from the entered amount and shows it
     */
    private void computeAndShow() {

        // Commas become dots so that amounts typed with a decimal comma still parse as BigDecimal.
        String amount = editView.getText().toString().replace(",", ".");
        // Changes the symbol of the buttons with the length of the input string
        btMultiply.setBackgroundResource(amount.length() > 9 ? R.drawable.delete : R.drawable.multiply);
        // Input longer than nine characters, such as "1234567890", is cleared and the button shows
        // the delete icon instead of multiply.
        if (amount.length() > 9) { // reset input that is too long
            editView.setText("");
            amount = "";
        }
        // Initializes the total text field
        TextView total = findViewById(R.id.text_total);

        if (amount == null || amount.length() == 0) {
            total.setText("");
            return;
        }
        try {
            BigDecimal fromamount = new BigDecimal(amount);
            // Both branches round half-up to two decimals: with rate 1.25 and amount 100, the
            // normal result is 125.00 and the inverted one is 80.00. A zero rate in the inverted
            // branch or non-numeric text throws, and the catch below shows the error string.
            BigDecimal toamount = (isFromtoInverted ?
                    fromamount.divide(rate, 2, RoundingMode.HALF_UP) :
                    fromamount.multiply(rate))
                    .setScale(2, RoundingMode.HALF_UP);
            total.setText(toamount.toString());
        } catch (Exception e) {
            total.setText(R.string.error);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape opens the full chart, and Chart finishes itself when the screen
        // turns back to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Intent intent = new Intent(this, Chart.class);
            Bundle bundle = new Bundle();
            bundle.putString("fromto", fromto);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chart may have stored a different period, so the period is read again from preferences;
        // Chart's finish always sets RESULT_OK.
        if (requestCode == CHART_CONFIG && resultCode == RESULT_OK) {
            setPeriod(prefs.getString("period", "5d"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ActionBar Up button closes this activity instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home) { // ActionBar-Back-Button
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
