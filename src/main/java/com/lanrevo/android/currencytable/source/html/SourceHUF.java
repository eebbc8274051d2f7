/*
 * Scrapes a rate table quoting currencies against HUF: the page is narrowed to the block after the
 * first h3 heading, the date comes from that block's first header cell, and each row becomes a
 * RateElement. Keys are built by getFromTo rather than by a fixed CUR/HUF pattern. The constructor
 * sets the source settings and attaches a database listener when Helps.DATABASE is set.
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

public class SourceHUF extends SourceHtml {



	public SourceHUF() {
		sourceKey = "huf";
		fullNameId = R.string.source_huf_full;
		flagId = R.drawable.flag_huf;
		continentId = R.string.continent_europe;

		homeCurrency = "HUF";
		origName = "Magyar Nemzeti Bank";
		defaultFromto = "USD/"+homeCurrency;
		url = "https://www.mnb.hu/en/arfolyamok";
        link = "https://www.mnb.hu/";
		sdfIn  = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH); // 17 June 2016

		currencies = "AUD/BGN/BRL/MXN/CAD/MYR/CHF/NOK/CNY/NZD/CZK/PHP/DKK/PLN/EUR/RON/GBP/RSD/HKD/RUB/SEK/IDR/SGD/ILS/THB/INR/TRY/ISK/UAH/JPY/USD/KRW/ZAR";

		if (Helps.DATABASE != null) {
			myRef = Helps.DATABASE.getReference(sourceKey+"-content");
			myRef.addValueEventListener(new MyValueEventListener(this));
		}
	}



	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		String content = UrlContent.getInstance().readContentOldFromUrl(url, "UTF-8", "");
		if (content == null)
			return null;
		
		// Only the text from the first "</h3>" to the next "</div>" is kept, and both the date and
		// the rows must lie inside it.
		content = getSubstring(content, "</h3>", "</div>");
		
		if (content == null)
			return null;

		datetime = getDatetime(content);
		
		// Pieces produced by splitting on "<tr" for which getRateElement returns null, such as
		// header pieces, add nothing to the map.
		String[] rows = content.split("<tr");
		
		for (String row : rows) {
			RateElement el = getRateElement(row, 1, 3, 4);
			if (el != null) {
				map.put(getFromTo(el.currency), el);
			}
		}
		
		return map;
	}
	
	
	
	
	protected String getDatetime(String text){
		// The first th cell carries the date, and its inner tags are stripped so that only text
		// such as "17 June 2016" reaches formatDatetime.
		String temp = getSubstring(text, "<th", "</th>");
		if (temp == null)
			return "";
		temp = stripAllHtml(temp);
		return formatDatetime(temp);
	}
	
	
}
