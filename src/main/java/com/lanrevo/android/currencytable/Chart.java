package com.lanrevo.android.currencytable;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrevo.android.currencytable.source.Helps;
import com.squareup.picasso.Picasso;

public class Chart extends Activity implements View.OnClickListener {

    public static SharedPreferences prefs;
    private String fromto;
    private ImageView imView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart);

        // Get parameter of the activity
        Bundle extras = getIntent().getExtras();
        // Shows the pair exactly as passed, for example "Chart USD/EUR".
        fromto = extras.getString("fromto");
        setTitle(getString(R.string.chart) + " " + fromto);

        // ImaView for Picture
        imView = findViewById(R.id.imview);
        imView.setOnClickListener(this);

        // Get saved periods
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // Start picture and marks the selected button
        setPeriod(prefs.getString("period", "5d"));

        // Show ad-Container
        Helps.buildAdContainerView(this);

        // Activate ActionBar-Back-Button
        if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Ends the activity when the imageview is pressed, changes the period when a period button is pressed
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Closing returns RESULT_OK through the overridden finish(), so Calculator reloads the
        // saved period.
        if (v == imView) finish(); // If ImageView is pressed, exit the chart

        // Finds out which button has been pressed, i is a number from 0 to the number of total buttons
        for (int i = 0; i < Calculator.PERIODS.length; i++) {
            if (v.getId() != Calculator.BUTTON_PERIODS[i]) continue;
            // i matches the number of the button
            setPeriod(Calculator.PERIODS[i]);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("period", Calculator.PERIODS[i]);
            // Saved under the same "period" key that Calculator reads after this activity returns.
            editor.apply();
            break;
        }
    }

    /**
     * finish() Call when rotating the screen to portrait
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait closes the chart and returns to Calculator, which opens it again on landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    /**
     * Changes the period of the chart
     * @param period String; one of 1d, 5d, 3mo, 6mo, 1y, 2y
     */
    private void setPeriod(String period) {
        // Create URl for the chart
        String[] curs = fromto.split("/"); // Separates from- and to-currency
        // Requires fromto to contain "/". For example "USD/EUR" splits into "USD" and "EUR";
        // without a slash, curs[1] is out of range. The pair is always charted in the order
        // passed, whatever the direction shown in Calculator.
        String from = curs[0];
        String to = curs[1];
        String url = Calculator.CHART_URL_ER
                .replace("[FFF]", from)
                .replace("[TTT]", to)
                .replace("[PPP]", Calculator.MAP_PERIODS.get(period));

        // Set imageview and mark the selected button
        Picasso.get().load(url).fit().centerInside().into(imView);
        for (int i = 0; i < Calculator.PERIODS.length; i++) {
            Button button = findViewById(Calculator.BUTTON_PERIODS[i]);
            // As in Calculator, the current period is marked red and made unclickable.
            if (Calculator.PERIODS[i].equals(period)) {
                button.setTextColor(Color.RED);
                button.setOnClickListener(null);
            } else {
                button.setTextColor(Color.BLACK);
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * finish(), but with RESULT_OK
     */
    @Override
    public void finish() {
        // Every exit, including back and rotation, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Activates the ActionBar-Back-Button
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // ActionBar-Back-Button
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
