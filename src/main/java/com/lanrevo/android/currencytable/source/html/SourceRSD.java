/*
 * Reads the National Bank of Serbia middle-rate page and parses each row of the "srednjiKursLista"
 * table into a CODE/RSD rate element. datetime is set from a span before the rows are read. When
 * Helps.DATABASE is set, the constructor attaches a MyValueEventListener to "rsd-content".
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

public class SourceRSD extends SourceHtml {

    public SourceRSD() {
        this.sourceKey = "rsd";
        this.fullNameId = R.string.source_rsd_full;
        this.flagId = R.drawable.flag_rsd;
        this.continentId = R.string.continent_europe;
        this.homeCurrency = "RSD";

        this.origName = "Народна банка Србије";
        this.defaultFromto = "USD/" + this.homeCurrency;
        this.url = "https://www.nbs.rs/kursnaListaModul/srednjiKurs.faces";
        this.link = "https://www.nbs.rs/";
        this.sdfIn = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

        // Semicolon-separated CODE/RSD pairs for pre-euro currency codes, none of which appears in
        // the currencies list below.
        this.pairsNotCheck = "GRD/RSD;ITL/RSD;ESP/RSD;FRF/RSD;ATS/RSD;FIM/RSD;LUF/RSD;IEP/RSD;DEM/RSD;PTE/RSD;BEF/RSD";
        this.currencies = "EUR/AUD/CAD/CNY/CZK/DKK/HUF/JPY/KWD/NOK/RUB/SEK/CHF/GBP/USD/BAM/PLN/BGN/TRY/RON/BYN/INR/AED/MKD";

        if (Helps.DATABASE != null) {
            this.myRef = Helps.DATABASE.getReference(this.sourceKey + "-content");
            this.myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapKursElements = new HashMap<>();
        final String content = UrlContent.getInstance().readContent(getUrl());

        // Null content returns null, and so does a page without the table marker.
        if (content == null) {
            return null;
        }

        this.datetime = getDatetime(content);

        // The cut starts at the table's id, and "</table>" ends it so that later tables are not
        // split into rows.
        String table = getSubstring(content, "index:srednjiKursLista", "</table>");

        if(table == null){
            return null;
        }

        String[] rows = table.split("<tr");

        for (String row : rows) {
            // Passes three positions, the same form as MKD's call.
            RateElement rateElement = getRateElement(row, 1, 4, 5);

            if (rateElement != null) {
                mapKursElements.put(rateElement.currency + "/" + this.homeCurrency, rateElement);
            }
        }

        return mapKursElements;
    }

    protected String getDatetime(final String content) {
        // The date span is found by its id "index:id31". If the page no longer has a span with
        // that id, datetime becomes "".
        String datetime = getSubstring(content, "<span id=\"index:id31\">", "</span>");

        if (datetime == null) {
            return "";
        }

        // A trailing period is removed, so text like "dd.MM.yyyy." matches the dd.MM.yyyy pattern
        // set in sdfIn.
        if(datetime.endsWith(".")) {
            datetime = datetime.substring(0, datetime.length() - 1);
        }

        return formatDatetime(datetime);
    }
}
