/*
 * Downloads the Bank of Mauritius consolidated rate table for the date three days back, parses
 * each row into a rate element keyed CODE/MUR, and records the page's date. getUrl feeds
 * getElementsMap, which calls getDatetime before it walks the tbody rows. When Helps.DATABASE
 * exists, the constructor also attaches a MyValueEventListener to the "mur-content" reference.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceMUR extends SourceHtml {
    /**
     * Used by getUrl to write the query date as dd-MM-yyyy.
     */
    protected static final SimpleDateFormat sdfOut = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    public SourceMUR() {
        this.sourceKey = "mur";
        this.fullNameId = R.string.source_mur_full;
        this.flagId = R.drawable.flag_mur;
        this.continentId = R.string.continent_africa;
        this.homeCurrency = "MUR";
        this.hasBuySell = true;

        this.origName = "Bank of Mauritius";
        this.defaultFromto = "USD/" + this.homeCurrency;
        this.url = "https://www.bom.mu/markets/foreign-exchange/consolidated-indicative-exchange-rates?field_transaction_date_value[value][date]=";
        this.link = "https://www.bom.mu/";
        this.sdfIn = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        this.currencies = "AUD/CAD/EUR/JPY/NZD/SGD/ZAR/CHF/GBP/USD";

        // Each construction attaches a new listener. When Helps.DATABASE is null, none is
        // attached.
        if (Helps.DATABASE != null) {
            this.myRef = Helps.DATABASE.getReference(this.sourceKey + "-content");
            this.myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapKursElements = new HashMap<>();
        String requestUrl = getUrl();
        final String content = UrlContent.getInstance().readContent(requestUrl);


        if (content == null) {
            return null;
        }
        this.datetime = getDatetime(content);

        // Only the first tbody is read. A page without one returns null, the same result as a
        // failed fetch.
        String table = getSubstring(content, "<tbody>", "</tbody>");

        if (table == null) {
            return null;
        }

        String[] rows = table.split("<tr");


        for (String row : rows) {
            RateElement rateElement = getRateElement(row, 2, -1, 5,-1, 6);
            // Rows whose parse gives no currency code are dropped, along with rows getRateElement
            // rejects.
            if (rateElement != null && rateElement.currency != null) {

                // JPY always gets nominal "100", which overrides whatever nominal getRateElement
                // set for that row.
                if ("JPY".equals(rateElement.currency)){
                    rateElement.nominal = "100";
                }

                mapKursElements.put(rateElement.currency + "/" + this.homeCurrency, rateElement);
            }
        }

        return mapKursElements;
    }

    protected String getDatetime(final String content) {
        // The date text lies between "Date : " and the next tag. It is trimmed before formatting,
        // and a missing marker gives "".
        String datetime = getSubstring(content, "Date : ", "<");

        if (datetime == null) {
            return "";
        }

        datetime = datetime.trim();

        return formatDatetime(datetime);
    }

    public String getUrl() {
        Calendar cal = GregorianCalendar.getInstance();
        // Calendar.add handles month and year rollover, so on day 2 of a month the query date
        // falls in the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -3);
        return this.url + sdfOut.format(cal.getTime());
    }
}
