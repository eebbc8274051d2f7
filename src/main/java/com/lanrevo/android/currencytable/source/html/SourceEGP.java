/*
 * Scrapes the Egyptian central bank official rates page for buy and sell rates against EGP. The
 * constructor maps the English currency names shown on the page to ISO codes. getElementsMap reads
 * the date line, takes the rate table from the Currency header to the end of its body, and parses
 * each row into an element keyed CODE/EGP. A missing page or table returns null, while a missing
 * date leaves datetime empty.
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

/** Source egyptian pound */
public class SourceEGP extends SourceHtml {

    public SourceEGP() {
        sourceKey = "egp";
        fullNameId = R.string.source_egp_full;
        flagId = R.drawable.flag_egp;
        continentId = R.string.continent_africa;

        homeCurrency = "EGP";
        origName = "البنك المركزي المصري";
        defaultFromto = "USD/" + homeCurrency;
        hasBuySell = true;
        url = "https://www.cbe.org.eg/en/EconomicResearch/Statistics/Pages/OfficialRatesListing.aspx";
        link = "https://www.cbe.org.eg";

        sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // HashMap keys match exactly, so both capitalisations of the yuan name are listed;
        // "Japanese Yen 100" marks the yen row, whose nominal is set to 100 below.
        mapChange = new HashMap<>();
        mapChange.put("US Dollar", "USD");
        mapChange.put("Euro", "EUR");
        mapChange.put("Pound Sterling", "GBP");
        mapChange.put("Canadian Dollar", "CAD");
        mapChange.put("Danish Krone", "DKK");
        mapChange.put("Norwegian Krone", "NOK");
        mapChange.put("Swedish Krona", "SEK");
        mapChange.put("Swiss Franc", "CHF");
        mapChange.put("Japanese Yen 100", "JPY");
        mapChange.put("Saudi Riyal", "SAR");
        mapChange.put("Kuwaiti Dinar", "KWD");
        mapChange.put("UAE Dirham", "AED");
        mapChange.put("Chinese yuan", "CNY");
        mapChange.put("Chinese Yuan", "CNY");
        mapChange.put("Australian Dollar", "AUD");
        mapChange.put("Bahraini Dinar", "BHD");
        mapChange.put("Omani Riyal", "OMR");
        mapChange.put("Qatari Riyal", "QAR");
        mapChange.put("Jordanian Dinar", "JOD");
        currencies = "USD/EUR/GBP/CAD/DKK/NOK/SEK/CHF/JPY/SAR/KWD/AED/CNY/AUD/BHD/OMR/QAR/JOD";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> result = new HashMap<>();

        String htmlPage = (UrlContent.getInstance()).readContent(getUrl());
        if (htmlPage == null) return null;

        datetime = getDatetime(htmlPage);

        // Starts just after the Currency header cell, so earlier header text is excluded, and ends
        // where the table body closes.
        String tableline = getSubstring(htmlPage, ">Currency<", "</tbody>");
        if (tableline == null) return null;

        for (String row : tableline.split("<tr")) {
            // Double spaces and zero-width space characters are removed first, so cell padding and
            // invisible characters do not reach getRateElement.
            RateElement element = getRateElement(row.replace("  ", "").replace("\u200B", ""), 1, -1,2, -1, 3);
            if (element != null) {
                if ("JPY".equals(element.currency)) {
                    // The nominal of 100 matches the "Japanese Yen 100" label of that row.
                    element.nominal = "100";
                }
                result.put(element.currency + "/" + homeCurrency, element);
            }
        }
        return result;
    }

    protected String getDatetime(String htmlPage) {
        // The date text runs from "Rates for Date: " to the next tag and goes to formatDatetime;
        // if the label is absent, the result is an empty string.
        String datetimestr = stripAllHtml(getSubstring(htmlPage, "Rates for Date: ", "<"));
        if (datetimestr == null) return "";
        return formatDatetime(datetimestr);
    }
}
