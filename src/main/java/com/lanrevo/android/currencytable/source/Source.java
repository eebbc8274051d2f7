package com.lanrevo.android.currencytable.source;

import com.google.firebase.database.DatabaseReference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * One source of rates. The subclasses set the fields in their constructors and read the rates in
 * getElementsMap.
 */
public abstract class Source {

    /**
     * Roles of the values read from a source; SourceXml indexes its tag arrays by the ordinal.
     */
    public enum TAG { Date, Item, CharCode, Nominal, Value, ValueSell, ItemDate }

    /**
     * How the pairs of a source are formed: home/code, code/home, or whole pairs listed as
     * "AAA;BBB" in currencies.
     */
    public enum PairsTyp { ALL_FROM_HOME, ALL_TO_HOME, MISC }

    /** The format in which every source shows its date, also used to build dated URLs. */
    protected static SimpleDateFormat sdfOut = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

    public PairsTyp pairsTyp = PairsTyp.ALL_TO_HOME;

    protected String sourceKey, origName, defaultFromto, url, url2, link, homeCurrency, currencies, datetime;
    protected int fullNameId, flagId, continentId;
    protected SimpleDateFormat sdfIn = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
    /** Names in the source's data that are replaced by currency codes. */
    protected Map<String, String> mapChange = null;
    /** Pairs a source lists that are not to be checked, separated by ";". */
    protected String pairsNotCheck;
    protected DatabaseReference myRef;
    protected boolean hasBuySell, hasDiffPercent;
    protected Map<String, RateElement> mapRateElements;

    /**
     * Loads the current rates, keyed by pair such as "USD/EUR".
     *
     * @return the rates, or null when the source could not be read
     */
    public abstract Map<String, RateElement> getElementsMap();

    /**
     * Loads the rates of the given pairs. Sources that answer only for explicit pairs override
     * it; the others load all their rates.
     */
    public Map<String, RateElement> getElementsMap(String[] fromTos) {
        return getElementsMap();
    }

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public int getContinentId() {
        return continentId;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getFullNameId() {
        return fullNameId;
    }

    public String getOrigName() {
        return origName;
    }

    public String getHomeCurrency() {
        return homeCurrency;
    }

    public String getDefaultFromto() {
        return defaultFromto;
    }

    /**
     * The currencies a user can choose: codes, or "AAA;BBB" pairs for MISC sources.
     */
    public String[] getCurList() {
        return currencies.split("/");
    }

    /**
     * The pair of a currency with the home currency, in the source's direction.
     */
    protected String getFromTo(String code) {
        return pairsTyp == PairsTyp.ALL_FROM_HOME ? homeCurrency + "/" + code : code + "/" + homeCurrency;
    }

    /**
     * The text between the first start and the next end after it, without the markers.
     *
     * @return the text, or null when the text is null or a marker is missing
     */
    public static String getSubstring(String text, String start, String end) {
        if (text == null) {
            return null;
        }
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = text.indexOf(end, from);
        if (to < 0) {
            return null;
        }
        return text.substring(from, to);
    }

    /**
     * Reads a date with sdfIn and writes it with sdfOut. Text that does not parse is returned as
     * it was.
     */
    protected String formatDatetime(String s) {
        return formatDatetime(s, sdfIn, sdfOut);
    }

    protected static String formatDatetime(String s, SimpleDateFormat in, SimpleDateFormat out) {
        if (s == null) {
            return null;
        }
        try {
            return out.format(in.parse(s));
        } catch (ParseException e) {
            return s;
        }
    }

    /**
     * @return more than 0 when date a is later than date b, 0 when either does not parse
     */
    protected static int compareTo(String a, String b, SimpleDateFormat fa, SimpleDateFormat fb) {
        try {
            return fa.parse(a).compareTo(fb.parse(b));
        } catch (ParseException e) {
            return 0;
        }
    }
}
