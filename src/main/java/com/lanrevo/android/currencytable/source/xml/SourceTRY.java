/*
 * Configures the Turkish central bank daily XML feed, which publishes separate buying and selling
 * rates. Only the constructor is defined. It turns on hasBuySell, names the buy and sell elements
 * in the tag list, and subscribes to database updates.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SourceTRY extends SourceXml {

    public SourceTRY() {
        sourceKey = "try";
        fullNameId = R.string.source_try_full;
        flagId = R.drawable.flag_try;
        continentId = R.string.continent_asia;
        homeCurrency = "TRY";
        origName = "Türkiye Cumhuriyet Merkez Bankası";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.tcmb.gov.tr/kurlar/today.xml";
        link = "https://www.tcmb.gov.tr/";
        hasBuySell = true;

        // With hasBuySell set, the fifth and sixth slots name the buying and selling elements,
        // Tarih is the date and Unit the nominal.
        tags = new String[]{"Tarih", "Currency", "CurrencyCode", "Unit", "ForexBuying", "ForexSelling"};
        // The date and currency code are read from attributes instead of element text.
        isAttribute[TAG.Date.ordinal()] = isAttribute[TAG.CharCode.ordinal()] = true;
        // Dates arrive as day.month.year with two-digit day and month.
        sdfIn = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        currencies = "USD/CAD/DKK/SEK/CHF/NOK/JPY/SAR/KWD/AUD" +
                "/EUR/GBP/RUB/RON/PKR/IRR/CNY/BGN/XDR" +
                "/QAR/KRW/AED/AZN";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }
}
