/*
 * Configures the Moldovan national bank's XML with MDL as home currency; the only override,
 * getUrl, asks for the current day's rates.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.util.Date;

public class SourceMDL extends SourceXml {

    public SourceMDL() {
        super();
        sourceKey = "mdl";
        fullNameId = R.string.source_mdl_full;
        flagId = R.drawable.flag_mdl;
        continentId = R.string.continent_europe;
        homeCurrency = "MDL";
        origName = "Banca Na\u0163ional\u0103 a Moldovei";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bnm.md/md/official_exchange_rates?get_xml=1&date=";
        link = "https://www.bnm.md/";
        tags = new String[]{"Date", "Valute", "CharCode", "Nominal", "Value"};
        // Only the date is flagged as an attribute. sdfIn is not set here, so date parsing uses
        // whatever the base class provides.
        isAttribute[TAG.Date.ordinal()] = true;
        currencies = "EUR/USD/RUB/RON/UAH/AED/ALL/AMD/AUD/AZN/BGN/BYN/CAD/CHF/CNY/CZK/DKK/GBP/GEL/HKD/HUF/ILS/INR/ISK/JPY/KGS/KRW/KWD/KZT/MKD/MYR/NOK/NZD/PLN/RSD/SEK/TJS/TMT/TRY/UZS/XDR";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public String getUrl() {
        // The current device date, formatted with the base's sdfOut, is appended after date=, so
        // each call builds the address for that day.
        String datum = sdfOut.format(new Date());
        return url + datum;
    }

}
