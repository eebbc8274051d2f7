/*
 * Defines the National Bank of Tajikistan source, whose XML export takes the date in its query
 * string. The constructor sets a layout like the Russian daily table, with Valute rows and a Date
 * attribute. getUrl completes the stored URL with today's date each time it is asked.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SourceTJS extends SourceXml {

    /**
     * Formats today's date for the query; being static, it is shared by all instances.
     */
    private static final SimpleDateFormat sdfUrl = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public SourceTJS() {
        sourceKey = "tjs";
        fullNameId = R.string.source_tjs_full;
        flagId = R.drawable.flag_tjs;
        continentId = R.string.continent_asia;
        homeCurrency = "TJS";
        origName = "Бонки миллии Тоҷикистон";
        defaultFromto = "USD/" + homeCurrency;
        // url deliberately ends with "date=", so it is not a complete address until getUrl appends
        // the date.
        url = "https://www.nbt.tj/ru/kurs/export_xml.php?export=xmlout&date=";
        link = "https://www.nbt.tj/";
        tags = new String[]{"Date", "Valute", "CharCode", "Nominal", "Value"};
        isAttribute[TAG.Date.ordinal()] = true;
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        currencies = "AUD/AZN/GBP/AMD/AFN/BYN/GEL/DKK/AED/USD" +
                "/EUR/INR/IRR/ISK/KZT/CAD/KGS/CNY/KWD/MYR" +
                "/MDL/TRY/TMT/NOK/PKR/PLN/SAR/RUB/SGD/THB" +
                "/UZS/UAH/SEK/CHF/JPY";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public String getUrl() {
        // new Date() is formatted in the device's default time zone, so the date sent is the local
        // calendar day.
        String d = sdfUrl.format(new Date());
        return url + d;
    }
}
