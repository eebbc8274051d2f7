/*
 * Configures the Central Bank of Uzbekistan XML feed, whose CcyNtry rows hold Ccy, Nominal and
 * Rate. The constructor maps one feed code to another spelling, lists the expected codes, and
 * subscribes to database updates. No date pattern is set here, so sdfIn keeps whatever the base
 * class assigns.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.util.HashMap;

public class SourceUZS extends SourceXml {

    public SourceUZS() {
        sourceKey = "uzs";
        fullNameId = R.string.source_uzs_full;
        flagId = R.drawable.flag_uzs;
        continentId = R.string.continent_asia;
        homeCurrency = "UZS";
        origName = "Ўзбекистон Республикаси Марказий банки";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://cbu.uz/en/arkhiv-kursov-valyut/xml/";
        link = "https://www.cbu.uz/";
        mapChange = new HashMap<String, String>();
        // The feed's VES is rewritten to VED, the form that appears in currencies.
        mapChange.put("VES", "VED");
        tags = new String[]{"date", "CcyNtry", "Ccy", "Nominal", "Rate"};

        currencies = "AED/AFN/AUD/BDT/BGN/BRL/BYN/CAD/CHF/CNY" +
                "/CZK/EGP/EUR/GBP/GEL/HUF/ILS/INR/IRR/JPY" +
                "/KGS/KRW/KWD/KZT/MYR/PLN/RUB/SGD/TJS" +
                "/TMT/TRY/UAH/USD/XDR/MNT/ARS/VND/MXN" +
                "/MAD/CUP/LYD/IDR/AZN/RON/ISK/SAR/THB" +
                "/LBP/VED/TND/MMK/NZD/DKK/ZAR/DZD/KHR" +
                "/NOK/LAK/RSD/MDL/PHP/QAR/SEK/UYU/YER/SYP" +
                "/JOD/IQD/BHD/AMD/OMR/SDG/BND/PKR/HKD";

        if (Helps.DATABASE != null) {
            // Subscribes to "uzs-content" only when a database instance exists.
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }
}
