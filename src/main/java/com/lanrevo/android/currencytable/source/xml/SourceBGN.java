/*
 * Configures the Bulgarian National Bank exchange-rate XML download for the generic SourceXml
 * parsing. getDatetime is overridden to take the date from the second ROW element rather than the
 * first. If that row carries the caption "Date" instead of a date, no datetime is produced.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SourceBGN extends SourceXml {

    public SourceBGN() {
        sourceKey = "bgn";
        fullNameId = R.string.source_bgn_full;
        flagId = R.drawable.flag_bgn;
        continentId = R.string.continent_europe;
        homeCurrency = "BGN";
        origName = "Българска народна банка";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bnb.bg/Statistics/StExternalSector/StExchangeRates/StERForeignCurrencies/?download=xml";
        link = "https://www.bnb.bg/";
        tags = new String[]{"CURR_DATE", "ROW", "CODE", "RATIO", "RATE", null, "CURR_DATE"};
        pairsNotCheck = "Код/BGN";
        currencies = "AUD/BRL/CAD/CHF/CNY/CZK/DKK/GBP/HKD/HUF/IDR/ILS/INR/ISK/JPY/KRW/MXN/MYR/NOK/NZD/PHP/PLN/RON/RUB/SEK/SGD/THB/TRY/USD/XAU/ZAR";

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey+"-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    protected String getDatetime(Element elem, String[] tags, Boolean[] isAttribute) {
        // item(1) selects the second ROW; the first one is skipped.
        Node dateRow = elem.getElementsByTagName(tags[TAG.Item.ordinal()]).item(1);
        String tmpDate = getValue((Element) dateRow, TAG.Date, tags, isAttribute);
        // A caption row with the literal "Date" yields null; any other value is parsed with
        // formatDatetime.
        return "Date".equals(tmpDate) ? null : formatDatetime(tmpDate);
    }
}
