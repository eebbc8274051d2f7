/*
 * Scrapes the South African Reserve Bank home-page rates into a map keyed "X/ZAR". The constructor
 * sets the inherited source settings, pairs table labels such as "R/$" with currency codes, and
 * subscribes a database listener when one exists. getElementsMap reads the page, keeps the text
 * between "Exchange rates" and "Nominal Effective", and turns each row that yields a RateElement
 * into an entry.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceZAR extends SourceHtml {
    public SourceZAR() {
        sourceKey = "zar";
        fullNameId = R.string.source_zar_full;
        flagId = R.drawable.flag_zar;
        continentId = R.string.continent_africa;
        homeCurrency = "ZAR";
        pairsTyp = Source.PairsTyp.ALL_TO_HOME;
        origName = "South African Reserve Bank";
        defaultFromto = "USD" + "/" + homeCurrency;
        url = "https://wwwrs.resbank.co.za/webindicators/HomePageRates.aspx";
        link = "https://www.resbank.co.za/";
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        mapChange = new HashMap<>();
        mapChange.put("R/$", "USD");
        mapChange.put("R/£",  "GBP");
        mapChange.put("R/€", "EUR");

        currencies = "USD/GBP/EUR";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> map = new HashMap<>();
        RateElement element;
        String[] strArray;
        String str = UrlContent.getInstance().readContentOldFromUrl(url, "UTF-8", "");
        if (str == null) return null;

        str = getSubstring(str, "Exchange rates", "Nominal Effective");
        // Null means the page or the rates section could not be found; if no row parses, the
        // caller gets an empty map instead.
        if (str == null) return null;

        strArray = str.split("<tr");
        for (String line : strArray) {
            //find a standard one:
            element = getRateElement(line, 1, -1, 2);

            if (element != null) {
                //find a datetime:
                strArray = line.split("<td");
                // After splitting on "<td", index 0 is the text before the first cell, so index 3
                // is the third cell; each matching row overwrites datetime, so the last one wins.
                if (strArray.length > 3) datetime = formatDatetime(stripAllHtml(strArray[3]));

                map.put(element.currency + "/" + homeCurrency, element);
            }
        }

        return map;
    }
}
//https://wwwrs.resbank.co.za/webindicators/HomePageRates.aspx
