package com.lanrevo.android.currencytable;

import android.content.res.Resources;

import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.csv.SourceBHDold;
import com.lanrevo.android.currencytable.source.csv.SourceCZK;
import com.lanrevo.android.currencytable.source.csv.SourceHRK;
import com.lanrevo.android.currencytable.source.csv.SourceNGN;
import com.lanrevo.android.currencytable.source.csv.SourceSEK;
import com.lanrevo.android.currencytable.source.html.SourceAED;
import com.lanrevo.android.currencytable.source.html.SourceARS;
import com.lanrevo.android.currencytable.source.html.SourceBBD;
import com.lanrevo.android.currencytable.source.html.SourceBDT;
import com.lanrevo.android.currencytable.source.html.SourceBOB;
import com.lanrevo.android.currencytable.source.html.SourceBRL;
import com.lanrevo.android.currencytable.source.html.SourceCDF;
import com.lanrevo.android.currencytable.source.html.SourceCRC;
import com.lanrevo.android.currencytable.source.html.SourceCUP;
import com.lanrevo.android.currencytable.source.html.SourceDZD;
import com.lanrevo.android.currencytable.source.html.SourceEGP;
import com.lanrevo.android.currencytable.source.html.SourceGEL;
import com.lanrevo.android.currencytable.source.html.SourceGHS;
import com.lanrevo.android.currencytable.source.html.SourceGMD;
import com.lanrevo.android.currencytable.source.html.SourceGNF;
import com.lanrevo.android.currencytable.source.html.SourceHUF;
import com.lanrevo.android.currencytable.source.html.SourceIDR;
import com.lanrevo.android.currencytable.source.html.SourceIQD;
import com.lanrevo.android.currencytable.source.html.SourceJMD;
import com.lanrevo.android.currencytable.source.html.SourceKHR;
import com.lanrevo.android.currencytable.source.html.SourceKWD;
import com.lanrevo.android.currencytable.source.html.SourceLAK;
import com.lanrevo.android.currencytable.source.html.SourceLBP;
import com.lanrevo.android.currencytable.source.html.SourceLKR;
import com.lanrevo.android.currencytable.source.html.SourceLSL;
import com.lanrevo.android.currencytable.source.html.SourceLYD;
import com.lanrevo.android.currencytable.source.html.SourceMUR;
import com.lanrevo.android.currencytable.source.html.SourceMWK;
import com.lanrevo.android.currencytable.source.html.SourceMYR;
import com.lanrevo.android.currencytable.source.html.SourceOMR;
import com.lanrevo.android.currencytable.source.html.SourcePGK;
import com.lanrevo.android.currencytable.source.html.SourcePYG;
import com.lanrevo.android.currencytable.source.html.SourceRSD;
import com.lanrevo.android.currencytable.source.html.SourceRWF;
import com.lanrevo.android.currencytable.source.html.SourceSRD;
import com.lanrevo.android.currencytable.source.html.SourceTMT;
import com.lanrevo.android.currencytable.source.html.SourceTWD;
import com.lanrevo.android.currencytable.source.html.SourceTZS;
import com.lanrevo.android.currencytable.source.html.SourceUGX;
import com.lanrevo.android.currencytable.source.html.SourceUSD;
import com.lanrevo.android.currencytable.source.html.SourceXCD;
import com.lanrevo.android.currencytable.source.html.SourceXDR;
import com.lanrevo.android.currencytable.source.html.SourceYER;
import com.lanrevo.android.currencytable.source.json.SourceKES;
import com.lanrevo.android.currencytable.source.json.SourceMC;
import com.lanrevo.android.currencytable.source.json.SourceMMK;
import com.lanrevo.android.currencytable.source.json.SourceMOP;
import com.lanrevo.android.currencytable.source.json.SourceMXN;
import com.lanrevo.android.currencytable.source.json.SourceMZN;
import com.lanrevo.android.currencytable.source.json.SourceNAD;
import com.lanrevo.android.currencytable.source.json.SourceNPR;
import com.lanrevo.android.currencytable.source.json.SourcePHP;
import com.lanrevo.android.currencytable.source.json.SourceSARold;
import com.lanrevo.android.currencytable.source.json.SourceVS;
import com.lanrevo.android.currencytable.source.json.SourceYF;
import com.lanrevo.android.currencytable.source.json.SourceZAR;
import com.lanrevo.android.currencytable.source.json.SourceZMW;
import com.lanrevo.android.currencytable.source.xml.SourceAUD;
import com.lanrevo.android.currencytable.source.xml.SourceAZN;
import com.lanrevo.android.currencytable.source.xml.SourceBGN;
import com.lanrevo.android.currencytable.source.xml.SourceBWP;
import com.lanrevo.android.currencytable.source.xml.SourceBYN;
import com.lanrevo.android.currencytable.source.xml.SourceDKK;
import com.lanrevo.android.currencytable.source.xml.SourceEUR;
import com.lanrevo.android.currencytable.source.xml.SourceIRR;
import com.lanrevo.android.currencytable.source.xml.SourceJPY;
import com.lanrevo.android.currencytable.source.xml.SourceKGS;
import com.lanrevo.android.currencytable.source.xml.SourceMDL;
import com.lanrevo.android.currencytable.source.xml.SourceMKD;
import com.lanrevo.android.currencytable.source.xml.SourceNOK;
import com.lanrevo.android.currencytable.source.xml.SourcePLN;
import com.lanrevo.android.currencytable.source.xml.SourceRON;
import com.lanrevo.android.currencytable.source.xml.SourceRUB;
import com.lanrevo.android.currencytable.source.xml.SourceTHB;
import com.lanrevo.android.currencytable.source.xml.SourceTJS;
import com.lanrevo.android.currencytable.source.xml.SourceTRY;
import com.lanrevo.android.currencytable.source.xml.SourceUAH;
import com.lanrevo.android.currencytable.source.xml.SourceUZS;
import com.lanrevo.android.currencytable.source.xml.SourceVND;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The registry of the sources: one instance per source key, kept for the app's life.
 */
