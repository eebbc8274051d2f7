/*
 * Scrapes a table of buy and sell transaction rates against IDR. It reads the last-update date
 * from the whole page, then cuts the page down to the rows after the "Graph" header cell and
 * stores each parsed row as CUR/IDR. The constructor sets the source settings and attaches a
 * database listener when Helps.DATABASE is set.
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

public class SourceIDR extends SourceHtml {


    public SourceIDR() {
        sourceKey = "idr";
        fullNameId = R.string.source_idr_full;
        flagId = R.drawable.flag_idr;
        continentId = R.string.continent_asia;

        homeCurrency = "IDR";
        hasBuySell = true;
        origName = "Bank Indonesia";
        defaultFromto = "USD/"+homeCurrency;
        url = "https://www.bi.go.id/en/statistik/informasi-kurs/transaksi-bi/Default.aspx";
        link = "https://www.bi.go.id/";
        sdfIn  = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH); // 29 Sep 2017
        currencies = "AUD/BND/CAD/CHF/CNY/CNH/DKK/EUR/GBP/HKD/JPY/KRW/KWD/LAK/MYR/NOK/NZD/PGK/PHP/SAR/SEK/SGD/THB/USD/VND";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }



    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> map = new HashMap<>();
        String content = UrlContent.getInstance().readContent(getUrl());

        if (content == null)
            return null;

        // The date must be read before content is narrowed, because the "Last Update" text lies
        // outside the table section.
        datetime = getDatetime(content);

        content = getSubstring(content, "Graph</th>", "</table>");

        if (content == null)
            return null;

        String[] rows = content.split("<tr");

        for (String row : rows) {
            // Commas are removed, so a cell "15,234.50" is parsed as "15234.50".
            row = row.replaceAll(",", "");
            RateElement el = getRateElement(row, 1, 2, 4, -1, 3);
            if (el != null) {
                map.put(el.currency+"/"+homeCurrency, el);
            }
        }
        return map;
    }




    protected String getDatetime(String text){
        // The text after "Last Update" up to the next "</div>" is stripped of tags, and a null
        // result gives an empty datetime.
        String temp = stripAllHtml(getSubstring(text, "Last Update", "</div>"));
        if (temp == null)
            return "";
        return formatDatetime(temp);
    }

}
