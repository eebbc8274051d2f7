/*
 * Scrapes the National Bank of Cambodia rate page into a map keyed "CODE/KHR". The constructor
 * fills the inherited source settings. When Helps.DATABASE is set, it also attaches a
 * MyValueEventListener to the "khr-content" reference. getElementsMap downloads the page and cuts
 * out the block between "Exchange Rate on :" and the official-rate link. It takes datetime from
 * that block, adds the official USD rate, then adds one entry per table row that getRateElement
 * accepts.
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
 * SourceKHR - National Bank of Cambodia
 */
public class SourceKHR extends SourceHtml {

    public SourceKHR() {
        sourceKey = "khr";
        fullNameId = R.string.source_khr_full;
        flagId = R.drawable.flag_khr;
        continentId = R.string.continent_asia;
        homeCurrency = "KHR";
        origName = "National Bank of Cambodia";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.nbc.org.kh/english/economic_research/exchange_rate.php";
        link = "https://www.nbc.org.kh/";

        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        mapChange = new HashMap<>();
        mapChange.put("SDR/KHR", "XDR");

        pairsNotCheck = "Sym/KHR";

        currencies = "USD/AUD/CAD/CHF/CNY/CNH/EUR/GBP/HKD/IDR/INR/JPY/KRW/LAK/MMK/MYR/NZD/PHP/XDR/SEK/SGD/THB/TWD/VND";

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

        // Both markers must be found; otherwise the whole read returns null rather than an empty
        // map.
        String mainBlock = getSubstring(content, "Exchange Rate on :", "Official Exchange Rate</a>");
        if (mainBlock == null)
            return null;

        datetime = getDatetime(mainBlock);

        // The official USD rate is stored at a count of 1 after its thousands commas are dropped,
        // e.g. "4,100" becomes "4100". A table row that also yields USD uses the same key and
        // replaces it.
        String usdRate = getSubstring(mainBlock, "Official Exchange Rate :", "</font>");
        if (usdRate != null) {
            RateElement usdRateElement = new RateElement("USD", "1", stripAllHtml(usdRate.replace(",", "")));
            elementsMap.put(usdRateElement.currency + "/" + homeCurrency, usdRateElement);
        }

        // Splitting on "<tr" gives one piece per row plus the text before the first row. Each
        // piece loses all its commas and goes to getRateElement with 2, 3 and 6, and pieces that
        // come back null are skipped.
        String[] blocks = mainBlock.split("<tr");
        for (String block : blocks) {
            RateElement rateElement = getRateElement(block.replaceAll(",", ""), 2, 3, 6);
            if (rateElement != null) {
                rateElement.nominal = rateElement.nominal.replace(",000", "");
                elementsMap.put(rateElement.currency + "/" + homeCurrency, rateElement);
            }
        }

        return elementsMap;
    }

    protected String getDatetime(String elementsString) {
        // The date is the text from the first space in the block to the first "</font>", with tags
        // stripped. If it is not found, the date becomes the empty string.
        String s = stripAllHtml(getSubstring(elementsString, " ", "</font>"));
        if (s == null)
            return "";

        return formatDatetime(s.trim());
    }
}
