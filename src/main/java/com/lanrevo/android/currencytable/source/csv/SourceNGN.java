/*
 * Configures a comma-separated source whose rows name currencies in words and carry both buy and
 * sell rates. SourceCsv does the parsing, mapChange turns each name into a code, and the table
 * date is read from the second line.
 */
package com.lanrevo.android.currencytable.source.csv;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class SourceNGN extends SourceCsv {

    /*
     * columns:
     * 0: date
     * 1: currency name
     * 4: value
     * 6: sell value
     */
    public SourceNGN() {

        sourceKey = "ngn";
        fullNameId = R.string.source_ngn_full;
        flagId = R.drawable.flag_ngn;
        continentId = R.string.continent_africa;

        homeCurrency = "NGN";
        origName = "Central Bank of Nigeria";
        defaultFromto = "USD/" + homeCurrency;

        url = "https://www.cbn.gov.ng/Functions/export.asp?tablename=exchange";
        link = "https://www.cbn.gov.ng";

        // Names missing from this map become null in getCharCode, so their rows are skipped; for
        // example "US DOLLAR" becomes USD.
        mapChange = new HashMap<>();
        mapChange.put("SWISS FRANC", "CHF");
        mapChange.put("YUAN/RENMINBI", "CNY");
        mapChange.put("DANISH KRONA", "DKK");
        mapChange.put("EURO", "EUR");
        mapChange.put("POUNDS STERLING", "GBP");
        mapChange.put("YEN", "JPY");
        mapChange.put("RIYAL", "SAR");
        mapChange.put("US DOLLAR", "USD");
        mapChange.put("SDR", "XDR");
        mapChange.put("CFA", "XOF");
        mapChange.put("SOUTH AFRICAN RAND", "ZAR");

        datePlace = DatePlace.SECOND_LINE;

        currencies = "CHF/CNY/DKK/EUR/GBP/JPY/SAR/USD/XDR/XOF/ZAR";
        sdfIn = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        // posDate 0 makes each row's date be compared with the second-line date, so only rows
        // dated like that line are kept; posNominal -1 supplies a nominal of "1".
        posDate = 0;
        posCharCode = 1;
        posNominal = -1;
        posValue = 4;
        posValueSell = 6;

        hasBuySell = true;

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }
}
