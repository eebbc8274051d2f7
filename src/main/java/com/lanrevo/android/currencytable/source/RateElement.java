package com.lanrevo.android.currencytable.source;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Values are kept as strings. The constructors turn commas into decimal dots.
 */
public class RateElement {
	public String currency, nominal, rate, rateSell;

    /**
     * currency, nominal and rate must be non-null, since each is trimmed.
     */
    public RateElement(String currency, String nominal, String rate) {
        super();
        this.currency = currency.trim();
        this.nominal = nominal.trim();
        this.rate = rate.trim();
        // Example: "1.234,56" becomes "1234.56".
        if (this.rate.contains(",") && this.rate.contains(".")) {
            this.rate = this.rate.replace(".", ""); // remove dots as thousand separator
        }
        this.rate = this.rate.replace(",", "."); // TODO how to decide which is dot or comma in string like 123,123
            // uk-ru:
            // 3 140,23 // thousand dot decimal comma
            // de-us:
            // 3,140.23 // thousand comma decimal dot
            // BE CAREFUL! parsing in de (dot) delimiter can break the number 3,123 for ru cause moves 3,123 thousand seps + need to divide by 1000
            // same for en number like 3,123
    }

    /**
     * rateSell may be null and then stays null. Otherwise it is normalized like rate.
     */
    public RateElement(String currency, String nominal, String rate, String rateSell) {
        this(currency, nominal, rate);
        this.rateSell = rateSell;
		if (this.rateSell != null) {
			this.rateSell = this.rateSell.trim();
			if (this.rateSell.contains(",") && this.rateSell.contains(".")) {
				this.rateSell = this.rateSell.replace(".", ""); // remove dots as thousand separator
			}
			this.rateSell = this.rateSell.replace(",", ".");
		}
	}

    public String getUnitRate() {
        return getUnitRate(rate, nominal);
    }

    public String getUnitRateSell() {
        return getUnitRate(rateSell, nominal);
    }

    /**
     * Gives null for a missing value, "-", or text containing "N". A nominal of "", "1" or "OZ 1"
     * returns the rate unchanged. Otherwise the rate is divided by the nominal.
     */
    private static String getUnitRate(String aRate, String aNominal) {
        String str;
        BigDecimal bdVal = null;
        if(aRate == null || aNominal == null  || aRate.trim().equals("-") || aRate.contains("N")) {
            return null;
        }
        str = "";
        if("".equals(aNominal) || "1".equals(aNominal) || "OZ 1".equals(aNominal)) {
            str = aRate;
        } else {
            // Percent values are never divided.
            if (aRate.contains("%")) return aRate;
            // divide rate by nominal (value of unit)
            aRate = aRate.replace("\u00A0", ""); // remove spaces as thousand separators
            aRate = aRate.replace(",", "."); // comma is decimal separator but sometimes used as digits separator
            aRate = aRate.replace("\\", ""); // remove backslashes
            aRate = aRate.trim();
            aNominal = aNominal.replace("\u00A0", ""); // remove spaces as digits separators
            aNominal = aNominal.replace(",", ".");
            aNominal = aNominal.trim();
            if (aRate.endsWith(".")) aRate = aRate.substring(0, aRate.length() - 1);
            if (aRate.indexOf(".") != aRate.lastIndexOf(".")) { // more than 1 dot
                // remove the first dot, e.g. 1.236.873 becomes 1236.873
                int firstDot = aRate.indexOf(".");
                aRate = aRate.substring(0, firstDot) + aRate.substring(firstDot + 1);
            }
            try {
                BigDecimal bdRate = new BigDecimal(aRate);
                BigDecimal bdNominal = new BigDecimal(aNominal);
                // Scale is the rate scale plus the nominal text length. Example: "25.50" over
                // "100" uses scale 5, giving 0.25500 and then "0.255" after trimming.
                bdVal = bdRate.divide(bdNominal, bdRate.scale() + aNominal.length(), RoundingMode.HALF_UP); // nominal length adds more digits after dot
            } catch (NumberFormatException e) { // nfe if String cannot be computed
            }
            if(bdVal != null) {
                str = bdVal.toPlainString();
            }
            // Zeros are stripped only after a dot, so "100" stays as it is.
            if(str.contains(".")) {
                while(str.endsWith("0")) {
                    str = str.substring(0, str.length()-1);
                }
                if(str.endsWith(".")) {
                    str = str.substring(0, str.length()-1);
                }
            }
        }
        return str;
    }

    @Override
    public String toString() {
        return "RateElement [currency=" + currency + ", nominal=" + nominal + ", rate=" + rate + ", rateSell=" + rateSell + "]";
    }
}
