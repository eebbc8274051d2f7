/*
 * Reads Surinamese dollar rates from a single home page. getElementsMap narrows the page to the
 * rates module, takes its date through getDatetime, then splits its table into rows and keys each
 * parsed row as CUR/SRD. A missing page, module or table returns null instead of a partial map.
 * The constructor sets the source fields and, if a shared database handle exists, listens on the
 * "srd-content" node.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceSRD extends SourceHtml {
    public SourceSRD() {
        sourceKey = "srd";
        fullNameId = R.string.source_srd_full;
        flagId = R.drawable.flag_srd;
        continentId = R.string.continent_america;
        homeCurrency = "SRD";
        origName = "Centrale Bank van Suriname";
        defaultFromto = "USD/" + homeCurrency;
        hasBuySell = true;
        url = "https://www.cbvs.sr/";
        link = "https://www.cbvs.sr/";
        // Month names are parsed in Dutch, to fit the "dd MMM yyyy" text that getDatetime builds.
        sdfIn = new SimpleDateFormat("dd MMM yyyy", new Locale("nl", "NL"));
        currencies = "USD/EUR/GBP/ANG/AWG/BRL/TTD/BBD/XCD/GYD/CNY";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> theMap = new HashMap<>();

        String contentOrig = UrlContent.getInstance().readContent(getUrl());
        if (contentOrig == null) {
            return null;
        }
        // Only the text from "moduletable_rates" to the next "</div>" is searched, so the date and
        // the table must both lie inside that block.
        String content = getSubstring(contentOrig, "moduletable_rates", "</div>");
        if (content == null) {
            return null;
        }
        datetime = getDatetime(content);
        String tableText = getSubstring(content, "<table", "</table>");
        if (tableText == null) {
            return null;
        }
        String[] split = tableText.split("<tr");
        for (String entry : split) {
            boolean nominal100 = false;
            // Rows quoted per 100 units carry "PER 100 " before the code. Removing it lets the row
            // parse like the others, and the flag restores the nominal afterwards.
            if (entry.contains("PER 100 ")) {
                entry = entry.replace("PER 100 ", "");
                nominal100 = true;
            }
            RateElement rate = getRateElement(entry, 1, -1, 2, -1, 3);
            if (rate != null) {
                if (nominal100) {
                    // The rate stays as printed; nominal 100 records that it prices 100 units.
                    rate.nominal = "100";
                }
                theMap.put(rate.currency + "/" + homeCurrency, rate);
            }
        }

        return theMap;
    }

    protected String getDatetime(String content) {
        // The date text sits between the first "<span>" and " - " within the module block.
        String dateText = getSubstring(content, "<span>", " - ");
        dateText = stripAllHtml(dateText);
        if (dateText == null) {
            return "";
        }
        // the page shows day and month only
        dateText = (dateText + " " + Calendar.getInstance().get(Calendar.YEAR)).trim();
        return formatDatetime(dateText);
    }

}
