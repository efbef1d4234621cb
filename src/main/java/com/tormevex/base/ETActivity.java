package com.tormevex.base;

import android.app.Activity;

import com.tormevex.stat.a.d;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the screens. A screen that names a stat type is reported to the statistics SDK each
 * time it shows.
 */
public class ETActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        if (getStatType() != null) {
            d.a(this, getStatType(), getStatValue(), new HashMap<String, Object>(getStatMap()));
        }
    }

    public Map<String, Object> getStatMap() {
        return new HashMap<String, Object>();
    }

    public String getStatType() {
        return null;
    }

    public String getStatValue() {
        return null;
    }
}
