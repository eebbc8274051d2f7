/*
 * Collects Turkmen manat rates from two places: the fourth table of the daily rate page, whose
 * rows are identified by flag image titles, and a script file whose variables hold metal prices.
 * Both feed one map keyed CUR/TMT, with script entries added after the table rows and replacing
 * any of the same key. Rates from either path are trimmed to plain digits without trailing zeros.
 * The date comes from an image path on the first page. If that page can't be read, the method
 * returns null, but a failing script read keeps the table rows.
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

public class SourceTMT extends SourceHtml {

    public SourceTMT() {
        sourceKey = "tmt";
        fullNameId = R.string.source_tmt_full;
        flagId = R.drawable.flag_tmt;
        continentId = R.string.continent_asia;
        homeCurrency = "TMT";
        origName = "Türkmenistanyň Merkezi banky";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.cbt.tm/kurs/kurs_today.html";
        url2 = "https://www.cbt.tm/kurs/metal.js";
        link = "https://www.cbt.tm/";

        sdfIn = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
        // Translates page codes and script variable names to ISO codes. The metal names altyn,
        // kumush, platina and palladiy also decide which script variables are read.
        mapChange = new HashMap<>();
//        non-iso:
        mapChange.put("RUR", "RUB");
        mapChange.put("GBF", "GBP");
        mapChange.put("SDR", "XDR");
        mapChange.put("YTL", "TRY"); // TRY (former YTL, Yeni Türk Lirası)
        mapChange.put("MRO", "MRU"); // MRU (former MRO Mauritania)
        mapChange.put("BYR", "BYN");  // BYN (former BYR Belarussian Ruble (old))
        mapChange.put("GHF", "CHF");
        mapChange.put("altyn", "XAU");  // altyn =XAU
        mapChange.put("kumush", "XAG");  // kumush =XAG
        mapChange.put("platina", "XPT");  // platina =XPT
        mapChange.put("palladiy", "XPD");  // palladiy =XPD
        currencies = "AED/AFN/AMD/AUD/AZN/BYN/CAD/CHF/CNY/CZK/DKK/EGP/EUR/GBP/GEL/ILS/INR/IQD/IRR/JPY/KGS/KRW/KWD/KZT/MDL/MKD/MMK/MRU/MYR/NOK/PKR/PLN/QAR/RON/RUB/SAR/SEK/SGD/THB/TRY/TJS/TWD/UAH/USD/UZS/HKD/MOP/XDR/XAU/XAG/XPT/XPD";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> theMap = new HashMap<>();
        String content = UrlContent.getInstance().readContent(getUrl());
        if (content == null) {
            return null;
        }
        datetime = getDatetime(content);

        // After splitting on "<table", index 3 is the text following the third table opening tag;
        // with fewer tables, content is empty and no rows are found.
        String[] split = content.split("<table");
        content = "";
        if (split.length > 3) {
            content = split[3];
        }
        split = content.split("<tr");
        for (String tableText : split) {
            String subcurr;
            // The SDR row has no flag image. Every &nbsp; becomes "XDR" so the code fills the
            // currency cell. A cell left holding only "XDR" is then turned back into "1".
            if (tableText.contains("SDR ")) {
                subcurr = "XDR";
                tableText = tableText.replace("&nbsp;", "XDR").replace("<td>XDR</td>", "<td>1</td>");
            } else {
                // Rows that have no image and no "SDR " are headers or blanks; subcurr stays null
                // and the row is skipped.
                String entry = getSubstring(tableText, "<img", ">");
                if (entry != null) {
                    // the currency code is the title of the flag image
                    subcurr = getSubstring(entry, "title=\"", "\"");
                    if (subcurr != null) {
                        // The image tag is replaced by its title so the cell holds the plain code.
                        // Blank cells (">&nbsp;<") become "1".
                        tableText = tableText.replace("<img" + entry + ">", subcurr).replace(">&nbsp;<", ">1<");
                    }
                } else {
                    subcurr = null;
                }
            }
            if (subcurr != null) {
                // Only three cell positions are passed here, unlike the five-position calls of the
                // buy/sell sources; a null result skips the row.
                RateElement rate = getRateElement(tableText, 1, 4, 5);
                if (rate != null) {
                    String rat = rate.rate;
                    // Leading characters that are not digits, such as spaces or signs, are
                    // dropped.
                    while (rat.length() > 0 && (rat.charAt(0) < '0' || rat.charAt(0) > '9')) {
                        rat = rat.substring(1);
                    }
                    // Trailing zeros are cut only when there is a decimal point, so "12.3400"
                    // becomes "12.34" while "1200" stays intact. "5.000" ends as "5.", and the dot
                    // is removed below, giving "5".
                    if (rat.contains(".")) {
                        while (rat.endsWith("0")) {
                            rat = rat.substring(0, rat.length() - 1);
                        }
                    }
                    if (rat.endsWith(".")) {
                        rat = rat.substring(0, rat.length() - 1);
                    }
                    rate.rate = rat;
                    theMap.put(rate.currency + "/" + homeCurrency, rate);
                }
            }
        }

        content = UrlContent.getInstance().readContent(url2);
        if (content == null) {
            return theMap;
        }
        // Everything from the first "document" onward is dropped, leaving only the variable
        // declarations. When the word is absent or at index 0, the text is kept whole.
        int j = content.indexOf("document");
        if (j > 0) {
            content = content.substring(0, j).trim();
        }
        // Each piece is a declaration shaped like altyn = "1234,50". Splitting on the quote puts
        // the name with " = " in part 0 and the value in part 1.
        String[] split1 = content.split("var ");
        for (String content2 : split1) {
            String[] split2 = content2.trim().split("\"");
            if (split2.length > 1) {
                String currency = split2[0].replace(" = ", "");
                // Only names with a mapChange entry are kept, so other script variables are
                // ignored.
                if (mapChange.get(currency) != null) {
                    currency = mapChange.get(currency);
                    if (currency != null) {
                        // A decimal comma becomes a dot and spaces are removed, so "1 234,50"
                        // turns into "1234.50", and zero trimming then makes it "1234.5".
                        String show = split2[1].replace(",", ".").replace(" ", "").trim();
                        if (show.contains(".")) {
                            while (show.endsWith("0")) {
                                show = show.substring(0, show.length() - 1);
                            }
                        }
                        if (show.endsWith(".")) {
                            show = show.substring(0, show.length() - 1);
                        }
                        // Script values carry no nominal, so each is recorded per one unit.
                        RateElement rate = new RateElement(currency, "1", show);
                        theMap.put(rate.currency + "/" + homeCurrency, rate);
                    }
                }
            }
        }

        return theMap;
    }

    protected String getDatetime(String content) {
        // The date is the file name of the popup image: the text from "openPopupWin('" to ".png'",
        // after its last slash, read as ddMMyyyy.
        String dateText = getSubstring(content, "openPopupWin('", ".png'");
        dateText = stripAllHtml(dateText);
        if (dateText == null) {
            return "";
        }
        dateText = dateText.substring(dateText.lastIndexOf("/") + 1);
        return formatDatetime(dateText);
    }

}
