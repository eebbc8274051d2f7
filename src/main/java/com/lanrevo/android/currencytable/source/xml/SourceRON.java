/*
 * Sets up the Romanian central bank feed, a single XML document in which each Rate element carries
 * its code and multiplier as attributes and the rate as text. Only the constructor is defined. It
 * fills the inherited fields, maps the feed's gold code to the app's spelling, and subscribes to
 * database updates.
 */
package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class SourceRON extends SourceXml {

    public SourceRON() {
        sourceKey = "ron";
        fullNameId = R.string.source_ron_full;
        flagId = R.drawable.flag_ron;
        continentId = R.string.continent_europe;
        homeCurrency = "RON";
        origName = "Banca Na\u0163ională a României";
        defaultFromto = "USD/" + homeCurrency;
        url = "https://www.bnro.ro/nbrfxrates.xml";
        link = "https://www.bnro.ro/";

        // Rate appears twice because the row element and the value element are the same node; the
        // flags below say which parts of it are attributes.
        tags = new String[]{"PublishingDate", "Rate", "currency", "multiplier", "Rate"};
        // Code and multiplier are read from attributes of that Rate element rather than from child
        // elements.
        isAttribute[TAG.CharCode.ordinal()] = isAttribute[TAG.Nominal.ordinal()] = true;
        isAttribute[TAG.Value.ordinal()] = null;

        // The feed code XAU is rewritten to XAu, the spelling used in the currencies list below.
        mapChange = new HashMap<String, String>();
        mapChange.put("XAU", "XAu");

        sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        currencies = "AED/AUD/BGN/BRL/CAD/CHF/CNY/CZK/DKK/EGP" +
                "/EUR/GBP/HUF/INR/JPY/KRW/MDL/MXN/NOK/NZD" +
                "/PLN/RSD/RUB/SEK/THB/TRY/UAH/USD/XAu/XDR" +
                "/ZAR";


        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }
}
