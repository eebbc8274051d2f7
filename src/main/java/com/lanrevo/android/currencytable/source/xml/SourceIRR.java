/*
 * Configures the Iranian central bank's feed as an XML source whose items pack the currency code
 * and its nominal into one category text. With ALL_TO_HOME, pairs end in IRR, so the default pair
 * is USD/IRR. getValue wraps the base lookup and splits that shared text: the code keeps its first
 * three characters and the nominal keeps the rest.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.Source;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Element;

public class SourceIRR extends SourceXml {

    public SourceIRR() {
        super();
        sourceKey = "irr";
        fullNameId = R.string.source_irr_full;
        flagId = R.drawable.flag_irr;
        continentId = R.string.continent_asia;
        homeCurrency = "IRR";
        pairsTyp = Source.PairsTyp.ALL_TO_HOME;
        origName = "\u0628\u0627\u0646\u06a9 \u0645\u0631\u06a9\u0632\u06cc \u062c\u0645\u0647\u0648\u0631\u06cc \u0627\u0633\u0644\u0627\u0645\u06cc \u0627\u064a\u0631\u0627\u0646\u200e";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.cbi.ir/ExRatesRss.aspx?ln=en";
        link = "https://www.cbi.ir/";
        // The third and fourth entries both name category, and the first and last both name
        // pubDate; getValue below separates the code and nominal parts of the shared category
        // text.
        tags = new String[]{"pubDate", "item", "category", "category", "description", null, "pubDate"};
        sdfIn =  new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        mapChange = new HashMap<>();
        currencies = "AED/AFN/AMD/AUD/AZN/BDT/BHD/BYN/CAD/CHF/CNY/DKK/EUR/GBP/GEL/HKD/IDR/INR/IQD/JOD/JPY/KRW/KWD/KZT/LKR/LYD/MMK/MYR/NOK/NPR/NZD/OMR/PHP/PKR/QAR/RUB/SAR/SEK/SGD/SYP/THB/TJS/TMT/TRY/USD/ZAR/VED";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    protected String getValue(Element root, TAG tag, String[] tags, Boolean[] isAttribute) {
        String value = super.getValue(root, tag, tags, isAttribute);
        // Example: a category of "JPY10" gives code "JPY" here and nominal "10" below. A plain
        // "USD" gives "USD" and nominal "1". A null value stays null as the code but becomes
        // nominal "1".
        if (tag == TAG.CharCode) {
            if (value != null && value.length() > 3) {
                value = value.substring(0, 3);
            }
        }
        if (tag == TAG.Nominal) {
            if (value != null && value.length() > 3) {
                value = value.substring(3);
            } else {
                value = "1";
            }
        }
        return value;
    }

}
