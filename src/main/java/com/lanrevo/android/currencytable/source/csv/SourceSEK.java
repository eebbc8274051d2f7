/*
 * Configures a CSV rate source for the Swedish krona and adapts the parent's CSV parsing to its
 * column layout. The constructor fills the shared fields the parent reads and, when a database
 * exists, listens on the "sek-content" reference. getUrl adds a three-day date window and one
 * parameter per currency to the base URL. getCharCode and getNominal then split the third column,
 * which holds both values.
 */
package com.lanrevo.android.currencytable.source.csv;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class SourceSEK  extends SourceCsv {
	/**
	 * Used only for the dates in the query string; the file's own dates are parsed with sdfIn,
	 * which uses slashes.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("dd.MM.yyyy", Locale.US);


	public SourceSEK() {
		// show data
		sourceKey = "sek";  // primary key !
		fullNameId = R.string.source_sek_full;
		flagId = R.drawable.flag_sek;
        continentId = R.string.continent_europe;
		homeCurrency = "SEK";
		origName = "Sveriges Riksbank";
		defaultFromto = "USD/" + homeCurrency;
		url =  "https://www.riksbank.se/en-gb/statistics/search-interest--exchange-rates/?c=cAverage&f=Day&s=Comma&export=csv";
		link = "https://www.riksbank.se/";
		// code
		sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		mapChange = new HashMap<>();
		mapChange.put("AFA", "AFN");
		// no Buy
		posDate = 0;
		// Code and nominal share one column, whose cell reads like '100 JPY'.
		posCharCode = 2;
		posNominal = 2;  // nominal and currency code share one column; -1 means nominal = 1
		posValue = 3;

		datePlace = SourceCsv.DatePlace.LAST_LINE;
		delimiter = ";";
		pairsNotCheck = "SKK/SEK;EEK/SEK;LTL/SEK;LVL/SEK;ALL/SEK;KWD/SEK;AFN/SEK";
		currencies = "AUD/BRL/CAD/CHF/CNY/CZK/DKK/EUR/GBP/HKD/HUF/IDR/INR/ISK/JPY/KRW/MAD/"
				+ "MXN/NOK/NZD/PLN/RUB/SAR/SGD/THB/TRY/USD/ZAR";

		//connect to DB
		if(Helps.DATABASE != null) {
			myRef = Helps.DATABASE.getReference(sourceKey + "-content");
			myRef.addValueEventListener(new MyValueEventListener(this));
		}
	}

	@Override
	public String getUrl() {
		StringBuilder strb = new StringBuilder(url);
		Calendar cal = new GregorianCalendar();
		strb.append("&to="); strb.append(SDF.format(cal.getTime()));
		// Steps the same calendar back three days to get the start, so a call on a Monday asks for
		// Friday to Monday.
		cal.add(Calendar.DATE, -3);
		strb.append("&from="); strb.append(SDF.format(cal.getTime()));
		String[] arr = currencies.split("/");
		for(String s : arr) {
			// The query names this currency by its old code, the reverse of the mapChange entry.
			if("AFN".equals(s)) { s = "AFA"; }
			strb.append("&g130-SEK"); strb.append(s); strb.append("PMI=on");
		}
		return strb.toString();
	}

	@Override
	protected String getCharCode(String[] arr) {
		String str = getElementValue(arr, posCharCode);
		if(str == null) {
			return null;
		}
		// A cell '100 JPY' gives 'JPY'; a cell with no space, or one starting with a space, is
		// kept whole before the mapChange lookup.
		int p = str.indexOf(" ");
		if(p>0) {
			str = str.substring(p+1);
		}
		if(mapChange != null && mapChange.get(str) != null) {
			str = mapChange.get(str);
		}
		return str;
	}

	@Override
	protected String getNominal(String[] arr) {
		if(posNominal < 0) {
			return "1";  // nominal = 1	
		}
		String str = getElementValue(arr, posNominal);
		// A cell '100 JPY' gives '100'; with no space the whole cell is returned.
		int p = str.indexOf(" ");
		if(p>0) {
			str = str.substring(0, p);
		}
		return str;		
	}
	
}
