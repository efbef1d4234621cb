/*
 * Both tab fragments are created once and added to the same container with the shelf hidden.
 * Switching tabs only shows one fragment and hides the other, so neither is rebuilt and each keeps
 * its state. The chosen tab's label takes main_color and the other takes tab_normal. The three
 * toolbar buttons each forward to their own screen through BookForwardHelper.
 */
package com.tormevex.tbook.online;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovan.qbread.BookTopByMaleFragment;
import com.tormevex.base.ETActivity;
import com.tormevex.tbook.R;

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
        setContentView(R.layout.rbook_main_tab);
        shelfTab = (TextView) findViewById(R.id.shelfTab);
        mallTab = (TextView) findViewById(R.id.mallTab);
        shelfTab.setOnClickListener(this);
        mallTab.setOnClickListener(this);
        findViewById(R.id.queryBtn).setOnClickListener(this);
        findViewById(R.id.downloadCacheBtn).setOnClickListener(this);
        findViewById(R.id.historyBtn).setOnClickListener(this);

        shelf = new MyBookFragment();
        mall = new BookTopByMaleFragment();
        // Both fragments stay added for the activity's life, which is what lets onClick switch
        // between them with show and hide alone.
        getFragmentManager().beginTransaction().add(R.id.tabContent, shelf).add(R.id.tabContent, mall)
                .hide(shelf).commit();
        mallTab.setTextColor(getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View v) {
        if (v == shelfTab || v == mallTab) {
            boolean toShelf = v == shelfTab;
            getFragmentManager().beginTransaction().show(toShelf ? shelf : mall).hide(toShelf ? mall : shelf).commit();
            shelfTab.setTextColor(getResources().getColor(toShelf ? R.color.main_color : R.color.tab_normal));
            mallTab.setTextColor(getResources().getColor(toShelf ? R.color.tab_normal : R.color.main_color));
            // Switching to the shelf scrolls it to the top and reloads it, so books added while
            // the mall was shown appear.
            if (toShelf)
                shelf.toTop();
        } else if (v.getId() == R.id.queryBtn) {
            BookForwardHelper.toQueryBookActivity(this);
        } else if (v.getId() == R.id.downloadCacheBtn) {
            BookForwardHelper.toDownloadBookActivity(this);
        } else {
            // Any other clicked view is taken to be the history button, the only remaining view
            // given this listener in onCreate.
            BookForwardHelper.toHistoryReadActivity(this);
        }
    }
}
