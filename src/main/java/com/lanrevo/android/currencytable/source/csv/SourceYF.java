/*
 * Fetches exchange rates for currency pairs from a quote service and builds rate entries keyed by
 * the requested pair. getUrl turns each "AAA/BBB" key into a pair symbol. getElementsMap downloads
 * the reply, splits each row on commas, and gives row i to codesFT[i]. It stores value with
 * nominal "1" and keeps the latest row date in the inherited datetime field. homeCurrency is null
 * because each key already names both currencies.
 */
package com.lanrevo.android.currencytable.source.csv;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceYF extends Source {
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
	private static final String YAHOO_URL_START = "http://download.finance.yahoo.com/d/quotes?f=nl1d1t1&s=";
    /**
     * E.g. "EUR/USD" becomes "EURUSD=X".
     */
    private static final String YAHOO_URL_ELEM  = "[from][to]=X";
    private static final String YAHOO_URL_DELIM = "+";

	public SourceYF() {
		/*continent worldwide*/
		continentId = R.string.worldwide;
		homeCurrency = null;
		// no using url
		url = null;
		link = "https://finance.yahoo.com/";
		defaultFromto = "EUR/USD";
		
		currencies = "AFN/ALL/DZD/ARS/AWG/AUD/BSD/BHD/BDT/BBD/BZD/BMD/BTN/BOB/BWP/BRL/GBP/BND/BIF/XOF/XAF/"
                + "KHR/CAD/CVE/CLP/CNY/COP/KMF/CRC/HRK/CUP/CZK/DKK/DJF/DOP/XCD/EGP/SVC/ETB/EUR/FKP/GMD/GHS/GIP/"
                + "GTQ/GNF/GYD/HTG/HNL/HKD/HUF/ISK/INR/IDR/IQD/ILS/JMD/JPY/JOD/KZT/KES/KRW/KWD/LAK/LBP/LSL/LRD/"
                + "LYD/MOP/MKD/MGA/MWK/MYR/MVR/MRU/MUR/MXN/MDL/MNT/MAD/MZN/MMK/NAD/NPR/NZD/NIO/NGN/KPW/"
                + "NOK/OMR/XPF/PKR/PAB/PGK/PYG/PEN/PHP/PLN/QAR/RON/RUB/WST/STN/SAR/SCR/SLL/SGD/"
                + "SBD/SOS/ZAR/LKR/SHP/SDG/SRD/SZL/SEK/TRY/CHF/SYP/TWD/TZS/THB/TOP/TTD/TND/USD/AED/"
                + "UGX/UAH/UYU/VUV/VES/VND/YER/RSD/ZMW/ZWL/AMD/AOA/AZN/BAM/BGN/BYN/CDF/FJD/GEL/IRR/KGS/RWF/TJS/"
                + "TMT/UZS/ERN/KYD/XDR/BTC";
		sdfIn= new SimpleDateFormat("M/d/yyyy h:m a", Locale.US);

        if (Helps.DATABASE != null) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
	}

	public String getUrl(String[] chartKeys) {
        StringBuilder url = new StringBuilder(YAHOO_URL_START);
        boolean first = true;
        for(String fromto : chartKeys) {
            // Only seven-character "AAA/BBB" keys are requested, and substring(4) skips the slash.
            // Other keys add nothing to the address.
            if (fromto.length() == 7) {
                String codeFrom = fromto.substring(0, 3);
                String codeTo = fromto.substring(4);
                if (!first) url.append(YAHOO_URL_DELIM);
                url.append(YAHOO_URL_ELEM.replace("[from]", codeFrom).replace("[to]", codeTo));
                first = false;
            }
        }
        return url.toString();
	}

	@Override
    public Map<String, RateElement> getElementsMap(String[] codesFT) {
        // A null key array yields null before any download.
        if (codesFT == null) {
            return null;
        }
        String data = UrlContent.getInstance().readContent(getUrl(codesFT));
        if (data == null) {
            return null;
        }

		String[] dataRows = data.split("\n");
        String key;
		String value;
		String[] fields;
        mapRateElements = new HashMap<>();
		Date dateMax = null;
		Date date;
		// i is the row index; rows are matched to codesFT by position, so their order must follow
		// the request.
		int i = 0;
		for (String row : dataRows) {
			// After the split, fields[1] is the value, fields[2] the date and fields[3] the time.
			fields = row.split(",");
			// Rows with fewer than four fields, and rows past the end of codesFT, are skipped.
			if (fields.length > 3 && codesFT.length > i) {
				key = codesFT[i];
                value = fields[1].trim();
                // Same trimming as for commodities, e.g. "1.08450000" becomes "1.0845".
                if (value.lastIndexOf(".") > 0 && value.length() > 8) {
                    while (value.endsWith("0")) {
                        value = value.substring(0, value.length() - 1);
                    }
                }
                if (value.endsWith(".")) {
                    value = value.substring(0, value.length() - 1);
                }
				mapRateElements.put(key, new RateElement(key, "1", value));

				// find latest date from list
				String datetime = (fields[2] + " " + fields[3]).replace("\"", "").toUpperCase(Locale.US);
				// The length check keeps the substring split point at zero or above.
				if (!datetime.contains("N/A") && datetime.length() > 2) {
					int indx = datetime.length() - 2;
					// Puts a space before AM/PM, e.g. "2:30 PM", to fit sdfIn.
					datetime = datetime.substring(0, indx) + " " + datetime.substring(indx);
					date = getDate(datetime);
					// getDate can return null, so the null check comes before the comparison.
					if (date != null && (dateMax == null || date.compareTo(dateMax) > 0)) {
						dateMax = date;
					}
				}
			}
			// i advances for skipped rows too, keeping later rows aligned with their keys.
			i++;
		}
		// If no row had a usable date, the current time is used.
		datetime = sdf.format(dateMax == null ? new Date() : dateMax);
		return mapRateElements;
	}

    @Override
    public Map<String, RateElement> getElementsMap() {
        // Rates come only through the keyed variant; this one yields null.
        return null;
    }

    /**
     * A parse failure is logged and the current time is returned instead.
     */
    public Date getDate(String datetime) {
	    if ("N/A N /A".equals(datetime)) return null;
	    Date date;
        try {
            date = sdfIn.parse(datetime);
        } catch (ParseException e) {
            System.out.println(" sdfIn=" + sdfIn.toPattern() + " datetime=" + datetime + " e=" + e.getMessage());
            date = new Date();
        }
        return date;
    }
}
