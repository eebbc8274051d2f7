/*
 * Describes a comma-separated rate source whose rows hold a currency code in column 0 and a rate
 * in column 1, with no nominal and no per-row date. SourceCsv does all the parsing, and the only
 * override stamps the table with the current time because the content carries no date.
 */
package com.lanrevo.android.currencytable.source.csv;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.Source;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SourceBHDold extends SourceCsv {

    public SourceBHDold() {

        sourceKey = "bhd";
        fullNameId = R.string.source_bhd_full;
        flagId = R.drawable.flag_bhd;
        continentId = R.string.continent_asia;

        homeCurrency = "BHD";
        origName = "مصرف البحرين المركزي";
        defaultFromto = "USD/" + homeCurrency;

        url = "https://www.cbb.gov.bh/cbbapi/database/currencies/";
        link = "https://www.cbb.gov.bh/";

        sdfIn = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        currencies = "AED/ANG/AUD/BDT/CAD/CHF/CNY/EGP/EUR/GBP/HKD/IDR/INR/JOD/JPY/KWD/LBP/LKR/MAD/NOK/NPR/NZD/OMR/PHP/PKR/QAR/SAR/SGD/THB/TND/TRY/USD";

        // With posDate at -1 no row is checked against a date, and posNominal at -1 makes
        // getNominal return "1", so any row with a code and a usable value is kept.
        posDate = -1;
        posNominal = -1;
        posCharCode = 0;
        posValue = 1;

        delimiter = ",";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    protected String getContentDatetime(String[] lineSplit) {
        // BHD has no date, return actual date
        return Source.sdfOut.format(new Date());
    }
}
