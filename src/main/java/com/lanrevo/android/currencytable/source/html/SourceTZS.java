/*
 * Parses Tanzanian shilling rates from the table body of the rate page and keys each row as
 * CUR/TZS. A failure at any step returns an empty map, never null. The date is read from the last
 * cell of each parsed row, so the last valid row decides it. The constructor also lists legacy
 * pairs in pairsNotCheck and subscribes to "tzs-content" when a shared database handle is set.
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

public class SourceTZS extends SourceHtml {

    private static final SimpleDateFormat sdfUrl = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);

    public SourceTZS() {
        sourceKey = "tzs";
        fullNameId = R.string.source_tzs_full;
        flagId = R.drawable.flag_tzs;
        continentId = R.string.continent_africa;
        homeCurrency = "TZS";
        hasBuySell = true;

        origName = "Bank of Tanzania";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bot.go.tz/ExchangeRate/excRates";
        link = "https://www.bot.go.tz/";
        // Table dates are a two-digit day, a short English month and a two-digit year, joined by
        // hyphens.
        sdfIn = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        mapChange = new HashMap<>();
        mapChange.put("SDR", "XDR");
        mapChange.put("GOLD", "XAU");
        mapChange.put("ZWD", "ZWL");
        mapChange.put("ZMK", "ZMW");
        mapChange.put("CUC", "CUP");
        mapChange.put("MZM", "MZN");
        // Semicolon-separated CUR/TZS pairs whose codes are pre-euro currencies; none of them is
        // in the currencies list.
        pairsNotCheck = "ATS/TZS;BEF/TZS;DEM/TZS;ESP/TZS;FIM/TZS;FRF/TZS;ITL/TZS;NLG/TZS";
        currencies = "AED/AUD/BIF/CAD/CHF/CNY/DKK/EUR/GBP/INR/JPY/KES/KRW/KWD/MWK/MYR/NOK/PKR/RWF/SAR/XDR/SEK/UGX/USD/XAU/ZAR/ZMW/ZWL/MZN/SGD/HKD/NZD";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> theMap = new HashMap<>();
        String content = UrlContent.getInstance().readContentOldFromUrl(url, "UTF-8", "");

        if (content == null || content.isEmpty()) {
            return theMap;
        }
        // Only rows inside the first <tbody> are read, so header rows outside it are left out.
        String tableText = getSubstring(content, "<tbody>", "</tbody>");
        if (tableText == null || tableText.isEmpty()) {
            return theMap;
        }

        String[] split = tableText.split("<tr");
        for (String entry : split) {
            // The numbers are cell positions in the row; rows that yield null are skipped and
            // don't touch the date.
            RateElement rate = getRateElement(entry, 2, -1, 3, -1, 4);
            if (rate != null) {
                theMap.put(rate.currency + "/" + homeCurrency, rate);
                // the last cell of the row holds the date
                String[] split1 = entry.split("<td");
                // The last element of split1 is the text after the row's final "<td", which is the
                // last cell. Each parsed row overwrites datetime.
                datetime = getDatetime(split1[split1.length - 1]);
            }
        }
        return theMap;
    }

    protected String getDatetime(String content) {
        // The fragment starts inside the cell's opening tag, so the text between its first ">" and
        // the next "<" is the cell value; without it, an empty string is returned.
        String dateText = getSubstring(content, ">", "<");
        if (dateText == null) {
            return "";
        }
        return formatDatetime(dateText);
    }

}
