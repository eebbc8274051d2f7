/*
 * Configures a pipe-separated source parsed by SourceCsv, where the table date sits in the first
 * field of the first line and each row gives nominal, code and rate in columns 2, 3 and 4.
 */
package com.lanrevo.android.currencytable.source.csv;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SourceCZK extends SourceCsv {

    public SourceCZK() {
        sourceKey = "czk";
        fullNameId = R.string.source_czk_full;
        flagId = R.drawable.flag_czk;
        continentId = R.string.continent_europe;

        homeCurrency = "CZK";
        origName = "Česká národní banka";
        defaultFromto = "USD/" + homeCurrency;

        hasBuySell = false;

        url = "https://www.cnb.cz/en/financial_markets/foreign_exchange_market/exchange_rate_fixing/daily.txt";
        link = "https://www.cnb.cz/";

        posDate = -1;
        posCharCode = 3;
        posNominal = 2;
        posValue = 4;

        datePlace = DatePlace.FIRST_LINE;
        // String.split takes a regular expression, so the pipe must be escaped; a bare "|" would
        // split between every character.
        delimiter = "\\|";

        sdfIn = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        currencies = "AUD/BRL/BGN/CAD/CNY/DKK/EUR/HKD/HUF/XDR/INR/IDR/ILS/ISK/JPY/MYR/MXN/NZD/NOK/PHP/PLN/RON/RUB/SGD/ZAR/KRW/SEK/CHF/THB/TRY/GBP/USD";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    protected String getDatetime(String[] split) {
        if (split != null && split.length != 0) {
            String datetime = split[0];
            int len = datetime.length();
            // Only a first field longer than 11 characters is cut to its first 11, so "03 Jan 2022
            // #1" becomes "03 Jan 2022", matching the "dd MMM yyyy" pattern of sdfIn; a shorter
            // field is returned as read, unformatted.
            if (len > 11) {
                datetime = formatDatetime(datetime.substring(0, 11));
            }
            return datetime;
        } else {
            return null;
        }
    }
}
