/*
 * Configures the Central Bank of Azerbaijan daily XML file for the generic SourceXml parsing. The
 * only override is getUrl, which builds the file name from the current date, so each call requests
 * that day's file.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.util.Date;
import java.util.HashMap;

public class SourceAZN extends SourceXml {

    public SourceAZN() {
        sourceKey = "azn";
        fullNameId = R.string.source_azn_full;
        flagId = R.drawable.flag_azn;
        continentId = R.string.continent_asia;
        homeCurrency = "AZN";
        defaultFromto  = "USD/" + homeCurrency;
        origName = "Azərbaycan Mərkəzi Bankı";
        mapChange = new HashMap<>();
        mapChange.put("SDR", "XDR");
        url = "https://www.cbar.az/currencies/";
        link = "https://www.cbar.az/";
        // The Date and CharCode slots are marked true in isAttribute, unlike the other slots.
        tags = new String[]{"Date", "Valute", "Code", "Nominal", "Value", null, null};
        isAttribute[TAG.CharCode.ordinal()] = isAttribute[TAG.Date.ordinal()] = true;
        currencies = "RUB/TRY/SGD/NZD/XDR/KZT/PLN/CNY/INR/BYN/KWD/CAD/DKK/UZS/CHF/HKD/AED/TWD/MYR/GEL/JPY/SAR/BRL/ARS/UAH/GBP/ZAR/EGP/LBP/AUD/SEK/IRR/EUR/CLP/MXN/IDR/KRW/TMT/KGS/USD/CZK/TJS/MDL/NOK/ILS/XAG/XAU/XPD/XPT";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public String getUrl() {
        // The date part comes from the inherited sdfOut and the device's current date, followed by
        // ".xml".
        return url + sdfOut.format(new Date()) + ".xml";
    }

}
