/*
 * Fetches the central bank's rate table for one day and walks back a day at a time until a day
 * with rates is found. getElementsMap resets the shared calendar to today and makes up to six
 * attempts. Each attempt builds the URL via getUrl, reads the page as ISO-8859-1, cuts out the
 * table, takes the date from its heading and collects the rows whose currency is listed. The
 * calendar field links getUrl to that loop, so getUrl always returns the date of the current
 * attempt.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceARS extends SourceHtml {
	/**
	 * Formats only the date appended to the URL; the page's own date is parsed through sdfIn and
	 * formatDatetime.
	 */
	private static final SimpleDateFormat sdfUrl = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
	/**
	 * Set to today at the start of each call and moved backwards after each miss.
	 */
	private final Calendar calendar;

	public SourceARS() {
		// show data
		sourceKey = "ars";  // primary key !
		fullNameId = R.string.source_ars_full;
		flagId = R.drawable.flag_ars;
        continentId = R.string.continent_america;
		homeCurrency = "ARS";
		origName = "Banco Central de la República Argentina";
		defaultFromto = "USD/" + homeCurrency;
		url =  "http://www.bcra.gov.ar/PublicacionesEstadisticas/Cotizaciones_por_fecha_2.asp?date2=";
		link = "http://www.bcra.gov.ar/";
		// code
		sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		// no buy
		// no nominal -->> nominal = 1
		mapChange = new HashMap<>();
		// Keys are the Spanish names as printed on the page, so spelling variants, such as with
		// and without an accent, map to the same code.
		mapChange.put("Bolívar Venezolano", "VED");
		mapChange.put("Cordoba Nicaraguense", "NIO");
		mapChange.put("Corona Checa", "CZK");
		mapChange.put("Corona Danesa", "DKK");
		mapChange.put("Corona Noruega", "NOK");
		mapChange.put("Corona Sueca", "SEK");
		mapChange.put("Derecho Especial de Giro", "XDR");
		mapChange.put("Dinar Serbia", "RSD");
		mapChange.put("Dolar Australiano", "AUD");
		mapChange.put("Dolar Canadiense", "CAD");
		mapChange.put("Dolar Estadounidense", "USD");
		mapChange.put("Dolar Hong Kong", "HKD");
		mapChange.put("Dolar Neozelandes", "NZD");
		mapChange.put("Dolar de Singapur", "SGD");
		mapChange.put("Euro", "EUR");
		mapChange.put("Euro (Unidad Monetaria Europe", "EUR");
		mapChange.put("Franco Suizo", "CHF");
		mapChange.put("Guaraní Paraguayo", "PYG");
		mapChange.put("Libra Esterlina", "GBP");
		mapChange.put("Lira Turca", "TRY");
		mapChange.put("Nuevo Sol Peruano", "PEN");
		mapChange.put("Peso Boliviano", "BOB");
		mapChange.put("Peso Chileno", "CLP");
		mapChange.put("Peso Colombiano", "COP");
		mapChange.put("Peso Mexicano", "MXN");
		mapChange.put("Peso Uruguayo", "UYU");
		mapChange.put("Rand Sudafricano", "ZAR");
		mapChange.put("Real (Brasil)", "BRL");
		mapChange.put("Shekel (Israel)", "ILS");
		mapChange.put("Yen (Japon)", "JPY");
		mapChange.put("Yen (Japón)", "JPY");
		mapChange.put("Yuan- China CNY", "CNY");
		mapChange.put("Dong Vietnam", "VND");
		mapChange.put("Dong Vietnam (c/1.000 u.)", "VND");
		mapChange.put("Rublo (Rusia)", "RUB");
		mapChange.put("Rupia (India)", "INR");
		mapChange.put("Florin (Antillas Holandesas)", "ANG");
		// getElementsMap tests this list with a substring check, so the order of the codes here
		// does not matter.
		currencies = "VED/NIO/CZK/DKK/NOK/SEK/XDR/RSD/AUD/CAD/USD/SGD/HKD/NZD/VND/EUR/CHF/PYG/GBP/TRY/PEN/"
				+ "BOB/CLP/COP/MXN/UYU/ZAR/BRL/RUB/INR/ILS/JPY/CNY/ANG";

		// getElementsMap resets this calendar to the current time before every series of attempts.
		calendar = GregorianCalendar.getInstance();
		//connect to DB
		if(Helps.DATABASE != null) {
			myRef = Helps.DATABASE.getReference(sourceKey + "-content");
			myRef.addValueEventListener(new MyValueEventListener(this));
		}
	}


	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		calendar.setTime(new Date());
		// Stops at the first day that yields any rate, or after six days: today and the five days
		// before it.
		for(int i=0; i<6 && map.isEmpty(); i++) {
			String urlPlus = getUrl();
			// The page is decoded as ISO-8859-1 so that accented names such as 'Yen (Japón)' can
			// match the mapChange keys.
			String cont = UrlContent.getInstance().readContent(urlPlus, "iso-8859-1");
			if(cont != null) {
				cont = getSubstring(cont, "<thead>", "</table>");
			}
			if(cont != null) {
				datetime = getDatetime(cont);
				String[] arr = cont.split("<tr");
				for(String tr : arr) {
					RateElement rateElement = getRateElement(tr, 1, -1, 3);
					if(rateElement == null) {
						continue;
					}
					String currency = rateElement.currency;
					if(!currencies.contains(currency)) {
						continue;
					}
					String rate = rateElement.rate;
					// '1234.5600' becomes '1234.56' and '5.000' becomes '5.'; a rate without a
					// dot, such as '100', is left untouched.
					while(rate.endsWith("0") && rate.lastIndexOf(".") >= 0 && rate.lastIndexOf(".") < rate.length() - 1) {  // cut trailing zeros of the decimal part but keep the dot
						rate = rate.substring(0, rate.length()-1);
					}
					rateElement.rate = rate;
					map.put(currency + "/" + homeCurrency, rateElement);
				}
			}
			if(map.isEmpty()) {
				calendar.add(Calendar.DATE, -1);  // nothing found, try the day before
			}
		}
		return map;
	}

	/**
	 * Takes the text between ' AL ' and the next '<', strips tags and formats it. Returns an empty
	 * string when the stripped text is null.
	 */
	protected String getDatetime(String cont) {
		String str = getSubstring(cont, " AL ", "<");
		str = stripAllHtml(str);
		if(str == null) {
			return "";
		}
		return formatDatetime(str);
	}

	@Override
	public String getUrl() {
		// Appends the calendar's day as dd/MM/yyyy, so the URL follows each step back made in
		// getElementsMap.
		return url + sdfUrl.format(calendar.getTime());
	}




}
