/*
 * Reads the Central Bank of Oman currency page and turns the rows of its currencies grid into
 * buy/sell rate elements keyed CODE/OMR. The date comes from the lblDate label, with every space
 * removed before formatting. The fixed url is read through readContentOldFromUrl with UTF-8,
 * instead of an address built by getUrl.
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

public class SourceOMR extends SourceHtml {

    public SourceOMR() {
        this.sourceKey = "omr";
        this.fullNameId = R.string.source_omr_full;
        this.flagId = R.drawable.flag_omr;
        this.continentId = R.string.continent_asia;
        this.homeCurrency = "OMR";
        this.hasBuySell = true;
        this.origName = "البنك المركزي العماني";
        this.defaultFromto = "USD/" + this.homeCurrency;
        this.url = "https://cbo.gov.om/Pages/DFESearch.aspx";
        this.link = "https://cbo.gov.om/";
        this.sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        this.currencies = "AED/AUD/BHD/BRL/CAD/CHF/CNY/CZK/DKK/EGP/ETB/EUR/GBP/HKD/INR/JOD/JPY/KES/KRW/KWD/LBP/LKR/MAD/MYR/NOK/NZD/PHP/PKR/QAR/RUB/SAR/SEK/SGD/THB/TND/TRY/TWD/TZS/USD/XAG/XAU/XDR/XPT/YER/ZAR/BDT";



        if (Helps.DATABASE != null) {
            this.myRef = Helps.DATABASE.getReference(this.sourceKey + "-content");
            this.myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapKursElements = new HashMap<>();
        // requestUrl is always the fixed url, so the request carries no date.
        String requestUrl = url;
        final String content = UrlContent.getInstance().readContentOldFromUrl(requestUrl, "UTF-8", "");

        if (content == null) {
            return null;
        }
        this.datetime = getDatetime(content);

        // The cut starts at the grid id "_gvCurrencies" and stops at the next "</table>". A page
        // without the grid returns null.
        String table = getSubstring(content, "_gvCurrencies", "</table>");

        if (table == null) {
            return null;
        }

        // Only the exact "<tr>" splits rows, so a row tag that has attributes stays joined to the
        // fragment before it.
        String[] rows = table.split("<tr>");

        for (String row : rows) {
            // Uses the same five-argument form as MUR's buy/sell rows.
            RateElement rateElement = getRateElement(row, 1, -1, 4, -1, 5);

            if (rateElement != null) {
                mapKursElements.put(rateElement.currency + "/" + this.homeCurrency, rateElement);
            }
        }
        return mapKursElements;
    }

    protected String getDatetime(final String content) {
        String datetime = getSubstring(content, "class=\"lblDate\">", "<");

        if (datetime == null) {
            return "";
        }

        // Every space is removed, not just leading and trailing ones, so spaced-out text collapses
        // to the dd/MM/yyyy shape set in sdfIn.
        datetime = datetime.replace(" ", "");

        return formatDatetime(datetime);
    }

}
