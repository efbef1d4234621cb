package com.tormevex.tbook.online;

import java.util.List;

/** The words related to what is typed in search. */
public class RelativeKeywords {

    private List<String> datas;

    public List<String> getDatas() {
        return datas;
    }
}
