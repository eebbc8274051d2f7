/*
 * Fetches today's rate page from the Macedonian central bank, reads the publication time and the
 * per-currency rows from its HTML, and returns them keyed as CODE/MKD. getUrl builds the dated
 * address that getElementsMap reads. getDatetime fills the inherited datetime field before any row
 * is parsed.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SourceMKDout extends SourceHtml {

    public SourceMKDout() {
        this.sourceKey = "mkd";
        this.fullNameId = R.string.source_mkd_full;
        this.flagId = R.drawable.flag_mkd;
        this.continentId = R.string.continent_europe;
        this.homeCurrency = "MKD";

        this.origName = "Народна банка на Република Македонија";
        this.defaultFromto = "USD/" + this.homeCurrency;
        this.url = "https://www.nbrm.mk/klservicewebclient/KursnaLista.aspx?lang=MK&list=KL";
        this.link = "https://www.nbrm.mk/";
        this.currencies = "EUR/USD/GBP/CHF/SEK/NOK/JPY/DKK/CAD/AUD/BGN/CZK/HUF/PLN/RON/TRY/RUB/BRL/CNY/HKD/IDR/ILS/INR/KRW/MXN/MYR/NZD/PHP/SGD/THB/ZAR";
    }

    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapKursElements = new HashMap<>();
        final String content = UrlContent.getInstance().readContent(getUrl());

        // A failed read returns null rather than an empty map, so callers can tell a failed fetch
        // from a page with no rates.
        if (content == null) {
            return null;
        }

        this.datetime = getDatetime(content);
        String[] tables = content.split("<table");
        // Index 3 is the text after the third "<table" marker, running up to the next one. A page
        // with fewer tables gives "" and so an empty map.
        String html = tables.length > 3 ? tables[3] : "";
        String[] rows = html.split("<tr");

        for (String row : rows) {
            RateElement rateElement = getRateElement(row, 5, 6, 7);

            if (rateElement != null) {
                mapKursElements.put(rateElement.currency + "/" + this.homeCurrency, rateElement);
            }
        }

        return mapKursElements;
    }

    protected String getDatetime(final String content) {
        // Takes the text after "часот на " up to the next space. A page without that phrase leaves
        // datetime as "".
        String substr = getSubstring(content, "часот на ", " ");

        if (substr == null) {
            return "";
        }

        return formatDatetime(substr);
    }

    public String getUrl() {
        // The same formatted date fills both OD and DD, so the request covers a one-day range:
        // today.
        String date = Source.sdfOut.format(new Date());
        return this.url + "&OD=" + date + "&DD=" + date;
    }
}
