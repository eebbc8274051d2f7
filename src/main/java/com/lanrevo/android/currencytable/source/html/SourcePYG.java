/*
 * Fetches Banco Central del Paraguay's currency page, cuts the section from the "form-fecha" form
 * to the footer, and reads both the date input and the first rate table from that section. Rows
 * are keyed CODE/PYG. getPostParams produces a "fecha" form field from a Calendar captured at
 * construction.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourcePYG extends SourceHtml {
    /**
     * Uses the same dd/MM/yyyy pattern as sdfIn.
     */
    private static final SimpleDateFormat sdfUrl = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Fixed at creation, so a long-lived instance keeps posting the date on which it was built.
     */
    private final Calendar calendar;

    public SourcePYG() {
        this.sourceKey = "pyg";
        this.fullNameId = R.string.source_pyg_full;
        this.flagId = R.drawable.flag_pyg;
        this.continentId = R.string.continent_america;
        this.homeCurrency = "PYG";

        this.origName = "Banco Central del Paraguay";
        this.defaultFromto = "USD/" + this.homeCurrency;
        this.url = "https://www.bcp.gov.py/webapps/web/cotizacion/monedas";
        this.link = "https://www.bcp.gov.py/";
        this.sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        this.mapChange = new HashMap<>();
        this.mapChange.put("SDR", "XDR");

        this.currencies = "USD/JPY/GBP/CHF/SEK/DKK/NOK/BRL/ARS/CAD/ZAR/XDR/XAU/CLP/EUR/UYU/AUD/CNY/COP/MXN/PEN/SGD/BOB/NZD";
        this.calendar = GregorianCalendar.getInstance();

        if (Helps.DATABASE != null) {
            this.myRef = Helps.DATABASE.getReference(this.sourceKey + "-content");
            this.myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapKursElements = new HashMap<>();
        final String content = UrlContent.getInstance().readContent(getUrl());

        if (content == null) {
            // Unlike the other sources, a failed read or a missing form returns an empty map
            // rather than null.
            return mapKursElements;
        }
        String table = getSubstring(content, "id=\"form-fecha\"", "<footer");
        if(table == null)
            return mapKursElements;
        // The date is read only from the cut section, so the fecha input must lie between the form
        // marker and the footer.
        this.datetime = getDatetime(table);

        String[] tables = table.split("<table");

        String html = "";

        // tables[1] is the text after the first "<table" in the section. Without one, html stays
        // "" and no rows are parsed.
        if(tables.length > 1){
            html = tables[1];
        }

        String[] rows = html.split("<tr");

        for (String row : rows) {
            // rows may be wrapped in HTML comments
            row = row.replace("<!--", "");
            row = row.replace("-->", "");
            RateElement rateElement = getRateElement(row, 2, -1, 4);

            if (rateElement != null) {
                mapKursElements.put(rateElement.currency + "/" + this.homeCurrency, rateElement);
            }
        }

        return mapKursElements;
    }

    protected String getDatetime(final String content) {
        // The date is the value attribute of the input whose id is fecha.
        String datetime = stripAllHtml(getSubstring(content, " id=\"fecha\" value=\"", "\""));
        if(datetime == null) return "";
        return formatDatetime(datetime);
    }

    public String getPostParams() {
        Date date = calendar.getTime();
        String fecha = sdfUrl.format(date);
        // For example, day 5 of month 3 gives "fecha=05/03/" followed by the four-digit year.
        return "fecha=" + fecha;
    }



}
