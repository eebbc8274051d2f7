/*
 * Scrapes the Cuban central bank home page for buy and sell rates against CUP. getElementsMap
 * narrows the page to the block after the subtitle paragraph and reads the effective date there.
 * It then parses each row of the first table in that block into an element. A missing page, block
 * or table returns null.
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

/** Read the official rate from www.bc.gob.cu */
public class SourceCUP extends SourceHtml {

    public SourceCUP() {
        sourceKey = "cup";
        fullNameId = R.string.source_cup_full;
        flagId = R.drawable.flag_cup;
        continentId = R.string.continent_america;

        homeCurrency = "CUP";
        origName = "Banco Central de Cuba";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bc.gob.cu/";
        link = "https://www.bc.gob.cu/";

        hasBuySell = true;
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        pairsTyp = Source.PairsTyp.MISC;
        pairsNotCheck = "CUC/CUP";
        // Each entry is two codes joined by ';', and entries are separated by '/'; the JPY entry
        // lists CUP first, matching the key that getElementsMap builds for yen.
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
        String subStr = getSubstring(htmlPage, "<p class=\"subtitulo\">", "</div>");
        if (subStr == null) return null;
        // The date normally follows " desde "; if formatting that text yields null, the text after
        // " hasta " is tried instead.
        datetime = formatDatetime(stripAllHtml(getSubstring(subStr, " desde ", "<")));
        if (datetime == null) datetime = formatDatetime(stripAllHtml(getSubstring(subStr, " hasta ", "<")));

        // Only the first table after the subtitle is parsed; any later tables are ignored.
        subStr = getSubstring(subStr, "<table", "</table>");
        if (subStr == null) return null;

        for (String tableRow : subStr.split("<tr")) {
            // Rows for which getRateElement returns null are skipped.
            final RateElement element = getRateElement(tableRow, 2, -1, 3, -1, 4);
            if (element != null) {
                // Yen is stored reversed as CUP/JPY, while every other code becomes CODE/CUP.
                String key = "JPY".equals(element.currency) ? homeCurrency + "/" + element.currency : element.currency + "/" + homeCurrency;
                result.put(key, element);
            }
        }

        return result;
    }
}
