/*
 * Reads the front page that quotes rates against GNF, cuts out the section between a styled h3
 * heading and a button marker, and takes the date from that heading. Every table inside the
 * section is parsed row by row, and each rate is normalised to plain digits with a dot before it
 * is stored as CUR/GNF. The constructor sets the source settings, including a French day-name date
 * pattern, and attaches a database listener when Helps.DATABASE is set.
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

public class SourceGNF extends SourceHtml {


	public SourceGNF() {
		sourceKey = "gnf";
		fullNameId = R.string.source_gnf_full;
		flagId = R.drawable.flag_gnf;
		continentId = R.string.continent_africa;

		homeCurrency = "GNF";
		origName = "Banque Centrale de la République de Guinée";
		defaultFromto = "USD/"+homeCurrency;
		url = "https://www.bcrg-guinee.org/";
        link = "https://www.bcrg-guinee.org/";
		sdfIn  = new SimpleDateFormat("EEE dd/MM/yyyy", Locale.FRENCH); // lun. 24/12/2018
		mapChange = new HashMap<>();
		mapChange.put("DTS", "XDR");
		mapChange.put("UCA", "XAF");
		currencies = "USD/EUR/CAD/CNY/GBP/CHF/JPY/DKK/NOK/SAR/SEK/XAF/XDR/XOF";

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
		
		content = getSubstring(content, "<h3 style=\"color", "data-id=\"mpc_button");
		
		if (content == null)
			return null;
		
		// The date is read before the section is split, since the heading text sits at the start
		// of the section.
		datetime = getDatetime(content);
		
		// The rates can be spread over several tables, so each piece after "<table" is searched
		// for its own tbody, and pieces without one are skipped.
		String[] tables = content.split("<table");
		for (String table : tables) {
			table = getSubstring(table, "<tbody>", "</tbody>");
			if (table != null) {
				String[] rows = table.split("</tr>");
				
				for (String row : rows) {
					RateElement el = getRateElement(row, 1, -1, 2);
					if (el != null) {
						String fromto = el.currency+"/"+homeCurrency;
						// Spaces and decimal commas are normalised, so "10 234,5" becomes
						// "10234.5".
						el.rate = el.rate.replace(" ", "").replace(",", ".");
						map.put(fromto, el);
					}
				}
			}
		}
		return map;
	}
	
	
	
	
	protected String getDatetime(String text){
		// The first text between a ">" and the next "<" is the heading's date. If none is found,
		// the result is an empty string rather than null.
		String temp = getSubstring(text, ">", "<");
		if (temp == null)
			return "";
		return formatDatetime(temp);
	}
	
	
}
