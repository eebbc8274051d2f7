package com.lanrevo.android.currencytable.source.json;

import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;

import java.util.Map;

/**
 * Base of the sources that read JSON.
 */
public abstract class SourceJson extends Source {

    /**
     * Sources that answer only for explicit pairs have nothing to return here.
     */
    @Override
    public Map<String, RateElement> getElementsMap() {
        return null;
    }
}
