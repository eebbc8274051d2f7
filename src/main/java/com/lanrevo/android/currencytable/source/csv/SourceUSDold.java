/*
 * Downloads a CSV of the last observations for a set of dollar exchange-rate series and turns each
 * data column into one rate pair. The constructor sets the display fields, maps the country labels
 * found in the file to ISO codes and lists the expected pairs. getElementsMap replaces the
 * parent's parsing entirely: it reads each column's currency and country from header rows, and the
 * date and values from the last line. When a database exists, a listener is registered on the
 * "usd-content" reference.
 */
package com.lanrevo.android.currencytable.source.csv;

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

public class SourceUSDold extends SourceCsv {
	
	public SourceUSDold() {
		// show values
		sourceKey = "usd";  // primary key !
		fullNameId = R.string.source_usd_full;
		flagId = R.drawable.flag_usd;
        continentId = R.string.continent_america;
		homeCurrency = "USD";
		pairsTyp = Source.PairsTyp.MISC;
		origName = "U.S. Federal Reserve System";
		defaultFromto = "EUR/" + homeCurrency;
		url = "https://www.federalreserve.gov/datadownload/Output.aspx"
				+ "?rel=H10"
				+ "&series=60f32914ab61dfab590e0e470153e3ae"
				+ "&lastobs=10"
				+ "&from="
				+ "&to="
				+ "&filetype=csv"
				+ "&label=include"
				+ "&layout=seriescolumn"
				+ "&type=package";
		link = "https://www.federalreserve.gov/";
		// Keys are the country labels in the file's fourth row, leading asterisk included, and
		// must match exactly.
		mapChange = new HashMap<>();
		mapChange.put("*AUSTRALIA", "AUD");
		mapChange.put("BRAZIL", "BRL");
		mapChange.put("CANADA", "CAD");
		mapChange.put("CHINA, P.R.", "CNY");
		mapChange.put("DENMARK", "DKK");
		mapChange.put("*EMU MEMBERS", "EUR");
		mapChange.put("HONG KONG", "HKD");
		mapChange.put("INDIA", "INR");
		mapChange.put("JAPAN", "JPY");
		mapChange.put("MALAYSIA", "MYR");
		mapChange.put("MEXICO", "MXN");
		mapChange.put("*NEW ZEALAND", "NZD");
		mapChange.put("NORWAY", "NOK");
		mapChange.put("SINGAPORE", "SGD");
		mapChange.put("SOUTH AFRICA", "ZAR");
		mapChange.put("SOUTH KOREA", "KRW");
		mapChange.put("SRI LANKA", "LKR");
		mapChange.put("SWEDEN", "SEK");
		mapChange.put("SWITZERLAND", "CHF");
		mapChange.put("TAIWAN", "TWD");
		mapChange.put("THAILAND", "THB");
		mapChange.put("*UNITED KINGDOM", "GBP");
		mapChange.put("VENEZUELA", "VED");
		sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		// Split on '/', this gives one item per data column in file order, such as 'AUD;USD'.
		// getElementsMap reads the first three letters of the item at a column's position, so the
		// order must follow the columns.
		currencies = "AUD;USD/EUR;USD/NZD;USD/GBP;USD/USD;BRL/USD;CAD/USD;CNY/USD;DKK/USD;"
				+ "HKD/USD;INR/USD;JPY/USD;MYR/USD;MXN/USD;NOK/USD;ZAR/USD;SGD/USD;"
				+ "KRW/USD;LKR/USD;SEK/USD;CHF/USD;TWD/USD;THB/USD;VED";

		//connect to DB
		if(Helps.DATABASE != null) {
			this.myRef = Helps.DATABASE.getReference(sourceKey + "-content");
			myRef.addValueEventListener(new MyValueEventListener(this));
		}
	}

	
	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		String cont = UrlContent.getInstance().readContent(url);
		if (cont == null) return map;
		String[] lines = cont.split("\n");
		// The second and fourth rows and the last line are read below; with fewer than seven lines
		// an empty map, not null, is returned.
		if(lines.length < 7) {
			return map;
		}
		String[] arr;
		arr = lines[0].split("\",\"");   // columns of the header line are quoted
		// Each line becomes as many quote-free cells as the header has columns.
		String[][] grid = new String[lines.length][arr.length];
		for(int line=0; line<lines.length; line++) {
			for(int colum=0; colum<arr.length; colum++) {
				lines[line] = lines[line].replace(", ", " ");	 // drop commas inside names so they don't split columns
				grid[line][colum] = lines[line].split(",")[colum].replace("\"", "");
			}
		}
		datetime = formatDatetime(grid[lines.length-1][0]);
		String[] arrCurrencies = currencies.split("/");
		for(int colum=1; colum<arr.length; colum++) {
			// The second row holds the currency label; only its last three characters are kept.
			String cur = grid[1][colum];
			if(cur.length() > 3) {
				cur = cur.substring(cur.length() - 3);
			}
			String home = grid[3][colum];
			String ch = mapChange.get(home);
			if(ch != null) {
				home = ch;
			}
			// A blank currency means USD unless the country is also USD; in that case column 1,
			// for example, takes 'AUD' from the item 'AUD;USD'.
			if(cur.isEmpty()) {
				cur = "USD";
				if("USD".equals(home)) {
					cur = arrCurrencies[colum-1].substring(0,3);
				}
			}
			// Keyed as currency/country code with nominal 1; a repeated pair keeps the later
			// column.
			String fromto = cur + "/" + home;
			map.put(fromto, new RateElement(fromto, "1", grid[lines.length-1][colum])); // value in last line
		}
		return map;
	}
	
	
}
