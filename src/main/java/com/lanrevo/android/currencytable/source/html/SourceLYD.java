/*
 * Scrapes the Central Bank of Libya rates page into buy/sell entries keyed "CODE/LYD".
 * getElementsMap reads datetime from the "pub_date" value and takes the first table whose tag
 * begins with a class attribute. It splits that table on "<tr>" and passes each cleaned row to
 * getRateElement, then derives the nominal from a count at the start of the name. mapChange lists
 * English names both with and without such counts, plus one Arabic name, each leading to a
 * three-letter code.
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

/**
 * https://cbl.gov.ly/en/%D8%A3%D8%B3%D8%B9%D8%A7%D8%B1-%D8%A7%D9%84%D8%B9%D9%85%D9%84%D8%A7%D8%AA/
 * **/
public class SourceLYD extends SourceHtml {

    public SourceLYD() {
        sourceKey = "lyd";
        fullNameId = R.string.source_lyd_full;
        flagId = R.drawable.flag_lyd;
        continentId = R.string.continent_africa;
        url = "https://cbl.gov.ly/en/أسعار-العملات/";
        link = "https://cbl.gov.ly/";
        homeCurrency = "LYD";
        origName = "مصرف ليبيا المركزي";
        defaultFromto = "USD/" + homeCurrency;

        hasBuySell = true;

        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        mapChange = new HashMap<>();
        mapChange.put("Pound", "GBP");
        mapChange.put("Pound Sterling", "GBP");
        mapChange.put("Euro", "EUR");
        mapChange.put("American dollar", "USD");
        mapChange.put("American Dollar", "USD");
        mapChange.put("Canadian Dollar", "CAD");
        mapChange.put("Australian Dollar", "AUD");
        mapChange.put("Swiss Franc", "CHF");
        mapChange.put("Swedish Krona", "SEK");
        mapChange.put("Norwegian Krone", "NOK");
        mapChange.put("Danish Krone", "DKK");
        mapChange.put("Japanese Yen", "JPY");
        mapChange.put("Japanese 100 Yen", "JPY");
        mapChange.put("100 Japanese Yen", "JPY");
        mapChange.put("Saudi Arabian Riyal", "SAR");
        mapChange.put("United Arab Emirates Dirham", "AED");
        mapChange.put("Tunisian Dinar", "TND");
        mapChange.put("Algerian Dinar", "DZD");
        mapChange.put("10 Algerian Dinar", "DZD");
        mapChange.put("Moroccan Dirham", "MAD");
        mapChange.put("Mauritian Rupee", "MUR");
        mapChange.put("100 Mauritian Rupee", "MUR");
        mapChange.put("African Franc", "XAF");
        mapChange.put("100 African Franc", "XAF");
        mapChange.put("Russian Ruble", "RUB");
        mapChange.put("10 Russian Ruble", "RUB");
        mapChange.put("Turkish Lira", "TRY");
        mapChange.put("Chinese Yuan Renminbi", "CNY");
        mapChange.put("100 Mauritanian Ouguiya", "MRU");
        mapChange.put("Mauritanian Ouguiya", "MRU");
        mapChange.put("الدولار الأمريكي", "USD");

        currencies =    "GBP/EUR/USD/CAD/AUD/CHF/SEK/NOK/DKK/JPY/SAR/AED/TND/DZD/MAD/XAF/RUB/TRY/CNY/MRU";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> elementsMap = new HashMap<>();

        String content = UrlContent.getInstance().readContent(getUrl());
        if (content == null)
            return null;

        datetime = getDatetime(content);

        String mainBlock = getSubstring(content, "<table class=\"", "</table>");
        if (mainBlock == null)
            return null;

        // Only rows written exactly as "<tr>" are separated. A row tag that carries attributes
        // stays inside the previous piece.
        String[] blocks = mainBlock.split("<tr>");
        for (String block : blocks) {
            // Each row loses " LYD" and has "- " turned into a space, then goes to getRateElement
            // with 1, 2, 3, -1 and 4.
            RateElement rateElement = getRateElement(block.replace(" LYD", "").replace("- ", " "), 1, 2, 3, -1, 4);
            if (rateElement != null) {
                // a leading number in the name, e.g. "100 Japanese Yen", is the nominal
                String nominal = rateElement.nominal;
                int iSep = nominal.indexOf(" ");
                // For "10 Russian Ruble", iSep is 2 and the nominal becomes "10". "100 African
                // Franc" gives "100", while "Euro" or "Swiss Franc" gives "1". Only a leading '1'
                // is checked.
                rateElement.nominal = nominal.startsWith("1") && iSep > 0 ?
                        nominal.substring(0, iSep) : "1";

                elementsMap.put(rateElement.currency + "/" + homeCurrency, rateElement);
            }
        }

        return elementsMap;
    }

    protected String getDatetime(String str) {
        // The date is the quoted value after pub_date" up to the next quote. A page without it
        // gives the empty string.
        String s = getSubstring(str, "pub_date\" value=\"", "\"");
        if (s == null)
            return "";

        return formatDatetime(s);
    }
}
