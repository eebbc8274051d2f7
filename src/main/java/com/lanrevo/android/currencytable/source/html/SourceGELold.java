/*
 * Fetches a page that quotes currencies against GEL, takes the quote date from its title and the
 * rates from its first table, and returns them keyed as CUR/GEL. The constructor fills the
 * inherited source settings and, when Helps.DATABASE is set, attaches a MyValueEventListener to
 * the "gel-content" reference. getElementsMap is the fetch-and-parse step, and it also writes the
 * inherited datetime field.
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

public class SourceGELold extends SourceHtml {


	public SourceGELold() {
		sourceKey = "gel";
		fullNameId = R.string.source_gel_full;
		flagId = R.drawable.flag_gel;
		continentId = R.string.continent_asia;

		homeCurrency = "GEL";
		origName = "საქართველოს ეროვნული ბანკი";
		defaultFromto = "USD/"+homeCurrency;
		url = "https://nbg.gov.ge/gw/api/ct/monetarypolicy/currencies/en/rss";
        link = "https://nbg.gov.ge";
		// The title date is read as year-month-day digits by this pattern.
		sdfIn  = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		currencies = "AED/AMD/AUD/AZN/BGN/BRL/BYN/CAD/CHF/CNY/CZK/DKK/EGP/EUR/GBP/HKD/HUF/ILS/INR/IRR/ISK/JPY/KGS/KRW/KWD/KZT/MDL/NOK/NZD/PLN/QAR/RON/RSD/RUB/SEK/SGD/TJS/TMT/TRY/UAH/USD/UZS/ZAR";

		if (Helps.DATABASE != null) {
			myRef = Helps.DATABASE.getReference(sourceKey+"-content");
			myRef.addValueEventListener(new MyValueEventListener(this));
		}
	}



	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		String content = UrlContent.getInstance().readContent(getUrl());

		// A failed fetch yields an empty map here, while a page without a table yields null
		// further down.
		if (content == null)
			return map;

		// The date is read from the whole page before content is cut down to the table, because
		// the title lies outside the table and would be lost afterwards.
		datetime = getSubstring(content, "<title>Currency Rates ", "</title>");
		if (datetime != null) {
			datetime = formatDatetime(datetime);
		}
		content = getSubstring(content, "<table", "</table>");

		if (content == null)
			return null;
		
		// Splitting on "<tr>" gives one piece per row, and pieces for which getRateElement returns
		// null are skipped.
		String[] rows = content.split("<tr>");

		for (String row : rows) {
			RateElement el = getRateElement(row, 1, 2, 3);
			if (el != null) {
				// keep only the number in front of the first space
				el.nominal = el.nominal.substring(0, el.nominal.indexOf(" "));
				// A USD row is stored under USD/GEL, and a repeated currency overwrites the
				// earlier entry.
				map.put(el.currency+"/"+homeCurrency, el);
			}
		}
		return map;
	}




}
