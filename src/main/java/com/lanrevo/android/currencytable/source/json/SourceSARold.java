/*
 * Scrapes the central bank's currency page. It cuts out the JSON between "ListData =" and
 * "function ", maps each row's Title text to an ISO code through mapChange and follows NextHref
 * paging until the list ends. Rows whose title is not in the map are skipped. Any failure stops
 * paging but keeps the entries already gathered. The constructor sets metadata, the name-to-code
 * map and the currencies list.
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceSARold extends SourceJson {
    public SourceSARold() {
        super();
        sourceKey = "sar";
        fullNameId = R.string.source_sar_full;
        flagId = R.drawable.flag_sar;
        continentId = R.string.continent_asia;
        homeCurrency = "SAR";
        origName = "\u0645\u0624\u0633\u0633\u0629 \u0627\u0644\u0646\u0642\u062f \u0627\u0644\u0639\u0631\u0628\u064a \u0627\u0644\u0633\u0639\u0648\u062f\u064a";
        defaultFromto = "USD" + "/" + homeCurrency;
        url = "https://www.sama.gov.sa/en-US/FinExc/Pages/Currency.aspx";
        link = "https://www.sama.gov.sa/";
        // Pattern for SAMALastUpdatedDate values, e.g. "16/08/2023".
        sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // Map
        mapChange = new HashMap<>();
        // Keys must equal the trimmed Title text exactly, truncated spellings included; a title
        // with no key gives no element.
        mapChange.put("AFGHANI STAN", "AFN");
        mapChange.put("OUGUIYA MAURIT", "MRU");
        mapChange.put("BAHT THAILAND", "THB");
        mapChange.put("ETHIOPIAN BIRR", "ETB"); // Ethiopian birr
        mapChange.put("PHILIPPINE PES", "PHP");
        mapChange.put("CUBA PESOS", "CUP");
        mapChange.put("MEXICAN PESO", "MXN");
        mapChange.put("ARGENTINE PESO", "ARS");
        mapChange.put("BANGLADESH TAK", "BDT"); // Bangladesh taka
        mapChange.put("POUND STERLING", "GBP");
        mapChange.put("EGYPTION POUND", "EGP");
        mapChange.put("UAE DIRHAM", "AED");
        mapChange.put("MOROCCO DIRHAM", "MAD"); // Moroccan dirham
        mapChange.put("DONG VIET NAM", "VND");
        mapChange.put("AUSTRAL.DOLLAR", "AUD");
        mapChange.put("US DOLLAR", "USD");
        mapChange.put("TAIWAN DOLLAR", "TWD");
        mapChange.put("SINGAPORE DOLL", "SGD");
        mapChange.put("CANADIAN DOLLA", "CAD");
        mapChange.put("N.ZEALAND DOLL", "NZD");
        mapChange.put("HONKONG DOLLAR", "HKD");
        mapChange.put("BRUNEI DOLLAR", "BND"); // Brunei dollar
        mapChange.put("JORDANIAN DINA", "JOD");
        mapChange.put("BAHRAINI DINAR", "BHD");
        mapChange.put("TUNISIAN DINAR", "TND");
        mapChange.put("ALGERIAN DINAR", "DZD");
        mapChange.put("KUWAITI DINAR", "KWD");
        mapChange.put("LIBYAN DINAR", "LYD");
        mapChange.put("RAND SOUTH AFR", "ZAR"); // South African Rand
        mapChange.put("MALAYSIA RINGG", "MYR");
        mapChange.put("INDONESIA RUPI", "IDR");
        mapChange.put("PAKISTN RUPEE", "PKR");
        mapChange.put("SIRLANKA RUPEE", "LKR");
        mapChange.put("MAURITIUS RUPE", "MUR");
        mapChange.put("INDIAN RUPEE", "INR");
        mapChange.put("YUAN RENMINBI", "CNY");
        mapChange.put("RIAL OMAINI", "OMR");
        mapChange.put("QATRI RIAL", "QAR");
        mapChange.put("YEMENI RIAL", "YER"); // Y.A.R. RIAL
        mapChange.put("ZLOTY POLAND", "PLN"); // PLZ  NEW POLISH ZLOTY
        mapChange.put("UGANDA SHILLIN", "UGX"); // Ugandan shilling
        mapChange.put("TANZAN SHILLIN", "TZS"); // Tanzanian shilling
        mapChange.put("SOMALI SHILLIN", "SOS"); // Somali shilling
        mapChange.put("KENYAN SHILLIN", "KES");
        mapChange.put("NIGER FRANC", "XOF");
        mapChange.put("DJIBOUTI FRANC", "DJF");
        mapChange.put("SWISS FRANC", "CHF");
        mapChange.put("GUINEA FRANC", "GNF");
        mapChange.put("CAMEROON FRANC", "XAF");
        mapChange.put("MADAGASCAR ARI", "MGA"); // MALAGASY ARIARY (MGA)
        mapChange.put("HUNGARY FORINT", "HUF"); // HUNGARIAN FORINT
        mapChange.put("BRAZILIAN REAL", "BRL");
        mapChange.put("DANISH KRONE", "DKK");
        mapChange.put("SWEDISH KRONA", "SEK");
        mapChange.put("NORWEGIAN KRON", "NOK");
        mapChange.put("CZECH KORUNA", "CZK");
        mapChange.put("KYAT MYANMAR", "MMK");
        mapChange.put("ICELAND KRONA", "ISK");
        mapChange.put("NEW TURKISH LI", "TRY"); // New Turkish Lira
        mapChange.put("LEBANAN LIRA", "LBP"); // Lebanese Pound
        mapChange.put("LEV BULGARIA", "BGN"); // BULGARIA LEV
        mapChange.put("TAJIKI. SOMONI", "TJS"); // TAJIKISTAN SOMONI
        mapChange.put("LEK ALBANIA", "ALL");
        mapChange.put("NEW ROMANIAN L", "RON");
        mapChange.put("BOSNIA HERZ", "BAM"); // BOSNIA AND HERZEGOVINA CONVERTIBLE MARK
        mapChange.put("NAIRA NIGERIA", "NGN");
        mapChange.put("S.DRAWING RIGH", "XDR"); // SPECIAL DRAWING RIGHTS
        mapChange.put("EURO", "EUR");
        mapChange.put("SOUTH KOREN", "KRW"); // Korean Won
        mapChange.put("RUSSIAN RUBLE", "RUB");
        mapChange.put("JAPANESE YEN", "JPY");

        // Lists the codes that mapChange produces, so every stored key uses one of them.
        currencies = "AFN/MRU/THB/ETB/PHP/CUP/MXN/ARS/BDT/GBP/EGP/AED/MAD/VND/AUD/USD/TWD/SGD/CAD/NZD/HKD/BND/JOD/BHD/TND/DZD/KWD/LYD/ZAR" +
                "/MYR/IDR/PKR/LKR/MUR/INR/CNY/OMR/QAR/YER/PLN/UGX/TZS/SOS/KES/XOF/DJF/CHF/GNF/XAF/MGA/HUF/BRL/DKK/SEK/NOK/CZK/MMK/ISK/TRY/LBP/BGN/TJS/ALL/RON/BAM/NGN/EUR/KRW/RUB/JPY";
    }

    /**
     * Gets all currencies, following the "NextHref" pages.
     */
    @Override
    public Map<String, RateElement> getElementsMap() {
        Map<String, RateElement> mapElements = new HashMap<>();
        // The first request uses the base URL; each later one appends NextHref to that same base.
        String urlPage = url;
        boolean finished = false;
        while (!finished) {
            String page = UrlContent.getInstance().readContent(urlPage);
            // A failed read ends paging; the map keeps the entries gathered from earlier pages.
            if (page == null) break;
            // The JSON is the text between the two markers; a missing marker ends paging.
            String json = getSubstring(page, "ListData =", "function ");
            if (json == null) break;
            try {
                JSONObject jo = new JSONObject(json);
                // getJSONArray throws when "Row" is missing; the catch prints it and the break
                // below ends the loop.
                JSONArray rows = jo.getJSONArray("Row");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // Date/time
                    if (datetime == null) {
                        datetime = formatDatetime(row.getString("SAMALastUpdatedDate"));
                    }
                    String title = row.getString("Title");
                    String currency = null;
                    if (title == null) {
                        finished = true;
                    } else {
                        String name = title.trim();
                        // an empty title or a repeated "SAUDI RIYAL" ends the list
                        if (name.length() == 0 || mapElements.size() > 0 && "SAUDI RIYAL".equals(name)) {
                            finished = true;
                        }
                        // "SAUDI RIYAL" has no key here, so it is never stored; any unmapped title
                        // leaves currency null.
                        currency = mapChange.get(name);
                    }
                    String rate = row.optString("SAMAPrice");
                    // optString returns "" rather than null, so a known currency without a price
                    // is still stored, with an empty rate.
                    if (currency != null && rate != null) {
                        RateElement element = new RateElement(currency, "1", rate);
                        // E.g. title "US DOLLAR" is stored as "USD/SAR", with unit "1".
                        mapElements.put(element.currency + "/" + homeCurrency, element);
                    }
                }
                // A missing NextHref throws; the catch prints it and the break below ends paging.
                String nextHref = jo.getString("NextHref");
                if (nextHref != null) {
                    urlPage = url + nextHref;
                    // continue goes back to the while check, so a finished flag set on this page
                    // still stops before the next request.
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after any exception or a null NextHref, ending the paging loop.
            break;
        }
        return mapElements;
    }
}
