/*
 * Downloads quotes for commodity futures such as crude oil, natural gas and precious metals, and
 * turns them into rate entries priced in USD. getElementsMap builds the request address with
 * getUrl from the chart keys, reads the reply, and parses each CSV row into name, value, date and
 * time. getMapValue maps the row name to a short key, giving entries keyed like "GC1/USD" with
 * nominal "1". The latest row date is stored in the inherited datetime field. The constructor
 * registers a database listener when Helps.DATABASE is set.
 */
package com.lanrevo.android.currencytable.source.csv;

import com.lanrevo.android.currencytable.Config;
import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceYC extends Source {
	/**
	 * Output format for datetime, e.g. "05.03.2020 14:30".
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
    private static final String YAHOO_URL_START = "https://download.finance.yahoo.com/d/quotes?f=nl1d1t1&s=";
    private static final String YAHOO_URL_DELIM = "+";

	public SourceYC() {
		/*continent worldwide*/
		continentId = R.string.worldwide;
		homeCurrency = "USD";

        // url is not used, getUrl(String[]) builds it
		url = null;
        link = "https://finance.yahoo.com/futures";
		defaultFromto = "CL1/USD";

		// Slash-separated keys; each one is a value in mapChange, so every listed key can be
		// matched from a row name.
		currencies = "CL1/NG1/HO1/RB1/BZ1/PL1/PA1/GC1/SI1"; 
        // mapChange: commodity name to key
		mapChange = new HashMap<>();
        // Names overlap on purpose: getMapValue keeps the longest name found in the row, so "Brent
        // Crude Oil" resolves to BZ1 rather than CL1 through "Crude Oil".
        mapChange.put("Brent Crude Oil", "BZ1");
        mapChange.put("Brent", "BZ1");
        mapChange.put("Sweet Crude Oil", "CL1");
        mapChange.put("Sweet Crude", "CL1");
        mapChange.put("Sweet", "CL1");
        mapChange.put("Crude Oil", "CL1");
        mapChange.put("Heating", "HO1");
        mapChange.put("Harbor", "HO1");
        mapChange.put("Natural Gas", "NG1");
        mapChange.put("RBOB Gasoline", "RB1");
        mapChange.put("RBOB", "RB1");
        mapChange.put("Gasoline", "RB1");
        mapChange.put("Platinum", "PL1");
        mapChange.put("Palladium", "PA1");
        mapChange.put("Gold", "GC1");
        mapChange.put("Silver", "SI1");

		// Parses the date and time rebuilt in getElementsMap, e.g. "3/5/2020 2:30 PM".
		sdfIn= new SimpleDateFormat("M/d/yyyy h:m a", Locale.US);

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }	

    /**
     * Joins each key's from/to text from Config.getChartKeyFromto with "+" after the fixed prefix,
     * e.g. keys a and b give prefix + a + "+" + b. An empty array yields only the prefix.
     */
    public String getUrl(String[] chartKeys) {
        StringBuilder url = new StringBuilder(YAHOO_URL_START);
        boolean first = true;
        for (String chartKey : chartKeys) {
            if (!first) url.append(YAHOO_URL_DELIM);
            url.append(Config.getChartKeyFromto(chartKey));
            first = false;
        }
        return url.toString();
    }

    @Override
    public Map<String, RateElement> getElementsMap(String[] chartKeys) {
        // A failed download returns null rather than an empty map.
        String data = UrlContent.getInstance().readContent(getUrl(chartKeys));
        if (data == null) return null;
        String[] dataRows = data.split("\n");
        mapRateElements = new HashMap<>();
        String key;
        String value;
        Date dateMax = null;
        Date date;
        for (String dataRow: dataRows) {

            // A bare N/A is quoted first so it behaves like any quoted field. Quotes are then
            // added at every field boundary and doubled ones collapsed, so the split yields name,
            // value, date and time whether or not each field was quoted. The first and last pieces
            // keep an outer quote, which the contains match and the quote removal below both
            // tolerate.
            String[] f = dataRow.replace("N/A", "\"N/A\"")
                    .replace("\",", "\",\"")
                    .replace(",\"", "\",\"")
                    .replace("\"\"", "\"")
                    .split("\",\"");
            // Rows whose name contains no mapChange entry are dropped.
            key = getMapValue(f[0]);
            if (key == null) {
                continue;
            }

            key += "/" + homeCurrency;
            value = f[1].trim();
            // Trailing zeros are trimmed only from long values with a dot after the first
            // character, e.g. "1300.5000" (9 chars) becomes "1300.5", while "1.500" stays as is.
            if (value.lastIndexOf(".") > 0 && value.length() > 8) {
                while (value.endsWith("0")) {
                    value = value.substring(0, value.length() - 1);
                }
            }
            // Handles values that were all zeros after the dot, e.g. "1300.0000" trims to "1300."
            // and then to "1300".
            if (value.endsWith(".")) {
                value = value.substring(0, value.length() - 1);
            }
            mapRateElements.put(key, new RateElement(key, "1", value));
            // find latest date from list
            String datetime = (f[2] + " " + f[3]).replace("\"", "").toUpperCase(Locale.US);
            if (!datetime.contains("N/A")) {
                int indx = datetime.length() - 2;
                // A space is inserted before the last two characters, e.g. "2:30PM" becomes "2:30
                // PM", to match the "a" marker in sdfIn.
                datetime = datetime.substring(0, indx) + " " + datetime.substring(indx);
                date = getDate(datetime);
                // Unparseable text comes back from getDate as the current time, so such a row can
                // become the latest date.
                if (dateMax == null || date.compareTo(dateMax) > 0) {
                    dateMax = date;
                }
            }
        }

        // If no row had a usable date, the current time is used.
        datetime = sdf.format(dateMax == null ? new Date() : dateMax);
        return mapRateElements;
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        // This source works only from chart keys; the no-argument variant yields null.
        return null;
    }

    /**
     * A parse failure is logged and replaced by the current time instead of being thrown.
     */
    public Date getDate(String datetime) {
	    if ("N/A N /A".equals(datetime)) return null;
        Date date;
        try {
            date = sdfIn.parse(datetime);
        } catch (ParseException e) {
            System.out.println(" sdfIn=" + sdfIn.toPattern() + " datetime=" + datetime + " e=" + e.getMessage());
            date = new Date();
        }
        return date;
    }

    /**
     * Returns the mapped key for the longest mapChange name found anywhere in field, or null if
     * none matches. E.g. a field containing "Brent Crude Oil" also contains "Brent" and "Crude
     * Oil", and the longest match gives BZ1.
     */
    private String getMapValue(String field) {
        String rs = "";
        for (String key: mapChange.keySet()) {
            if (field.contains(key) && key.length() > rs.length()) {
                rs = key;
            }
        }
        return rs.isEmpty() ? null : mapChange.get(rs);
    }
}
