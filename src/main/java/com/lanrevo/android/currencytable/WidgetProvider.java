/*
 * Refreshes a home-screen currency widget. On each update it stores the context, manager and
 * widget ids in fields, builds one rate source per widget from the shared preferences, and starts
 * one background task per widget. Each task fetches its source's rate map off the main thread.
 * Back on the main thread it fills a three-row table, sets the flag image and timestamp, and wires
 * taps to the main screen and to the configuration screen. onReceive funnels every broadcast into
 * this same refresh.
 */
package com.lanrevo.android.currencytable;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;

import java.util.Map;

public class WidgetProvider  extends AppWidgetProvider {
	/**
	 * Set by onUpdate and read later by the tasks, so onUpdate must run before any ShowRates is
	 * executed.
	 */
	private int[] appWidgetIds;
	private AppWidgetManager appWidgetManager;

    /**
     * Indexed like appWidgetIds; ShowRates.num selects the entry.
     */
    private Source[] sources;
    private Context context;

    @Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

    	this.context = context;
    	this.appWidgetManager = appWidgetManager;
    	this.appWidgetIds = appWidgetIds;
        String prefsName = context.getPackageName();
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    	if(appWidgetIds != null) {
            sources = new Source[appWidgetIds.length];
			for (int i = 0; i < appWidgetIds.length; i++) {
            	// Every widget reads the same key, so all widgets show the same source, which
            	// defaults to "eur".
            	String sourceName = sp.getString("widget_source_key", "eur"); // get source
				sources[i] = Config.getSourceObj(sourceName);
				String[] fromtos = Helps.readFromtosFromPrefs(sp, sourceName);
				// The task gets the array index, not the widget id, and uses it to look up its
				// source in sources.
				new ShowRates(i, fromtos).execute();
            }
        }
    }

    @Override
	public void onReceive(Context context, Intent intent) {
        // Looks up every widget id of this provider and refreshes them all, whatever the intent
        // action, before the base class dispatches the intent.
        if(context != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            this.onUpdate(context, appWidgetManager, appWidgetIds);
        }
        super.onReceive(context, intent);
    }

    /**
     * Runs getElementsMap in the background and renders the result; the Integer parameters are not
     * used.
     */
    protected class ShowRates extends AsyncTask<Integer, String, Map<String, RateElement>> {
		private final String[] fromtoArray;
    	private final int num;

		public ShowRates(int widgetNum, String[] fromtoArray) {
			this.num = widgetNum;
			this.fromtoArray = fromtoArray;
		}

    	@Override
    	protected Map<String, RateElement> doInBackground(Integer... params) {
            Map<String, RateElement> theElements = null;
            // Returns null when the index has no source, which makes onPostExecute skip rendering.
            if(sources != null && num < sources.length) {
                Source source = sources[num];
                if(source != null) {
					theElements = source.getElementsMap();
                }
            }
    		return theElements;
    	}
    	
    	@Override
    	protected void onPostExecute(Map<String, RateElement> elements) {
    		// A null map means no data, so the widget keeps its previous content.
    		if (elements == null) return;
    		Source source = sources[num];
    		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
    		rv.setImageViewResource(R.id.iv_flag, Helps.getImageId("flag_" + source.getHomeCurrency()));
    		rv.setTextViewText(R.id.tv_datetime, source.getDatetime());

            int idFromto = -1;
            int idRate = -1;
            int idRateSell = -1;
			// The layout has exactly three rows; each pass picks that row's three text view ids.
			for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        idFromto = R.id.tv_fromto_0;
                        idRate = R.id.tv_rate_0_0;
                        idRateSell = R.id.tv_rate_0_1;
                        break;
                    case 1:
                        idFromto = R.id.tv_fromto_1;
                        idRate = R.id.tv_rate_1_0;
                        idRateSell = R.id.tv_rate_1_1;
                        break;
                    case 2:
                        idFromto = R.id.tv_fromto_2;
                        idRate = R.id.tv_rate_2_0;
                        idRateSell = R.id.tv_rate_2_1;
                        break;
                }

                // These empty defaults clear a row when fromtoArray has fewer than three pairs or
                // the pair is missing from the map, e.g. one configured pair fills row 0 and
                // blanks rows 1 and 2.
                String fromto = "";
				String rate = "";
				String rateSell = "";

                if(fromtoArray != null && i < fromtoArray.length) {
                    RateElement element = elements.get(fromtoArray[i]);
                    if(element != null) {
						fromto = fromtoArray[i];
						// without a sell rate the single rate is shown in the last column
						if(element.rateSell == null || element.rateSell.length() < 1) {
							rateSell = element.rate;
						} else {
							rate = element.rate;
							rateSell = element.rateSell;
						}
                    }
                    System.out.println("***" + fromtoArray[i] + " " + rateSell);
                }

                rv.setTextViewText(idFromto, fromto);
                rv.setTextViewText(idRate, rate);
                rv.setTextViewText(idRateSell, rateSell);
            }

			Bundle passExtrasBundle = new Bundle();
			// The opened screens receive all widget ids, not only one.
			passExtrasBundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds); // pass all ids

			// App widget click intent
			Intent intent = new Intent(context, CurrencyTable.class);
			intent.putExtras(passExtrasBundle);
			// Both pending intents use request code 0 but target different activities, so they
			// stay distinct; FLAG_UPDATE_CURRENT refreshes their extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			rv.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);
			// flag click intent
			Intent flagIntent = new Intent(context, WidgetConfiguration.class);
			flagIntent.putExtras(passExtrasBundle);
			PendingIntent pendingFlagIntent = PendingIntent.getActivity(context, 0, flagIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			rv.setOnClickPendingIntent(R.id.iv_flag, pendingFlagIntent);

            // The same views go to every id, so the task that finishes last decides what all
            // widgets show.
            appWidgetManager.updateAppWidget(appWidgetIds, rv);
    	}
    	
    }
    
}
