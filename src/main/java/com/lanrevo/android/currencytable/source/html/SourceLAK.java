/*
 * Scrapes the Bank of the Lao P.D.R. rate page into buy/sell entries keyed "CODE/LAK".
 * getElementsMap reads datetime from the page's date field and takes the first <tbody>. It splits
 * that into rows and hands each row to getRateElement after converting its number format. The
 * constructor sets hasBuySell and, when Helps.DATABASE exists, listens on "lak-content".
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
 * SourceLAK - Bank of the Lao P.D.R
 */
public class SourceLAK extends SourceHtml {

    public SourceLAK() {
        sourceKey = "lak";
        fullNameId = R.string.source_lak_full;
        flagId = R.drawable.flag_lak;
        continentId = R.string.continent_asia;
        homeCurrency = "LAK";
        origName = "Bank of Lao P.D.R";
        defaultFromto = "USD/" + homeCurrency;
        hasBuySell = true;
        url = "https://www.bol.gov.la/en/ExchangRate.php";
        link = "https://www.bol.gov.la/";

        mapChange = new HashMap<>();
        mapChange.put("SDR", "XDR");

        sdfIn = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        currencies = "USD/EUR/JPY/GBP/CHF/AUD/NZD/CAD/BND/CNY/DKK/HKD/KRW/MYR/NOK/PHP/SEK/SGD/THB/TWD/XDR";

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

        String mainBlock = getSubstring(content, "<tbody>", "</tbody>");
        if (mainBlock == null)
            return null;

        String[] blocks = mainBlock.split("<tr");
        for (String block : blocks) {
            // thousands separator is '.', decimal separator is ','
            RateElement rateElement = getRateElement(block.replace(".", "").replace(",", "."),
                    4, -1, 5, -1, 6);

            // Rows that getRateElement rejects, such as the text before the first "<tr", come back
            // null and are skipped.
            if (rateElement != null)
                elementsMap.put(rateElement.currency + "/" + homeCurrency, rateElement);
        }

        return elementsMap;
    }

    protected String getDatetime(String str) {
        // The date is the quoted value after the exact text class="date" value = " (with spaces
        // around "="). A page without it gives the empty string.
        String s = getSubstring(str, "class=\"date\" value = \"", "\"");
        if (s == null)
            return "";

        return formatDatetime(s);
    }
}
