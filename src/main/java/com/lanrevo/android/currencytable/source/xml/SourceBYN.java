/*
 * Configures the National Bank of the Republic of Belarus feeds for SourceXml: one XML file for
 * currency rates and a second, set through url2, tags2 and isAttribute2, for metal prices. Metal
 * entries carry numeric ids that mapChange turns into codes. Both feeds share the same currency
 * list and date format.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class SourceBYN extends SourceXml {

    public SourceBYN() {
        sourceKey = "byn";
        fullNameId = R.string.source_byn_full;
        flagId = R.drawable.flag_byn;
        continentId = R.string.continent_europe;
        homeCurrency = "BYN";
        origName = "Нацыянальны банк Рэспублiкi Беларусь";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.nbrb.by/Services/XmlExRates.aspx";
        link = "https://www.nbrb.by/";
        // Only five tag names are given here, fewer than in most other sources; Date is read as an
        // attribute.
        tags = new String[]{"Date", "Currency", "CharCode", "Scale", "Rate"};
        isAttribute[TAG.Date.ordinal()] = true;
        sdfIn = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        // The metal codes use mixed case ("XAu", not "XAU") and must match the mapChange values
        // exactly.
        currencies = "AUD/BGN/UAH/DKK/USD/EUR/XDR/PLN/JPY/IRR/ISK/CAD/CNY/KWD/MDL/NOK/RUB/SGD/KGS/KZT/TRY/GBP/CZK/SEK/CHF/NZD/AMD/XAu/XAg/XPt/XPd";
        mapChange = new HashMap<>();
        // Maps the metals feed's MetalId values 0 to 3 to the metal codes in the currency list.
        mapChange.put("0","XAu");
        mapChange.put("1","XAg");
        mapChange.put("2","XPt");
        mapChange.put("3","XPd");
        url2 = "https://www.nbrb.by/Services/XmlMetals.aspx";
        // The fourth entry is the literal "1" instead of a tag name; MetalId and toDate are both
        // marked as attributes below.
        tags2 = new String[]{"toDate", "AccountPrice", "MetalId", "1", "Price"};
        isAttribute2[TAG.Date.ordinal()] = true;
        isAttribute2[TAG.CharCode.ordinal()] = true;

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }
}
