/*
 * Scrapes the Bank of Ghana interbank table page into a map of pair keys to buy/sell rate
 * elements. The constructor fills the inherited source settings and, when a database is available,
 * subscribes a listener to this source's "-content" reference. getElementsMap downloads the page,
 * cuts out the table body, splits it into rows and turns each parsable row into a RateElement
 * whose buy and sell strings are cleaned by getNormalRate.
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

public class SourceGHSold extends SourceHtml {
    public SourceGHSold() {
        sourceKey = "ghs";
        fullNameId = R.string.source_ghs_full;
        flagId = R.drawable.flag_ghs;
        continentId = R.string.continent_africa;
        homeCurrency = "GHS";
        hasBuySell = true;
        pairsTyp = Source.PairsTyp.MISC;
        origName = "Bank of Ghana";
        defaultFromto = "USD" + "/" + homeCurrency;
        url = "https://www.bog.gov.gh/treasury-and-the-markets/daily-interbank-fx-rates/";
        link = "https://www.bog.gov.gh/";
        sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        mapChange = new HashMap<>();
        mapChange.put("MRO", "MRU");
        pairsNotCheck = "GHS/WAU";
        // Each entry ends with ";", which the row loop tests with currency + ";"; for example
        // "GBP;" occurs inside "GHS/GBP;", so GBP rows are keyed as GBP/GHS.
        currencies = "USD" + ";" + homeCurrency + "/GBP;" + homeCurrency + "/CHF;" + homeCurrency + "/AUD;" + homeCurrency + "/CAD;" + homeCurrency + "/DKK;" + homeCurrency + "/JPY;" + homeCurrency + "/NZD;" + homeCurrency + "/NOK;" + homeCurrency + "/SEK;" + homeCurrency;

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> map = new HashMap<>();
        String line, temp;
        RateElement element;
        String str = UrlContent.getInstance().readContentOldFromUrl(url, "UTF-8", "");
        // Returns null when the page can't be read or the table start is missing; a table with no
        // parsable rows gives an empty map instead.
        if (str == null) return null;

        str = getSubstring(str, "<tr id=\"table_31", "</tbody>");
        if (str == null) return null;

        String[] strArray = str.split("</tr>");

        for (String line1 : strArray) {
            line = line1.replace(homeCurrency, "").replace(",", ""); //drop home currency codes and thousands separators
            temp = getSubstring(line, "<td", "/td>");
            // The date is taken only while datetime is still null, so the first row that yields
            // one fixes it for the rest of the loop.
            if (datetime == null) datetime = formatDatetime(stripAllHtml(temp));

            element = getRateElement(line, 3, -1, 4, -1, 5);
            if (element != null) {
                // Currencies found in the list become "X/GHS"; any other, for example EUR, gives
                // "EUR;" no match and becomes "GHS/EUR".
                if (currencies.contains(element.currency + ";"))
                    line = element.currency + "/" + homeCurrency; //"USD -> GHS"
                else line = homeCurrency + "/" + element.currency; //"GHS -> EUR"

                element.rate = getNormalRate(element.rate); //1.234.5678 -> 1234.5678
                element.rateSell = getNormalRate(element.rateSell); //1.234.5678 -> 1234.5678
                map.put(line, element);
            }
        }

        return map;
    }

    /**
     * Removes the first dot only when the string holds more than one: "1.234.5678" gives
     * "1234.5678", "12.5" comes back unchanged, and null stays null.
     */
    private static String getNormalRate(String rate) {
        if (rate == null) return null;

        int i1 = rate.indexOf(".");
        int i2 = rate.lastIndexOf(".");
        if (i1 != i2) rate = rate.substring(0, i1) + rate.substring(i1 + 1);
        return rate;
    }

}
//https://www.bog.gov.gh/treasury-and-the-markets/daily-interbank-fx-rates/