public class Config {

	private static final Source[] SOURCES = {
			new SourceAED(), new SourceARS(), new SourceAUD(), new SourceAZN(),
			new SourceBBD(), new SourceBDT(), new SourceBGN(), new SourceBHDold(),
			new SourceBOB(), new SourceBRL(), new SourceBWP(), new SourceBYN(),
			new SourceCDF(), new SourceCRC(), new SourceCUP(), new SourceCZK(),
			new SourceDKK(), new SourceDZD(), new SourceEGP(), new SourceEUR(),
			new SourceGEL(), new SourceGHS(), new SourceGMD(), new SourceGNF(),
			new SourceHRK(), new SourceHUF(), new SourceIDR(), new SourceIQD(),
			new SourceIRR(), new SourceJMD(), new SourceJPY(), new SourceKES(),
			new SourceKGS(), new SourceKHR(), new SourceKWD(), new SourceLAK(),
			new SourceLBP(), new SourceLKR(), new SourceLSL(), new SourceLYD(),
			new SourceMC(), new SourceMDL(), new SourceMKD(), new SourceMMK(),
			new SourceMOP(), new SourceMUR(), new SourceMWK(), new SourceMXN(),
			new SourceMYR(), new SourceMZN(), new SourceNAD(), new SourceNGN(),
			new SourceNOK(), new SourceNPR(), new SourceOMR(), new SourcePGK(),
			new SourcePHP(), new SourcePLN(), new SourcePYG(), new SourceRON(),
			new SourceRSD(), new SourceRUB(), new SourceRWF(), new SourceSARold(),
			new SourceSEK(), new SourceSRD(), new SourceTHB(), new SourceTJS(),
			new SourceTMT(), new SourceTRY(), new SourceTWD(), new SourceTZS(),
			new SourceUAH(), new SourceUGX(), new SourceUSD(), new SourceUZS(),
			new SourceVND(), new SourceVS(), new SourceXCD(), new SourceXDR(),
			new SourceYER(), new SourceYF(), new SourceZAR(), new SourceZMW()
	};
	private static final Map<String, Source> MAP_SOURCES = new HashMap<String, Source>();

	static {
		for (Source source : SOURCES) {
			MAP_SOURCES.put(source.getSourceKey(), source);
		}
	}

	/**
	 * @return the source with that key, or null for an unknown key, "" and null
	 */
	public static Source getSourceObj(String key) {
		return key == null ? null : MAP_SOURCES.get(key);
	}

	/**
	 * Every source, in the order the configuration screens list them: by continent, then by full
	 * name. The values are the source keys.
	 */
	public static Map<String, String> getSortedMap(Resources res) {
		Map<String, String> map = new TreeMap<String, String>();
		for (Source source : SOURCES) {
			map.put(res.getString(source.getContinentId()) + " / " + res.getString(source.getFullNameId()),
					source.getSourceKey());
		}
		return map;
	}

	/**
	 * The comma-separated keys of the sources that are active before the user chooses.
	 */
	public static String getDefaultSources(Resources res) {
		return res.getString(R.string.default_sources);
	}

	/**
	 * The currency's name in the language of the resources, or the code for a code the platform
	 * does not know.
	 */
	public static String getCurName(Resources res, String code) {
		try {
			return Currency.getInstance(code).getDisplayName(res.getConfiguration().locale);
		} catch (IllegalArgumentException e) {
			return code;
		}
	}
}
