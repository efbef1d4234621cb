package com.tormevex.base;

import android.content.res.Resources;

import com.tormevex.tbook.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ad and feature settings, read from the shipped res/values/ad_settings.xml: the list positions
 * of the native ads, the reader's banner slots, the family apps that enable whole-book caching and
 * the sources whose link is shown.
 */
public class AdMgr {

    private static AdMgr adMgr;

    private final List<Integer> category;
    private final List<Integer> search;
    private final List<Integer> banner;
    private final List<String> tataFamily;
    private final List<String> sourceKey;

    private AdMgr(Resources res) {
        category = toList(res.getIntArray(R.array.ad_category));
        search = toList(res.getIntArray(R.array.ad_search));
        banner = toList(res.getIntArray(R.array.ad_banner));
        tataFamily = Arrays.asList(res.getStringArray(R.array.ad_tata_family));
        sourceKey = Arrays.asList(res.getStringArray(R.array.ad_source_key));
    }

    public static synchronized AdMgr getAdMgr() {
        if (adMgr == null) {
            adMgr = new AdMgr(ETApplication.getInstance().getResources());
        }
        return adMgr;
    }

    private static List<Integer> toList(int[] values) {
        List<Integer> list = new ArrayList<Integer>();
        for (int v : values) {
            list.add(v);
        }
        return list;
    }

    public List<Integer> getCategory() {
        return category;
    }

    public List<Integer> getSearch() {
        return search;
    }

    public List<Integer> getBanner() {
        return banner;
    }

    public List<String> getTataFamily() {
        return tataFamily;
    }

    public List<String> getSourceKey() {
        return sourceKey;
    }
}
