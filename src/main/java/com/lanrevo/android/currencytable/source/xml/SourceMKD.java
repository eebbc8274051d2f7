/*
 * Configures the Macedonian national bank's exchange-rate service with MKD as home currency.
 * getUrl fills both the start and end date placeholders with today, so the request covers a single
 * day. getDatetime reads the date tag through getValue and keeps only its first ten characters
 * before formatting.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;

public class SourceMKD extends SourceXml {

    public SourceMKD() {
        super();
        sourceKey = "mkd";
        fullNameId = R.string.source_mkd_full;
        flagId = R.drawable.flag_mkd;
        continentId = R.string.continent_europe;
        homeCurrency = "MKD";
        origName = "Народна банка на Република Македонија";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.nbrm.mk/services/ExchangeRates.asmx/GetEXRates?startDate=[DDD]&endDate=[DDD]&isStateAuth=0";
        link = "https://www.nbrm.mk/";
        sdfIn =  new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        tags = new String[]{"DateFrom", "ExchangeRateStateAuthoritiesModel", "Oznaka", "Nomin", "Sreden"};
        currencies = "AUD/BGN/BRL/CAD/CHF/CNY/CZK/DKK/EUR/GBP/HKD/HUF/IDR/ILS/INR/JPY/KRW/MXN/MYR/NOK/NZD/PHP/PLN/RON/RUB/SEK/SGD/THB/TRY/USD/ZAR/RSD";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public String getUrl() {
        String datum = sdfOut.format(new Date());
        // String.replace substitutes every [DDD], so startDate and endDate get the same value.
        return this.url.replace("[DDD]", datum);
    }
    @Override
    protected String getDatetime(Element root, String[] tags, Boolean[] isAttribute) {
        String resultDate = getValue(root, TAG.Date, tags, isAttribute);
        // A missing date tag yields the empty string, not null.
        if (resultDate == null) {
            return "";
        }
        // Values shorter than ten characters are returned unformatted. Longer ones are cut to ten,
        // the length of the yyyy-MM-dd pattern in sdfIn; e.g. a value shaped yyyy-MM-ddTHH:mm:ss
        // keeps only its date part.
        if (resultDate.length() < 10) {
            return resultDate;
        }
        return formatDatetime(resultDate.substring(0, 10));
    }

}
