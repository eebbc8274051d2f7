/*
 * Reads the Reserve Bank of Malawi major-rates page, cuts out the table that starts at the
 * "Currency" heading, and turns each row into a CODE/MWK rate element. getDatetime reads the date
 * from the element marked "exhangeRateDate" before the rows are parsed. When Helps.DATABASE is
 * set, the constructor attaches a MyValueEventListener to "mwk-content".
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

public class SourceMWK extends SourceHtml {

    public SourceMWK() {
        this.sourceKey = "mwk";
        this.fullNameId = R.string.source_mwk_full;
        this.flagId = R.drawable.flag_mwk;
        this.continentId = R.string.continent_africa;
        this.homeCurrency = "MWK";

        this.origName = "Reserve Bank of Malawi";
        this.defaultFromto = "USD/" + this.homeCurrency;
        this.url = "https://www.rbm.mw/Statistics/MajorRates/";
        this.link = "https://www.rbm.mw/";
        this.sdfIn = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        // Semicolon-separated pairs, written in the same CODE/HOME form as the map keys.
        this.pairsNotCheck = "CMD/MWK;IEP/MWK";
        this.currencies = "AED/AUD/BWP/CAD/CHF/CNY/DKK/EUR/GBP/HKD/IDR/INR/JPY/KES/KRW/KWD/MYR/MZN/NOK/NZD/PKR/SAR/SEK/SGD/THB/TZS/USD/XDR/ZAR/ZMW/ETB/PHP/LKR/MGA/TRY";

        if (Helps.DATABASE != null) {
            this.myRef = Helps.DATABASE.getReference(this.sourceKey + "-content");
            this.myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapKursElements = new HashMap<>();
        String requestUrl = getUrl();
        final String content = UrlContent.getInstance().readContent(requestUrl);

        // A failed read returns null. A page without the Currency heading also returns null.
        if (content == null) {
            return null;
        }
        this.datetime = getDatetime(content);

        // Cutting from ">Currency<" skips everything before the header cell, so only this table's
        // rows reach the split. "</table>" ends the cut at that table's close.
        String table = getSubstring(content, ">Currency<", "</table>");

        if (table == null) {
            return null;
        }
        String[] rows = table.split("<tr");

        for (String row : rows) {
            // Each "<tr" fragment is parsed on its own. Fragments that getRateElement rejects come
            // back null and are skipped.
            RateElement rateElement = getRateElement(row, 1, -1, 3);

            if (rateElement != null) {
                mapKursElements.put(rateElement.currency + "/" + this.homeCurrency, rateElement);
            }
        }
        return mapKursElements;
    }

    protected String getDatetime(final String content) {
        // The marker must match the page text exactly, including the spelling "exhangeRateDate";
        // changing it would stop the date from being found.
        String datetime = getSubstring(content, "\"exhangeRateDate\">", "<");

        if (datetime == null) {
            return "";
        }

        return formatDatetime(datetime);
    }

}
