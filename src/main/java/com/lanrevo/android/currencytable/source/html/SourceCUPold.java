/*
 * Reads rates against CUP from a directory site's exchange-house page, with the central bank used
 * only as the displayed link. The timestamp is the device's current date rather than anything read
 * from the page. Each table body row becomes an element keyed as in SourceCUP, with yen reversed.
 * A missing page or table returns null.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Read the rates from directoriocubano.info */
public class SourceCUPold extends SourceHtml {

    public SourceCUPold() {
        // Shares the "cup" key with SourceCUP, so instances of both listen on the same
        // "cup-content" database node.
        sourceKey = "cup";
        fullNameId = R.string.source_cup_full;
        flagId = R.drawable.flag_cup;
        continentId = R.string.continent_america;

        homeCurrency = "CUP";
        origName = "Banco Central de Cuba";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.directoriocubano.info/cadeca/";
        link = "https://www.bc.gob.cu/";

        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        pairsTyp = Source.PairsTyp.MISC;
        pairsNotCheck = "CUC/CUP";
        currencies = "AUD;CUP/GBP;CUP/CAD;CUP/CHF;CUP/CUP;JPY/MXN;CUP/DKK;CUP/NOK;CUP/SEK;CUP/EUR;CUP/USD;CUP";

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
        // Formatted with sdfOut instead of being parsed from the page, so the shown date is when
        // the fetch ran.
        datetime = sdfOut.format(new Date()); // use system date
        // Starts at the table body, which skips the header rows, and stops at the end of the
        // table.
        String ratesStr = getSubstring(htmlPage, "<tbody", "</table>");
        if (ratesStr == null) return null;

        for (String tableRow : ratesStr.split("<tr")) {
            // Only three positions are passed, unlike the five in SourceCUP, and this constructor
            // does not set hasBuySell.
            final RateElement element = getRateElement(tableRow, 2, -1, 3);
            if (element != null) {
                // Same key rule as SourceCUP: CUP/JPY for yen, CODE/CUP for every other code.
                String key = "JPY".equals(element.currency) ? homeCurrency + "/" + element.currency : element.currency + "/" + homeCurrency;
                result.put(key, element);
            }
        }

        return result;
    }
}
