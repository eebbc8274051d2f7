/*
 * Reads the Bank of Zambia historical-rates page and builds entries keyed "CODE/ZMW" from its
 * first data row. The table is cut between two style markers. The header row gives column names
 * such as "US$ Mid", which mapChange turns into codes. The values come from the same column
 * indexes in the next row, whose first cell holds the date. Unlike the other bank sources, the
 * constructor here registers no database listener.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceZMWold extends SourceHtml {

	public SourceZMWold() {
        sourceKey = "zmw";
		fullNameId = R.string.source_zmw_full;
		flagId = R.drawable.flag_zmw;
		continentId = R.string.continent_africa;
		homeCurrency = "ZMW";
		origName = "Bank of Zambia";
		defaultFromto = "USD/" + homeCurrency;
		url = "http://www.boz.zm/ExRatesHistoricalSeries.aspx";
		link = "http://www.boz.zm/";
		/*sdfIn dd MMM yyyy*/
		sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		
		/*mapChange*/
		mapChange = new HashMap<>();
		// Keys are header names with " Mid" removed.
		mapChange.put("US$", "USD");
		mapChange.put("GB\u00A3", "GBP");
		mapChange.put("Euro", "EUR");
		mapChange.put("Rand", "ZAR");
		currencies = "USD/GBP/EUR/ZAR";
	}

	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		String source = UrlContent.getInstance().readContent(getUrl());
        if (source == null) {
            return null;
        }

		source = getSubstring(source, "color:PapayaWhip;", "color:White;");
        if (source == null) {
            return null;
        }

		// Splitting on "<tr" puts the header row in piece 0 and the first data row in piece 1.
		String[] sourceTR = source.split("<tr");
		if (sourceTR.length < 2) {
            return null;
        }

        String key;
        // Splitting on "<td" leaves the text before the first cell at index 0, so cell n sits at
        // index n.
        String[] tds1 = sourceTR[0].split("<td");
        String[] tds2 = sourceTR[1].split("<td");
        String midle;

        // At least five pieces are needed to reach the first rate column at index 4.
        if (tds1.length < 5) {return null;}
		// The first cell of the data row is the date.
		datetime = formatDatetime(stripAllHtml(tds2[1]));
		// every third column from the fourth holds a middle rate
		for (int i = 4; i < tds1.length; i += 3) {
			key = stripAllHtml(tds1[i]).replace(" Mid", "");
			// Headers that mapChange does not list give null and are skipped.
			key = mapChange.get(key);
            if (key != null) {
                // The middle rate is read from the same column index in the data row.
                midle = stripAllHtml(tds2[i]);
                map.put(key + "/" + homeCurrency, new RateElement(key, "1", midle));
            }
		}

		return map;
	}
}
