/*
 * Fetches a single rate, US dollar against the home currency, from an English page. getElementsMap
 * reads the page with the older reader and takes the block between the first "</h3>" and the next
 * "</div>". From that block it reads the date after the first date"> marker and the rate from the
 * first <em> text. The constructor subscribes to the "twd-content" node when a shared database
 * handle is set.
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

public class SourceTWD extends SourceHtml {

    public SourceTWD() {
        sourceKey = "twd";
        fullNameId = R.string.source_twd_full;
        flagId = R.drawable.flag_twd;
        continentId = R.string.continent_asia;
        homeCurrency = "TWD";

        origName = "中央銀行";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.cbc.gov.tw/en/mp-2.html";
        link = "https://www.cbc.gov.tw/";
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        mapChange = new HashMap<>();
        currencies = "USD";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        // Uses the url field directly rather than getUrl(), with UTF-8 and an empty third
        // argument.
        String content = UrlContent.getInstance().readContentOldFromUrl(url, "UTF-8", "");
        if (content == null) {
            return null;
        }
        String tableText = getSubstring(content, "</h3>", "</div>");
        if (tableText == null) {
            return null;
        }
        // The date is the text after the first date"> up to the next tag inside that block.
        datetime = formatDatetime(getSubstring(tableText, "date\">", "<"));
        RateElement rate;
        Map<String, RateElement> theMap = new HashMap<>();

        String entry = getSubstring(tableText, "<em>", "<");
        // A missing or empty rate leaves the map empty rather than null, while a missing page or
        // block returns null.
        if (entry != null && !entry.isEmpty()) {
            rate = new RateElement("USD", "1", entry);
            // The key is defaultFromto, "USD/TWD", the same CUR/home form that other sources
            // build.
            theMap.put(defaultFromto, rate);
        }
        return theMap;
    }

}
