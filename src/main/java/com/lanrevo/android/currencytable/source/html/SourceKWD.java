/*
 * Reads the Central Bank of Kuwait rates page, where each currency sits in its own "list-rate"
 * div, into a map keyed "CODE/KWD". getElementsMap fetches the page once and takes datetime from
 * the "Updated |" heading. It then cuts the region between the "list-rates" div and the article
 * footer and parses one currency per div. Missing or empty content returns null. A missing rates
 * region also returns null, even though datetime has already been set by then.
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
 * SourceKWD - Central Bank of Kuwait
 */
public class SourceKWD extends SourceHtml {

    public SourceKWD() {
        sourceKey = "kwd";
        fullNameId = R.string.source_kwd_full;
        flagId = R.drawable.flag_kwd;
        continentId = R.string.continent_asia;
        homeCurrency = "KWD";
        origName = "بنك الكويت المركزي";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.cbk.gov.kw/en/monetary-policy/market-operations/exchange-rates?showAll=yes";
        link = "https://www.cbk.gov.kw/";

        mapChange = new HashMap<>();
        mapChange.put("VEF", "VED");

        sdfIn = new SimpleDateFormat("EEE dd.MM.yyyy", Locale.ENGLISH);

        currencies = "USD/GBP/JPY/CHF/EUR/SAR/BHD/AED/QAR/OMR/BDT/ARS/BBD/EGP/GHS/MAD/SBD/" +
                "BND/AUD/MNT/BTN/TZS/HTG/LKR/VND/AZN/LBP/RON/DJF/BGN/SEK/DOP/CVE/ZAR/MGA/KMF/" +
                "MMK/GEL/ISK/RUB/CUP/PAB/BAM/KHR/BMD/DKK/THB/MOP/BOB/CLP/LAK/UGX/BRL/INR/CNY/" +
                "NZD/MDL/PEN/IQD/NGN/MYR/WST/SCR/RSD/AFN/KES/LRD/NOK/SRD/PHP/UAH/GNF/JMD/CAD/" +
                "UYU/CZK/GTQ/SZL/BZD/SYP/SDG/CDF/HKD/ZMW/KGS/MXN/CRC/MVR/PKR/KPW/BSD/TRY/MUR/" +
                "NIO/SGD/HUF/PLN/ALL/ETB/COP/DZD/TND/BWP/IDR/LYD/LSL/KZT/UZS/IRR/MZN/TWD/FJD/" +
                "MWK/SLL/VED/AMD/RWF/GYD/ERN/JOD/KRW/NPR/SOS/NAD/MRU/YER/HNL/AOA/GMD/BIF/PYG/" +
                "SVC/PGK";
        // Two pairs, separated by ';', in the form the other sources use for this field.
        pairsNotCheck = "ECS/KWD;HRK/KWD";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> elementsMap = new HashMap<>();

        String content = UrlContent.getInstance().readContent(getUrl());
        if (content == null || content.isEmpty())
            return null;

        datetime = getDatetime(content);

        String mainBlock = getSubstring(content, "<div class=\"list-rates\">", "<div class=\"article-meta-footer\">");
        if (mainBlock == null)
            return null;

        // The piece before the first "list-rate" div has no image path, so its code lookup fails
        // and it is skipped.
        String[] blocks = mainBlock.split("<div class=\"list-rate\">");
        for (String block : blocks) {
            // The code is the text from "images/" to the next "-" in the image path. It is
            // upper-cased with the US locale so the result does not depend on the device locale,
            // e.g. "vef" becomes "VEF", which mapChange then turns into "VED".
            String currecyCode = getSubstring(block, "images/", "-");
            if (currecyCode == null)
                continue;

            currecyCode = currecyCode.toUpperCase(Locale.US);
            if (mapChange.containsKey(currecyCode))
                currecyCode = mapChange.get(currecyCode);

            String rate = stripAllHtml(getSubstring(block, "<span class=\"val\">", "</span>"));
            if (rate == null)
                continue;

            // Every rate here is built with "1000" as the second argument, where the single-unit
            // quotes in the other sources of this package pass "1".
            RateElement rateElement = new RateElement(currecyCode, "1000", rate);
            elementsMap.put(currecyCode + "/" + homeCurrency, rateElement);
        }

        return elementsMap;
    }

    protected String getDatetime(String str) {
        // The date is the text after "<h4>Updated |" up to the next "<", stripped of tags and
        // trimmed before formatDatetime. If the heading is absent, the date is the empty string.
        String s = stripAllHtml(getSubstring(str, "<h4>Updated |", "<"));
        if (s == null)
            return "";

        return formatDatetime(s.trim());
    }
}
