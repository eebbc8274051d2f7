/*
 * Reads Banco de México rates for one day at a time with two requests. One request covers the USD
 * series; the other returns the EUR, JPY and CAD series in that order. getElementsMap starts from
 * today and steps back one day until some request yields a rate, for at most six days. addToMap
 * matches each entry of a response's "body" array, by position, to a currency code from its tag
 * list. The shared calendar field is reset to today on every call.
 */
package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.MyValueEventListener;
import com.lanrevo.android.currencytable.R;
import com.lanrevo.android.currencytable.source.Helps;
import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.UrlContent;
import com.lanrevo.android.currencytable.source.html.SourceHtml;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceMXN extends SourceHtml
{
    /**
     * Set to today at the start of each call; each empty day moves it back.
     */
    private final Calendar calendar;

    public SourceMXN()
    {
        sourceKey = "mxn";
        fullNameId = R.string.source_mxn_full;
        flagId = R.drawable.flag_mxn;
        continentId = R.string.continent_america;
        homeCurrency = "MXN";
        origName = "Banco de México";
        defaultFromto = "USD/" + homeCurrency;
        // Both URLs end with "fecha=", and a day/month/year date from sdfIn is appended to each
        // request.
        url = "https://www.banxico.org.mx/tipcamb/datosieajax?accion=dato&idSeries=SF43718&decimales=4&fecha=";
        url2 = "https://www.banxico.org.mx/tipcamb/datosieajax?accion=dato&idSeries=SF46410,SF46406,SF60632&decimales=4,4,4&fecha=";
        link = "https://www.banxico.org.mx/";
        sdfIn = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        currencies = "USD/EUR/JPY/CAD";
        calendar = GregorianCalendar.getInstance();
        if( Helps.DATABASE != null ) {
            myRef = Helps.DATABASE.getReference(sourceKey + "-content");
            myRef.addValueEventListener(new MyValueEventListener(this));
        }
    }

    @Override
    public Map<String, RateElement> getElementsMap()
    {
        Map<String, RateElement> map = new HashMap<>();
        calendar.setTime( new Date() );
        for( int i=0; i<6 && map.isEmpty(); i++ ) {
            // datetime is the queried day's string, so if every day fails it is left at five days
            // back.
            datetime = sdfIn.format( calendar.getTime() );
            // Both requests use the same day; if only one returns data the map is non-empty and
            // the search stops with just those currencies.
            addToMap( map, url + datetime, "USD" );
            addToMap( map, url2 + datetime, "EUR#JPY#CAD" );
            if( !map.isEmpty() ) {
                break;
            }
            calendar.add( Calendar.DATE, -1 );
        }

        return map;
    }

    private void addToMap( Map<String, RateElement> map, String url, String tag )
    {
        String plainJson = UrlContent.getInstance().readContent( url );
        if( plainJson == null || plainJson.isEmpty() ) {
            return;
        }
        // "EUR#JPY#CAD" splits into three codes; body entry 0 becomes EUR, entry 1 JPY and entry 2
        // CAD, and any entries beyond the codes are ignored.
        String[] strings = tag.split( "#" );
        JSONObject jObj;
        try
        {
            jObj = new JSONObject( plainJson );
            JSONArray jArray = jObj.getJSONArray( "body" );

            for( int i=0; i<jArray.length(); i++ ) {
                if( i >= strings.length ) {
                    break;
                }
                jObj = jArray.optJSONObject( i );
                String tag0 = strings[i] + "/" + homeCurrency;
                String mensaje = jObj.optString( "mensaje" );
                // A mensaje beginning with "N" is treated as no rate for that series and skipped.
                if( mensaje == null || mensaje.startsWith("N") ) {
                    continue;
                }
                RateElement rateElem = new RateElement( strings[i], "1", jObj.optString("mensaje") );
                // An entry already present for the pair is not replaced.
                if( map.get( tag0 ) == null )
                {
                    map.put( tag0, rateElem );
                }
            }
        }
        catch ( JSONException ex )
        {
            // A response without a "body" array throws here and adds nothing; codes already added
            // to the map stay.
            ex.printStackTrace();
        }
    }
}
