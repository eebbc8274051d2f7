/*
 * Configures the Reserve Bank of Australia RSS feed for the generic XML parsing in SourceXml.
 * Rates are quoted from AUD to each listed currency, so pairs are "AUD/CODE". No parsing is
 * overridden here.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class SourceAUD extends SourceXml {

    public SourceAUD() {
        sourceKey = "aud";
        fullNameId = R.string.source_aud_full;
        flagId = R.drawable.flag_aud;
        continentId = R.string.continent_oceania;
        homeCurrency = "AUD";
        pairsTyp = PairsTyp.ALL_FROM_HOME;
        origName = "Reserve Bank of Australia";
        defaultFromto = homeCurrency + "/USD";
        url = "https://www.rba.gov.au/rss/rss-cb-exchange-rates.xml";
        link = "https://www.rba.gov.au/";
        // Tag names read by SourceXml by TAG ordinal; the fourth entry is the literal "1" rather
        // than a tag name, and one slot is null.
        tags = new String[]{"cb:period", "item", "cb:targetCurrency", "1", "cb:value", null, "cb:period"};
        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        mapChange = new HashMap<>();
        // The feed's SDR code is translated to XDR, the code used in the currency list.
        mapChange.put("SDR", "XDR");
        pairsNotCheck = "AUD/XXX";
        currencies = "PHP/CHF/CNY/EUR/GBP/HKD/IDR/INR/JPY/KRW/MYR/NZD/SGD/THB/TWD/USD/VND/XDR";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

}
