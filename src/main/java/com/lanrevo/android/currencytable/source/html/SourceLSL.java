/*
 * Scrapes the Central Bank of Lesotho home page, whose rates sit in the first HTML table, into
 * entries keyed "CODE/LSL". getElementsMap reads datetime from the text between the "Financial
 * Indicators" heading and a table. It then walks each table row and turns the first cell's
 * currency name into a code through mapChange. The second cell is taken as the rate at a count of
 * 1.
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
 * SourceLSL - Central Bank of Lesotho
 */
public class SourceLSL extends SourceHtml {

    public SourceLSL() {
        sourceKey = "lsl";
        fullNameId = R.string.source_lsl_full;
        flagId = R.drawable.flag_lsl;
        continentId = R.string.continent_africa;
        homeCurrency = "LSL";
        origName = "Banka e Kholo ea Lesotho";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.centralbank.org.ls/";
        link = "https://www.centralbank.org.ls/";

        sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        mapChange = new HashMap<>();
        mapChange.put("US Dollar", "USD");
        mapChange.put("Pound", "GBP");
        mapChange.put("Euro", "EUR");
        mapChange.put("SDR", "XDR");

        currencies = "USD/GBP/EUR/XDR";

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

        // Pick table
        String mainBlock = getSubstring(content, "<table", "</table>");
        if (mainBlock == null)
            return null;

        String[] trBlocks = mainBlock.split("<tr");
        for (String trBlock : trBlocks) {

            String[] tdBlocks = trBlock.split("<td");
            // tdBlocks[0] is the text before the first cell, so a row needs at least two cells
            // (length 3) to supply both a name and a rate.
            if (tdBlocks.length <= 2)
                continue;

            String currencyStr = stripAllHtml(tdBlocks[1]);
            // Only the part after the first "/" is kept, e.g. a cell reading "X / US Dollar"
            // leaves "US Dollar". Names without a slash are looked up as they are.
            if (currencyStr.contains("/"))
                currencyStr = currencyStr.substring(currencyStr.indexOf("/") + 1).trim();

            // Names that are not keys of mapChange are skipped. Only its four names (US Dollar,
            // Pound, Euro, SDR) can produce entries.
            String currencyCod = mapChange.get(currencyStr);
            if (currencyCod == null)
                continue;

            String rate = stripAllHtml(tdBlocks[2]);
            RateElement rateElement = new RateElement(currencyCod, "1", rate);
            elementsMap.put(currencyCod + "/" + homeCurrency, rateElement);
        }

        return elementsMap;
    }

    protected String getDatetime(String elementsString) {
        // The date is the tag-stripped text from ">Financial Indicators<" to the next "<table". If
        // either marker is missing, it returns the empty string.
        String datetimeStr = stripAllHtml(getSubstring(elementsString, ">Financial Indicators<", "<table"));
        if (datetimeStr == null)
            return "";

        return formatDatetime(datetimeStr);
    }
}
