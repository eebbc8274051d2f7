/*
 * Configuration screen for placing a home-screen widget. It lists the sources that have a home
 * currency, and on a tap it records the chosen key under "widget_source_key", asks WidgetProvider
 * to update the widget and returns RESULT_OK. The adapter sets each row's tag to its source key
 * and makes the activity each row's click listener. onClick therefore reads the choice from the
 * tapped view instead of from list callbacks.
 */
package com.lanrevo.android.currencytable;

import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetConfiguration extends ListActivity implements OnClickListener {
	private int appWidgetId;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Falls back to INVALID_APPWIDGET_ID when the extra is absent.
		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		// The widget host expects the widget id in the result even on cancel, and setting
		// RESULT_CANCELED first means backing out stops the widget from being placed.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_CANCELED, resultValue);

		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		Map<String, String> sourceMap = Config.getSortedMap(getResources());
		List<String> keyList = new ArrayList<String>();
		// Position 0 is a placeholder row placed ahead of the sources.
		keyList.add("");
		for (String key : sourceMap.keySet()) {
			Source source = Config.getSourceObj(sourceMap.get(key));
			if (source != null) {
				// Only sources with a home currency are offered.
				if (source.getHomeCurrency() != null) {
					keyList.add(sourceMap.get(key));
				}
			}
		}

		SourceAdapter adapter = new SourceAdapter(this, R.layout.spinner_item, keyList);
		setListAdapter(adapter);

		if (this.getActionBar() != null) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		String sourceStr = (String) v.getTag();
		// Every row built by SourceAdapter carries a tag, so a tap on any of its rows passes this
		// check.
		if (sourceStr != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("widget_source_key", sourceStr);
			editor.apply();

			// Explicit broadcast that carries the widget id to WidgetProvider.
			Intent intent = new Intent(WidgetConfiguration.this, WidgetProvider.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			sendBroadcast(intent);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	private class SourceAdapter extends ArrayAdapter<String> {
		private final List<String> keys;

		public SourceAdapter(Context context, int resource, List<String> keys) {
			super(context, resource, keys);
			this.keys = keys;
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
			String keyStr = keys.get(position);
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.spinner_item, parent, false);
			}
			TextView textView = convertView.findViewById(R.id.item_text);
			Source source = Config.getSourceObj(keyStr);
			String nameStr;
			if (source == null) {
				nameStr = getResources().getString(R.string.please_select);
			} else {
				nameStr = getResources().getString(
						Helps.getStringId("source_" + keyStr + "_full"));
			}
			textView.setText(nameStr);
			int imageId = Helps.getImageId("flag_" + keyStr);
			textView.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
			// The tag and the listener are set again on every bind, so a recycled row reports the
			// key it now shows.
			convertView.setTag(keyStr);
			convertView.setOnClickListener(WidgetConfiguration.this);
			return convertView;
		}
	}
}
