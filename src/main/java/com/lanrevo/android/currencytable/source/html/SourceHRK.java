/*
 * Reads the Croatian national bank's fixed-width rate list and builds entries keyed "CODE/HRK".
 * getElementsMap takes the date from the sentence that begins "are applied as of ". It cuts the
 * text from "Unit" to "</pre>" and reads code, unit and rate from fixed character columns of each
 * rate line. Both a failed download and a missing list yield null. The constructor registers a
 * database listener when Helps.DATABASE is set.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.util.HashMap;
import java.util.Map;

public class SourceHRK extends SourceHtml {
    // home currency is HRK
    int lenCharCode;
    int lenDate;
    int lenNominal;
    int lenValue;

	public SourceHRK() {
		/*sourceKey hrk
		fullNameId source_hrk_full
		flagId flag_hrk
		continent europe
		homeCurrency HRK
		origName Hrvatska narodna banka*/
		sourceKey =     "hrk";
		fullNameId = R.string.source_hrk_full;
		flagId = R.drawable.flag_hrk;
		continentId = R.string.continent_europe;
        link = "http://www.hnb.hr/";
        url = "http://www.hnb.hr/hnb-tecajna-lista-portlet/rest/tecajn/getformatedrecords.dat";
		homeCurrency = "HRK";
		origName = "Hrvatska narodna banka";
		defaultFromto = "USD/" + homeCurrency;
        // Dates are parsed with the same pattern used for output.
        sdfIn = sdfOut;
        currencies = "AUD/CAD/CZK/DKK/HUF/JPY/NOK/SEK/CHF/GBP/USD/EUR/PLN";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
	}

	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		String source = UrlContent.getInstance().readContent(getUrl());

        if (source == null) {
            return null;
        }
		datetime = getDatetime(source);

		// Starting at the "Unit" header drops the text above the list, leaving only the list for
		// the line loop.
		source = getSubstring(source, "Unit", "</pre>");
        if (source == null) {
            return null;
        }

		String[] lineList = source.split("\n");

        String charCodes;
        String nominal;
        String value;
        RateElement element;
		for (String line : lineList) {
			// fixed-width columns: code, unit, middle rate
			if (line.length() > 60 && line.contains(" 1")) {
				// Characters 20-22 hold the code, 24-27 the unit and 46-59 the rate; any shift in
				// the layout misreads every row.
				charCodes = line.substring(20, 23);
				nominal = line.substring(24, 28).trim();
				value   = line.substring(46, 60).trim();
				element = new RateElement(charCodes, nominal, value);
				map.put(element.currency + "/" + homeCurrency, element);
			}
		}
		return map;
	}

    /**
     * Returns "" rather than null when the date sentence is missing, so datetime is never null
     * from here.
     */
    protected String getDatetime(String html) {
        String datetime = getSubstring(html, "are applied as of ", ".\n");
        if (datetime == null) {
            return "";
        }
        return formatDatetime(datetime);
    }
}
