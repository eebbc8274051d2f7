/*
 * Scrapes a bank's foreign exchange page for buy and sell rates against the dirham. getElementsMap
 * cuts the page to the table after the 'Sell' heading and splits it into rows. The parent's
 * getRateElement reads each row's cells. The stamp is the time of the call, not a date read from
 * the page. When a database exists, the constructor registers a listener on the "aed-content"
 * reference.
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

public class SourceAED extends SourceHtml {


	public SourceAED() {
		// show data
		sourceKey = "aed";  // primary key !
		fullNameId = R.string.source_aed_full;
		flagId = R.drawable.flag_aed;
        continentId = R.string.continent_asia;
		homeCurrency = "AED";
		hasBuySell = true;
		origName = "بنك الفجيرة الوطني";
		defaultFromto = "USD/" + homeCurrency;
		url =  "https://nbf.ae/en/tools-and-support/foreign-exchange-rates";
		link = "https://nbf.ae";
		// code
		sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

		currencies = "USD/EUR/GBP/JPY/CHF/CAD/AUD/DKK/SEK/HKD/" +
				"SGD/ZAR/SAR/QAR/OMR/KWD/BHD/INR/LKR/PKR/" +
				"XAU/XAG/XPT/XPD/MYR/THB/CNY/CNH/KRW/KES/NOK/JOD/PLN";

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
		// Returns null, not an empty map, when the page can't be read or the 'Sell' marker or the
		// table end is missing.
		if(cont == null) { return null; }
		datetime = sdfOut.format(new Date());
		cont = getSubstring(cont, ">Sell<", "</table>");
		if(cont == null) { return null; }
		String[] arr = cont.split("<tr");
		for(String tr : arr) {
			RateElement re = getRateElement(tr, 1, -1, 2, -1, 3);
			if(re == null) { continue; }
			// Each rate is keyed as code/AED; a repeated code keeps the last row.
			map.put(re.currency + "/" + homeCurrency, re);
		}
		return map;
	}


}
