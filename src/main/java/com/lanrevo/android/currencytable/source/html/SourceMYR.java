/*
 * Scrapes Bank Negara Malaysia's rate table, where the column headings carry the currency codes
 * and each row is a dated snapshot. For each header block, every heading is paired with the
 * matching cell of the newest complete row, so rates are read by column, not by row. The first
 * cell of that row becomes datetime. Keys are CODE/MYR, and SDR is renamed through mapChange.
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

public class SourceMYR extends SourceHtml {
    private static final SimpleDateFormat sdfOut = new SimpleDateFormat("dd.MM.yyyy hh:mm", Locale.ENGLISH);

    public SourceMYR() {
        this.sourceKey = "myr";
        this.fullNameId = R.string.source_myr_full;
        this.flagId = R.drawable.flag_myr;
        this.continentId = R.string.continent_asia;
        this.homeCurrency = "MYR";

        this.origName = "Bank Negara Malaysia";
        this.defaultFromto = "USD/" + this.homeCurrency;
        this.url = "https://www.bnm.gov.my/exchange-rates";
        this.link = "https://www.bnm.gov.my/";
        this.sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        this.mapChange = new HashMap<>();
        // Only SDR is renamed; all other heading codes pass through as written.
        this.mapChange.put("SDR", "XDR");

        this.currencies = "AUD/BND/CAD/KHR/CNY/EUR/HKD/IDR/JPY/KRW/PHP/SAR/SGD/CHF/TWD/THB/GBP/USD/VND/XDR/NZD/MMK/INR/AED/PKR/NPR/EGP";

        if (Helps.DATABASE != null) {
            this.myRef = Helps.DATABASE.getReference(this.sourceKey + "-content");
            this.myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapKursElements = new HashMap<>();
        final String content = UrlContent.getInstance().readContent(getUrl());

        // An empty body is treated like a failed fetch and returns null.
        if (content == null || content.isEmpty()) {
            return null;
        }

        String table = getSubstring(content, "<table id=\"dvData", "</table>");
        if (table == null) {
            return null;
        }
        // Each "<tr class=" fragment is a block that needs a header row (from "<th" up to "</tr>")
        // followed by plain "<tr>" data rows. Blocks without a header are skipped.
        String[] rows = table.split("<tr class=");

        for (String row : rows) {
            String head = getSubstring(row, "<th", "</tr>");
            if (head == null) continue;
            String[] heads = head.split("</th>");
            // Reassigning rows does not disturb the loop, because the enhanced for already holds
            // the original array. From here on, rows holds this block's pieces, with rows[0] being
            // the header part.
            rows = row.split("<tr>");
            if(rows.length < 2) continue;
            // the last row holds the latest rates; fall back to the one before if it is incomplete
            row = rows[rows.length-1];
            String[] cells = row.split("</td>");
            // A row with fewer "</td>" pieces than heading pieces cannot cover every column. rows
            // has at least two entries, so rows[length-2] always exists; if that row is also
            // short, the block is skipped.
            if(cells.length < heads.length){
                row = rows[rows.length-2];
                cells = row.split("</td>");
            }
            if(cells.length < heads.length) continue;
            // cells[0] lines up with the date heading. When there are several blocks, the last one
            // processed sets datetime.
            this.datetime = formatDatetime(stripAllHtml(cells[0]));

            // Starting at 1 skips heads[0], the date heading. Headings whose stripped text is
            // shorter than three characters are also skipped.
            for (int i = 1; i < heads.length; ++i) {
                String curr = stripAllHtml(heads[i]);
                if(curr == null || curr.length() < 3) continue;
                String cur;
                String nominal;
                // A heading longer than three characters splits into code and nominal: "JPY100"
                // gives JPY with nominal "100", while "USD" gives nominal "1".
                if(curr.length() > 3){
                    cur = curr.substring(0, 3);
                    nominal = curr.substring(3);
                } else {
                    cur = curr;
                    nominal = "1";
                }
                String tmp = this.mapChange.get(cur);
                if(tmp != null) cur = tmp;

                RateElement rateElement = new RateElement(cur, nominal, stripAllHtml(cells[i]));
                mapKursElements.put(rateElement.currency + "/" + this.homeCurrency, rateElement);
            }
        }

        return mapKursElements;
    }
}
