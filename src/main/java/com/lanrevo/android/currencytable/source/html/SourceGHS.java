/*
 * Scrapes a daily interbank table of buy and sell rates against GHS and returns one RateElement
 * per row. The constructor sets the source settings, including a currencies string whose ';'
 * markers decide the direction of each pair, and attaches a database listener when Helps.DATABASE
 * is set. getElementsMap cleans each row, reads the date from the first row it meets, and runs
 * both rates through getNormalRate before storing them.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceGHS extends SourceHtml {


	public SourceGHS() {
		sourceKey = "ghs";
		fullNameId = R.string.source_ghs_full;
		flagId = R.drawable.flag_ghs;
		continentId = R.string.continent_africa;

		homeCurrency = "GHS";
		hasBuySell = true;
		pairsTyp = Source.PairsTyp.MISC;
		origName = "Bank of Ghana";
        defaultFromto = "USD/"+homeCurrency;
		url = "https://www.bog.gov.gh/treasury-and-the-markets/daily-interbank-fx-rates/";
        link = "https://www.bog.gov.gh/";
		sdfIn  = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

		mapChange = new HashMap<>();
		mapChange.put("MRO", "MRU");
		pairsNotCheck = "GHS/WAU";
		// currencies followed by ';' are quoted as CUR/GHS, all others as GHS/CUR
		currencies = "USD;GHS/GBP;GHS/CHF;GHS/AUD;GHS/CAD;GHS/DKK;GHS/JPY;GHS/NZD;GHS/NOK;GHS/SEK;GHS";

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

		// Parsing starts at the row whose id begins with "table_31" and stops at the end of that
		// table body, so rows outside it are never seen.
		content = getSubstring(content, "<tr id=\"table_31", "</tbody>");

		if (content == null)
			return null;
		String[] rows = content.split("</tr>");

		for (String row : rows) {
			// Removing the home currency text and every comma leaves only codes and plain numbers
			// in the cells before they are parsed.
			row = row.replace(homeCurrency, "").replace(",", "");
			// datetime is filled only while it is still null, so the first cell of the first row
			// processed supplies the date.
			if (datetime == null) {
				datetime = formatDatetime(stripAllHtml(getSubstring(row, "<td", "/td>")));
			}

			RateElement el = getRateElement(row, 3, -1, 4, -1, 5);
			if (el != null) {
				String fromto;
				// USD appears in currencies as "USD;", so it is stored as USD/GHS, while a code
				// with no following ';', such as EUR, is stored as GHS/EUR.
				if (this.currencies.contains(el.currency+";")) {
					fromto = el.currency+"/"+homeCurrency;
				} else {
					fromto = homeCurrency+"/"+el.currency;
				}
				el.rate = getNormalRate(el.rate);
				el.rateSell = getNormalRate(el.rateSell);
				map.put(fromto, el);
			}
		}
		return map;
	}

	// removes the first dot when the text contains more than one
	private static String getNormalRate(String text) {
		if (text == null)
			return null;

		// For "1.234.56" the first and last dots differ (index 1 and index 5), so the first dot is
		// dropped, giving "1234.56". A text with one dot or none is returned unchanged, and only
		// the first of three or more dots is removed.
		int firstDot = text.indexOf(".");
		if (firstDot != text.lastIndexOf("."))
			text = text.substring(0, firstDot) + text.substring(firstDot + 1);


		return text;
	}




}
