/*
 * Sets up the National Bank of Ukraine exchange directory as an XML source, requested without
 * query parameters. Rows are currency elements holding cc, rate and exchangedate. Only the
 * constructor is defined; it fills the inherited fields and subscribes to database updates.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SourceUAH extends SourceXml {

    public SourceUAH() {
        sourceKey = "uah";
        fullNameId = R.string.source_uah_full;
        flagId = R.drawable.flag_uah;
        continentId = R.string.continent_europe;
        homeCurrency = "UAH";
        origName = "Національний банк України";
        defaultFromto = "USD/" + homeCurrency;
        link = "https://www.bank.gov.ua/";
        url = "https://bank.gov.ua/NBUStatService/v1/statdirectory/exchange";

        // The nominal slot holds "1" rather than an element name, as in the PLN gold list and the
        // VND list.
        tags = new String[]{"exchangedate", "currency", "cc", "1", "rate"};
        // exchangedate values are parsed as day.month.year.
        sdfIn = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        // Metals are listed in upper case (XAU, XAG, XPT, XPD), and this constructor sets no
        // mapChange.
        currencies = "AUD/CAD/CNY/CZK/DKK/HKD/HUF/INR/IDR/ILS" +
                "/JPY/KZT/KRW/MXN/MDL/NZD/NOK/RUB/SAR/SGD" +
                "/ZAR/SEK/CHF/EGP/GBP/USD/BYN/AZN/RON/TRY" +
                "/XDR/BGN/EUR/PLN/DZD/BDT/AMD/IRR/IQD/KGS" +
                "/LBP/LYD/MYR/MAD/VND/THB/AED/TND/UZS/TMT" +
                "/RSD/TJS/GEL/BRL/XAU/XAG/XPT/XPD/PKR/TWD" +
                "/DOP";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }
}
