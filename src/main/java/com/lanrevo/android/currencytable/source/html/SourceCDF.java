/*
 * Scrapes the Congolese central bank home page for rates against CDF with one GET request.
 * getElementsMap takes the publication date from a labelled small tag and isolates the block of
 * rate rows. Each row that mentions CDF becomes a one-unit rate keyed CODE/CDF. A missing page or
 * rates block makes it return null instead of a map.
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

public class SourceCDF extends SourceHtml {

    public SourceCDF() {
        sourceKey = "cdf";
        fullNameId = R.string.source_cdf_full;
        flagId = R.drawable.flag_cdf;
        continentId = R.string.continent_africa;

        homeCurrency = "CDF";
        origName = "Banque centrale du Congo";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bcc.cd/";
        link = "https://www.bcc.cd/";

        // set datetime format
        sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        currencies = "AUD/CAD/CHF/EUR/GBP/JPY/USD/XAF/XDR/ZAR/TZS/AOA/BIF/ZMW/RWF/CNY";

        //databaseMap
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

        // The text after "Date: ", up to the next tag, goes to formatDatetime without HTML
        // stripping.
        datetime = formatDatetime(getSubstring(htmlPage, "<small class=\"item_title\">Date: ", "<"));

        String tableline = getSubstring(htmlPage, "<div class=\"changes_tableau\">", "<a href=");
        if (tableline == null) return null;

        // Each chunk after the row class marker holds one currency row; chunks without the text
        // CDF are ignored.
        for (String row : tableline.split("changes_row row\">")) {
            if (row.contains("CDF")) { // Only check lines with CDF
                String currency = getSubstring(row, " col-xs-2\">", "<");
                // The rate runs up to the following span tag; spaces are removed below, so a value
                // shown as "2 850.50" becomes "2850.50".
                String buy = getSubstring(row, "col-xs-8\">", "<span>");

                if (currency != null && buy != null) {
                    // The nominal is fixed at "1" and only one rate value is passed, so this
                    // source has no buy/sell split.
                    RateElement element = new RateElement(stripAllHtml(currency),
                            "1", stripAllHtml(buy.replace(" ", "")));
                    result.put(currency + "/" + homeCurrency, element);
                }
            }
        }
        return result;
    }

    protected String getDatetime(String htmlPage) {
        String datetimestr = stripAllHtml(getSubstring(htmlPage, "<td class=\"contentheading\" width=\"100%\">", "<"));
        if (datetimestr == null) return "";
        // Keeps everything after the first space, so "Label dd/MM/yyyy" becomes "dd/MM/yyyy"; with
        // no space, indexOf gives -1 and the whole string is kept.
        String date = datetimestr.substring(datetimestr.indexOf(" ") + 1).trim();
        return formatDatetime(date);
    }

}
