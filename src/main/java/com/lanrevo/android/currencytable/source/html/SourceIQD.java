/*
 * Reads the front page that quotes rates against IQD, takes the rows of the first table inside the
 * tab content block, and returns each usable row as CUR/IQD. The page's own date is not parsed, so
 * datetime is set to today's date. The constructor sets sdfIn to sdfOut, fills mapChange with
 * name-to-code replacements (both "GOLD" and "Gold" map to XAU), and attaches a database listener
 * when Helps.DATABASE is set.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SourceIQD extends SourceHtml {


	public SourceIQD() {
		sourceKey = "iqd";
		fullNameId = R.string.source_iqd_full;
		flagId = R.drawable.flag_iqd;
		continentId = R.string.continent_asia;

		homeCurrency = "IQD";
		origName = "البنك المركزي العراقي\u200e";
		defaultFromto = "USD/"+homeCurrency;
		url = "https://www.cbi.iq/";
        link = "https://www.cbi.iq/";

		mapChange = new HashMap<>();
		mapChange.put("SDR", "XDR");
		mapChange.put("S.FR", "CHF");
		mapChange.put("GOLD", "XAU");
		mapChange.put("Gold", "XAU");
		sdfIn = sdfOut;
		
		currencies = "USD/EUR/GBP/CAD/CHF/SEK/NOK/DKK/XDR/AUD/JPY/XAU/CNY/AED/JOD";


		if (Helps.DATABASE != null) {
			myRef = Helps.DATABASE.getReference(sourceKey+"-content");
			myRef.addValueEventListener(new MyValueEventListener(this));
		}
	}


	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		String content = UrlContent.getInstance().readContent(getUrl());
		if (content == null)
			return null;
		
		// Only the content of the tab block up to its first closing div is kept, and a missing
		// block returns null.
		content = getSubstring(content, "div class=\"tab-content\">", "</div>");
		
		if (content == null)
			return null;
		
		datetime = sdfOut.format(new Date());

		String[] tables = content.split("<table");
		
		// tables[1] is the text after the first "<table". When there is none, splitting an empty
		// string yields one empty row, and that row produces no element.
		String[] rows = (tables.length > 1)? tables[1].split("<tr"): "".split("<tr");
		
		for (String row : rows) {
			row = row.replace(",", "");
			RateElement el = getRateElement(row, 2, -1, 3);
			// Rows whose rate contains "--" carry no value and are left out, as are rows without a
			// rate.
			if (el != null && el.rate != null && !el.rate.contains("--")) {
				String fromto = el.currency+"/" +homeCurrency;
				map.put(fromto, el);
			}
		}
		return map;
	}




}
