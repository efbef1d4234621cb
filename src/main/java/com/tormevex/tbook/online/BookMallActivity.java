package com.tormevex.tbook.online;

import android.os.Bundle;

import com.fennovan.qbread.BookTopByMaleFragment;
import com.tormevex.base.ETActivity;

/**
 * The book mall on a screen of its own.
 */
public class BookMallActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().add(android.R.id.content, new BookTopByMaleFragment()).commit();
    }
}
