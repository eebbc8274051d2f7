/*
 * Describes the Bank of Russia source with two XML feeds: the daily currency table at url, and a
 * metal price feed at url2. On each call to getUrl2, a date range is appended to the metal feed's
 * address. The constructor sets tags and attribute flags for both feeds, maps numeric metal codes
 * to XAu, XAg, XPt and XPd, and subscribes to database updates.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SourceRUB extends SourceXml {

    /**
     * Formats the day/month/year dates placed in the metal feed query; being static, it is shared
     * by every instance.
     */
    private static final SimpleDateFormat sdfUrl2 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

    public SourceRUB() {
        sourceKey = "rub";
        fullNameId = R.string.source_rub_full;
        flagId = R.drawable.flag_rub;
        continentId = R.string.continent_europe;
        homeCurrency = "RUB";
        origName = "Банк России";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.cbr.ru/scripts/XML_daily.asp";
        link = "https://www.cbr.ru/";

        // In the daily table the date is read from an attribute named Date, not from element text.
        isAttribute[TAG.Date.ordinal()] = true;
        tags = new String[]{"Date", "Valute", "CharCode", "Nominal", "Value"};

        currencies = "AUD/AZN/GBP/AMD/BYN/BGN/BRL/HUF/DKK/USD" +
                "/EUR/INR/KZT/CAD/KGS/CNY/MDL/NOK/PLN/RON" +
                "/XDR/SGD/TJS/TRY/TMT/UZS/UAH/CZK/SEK/CHF" +
                "/ZAR/KRW/JPY/HKD/XAu/XAg/XPt/XPd";
        // the metal feed identifies metals by numeric codes
        mapChange = new HashMap<String, String>();
        mapChange.put("1", "XAu");
        mapChange.put("2", "XAg");
        mapChange.put("3", "XPt");
        mapChange.put("4", "XPd");

        url2 = "https://www.cbr.ru/scripts/xml_metall.asp?";
        // Metal rows are Record elements, and the seventh slot reuses Date for a per-row date
        // while the sixth slot is left null.
        tags2 = new String[]{"Date", "Record", "Code", "1", "Sell", null, "Date"};
        // The chained assignment sets every target to true: Date and CharCode in isAttribute2,
        // plus the ItemDate slot of isAttribute.
        isAttribute2[TAG.Date.ordinal()] =
                isAttribute2[TAG.CharCode.ordinal()] =
                        isAttribute[TAG.ItemDate.ordinal()] =
                                isAttribute2[TAG.Date.ordinal()] = true;

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public String getUrl2() {
        Calendar c = Calendar.getInstance();
        // The window runs from 13 days before today to 2 days after it, because the second add
        // moves 15 days forward from the earlier point. For example, on day 20 of a 31-day month,
        // d1 is day 7 and d2 is day 22, and Calendar rolls across month and year ends.
        c.add(Calendar.DAY_OF_MONTH, -13);
        String d1 = sdfUrl2.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 15);
        String d2 = sdfUrl2.format(c.getTime());
        // The range is recomputed from the current clock on every call, so the URL changes from
        // day to day.
        return url2 + "date_req1=" + d1 + "&date_req2=" + d2;
    }
}
