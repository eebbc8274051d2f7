/*
 * Lets the user choose up to seven active data sources, one per spinner, and stores them as a
 * comma-joined key string. onCreate builds one list of choices: an empty placeholder at position
 * 0, followed by every source key from Config.getSortedMap. It then preselects each spinner from
 * the stored string. onClick joins the selections that are not the placeholder, in spinner order,
 * passes them to Helps.writeActiveSourcesToPrefs, and makes sure the "source" preference names one
 * of them. The Up arrow runs the same save path as the Finish button.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.Source;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SourceConfiguration extends Activity implements OnClickListener {
	/**
	 * Number of spinners; SPINNER_IDS and spinners must each have exactly this many entries.
	 */
	protected static final int MAX_SHOWED = 7;
	private static final int[] SPINNER_IDS = new int[] { R.id.spinner_source_0, R.id.spinner_source_1,
			R.id.spinner_source_2, R.id.spinner_source_3, R.id.spinner_source_4, R.id.spinner_source_5,
			R.id.spinner_source_6 };
	private final Spinner[] spinners = new Spinner[MAX_SHOWED];
	private String[] arrKeys;
	private SharedPreferences prefs;

	private String activeSources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sources_config);
		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		activeSources = Helps.readActiveSourcesFromPrefs(prefs, getResources());
		setResult(RESULT_CANCELED);
		Helps.buildAdContainerView(this);

		findViewById(R.id.finish).setOnClickListener(this);

		Map<String, String> sourceMap = Config.getSortedMap(getResources());
		String[] keys = activeSources.split(",");
		// One extra slot holds the placeholder at index 0, which onClick treats as no selection.
		arrKeys = new String[sourceMap.size() + 1];
		arrKeys[0] = "";
		int index = 1;
		// The map's values, not its keys, become the choice entries, in the map's iteration order.
		for (String key : sourceMap.keySet()) {
			arrKeys[index] = sourceMap.get(key);
			index++;
		}

		for (int i = 0; i < MAX_SHOWED; i++) {
			SourceAdapter adapter = new SourceAdapter(this, R.layout.spinner_item, arrKeys, i);
			spinners[i] = findViewById(SPINNER_IDS[i]);
			spinners[i].setAdapter(adapter);
			// Spinner i shows the i-th stored key, and spinners past the stored count start on the
			// placeholder. Example: "a,b" preselects a and b in the first two spinners and the
			// placeholder in the other five.
			String selStr = i < keys.length ? keys[i] : "";
			int pos = Helps.getPositionInArray(arrKeys, selStr);
			spinners[i].setSelection(pos);
		}

		if (this.getActionBar() != null) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.finish) {
			StringBuilder sb = new StringBuilder();
			// Position 0 is skipped and a comma goes only between entries, so picks at positions
			// 0, 3, 0, 5 give arrKeys[3] + "," + arrKeys[5]. A source chosen in two spinners is
			// written twice.
			for (int i = 0; i < MAX_SHOWED; i++) {
				int sel = spinners[i].getSelectedItemPosition();
				if (sel > 0) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(arrKeys[sel]);
				}
			}
			activeSources = sb.toString();
			Helps.writeActiveSourcesToPrefs(prefs, activeSources);

			// If the current source is not found in the new list, the first active key becomes
			// current. With no active sources, an empty string is stored. The test compares whole
			// keys of the joined string.
			String selectedStr = prefs.getString("source", "yf");
			if (!Arrays.asList(activeSources.split(",")).contains(selectedStr)) {
				int indexColon = activeSources.indexOf(",");
				if (indexColon > 0) {
					selectedStr = activeSources.substring(0, indexColon);
				} else {
					selectedStr = activeSources;
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("source", selectedStr);
				editor.apply();
			}

			setResult(RESULT_OK);
			finish();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up saves the choices the same way Finish does, instead of discarding them.
			this.onClick(findViewById(R.id.finish));
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * number is the index of the spinner this adapter serves; it labels the placeholder with the
	 * spinner's one-based position.
	 */
	private class SourceAdapter extends ArrayAdapter<String> {
		private final String[] sources;
		private final int number;

		public SourceAdapter(Context context, int resource, String[] sources, int number) {
			super(context, resource, sources);
			this.number = number;
			this.sources = sources;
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
			String sourceStr = sources[position];
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.spinner_item, parent, false);
			}
			TextView textView = convertView.findViewById(R.id.item_text);
			Source source = Config.getSourceObj(sourceStr);
			String nameStr;
			// An entry with no Source object shows the placeholder text plus the spinner's
			// one-based number; a real source shows the string resource found by
			// "source_<key>_full".
			if (source == null) {
				nameStr = getResources().getString(R.string.please_select) + " " + (number + 1);
			} else {
				nameStr = getResources().getString(
						Helps.getStringId("source_" + sourceStr + "_full"));
			}
			textView.setText(nameStr);
			int imageId = Helps.getImageId("flag_" + sourceStr.toLowerCase(Locale.ENGLISH));
			textView.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
			return convertView;
		}
	}
}
