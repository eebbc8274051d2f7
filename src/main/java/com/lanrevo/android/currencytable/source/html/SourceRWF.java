/*
 * Scrapes Rwandan franc rates from a paged HTML table. The constructor fills the inherited source
 * settings and, when a shared database handle exists, registers a listener on this source's
 * content node. getElementsMap appends page numbers 1 to 7 to the base URL, cuts each page's rate
 * table into rows and keys each parsed row as CUR/RWF in one map shared across pages.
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

public class SourceRWF extends SourceHtml {

    public SourceRWF() {
        sourceKey = "rwf";
        fullNameId = R.string.source_rwf_full;
        flagId = R.drawable.flag_rwf;
        continentId = R.string.continent_africa;
        homeCurrency = "RWF";
        hasBuySell = true;

        origName = "Banque Nationale du Rwanda";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bnr.rw/footer/quick-links/exchange-rate/?tx_bnrcurrencymanager_master[%40widget_0][currentPage]=";
        link = "https://www.bnr.rw/";
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Maps codes the page uses to their current ISO codes, ZWD to ZWL and MRO to MRU; the
        // currencies list below names only the new codes.
        mapChange = new HashMap<>();
//        non-iso:
        mapChange.put("ZWD", "ZWL");
        mapChange.put("MRO", "MRU");
        currencies = "AED/AOA/AUD/BIF/CAD/CHF/CNY/DKK/EGP/ETB/EUR/GBP/GHS/GNF/HKD/ILS/INR/JPY/KES/KMF/KRW/KWD/LSL/LYD/MAD/MRU/MUR/MWK/MZN/NGN/NOK/QAR/RUB/SAR/SDG/SEK/SGD/SSP/SZL/TRY/TZS/UGX/USD/XAF/XDR/XOF/ZAR/ZMW/ZWL/PLN";
        // The listener on "rwf-content" is added only when the shared database handle is set;
        // otherwise the source is built without it.
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }

    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> theMap = new HashMap<>();
        String content;
        for (int i = 1; i <= 7; i++) { // page number appended to the url
            content = UrlContent.getInstance().readContent(getUrl() + i);
            // Stops at the first page that can't be read and keeps rows from earlier pages; if
            // page 1 fails, the result is an empty map, not null.
            if (content == null) {
                break;
            }
            // Rows are taken only after the "Average Value" header cell, so header rows before it
            // are excluded; a page without that header ends the loop.
            String tableText = getSubstring(content, ">Average Value<", "</table>");
            if (tableText == null) {
                break;
            }
            String[] split = tableText.split("<tr");
            for (String entry : split) {
                // Thousands separators are dropped, so "1,234.56" becomes "1234.56" before the row
                // is parsed.
                entry = entry.replace(",", "");
                // The numeric arguments are cell positions in the row; a row that yields null,
                // such as a header or filler fragment, is skipped.
                RateElement rate = getRateElement(entry, 2, -1, 4, -1, 6);
                if (rate != null) {
                    // The date is set only while datetime is still null. After splitting on "<td",
                    // index 0 is the text before the first cell, so index 3 is the third cell.
                    if (datetime == null) {
                        datetime = formatDatetime(stripAllHtml(entry.split("<td")[3]));
                    }
                    // A currency that also appears on a later page replaces the earlier entry
                    // under the same key.
                    theMap.put(rate.currency + "/" + homeCurrency, rate);
                }
            }
        }
        return theMap;
    }

}
