/*
 * Scrapes the central bank's exchange rate page for buy and sell rates against the taka.
 * getElementsMap reads the date from the 'Cross rates as on' heading. It splits the whole page at
 * '<tr' and lets the parent read each row, skipping rows that give null. When a database exists,
 * the constructor registers a listener on the "bdt-content" reference.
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

public class SourceBDT extends SourceHtml {


	public SourceBDT() {
		// show data
		sourceKey = "bdt";  // primary key !
		fullNameId = R.string.source_bdt_full;
		flagId = R.drawable.flag_bdt;
        continentId = R.string.continent_asia;
		homeCurrency = "BDT";
		origName = "Bangladesh Bank";
		defaultFromto = "USD/" + homeCurrency;
		hasBuySell = true;
		url =  "https://www.bb.org.bd/en/index.php/econdata/exchangerate";
		link = "https://www.bb.org.bd/";
		// code
		sdfIn = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

		currencies = "USD/EUR/GBP/AUD/JPY/SGD";

		//connect to DB
		if(Helps.DATABASE != null) {
			this.myRef = Helps.DATABASE.getReference(sourceKey + "-content");
			myRef.addValueEventListener(new MyValueEventListener(this));
		}
	}


	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		String cont = UrlContent.getInstance().readContent(getUrl());
		// Returns null, not an empty map, when the page can't be read.
		if(cont == null) { return null; }
		datetime = getDatetime(cont);
		// The page is not narrowed to one table, so every row on it is tried.
		String[] arr = cont.split("<tr");
		for(String tr : arr) {
			RateElement re = getRateElement(tr, 1, -1, 2, -1, 3);
			if(re == null) { continue; }
			map.put(re.currency + "/" + homeCurrency, re);
		}
		return map;
	}

	protected String getDatetime(String cont) {
		// The text between the heading and ':<' is parsed with the 'MMM dd, yyyy' pattern; a
		// missing heading gives an empty string.
		String str = getSubstring(cont, "Cross rates as on ", ":<");
		if(str == null) {
			return "";
		}
		return formatDatetime(str);
	}




}
