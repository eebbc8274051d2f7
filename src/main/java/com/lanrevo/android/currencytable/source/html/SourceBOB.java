/*
 * Reads the central bank's printable rate page and collects official rates against the boliviano.
 * getElementsMap takes the date from the page heading and picks the fourth table by position. It
 * splits that table into rows, whose code and value cells the parent reads. The constructor maps
 * VES to VED and, when a database exists, registers a listener on the "bob-content" reference.
 */
package com.lanrevo.android.currencytable.source.html;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SourceBOB extends SourceHtml {


	public SourceBOB() {
		// show data
		sourceKey = "bob";  // primary key !
		fullNameId = R.string.source_bob_full;
		flagId = R.drawable.flag_bob;
        continentId = R.string.continent_america;
		homeCurrency = "BOB";
		origName = "Banco Central de Bolivia";
		defaultFromto = "USD/" + homeCurrency;
		url =  "https://www.bcb.gob.bo/librerias/indicadores/otras/otras_imprimir.php";
		link = "https://www.bcb.gob.bo/";
		// code
		sdfIn = new SimpleDateFormat("d MMMM yyyy", new Locale("es"));
		// no Buy
		// no date --> extra
		// no nominal
		mapChange = new HashMap<>();
		// mapChange turns VES into VED, the code used in the currencies list.
		mapChange.put("VES", "VED");
		pairsNotCheck = "MON/BOB";

		currencies = "EUR/JPY/ARS/AUD/BRL/CAD/CLP/COP/KRW/DKK/"
				+ "USD/HKD/INR/MXN/NOK/PYG/PEN/GBP/CNH/SGD/"
				+ "SEK/CHF/THB/TWD/UYU/VED/AED/CZK/CRC/PHP/"
				+ "TRY/VND/MYR/HTG/IDR/DOP/SAR/PAB/DZD/ZAR/"
				+ "RUB/ILS/TND";


		//connect to DB
		if(Helps.DATABASE != null) {
			this.myRef = Helps.DATABASE.getReference(sourceKey + "-content");
			myRef.addValueEventListener(new MyValueEventListener(this));
		}
	}


	@Override
	public Map<String, RateElement> getElementsMap() {
		Map<String, RateElement> map = new HashMap<>();
		String cont = UrlContent.getInstance().readContent(getUrl());
		// An empty page is treated like a failed read and yields null.
		if(cont == null || cont.isEmpty()) {
			return null;
		}
		datetime = getDatetime(cont);
		String[] arr = cont.split("<table");  // no unique token for the rates table, take the fourth one
		// With fewer than four tables, the rows come from an empty string, so the loop only sees
		// one empty row.
		String tableContent = (arr.length > 3 ? arr[3] : "");
		arr = tableContent.split("<tr");
		for(String tr : arr) {
			RateElement re = getRateElement(tr, 3, -1, 4);
			if(re == null) { continue; }
			map.put(re.currency + "/" + homeCurrency, re);
		}
		return map;
	}

	protected String getDatetime(String cont) {
		// The date is the heading text up to the first &nbsp;.
		String str = getSubstring(cont, "TABLA DE COTIZACIONES DEL ", "&nbsp;");
		str = stripAllHtml(str);
		if(str == null) {
			return "";
		}
		// A heading 'd DE month DE yyyy' becomes 'd month yyyy'; the second replace closes any
		// double space left behind.
		str = str.replace("DE ", "");
		str = str.replace("  ", " ");
		return formatDatetime(str.trim());
	}




}
