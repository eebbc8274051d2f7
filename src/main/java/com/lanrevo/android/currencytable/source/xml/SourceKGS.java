/*
 * Configures the Kyrgyz national bank's daily XML as a SourceXml with KGS as home currency,
 * relying on the base parsing with no overrides.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

public class SourceKGS extends SourceXml {

    public SourceKGS() {
        super();
        sourceKey = "kgs";
        fullNameId = R.string.source_kgs_full;
        flagId = R.drawable.flag_kgs;
        continentId = R.string.continent_asia;
        homeCurrency = "KGS";
        origName = "Кыргыз Республикасынын Улуттук банкы";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.nbkr.kg/XML/daily.xml";
        link = "https://www.nbkr.kg/";
        tags = new String[]{"Date", "Currency", "ISOCode", "Nominal", "Value"};
        // Only Date and CharCode are flagged as attributes here; Nominal and Value keep whatever
        // flags the base class set.
        isAttribute[TAG.Date.ordinal()] = isAttribute[TAG.CharCode.ordinal()] = true;
        currencies = "USD/EUR/KZT/RUB";
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

}
