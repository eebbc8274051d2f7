/*
 * Scrapes the central bank's home page for buy and sell rates against the Barbados dollar.
 * getElementsMap narrows the page to the block after 'EXCHANGE RATES' and reads the date from the
 * start of that block. It then splits the part after the 'Selling' heading into div rows, whose
 * cells the parent reads. The constructor maps the full currency names used on the page to codes
 * and, when a database exists, registers a listener on the "bbd-content" reference.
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

public class SourceBBD extends SourceHtml {


	public SourceBBD() {
		// show data
		sourceKey = "bbd";  // primary key !
		fullNameId = R.string.source_bbd_full;
		flagId = R.drawable.flag_bbd;
        continentId = R.string.continent_america;
		homeCurrency = "BBD";
		hasBuySell = true;
		origName = "Central Bank of Barbados";
		defaultFromto = "USD/" + homeCurrency;
		url =  "http://www.centralbank.org.bb/";
		link = "http://www.centralbank.org.bb/";
		// code
		sdfIn = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		mapChange = new HashMap<>();
		mapChange.put("Belizean Dollar", "BZD");
		mapChange.put("Canadian Dollar", "CAD");
		mapChange.put("East Caribbean Dollar", "XCD");
		mapChange.put("Euro", "EUR");
		mapChange.put("Pound Sterling", "GBP");
		mapChange.put("United States Dollar", "USD");
		mapChange.put("Bolivar", "BOB");

		currencies = "BZD/CAD/XCD/EUR/GBP/USD";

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
		if(cont == null) { return null; }
		// Narrowing first makes getDatetime find the first '">' inside this block rather than
		// anywhere on the page.
		cont = getSubstring(cont, ">EXCHANGE RATES<", "<script");
		datetime = getDatetime(cont);
		cont = getSubstring(cont, ">Selling<", "<div id");
		if(cont == null) { return null; }
		String[] arr = cont.split("<div class=\"exchange_rates_row\">");
		for(String tr : arr) {
			// Rows and cells here are div elements, so the variant that takes tag names is used;
			// rows that give null are skipped.
			RateElement re = getRateElementFromTr(tr, "div", "div", 1, -1, 2, -1, 3);
			if(re == null) { continue; }
			map.put(re.currency + "/" + homeCurrency, re);
		}
		return map;
	}

	protected String getDatetime(String cont) {
		// The date is the text between the first '">' and the next '<'; an empty string is
		// returned when nothing is found.
		String str = getSubstring(cont, "\">", "<");
		str = stripAllHtml(str);
		if(str == null) {
			return "";
		}
		return formatDatetime(str.trim());
	}




}
