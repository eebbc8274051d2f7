/*
 * Edits one row of a source's pair list by choosing a whole pair from a single spinner instead of
 * two currencies. The source's currency list holds pairs written with ";" between the codes, while
 * the stored pair array uses "/". So showView converts "/" to ";" to find the current selection,
 * and onClick converts back before saving. As in the two-spinner screen, onCreate loads the array
 * for the "source" extra, and onClick either overwrites the row or appends a new pair, then passes
 * the array to Helps.writeFromtosToPrefs.
 */
package com.lanrevo.android.currencytable;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.Source;

import java.util.Locale;

public class PairConfigurationTogether extends Activity implements OnClickListener {
	public static final String FROM_CURRENCY = "FromCurrency";
	public static final String TO_CURRENCY = "ToCurrency";
	private Spinner spinnerFromTo;
	private String source = "yf";
	private SharedPreferences prefs;
	/**
	 * Index of the pair being edited; a value at or past the array length means a new pair.
	 */
	private int row;
	private String[] fromtoArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pair_config_together);

		Bundle extras = getIntent().getExtras();
		row = extras.getInt("row");
		source = extras.getString("source");
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		fromtoArray = Helps.readFromtosFromPrefs(prefs, source);

		// Stays canceled unless OK is pressed, so Back, Cancel and Up leave the stored pairs
		// untouched.
		setResult(RESULT_CANCELED);
		showView();
		Helps.buildAdContainerView(this);

		if (this.getActionBar() != null) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.cancelbutton) {
			finish();
		}
		if (v.getId() == R.id.okbutton) {
			// A selected item such as "EUR;USD" is stored as "EUR/USD".
			String fromtoStr = spinnerFromTo.getSelectedItem().toString().replace(";", "/");

			// Overwrites the existing row, or appends when the row lies past the end of the array.
			if (row < fromtoArray.length) {
				fromtoArray[row] = fromtoStr;
			} else {
				fromtoArray = Helps.addToArray(fromtoArray, fromtoStr);
			}

			Helps.writeFromtosToPrefs(prefs, source, fromtoArray);

			setResult(RESULT_OK);
			finish();
		}
	}

	private void showView() {
		Source source = Config.getSourceObj(this.source);

		TextView textSource = findViewById(R.id.text_source);
		TextView textSourceOrig = findViewById(R.id.text_source_orig);
		String fullName = getString(source.getFullNameId());
		textSource.setText(fullName);
		String origName = source.getOrigName();
		if (origName != null && !origName.equals(fullName)) {
			textSourceOrig.setText("(" + origName + ")");
		}

		CurrencyAdapter adapter = new CurrencyAdapter(this, R.layout.spinner_item_together, source.getCurList());
		spinnerFromTo = findViewById(R.id.spinner_fromto);
		spinnerFromTo.setAdapter(adapter);
		
		String fromtoStr;
		// A new row starts at the source's default pair; unlike the two-spinner screen, no
		// counting over existing pairs is done.
		if (row < fromtoArray.length) {
			fromtoStr = fromtoArray[row];
		} else {
			fromtoStr = source.getDefaultFromto();
		}
		// Example: "EUR/USD" becomes "EUR;USD" so it can match an entry in getCurList.
		fromtoStr = fromtoStr.replace("/", ";");
		int index = Helps.getPositionInArray(source.getCurList(), fromtoStr);
		spinnerFromTo.setSelection(index);


		Button okButton = findViewById(R.id.okbutton);
		okButton.setOnClickListener(this);
		Button canButton = findViewById(R.id.cancelbutton);
		canButton.setOnClickListener(this);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows each entry as "EUR/USD" with both currency names and a flag for each side; the codes
	 * are split at the fixed positions 0-3 and 4 onward.
	 */
	private class CurrencyAdapter extends ArrayAdapter<String> {
		private final String[] currencies;

		public CurrencyAdapter(Context context, int resource, String[] currencies) {
			super(context, resource, currencies);
			this.currencies = currencies;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		private View getCustomView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.spinner_item_together, parent, false);
			}

			String fromtoStr = currencies[position].replace(";", "/");
			String currencyFrom = fromtoStr.substring(0, 3);
			String currencyTo = fromtoStr.substring(4);
			Resources res = getResources();
			((TextView)convertView.findViewById(R.id.text_fromto)).setText(fromtoStr);
			((TextView)convertView.findViewById(R.id.text_full)).setText(
					Config.getCurName(res, currencyFrom) + " / " + Config.getCurName(res, currencyTo));
			convertView.findViewById(R.id.img_from).setBackgroundResource(
					Helps.getImageId("flag_" + currencyFrom.toLowerCase(Locale.ENGLISH)));
			convertView.findViewById(R.id.img_to).setBackgroundResource(
					Helps.getImageId("flag_" + currencyTo.toLowerCase(Locale.ENGLISH)));
			return convertView;
		}
	}
}
