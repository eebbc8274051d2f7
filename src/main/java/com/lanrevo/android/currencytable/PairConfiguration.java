/*
 * Lets the user pick a from and a to currency for one row of a source's pair list, and saves the
 * result as a "XXX/YYY" string. onCreate reads the row index and the source key from the intent,
 * loads that source's pair array through Helps, and builds the screen in showView. onClick writes
 * back to that same array, so fromtoArray and row are the state shared between setup and saving.
 * When the source has a home currency, one spinner is pinned to it and disabled. For a new row,
 * showView proposes the from and to currencies used most often among the existing pairs.
 */
package com.lanrevo.android.currencytable;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.HashMap;
import java.util.Locale;

public class PairConfiguration extends Activity implements OnClickListener {
	public static final String FROM_CURRENCY = "FromCurrency";
	public static final String TO_CURRENCY = "ToCurrency";
	private Spinner spinnerFrom;
	private Spinner spinnerTo;
	/**
	 * The "yf" default is replaced in onCreate by the "source" extra.
	 */
	private String source = "yf";
	private SharedPreferences prefs;
	/**
	 * Index into fromtoArray being edited; a value at or past the array length means a new pair is
	 * appended on OK.
	 */
	private int row;
	private String[] fromtoArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pair_config);

		Bundle extras = getIntent().getExtras();
		row = extras.getInt("row");
		source = extras.getString("source");
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		fromtoArray = Helps.readFromtosFromPrefs(prefs, source);

		// Reports a cancel unless onClick later replaces it with RESULT_OK, so leaving by Back,
		// Cancel or Up changes nothing for the caller.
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
			String fromStr = (String) spinnerFrom.getSelectedItem();
			// Only the first three characters of each selection are kept, giving the fixed
			// "XXX/YYY" shape that showView and getFromto split with substring(0, 3) and
			// substring(4).
			if (fromStr.length() > 3) {
				fromStr = fromStr.substring(0, 3);
			}
			String toStr = (String) spinnerTo.getSelectedItem();
			if (toStr.length() > 3) {
				toStr = toStr.substring(0, 3);
			}
			String fromtoStr = fromStr + "/" + toStr;

			// An existing row is overwritten in place; a row past the end adds a new pair, e.g.
			// row 3 with a three-element array appends a fourth.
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

		CurrencyAdapter adapterFrom = null;
		CurrencyAdapter adapterTo = null;
		int indexFrom = 0;
		int indexTo = 0;

		String homeCur = source.getHomeCurrency();
		adapterFrom = new CurrencyAdapter(this, R.layout.spinner_item, new String[] { homeCur });
		adapterTo = new CurrencyAdapter(this, R.layout.spinner_item, source.getCurList());
		String fromtoStr;
		// A new row takes its starting pair from getFromto; "EUR/USD" then splits into "EUR" and
		// "USD".
		if (row < fromtoArray.length) {
			fromtoStr = fromtoArray[row];
		} else {
			fromtoStr = getFromto(source.getDefaultFromto());
		}
		String fromStr = fromtoStr.substring(0, 3);
		String toStr = fromtoStr.substring(4);
		int positionFrom = Helps.getPositionInArray(source.getCurList(), fromStr);
		indexTo = Helps.getPositionInArray(source.getCurList(), toStr);

		spinnerFrom = findViewById(R.id.spinner_from);
		spinnerTo = findViewById(R.id.spinner_to);
		// With ALL_FROM_HOME the from spinner holds only the home currency and is disabled, so the
		// stored from code plays no part in the selection. Otherwise the adapters are swapped: the
		// to spinner holds only the home currency at index 0, and the from spinner selects the
		// stored from code in the full list.
		if (homeCur != null) {
			if (source.pairsTyp == Source.PairsTyp.ALL_FROM_HOME) {
				spinnerFrom.setEnabled(false);
			} else {
				spinnerTo.setEnabled(false);
				CurrencyAdapter adapterTmp = adapterFrom;
				adapterFrom = adapterTo;
				adapterTo = adapterTmp;
				indexFrom = positionFrom;
				indexTo = 0;
			}
		} else {
			// no home currency: both spinners offer the full currency list
			adapterFrom = adapterTo;
			// Both spinners share the one full-list adapter, and the from spinner starts at the
			// stored from code.
			indexFrom = positionFrom;
		}
		spinnerFrom.setAdapter(adapterFrom);
		spinnerFrom.setSelection(indexFrom);
		spinnerTo.setAdapter(adapterTo);
		spinnerTo.setSelection(indexTo);

		Button okButton = findViewById(R.id.okbutton);
		okButton.setOnClickListener(this);
		Button canButton = findViewById(R.id.cancelbutton);
		canButton.setOnClickListener(this);
	}

	/**
	 * Counts how often each from code and each to code occurs in fromtoArray, then joins the most
	 * frequent of each. Example: {"EUR/USD","EUR/GBP","CHF/USD"} gives EUR 2, CHF 1 and USD 2, GBP
	 * 1, so the result is "EUR/USD". A tie goes to whichever key the HashMap yields first, because
	 * only a strictly greater count replaces the leader. An empty array leaves both codes null and
	 * returns the default.
	 */
	private String getFromto(String defaultFromtoStr) {
		HashMap<String, Integer> fromHashmap = new HashMap<String, Integer>();
		HashMap<String, Integer> toHashmap = new HashMap<String, Integer>();
		for (String str : fromtoArray) {
			String fromStr = str.substring(0, 3);
			String toStr = str.substring(4);
			Integer fromCount = fromHashmap.get(fromStr);
			Integer toCount = toHashmap.get(toStr);
			fromHashmap.put(fromStr, fromCount == null ? 1 : fromCount + 1);
			toHashmap.put(toStr, toCount == null ? 1 : toCount + 1);
		}
		String from = null;
		String to = null;
		int max = 0;
		for (String key : fromHashmap.keySet()) {
			int count = fromHashmap.get(key);
			if (count > max) {
				from = key;
				max = count;
			}
		}
		max = 0;
		for (String key : toHashmap.keySet()) {
			int count = toHashmap.get(key);
			if (count > max) {
				to = key;
				max = count;
			}
		}
		if (from == null || to == null) {
			return defaultFromtoStr;
		} else {
			return from + "/" + to;
		}
	}

	/**
	 * The Up arrow enabled in onCreate only closes the screen and keeps the canceled result.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows each code as "code - name" with a flag drawable on its left, both in the closed
	 * spinner and in its dropdown; recycled views are rebound on every call.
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
			String currencyStr = currencies[position];
			String nameStr = currencyStr + " - " + Config.getCurName(getResources(), currencyStr);
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.spinner_item, parent, false);
			}
			TextView textView = convertView.findViewById(R.id.item_text);
			textView.setText(nameStr);
			int imageId = Helps.getImageId("flag_" + currencyStr.toLowerCase(Locale.ENGLISH));
			textView.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
			return convertView;
		}
	}
}
