package com.tormevex.tbook.online;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovan.qbread.BookTopByMaleFragment;
import com.tormevex.base.ETActivity;
import com.tormevex.tbook.a_2;

/**
 * The main screen: the shelf and the mall as two tabs, starting on the mall, with the search,
 * downloads and read history a tap away.
 */
public class BookMallTabActivityNew extends ETActivity implements View.OnClickListener {

    private MyBookFragment shelf;
    private BookTopByMaleFragment mall;
    private TextView shelfTab;
    private TextView mallTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(a_2.j.rbook_main_tab);
        shelfTab = (TextView) findViewById(a_2.h.shelfTab);
        mallTab = (TextView) findViewById(a_2.h.mallTab);
        shelfTab.setOnClickListener(this);
        mallTab.setOnClickListener(this);
        findViewById(a_2.h.queryBtn).setOnClickListener(this);
        findViewById(a_2.h.downloadCacheBtn).setOnClickListener(this);
        findViewById(a_2.h.historyBtn).setOnClickListener(this);

        shelf = new MyBookFragment();
        mall = new BookTopByMaleFragment();
        getFragmentManager().beginTransaction().add(a_2.h.tabContent, shelf).add(a_2.h.tabContent, mall)
                .hide(shelf).commit();
        mallTab.setTextColor(getResources().getColor(a_2.e.main_color));
    }

    @Override
    public void onClick(View v) {
        if (v == shelfTab || v == mallTab) {
            boolean toShelf = v == shelfTab;
            getFragmentManager().beginTransaction().show(toShelf ? shelf : mall).hide(toShelf ? mall : shelf).commit();
            shelfTab.setTextColor(getResources().getColor(toShelf ? a_2.e.main_color : a_2.e.tab_normal));
            mallTab.setTextColor(getResources().getColor(toShelf ? a_2.e.tab_normal : a_2.e.main_color));
            if (toShelf)
                shelf.toTop();
        } else if (v.getId() == a_2.h.queryBtn) {
            BookForwardHelper.toQueryBookActivity(this);
        } else if (v.getId() == a_2.h.downloadCacheBtn) {
            BookForwardHelper.toDownloadBookActivity(this);
        } else {
            BookForwardHelper.toHistoryReadActivity(this);
        }
    }
}
