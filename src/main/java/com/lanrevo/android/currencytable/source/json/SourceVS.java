package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * https://www.visa.com/
 * https://www.visa.com.au/travel-with-visa/exchange-rate-calculator.html
 */
public class SourceVS extends SourceJson {

    private static final SimpleDateFormat sdfUrl =  new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

    /**
     * Set to today for each pair in addElement, and moved back a day after each failed try.
     */
    private final Calendar calendar;

    public SourceVS () {
        super();
        sourceKey = "vs";
        fullNameId = R.string.source_vs_full;
        flagId = R.drawable.flag_vs;
        continentId = R.string.worldwide;
        origName = "Visa Inc.";
        // No home currency: each requested pair is fetched on its own by addElement.
        homeCurrency = null;
        pairsTyp = Source.PairsTyp.ALL_FROM_HOME;
        defaultFromto = "EUR" + "/" + "USD";
        // fromCurr takes [to] and toCurr takes [from]; [date] is filled per attempt in addElement.
        url ="https://www.visa.com.au/travel-with-visa/exchange-rate-calculator.html?fromCurr=[to]&toCurr=[from]&fee=0&exchangedate=[date]&submitButton.x=140&submitButton.y=6";
        link = "https://www.visa.com/";
        sdfIn = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        currencies = "AED/AFN/ALL/AMD/ANG/AOA/ARS/AUD/AWG/AZN/BAM/BBD/" +
                "BDT/BGN/BHD/BIF/BMD/BND/BOB/BRL/BSD/BTN/BWP/BYN/BZD/CAD/CDF/CHF/CLP/" +
                "CNY/COP/CRC/CVE/CZK/DJF/DKK/DOP/DZD/EGP/ERN/ETB/EUR/FJD/FKP/GBP/GEL/" +
                "GHS/GIP/GMD/GNF/GTQ/GYD/HKD/HNL/HTG/HUF/IDR/ILS/INR/IQD/IRR/ISK/JMD/" +
                "JOD/JPY/KES/KGS/KHR/KMF/KRW/KWD/KYD/KZT/LAK/LBP/LKR/LRD/LSL/LYD/MAD/" +
                "MDL/MGA/MKD/MMK/MNT/MOP/MRU/MUR/MVR/MWK/MXN/MYR/MZN/NAD/NGN/NIO/NOK/" +
                "NPR/NZD/OMR/PAB/PEN/PGK/PHP/PKR/PLN/PYG/QAR/RON/RSD/RUB/RWF/SAR/SBD/" +
                "SCR/SDG/SEK/SGD/SHP/SLL/SOS/SRD/SSP/STN/SVC/SYP/SZL/THB/TJS/TMT/TND/" +
                "TOP/TRY/TTD/TWD/TZS/UAH/UGX/USD/UYU/UZS/VED/VND/VUV/WST/XAF/XCD/XOF/" +
                "XPF/YER/ZAR/ZMW";
        // Starts at the current time; afterwards only addElement sets it.
        calendar = GregorianCalendar.getInstance();
        // Init Firebase/database stuff
        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-" + "content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    /**
     * Fetches new Values. Overridden {@link Source#getElementsMap(String[])}.
     */
    @Override
    public Map<String, RateElement> getElementsMap(final String[] fetchPairs) {
        // Kept across calls as a cache, so stored pairs are never fetched again while this map
        // lives.
        if (mapRateElements == null) {
            mapRateElements = new HashMap<>();
        }
        try {
            // fetch only the pairs not fetched yet
            for (String pair : fetchPairs) {
                if (mapRateElements.get(pair) == null) {
                    addElement(mapRateElements, pair);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapRateElements;
    }

    /**
     * Add 1 / New Element for value pair to given Map.
     */
    private void addElement (final Map<String, RateElement> mapElements, final String pair) {
        // Pair must be "XXX/YYY": "EUR/USD" gives from "EUR" and to "USD".
        String from = pair.substring(0, 3);
        String to = pair.substring(4);
        String urlCurrency = url.replace("[from]", from).replace("[to]", to);

        RateElement rateElement;
        String rate = null;
        String to_date;
        // Same currency needs no request: rate "1" is stored, and the non-empty rate skips the
        // loop below.
        if (from.equals(to)) {
            rate = "1";
            rateElement = new RateElement(pair, "1", rate);
            mapElements.put(pair, rateElement);
        }
        int tryCount = 0;
        calendar.setTime(new Date());
        // At most 3 requests, each one day earlier than the last failed one.
        while ((rate == null || rate.isEmpty()) && tryCount < 3) {
            to_date = sdfUrl.format(calendar.getTime());
            String urlCurrDate = urlCurrency.replace("[date]", to_date);
            // A null page counts as a failed try and moves the date back a day.
            String page = UrlContent.getInstance().readContent(urlCurrDate);
            if (page != null) {
                //noinspection SpellCheckingInspection
                rate = getSubstring(page, "<strong>1 " + from + " = ", to);
                if (rate != null) rate = rate.trim();
                if (rate != null && !rate.isEmpty()) {
                    // Drops thousands separators: "1,234.5678" becomes "1234.5678".
                    rate = rate.replace(",", "");
                    // Uses the requested date in MM/dd/yyyy, the same pattern sdfIn reads.
                    datetime = to_date;
                    rateElement = new RateElement(pair, "1", rate);
                    mapElements.put(pair, rateElement);
                }
            }
            if (rate == null || rate.isEmpty()) {
                // set calendar to yesterday
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            tryCount++;
        }
    }
}

/*
-----------------------------------------------------
<div class="Container grid_12" style="margin:20px 0 30px 0; padding:0 10px; ">
      <div class="grid_6 alpha">
        <div class="Container grid_6" style="float:left; margin:0 30px 0 0;">
          <div>
            <img height="9" alt="" width="18" src="/.resources/WebResources/themes/custom-visa-two-eighteen/assets/images/components/exchange-rate/up.png" style="float:left; margin:10px 5px 0 0;">
          </div>
          <div class="Container grid_5" style="float:left;">
            <div>
              <span style="font-size:12px;">
                <strong>1 EUR = 0.9891 USD </strong>
              </span>
            </div>
            <div>
              <span style="font-size:10px;">09 August 2023</span>
            </div>
          </div>
        </div>
        <div class="Container grid_6" style="float:left; margin:0 30px 0 0;">
          <div>
            <img height="9" alt="" width="18" src="/.resources/WebResources/themes/custom-visa-two-eighteen/assets/images/components/exchange-rate/down.png" style="float:left; margin:10px 5px 0 0;">
          </div>
          <div class="Container grid_5" style="float:left;">
            <div>
              <span style="font-size:12px;">
                <strong>1 USD = 1.0110 EUR </strong>
              </span>
            </div>
            <div>
              <span style="font-size:10px;">09 August 2023</span>
            </div>
          </div>
        </div>
        <div class="Container grid_6" style="float:left; margin:0 30px 0 0;">
          <div>
            <img height="9" alt="" width="18" src="/.resources/WebResources/themes/custom-visa-two-eighteen/assets/images/components/exchange-rate/down.png" style="float:left; margin:10px 5px 0 0;">
          </div>
          <div class="Container grid_5" style="float:left;">
            <div>
              <span style="font-size:12px;">
                <strong>1 AUD = 0.6568 EUR </strong>
              </span>
            </div>
            <div>
              <span style="font-size:10px;">09 August 2023</span>
            </div>
          </div>
        </div>

        ...

        <div class="Container grid_6" style="float:left; margin:0 30px 0 0;">
          <div>
            <img height="9" alt="" width="18" src="/.resources/WebResources/themes/custom-visa-two-eighteen/assets/images/components/exchange-rate/down.png" style="float:left; margin:10px 5px 0 0;">
          </div>
          <div class="Container grid_5" style="float:left;">
            <div>
              <span style="font-size:12px;">
                <strong>1 TMT = 0.2859 EUR </strong>
              </span>
            </div>
            <div>
              <span style="font-size:10px;">09 August 2023</span>
            </div>
          </div>
        </div>
        </div>
      </div>
-----------------------------------------------------
-----------------------------------------------------
*/
