/*
 * Takes Algerian dinar rates from a scrolling marquee on the central bank market page. The date
 * comes from an image file name inside that marquee. The rates come from the marquee's stripped
 * text, split into items of nominal, code, buy and sell, and each item becomes a CODE/DZD element.
 * A missing page or marquee returns null.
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

/** Source algerian dinar */
public class SourceDZD extends SourceHtml {

    public SourceDZD() {
        sourceKey = "dzd";
        fullNameId = R.string.source_dzd_full;
        flagId = R.drawable.flag_dzd;
        continentId = R.string.continent_africa;

        homeCurrency = "DZD";
        hasBuySell = true;
        origName = "Banque d'Algérie";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bank-of-algeria.dz/html/marcheint2.htm";
        link = "https://www.bank-of-algeria.dz/";

        // Reads day, month and year as digits with no separators, the form used by the image file
        // name.
        sdfIn = new SimpleDateFormat("ddMMyyyy", Locale.FRENCH);
        mapChange = new HashMap<>();
        mapChange.put("EURO", "EUR");

        currencies = "USD/EUR/GBP/JPY/CNY/CHF";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> result = new HashMap<>();

        String htmlPage = (UrlContent.getInstance()).readContent(getUrl());
        if (htmlPage == null) return null;

        datetime = getDatetime(htmlPage);

        String tableline = stripAllHtml(getSubstring(htmlPage, "<marquee", "</marquee"));
        if (tableline == null) return null;

        // Items are separated by " - ". For "1 EURO 150.10/150.90", slashes become spaces and ".."
        // collapses to ".", giving the tokens 1, EURO, 150.10 and 150.90, stored as EUR/DZD with
        // nominal 1.
        for (String row : tableline.split(" - ")) {
            String[] data = row.replace("/", " ").replace("..", ".").split(" ");

            // Items with fewer than four tokens are dropped, and tokens past the fourth are
            // ignored.
            if (data.length > 3) {
                // Codes not found in mapChange are used as written.
                String currency = mapChange.get(data[1]);
                if (currency == null) currency = data[1];
                RateElement element = new RateElement(currency, data[0], data[2], data[3]);
                result.put(currency + "/" + homeCurrency, element);
            }
        }
        return result;
    }

    protected String getDatetime(String htmlPage) {
        String datetimestr = getSubstring(htmlPage, "<marquee ", "<tr>");
        if (datetimestr == null) return "";
        // The date is the name of the first image under ../img/gif/ after the marquee starts, with
        // .gif or .jpg removed before formatting; if either marker is missing, the result is an
        // empty string.
        datetimestr = getSubstring(datetimestr, " src=\"../img/gif/", "\"");
        if (datetimestr == null) return "";
        return formatDatetime(datetimestr.replace(".gif", "").replace(".jpg", ""));
    }

}
