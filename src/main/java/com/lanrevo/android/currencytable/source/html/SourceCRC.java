/*
 * Reads the Costa Rican central bank indicator page and returns a single USD/CRC entry with buy
 * and sell values. It cuts the page down to the section between two fixed cells and splits that
 * section into tables. The last data row of the first, second and fourth tables supplies the date,
 * buy and sell values. Any missing piece returns an empty map rather than null.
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

public class SourceCRC extends SourceHtml {

    public SourceCRC() {
        sourceKey = "crc";
        fullNameId = R.string.source_crc_full;
        flagId = R.drawable.flag_crc;
        continentId = R.string.continent_america;

        homeCurrency = "CRC";
        origName = "Banco Central de Costa Rica";
        hasBuySell = true;
        defaultFromto = "USD/" + homeCurrency;
        url = "https://gee.bccr.fi.cr/indicadoreseconomicos/Cuadros/frmVerCatCuadro.aspx?idioma=1&CodCuadro=%20400";
        link = "https://www.bccr.fi.cr/";

        sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH); //09 Feb 2017
        currencies = "USD";

        // Firebase database
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {
        String sourceContent = "";
        Map<String, RateElement> result = new HashMap<>();
        sourceContent = UrlContent.getInstance().readContent(url);
        if (sourceContent == null) return result;

        sourceContent = getSubstring(sourceContent, "<td width=\"200\">", "<td colSpan=\"3\">");
        if (sourceContent == null) return result;

        String[] tableTab = sourceContent.split("</table>");
        // Index 3 is read below, so a section with fewer than four pieces returns early.
        if (tableTab.length < 4) return result;

        String[] tab2 = tableTab[0].split("</tr>");

        // After splitting on "</tr>", the last piece is the markup after the final row, so length
        // - 2 is the last real row: "<tr>a</tr><tr>b</tr></td>" gives three pieces, and index 1 is
        // "<tr>b".
        datetime = formatDatetime(stripAllHtml(tab2[tab2.length - 2]));
        tab2 = tableTab[1].split("</tr>");
        final String buy = stripAllHtml(tab2[tab2.length - 2]);
        // The third table, index 2, is never read.
        tab2 = tableTab[3].split("</tr>");
        final String sell = stripAllHtml(tab2[tab2.length - 2]);
        RateElement element = new RateElement("USD", "1", buy, sell);
        // Keyed by defaultFromto, which the constructor set to "USD/CRC".
        result.put(defaultFromto, element);
        return result;
    }

}
