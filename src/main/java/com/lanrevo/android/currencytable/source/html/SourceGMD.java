/*
 * Reads a table of indicative rates against GMD and returns each currency as CUR/GMD with today's
 * date, because the page's own date is not parsed. Currency codes come from the parentheses in
 * each row and pass through mapChange. The nominal is fixed per currency, and the rate is taken
 * from the row's cells. The constructor sets the source settings and attaches a database listener
 * when Helps.DATABASE is set.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceGMD extends SourceHtml {


	public SourceGMD() {
		sourceKey = "gmd";
		fullNameId = R.string.source_gmd_full;
		flagId = R.drawable.flag_gmd;
		continentId = R.string.continent_africa;

		homeCurrency = "GMD";
		origName = "Central Bank of the Gambia";
		defaultFromto = "USD/"+homeCurrency;
		url = "https://www.cbg.gm/indicative-exchange-rates-latest";
        link = "https://www.cbg.gm/";
		sdfIn  = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH); // 29 Sep, 2017
		// Names found in the page are translated to standard codes through this map before they
		// are used as keys.
		mapChange = new HashMap<>();
		mapChange.put("CFA (5000)", "XOF");
		mapChange.put("NAIRA", "NGN");
		
		mapChange.put("EURO", "EUR");
		mapChange.put("SOUTH AFRICAN RAND", "ZAR");
		mapChange.put("UAE (DIRHAM)", "AED");
		mapChange.put("UAE", "AED");
		mapChange.put("SDR", "XDR");
		mapChange.put("GHC", "GHS");
		mapChange.put("VEB", "VED");
		mapChange.put("Yuan", "CNY");
		pairsNotCheck = "182/GMD;91-/GMD;Per/GMD;SID/GMD;364/GMD;WAU/GMD;WAUA/GMD";
		currencies = "USD/EUR/GBP/CHF/SEK/CAD/XOF/NOK/DKK/SAR/TWD/LKR/THB/PHP/NZD/AED/KWD/NGN/HKD/ZAR/CNY/BRL/INR/GHS/SLL/GNF/XDR/SGD/AUD/TRY/JPY";

		if (Helps.DATABASE != null) {
			myRef = Helps.DATABASE.getReference(sourceKey+"-content");
			myRef.addValueEventListener(new MyValueEventListener(this));
		}
	}



	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();

		String content = UrlContent.getInstance().readContent(getUrl());
		if (content == null || content.isEmpty())
			return null;

		// The date is always the current day in sdfOut format, not a date read from the page.
		datetime = sdfOut.format(new Date());

		content = getSubstring(content, "<tbody>", "</tbody>");

		if (content == null)
			return null;

		// Splitting on "</tr" gives one piece per table row, and pieces without parentheses are
		// ignored below.
		String[] rows = content.split("</tr");


		for (String row : rows) {
			// The text inside the first pair of parentheses becomes the code, so a row carrying
			// "(EURO)" yields EURO, which mapChange turns into EUR.
			String cur = getSubstring(row, "(", ")");

			if (cur != null) {
				String temp = mapChange.get(cur);
				if (temp != null)
					cur = temp;
				// This value only tests that the row has a cell after the first one, because the
				// nominal is then replaced by a fixed value.
				String nominal = getSubstring(row, "</td><td>", "</td>");
				if (nominal != null) {
					// JPY is quoted per 100 units and every other currency per 1 unit.
					if ("JPY".equals(cur))
						nominal = "100";
					else
						nominal = "1";

					// The rate is the text of the first cell that follows "</td><td>".
					RateElement el = new RateElement(cur, nominal, getSubstring(row, "</td><td>", "</td>"));

					map.put(el.currency + "/" + homeCurrency, el);
				}

			}

		}
		return map;
	}




}
