/*
 * Reads the Bank of Papua New Guinea rate page, where rates are quoted from the kina, and stores
 * each row as PGK/CODE to match pairsTyp ALL_FROM_HOME and the PGK/USD default. The date is cut
 * from the "PGK Conversion Rates as of" heading, and the rows come from the MIDRATE table.
 * getPostParams builds a date form body from a Calendar captured when the object is created.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourcePGK extends SourceHtml {

    /**
     * Set once in the constructor and never advanced, so getPostParams uses the creation date, not
     * the date of the call.
     */
    private final Calendar calendar;

    public SourcePGK() {
        this.sourceKey = "pgk";
        this.fullNameId = R.string.source_pgk_full;
        this.flagId = R.drawable.flag_pgk;
        this.continentId = R.string.continent_oceania;
        this.homeCurrency = "PGK";
        this.pairsTyp = Source.PairsTyp.ALL_FROM_HOME;

        this.origName = "Bank of Papua New Guinea";
        // The home currency comes first here, unlike the CODE/HOME default of the other sources.
        this.defaultFromto = this.homeCurrency + "/USD";
        this.url = "https://www.bankpng.gov.pg/financial-markets/foreign-exchange-market-andreserves-management/exchange-rates/";
        this.link = "https://www.bankpng.gov.pg/";
        this.sdfIn = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

        this.mapChange = new HashMap<>();
        this.mapChange.put("SDR", "XDR");

        this.currencies = "USD/AUD/CAD/CHF/CNY/DKK/EUR/FJD/GBP/HKD/IDR/JPY/KRW/KWD/MYR/NOK/NZD/PHP/RUB/SBD/SEK/SGD/TWD/ZAR/XDR/TOP/LKR/VUV/WST/XPF/THB/INR/BDT";

        this.calendar = GregorianCalendar.getInstance();

        if (Helps.DATABASE != null) {
            this.myRef = Helps.DATABASE.getReference(this.sourceKey + "-content");
            this.myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapKursElements = new HashMap<>();
        final String content = UrlContent.getInstance().readContent(this.url);

        if (content == null) {
            return null;
        }

        // getDatetime is bypassed here: the raw cut goes straight to formatDatetime, with no null
        // check or trim.
        String datetime = getSubstring(content, "PGK Conversion Rates as of ", "<");
        this.datetime = formatDatetime(datetime);

        // The rows lie between the MIDRATE header cell and the next "<input type" tag. If either
        // marker is missing, the parse returns null.
        String table = getSubstring(content, "<th>MIDRATE</th>", "<input type");

        if(table == null) {
            return null;
        }

        String[] rows = table.split("<tr");

        for (String row : rows) {
            int posRate = 5;

            // the SDR row has its rate one column earlier
            if(row.contains("SDR")){
                // Renaming the code inside the row text means getRateElement already sees XDR.
                row = row.replace("SDR", "XDR");
                posRate = 4;
            }
            RateElement rateElement = getRateElement(row, 1, -1, posRate);

            if (rateElement != null) {
                // The key puts PGK first, the same order as defaultFromto.
                mapKursElements.put(this.homeCurrency + "/" + rateElement.currency, rateElement);
            }
        }

        return mapKursElements;
    }

    protected String getDatetime(final String content) {
        // Null gives "". Otherwise the whole text is trimmed and then formatted.
        if (content == null)  {
            return "";
        }

        return formatDatetime(content.trim());
    }

    public String getPostParams() {
        int year = this.calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January is sent as 1.
        int month = this.calendar.get(Calendar.MONTH) + 1;
        int day = this.calendar.get(Calendar.DAY_OF_MONTH);
        // DateSelectDay is fixed at 1 and DateSelectDay2 carries the current day. For example, day
        // 15 of month 3 gives DateSelectMonth=3&DateSelectDay=1&DateSelectDay2=15.
        return "ShowRate=Show Selected Rate&DateSelectMonth=" + month + "&DateSelectDay=1&DateSelectDay2=" + day + "&DateSelectYear=" + year;
    }

}
