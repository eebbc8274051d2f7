/*
 * Reads a fixed-width rate table, replacing the delimited parsing of SourceCsv. The inherited pos
 * fields act as character offsets and the len fields as widths: the date comes from characters 11
 * to 18 of the first line, and each line longer than 25 characters yields the code at 3 to 5, the
 * nominal at 6 to 8 and the rate at 25 to 39.
 */
package com.lanrevo.android.currencytable.source.csv;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceHRK extends SourceCsv {

    // field lengths in the fixed-width lines
    final int lenDate, lenCharCode, lenNominal, lenValue;

    public SourceHRK() {

        sourceKey = "hrk";
        fullNameId = R.string.source_hrk_full;
        flagId = R.drawable.flag_hrk;
        continentId = R.string.continent_europe;

        link = "https://www.hnb.hr/";
        url = "https://www.hnb.hr/tecajn/htecajn.htm";
        homeCurrency = "HRK";
        origName = "Hrvatska narodna banka";
        defaultFromto = "USD/" + homeCurrency;

        datePlace = DatePlace.FIRST_LINE;

        posDate = 11;
        lenDate = 8;
        posCharCode = 3;
        lenCharCode = 3;
        posNominal = 6;
        lenNominal = 3;
        posValue = 25;
        lenValue = 15;

        sdfIn = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
        currencies = "AUD/BAM/CAD/CZK/DKK/HUF/JPY/NOK/SEK/CHF/GBP/USD/EUR/PLN";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap() {

        Map<String, RateElement> map = new HashMap<>();

        String content = UrlContent.getInstance().readContent(getUrl());
        if (content == null || content.isEmpty()) {
            return map;
        }
        String[] lineSplit = content.split("\n");

        datetime = getDatetime(lineSplit[0]);

        // Unlike the base parser, no header, nominal or value filter is applied, and a later line
        // for the same pair replaces an earlier one.
        for (String line : lineSplit) {

            // The first line is also taken as a rate row whenever it is longer than 25 characters.
            if (line.length() > posValue) {
                String charCode = line.substring(posCharCode, posCharCode + lenCharCode);

                if (charCode == null) {
                    continue;
                }
                String nominal = line.substring(posNominal, posNominal + lenNominal);
                String value = line.substring(posValue, posValue + lenValue).trim();
                if (nominal == null || value == null) {
                    continue;
                }
                RateElement rateElement = new RateElement(charCode, nominal, value);
                String fromTo = getFromTo(charCode);
                map.put(fromTo, rateElement);
            }
        }
        return map;
    }

    /**
     * An overload taking a whole line, not the split array used by SourceCsv.getDatetime; sdfIn
     * "ddMMyyyy" expects the eight characters to read like "03012022".
     */
    protected String getDatetime(String line) {
        return formatDatetime(line.substring(posDate, posDate + lenDate));
    }
}
