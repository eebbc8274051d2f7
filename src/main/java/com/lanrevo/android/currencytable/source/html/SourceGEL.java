/*
 * Reads the Georgian national bank's rates page and builds entries keyed "CODE/GEL".
 * getElementsMap takes the date from the page title and cuts out the first table. It passes each
 * "<tr>" piece with columns 1, 2 and 3 to getRateElement, then trims the nominal to its number. A
 * failed download yields an empty map, but a page without a table yields null. The constructor
 * registers a database listener when Helps.DATABASE is set.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceGEL extends SourceHtml {

	public SourceGEL() {
		sourceKey=      "gel";
		fullNameId = R.string.source_gel_full;
		flagId = R.drawable.flag_gel;
		continentId = R.string.continent_asia;
		homeCurrency = "GEL";
		origName = "საქართველოს ეროვნული ბანკი";
		// Gives "USD/GEL".
		defaultFromto = "USD/" + homeCurrency;
		url = "http://www.nbg.ge/rss.php";
		link = "http://www.nbg.ge/";
		/*sdfIn yyyy-MM-dd*/
		sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		currencies = "AED/AMD/AUD/AZN/BGN/BRL/BYN/CAD/CHF/CNY/CZK/DKK/EGP/EUR/GBP/HKD/HUF/ILS/INR/IRR/ISK/JPY/KGS/KRW/KWD/KZT/MDL/NOK/NZD/PLN/QAR/RON/RSD/RUB/SEK/SGD/TJS/TMT/TRY/UAH/USD/UZS/ZAR";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		// A null result means the download failed.
		String source = UrlContent.getInstance().readContent(getUrl());
        if (source == null) {
            return map;
        }

		// The text between "Currency Rates " and "</title>" is the rate date, formatted when
		// found.
		datetime = getSubstring(source, "<title>Currency Rates ", "</title>");
		if (datetime != null) {
			datetime = formatDatetime(datetime);
		}
		// Only the first table is parsed, so rows outside it never become rates.
		source = getSubstring(source, "<table", "</table>");
		if (source == null) {
            return null;
        }

		String[] rows = source.split("<tr>");

		for (String row : rows) {
            // nominal is followed by a unit word, keep only the number
			RateElement element = getRateElement(row, 1, 2, 3);
            if (element != null) {
				// Keeps the text before the first space, e.g. "100 X" becomes "100".
				element.nominal = element.nominal.substring(0, element.nominal.indexOf(" "));
				map.put(element.currency + "/" + homeCurrency, element);
			}
		}
		return map;
	}
}
