package com.tormevex.tbook.local;

import android.os.Bundle;

import com.tormevex.base.ETActivity;

/**
 * Base of the reader's screen: shows the screen's layout, colours the status bar, then lets the
 * screen set up its data and its listeners.
 */
public abstract class BaseActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        setStatusColor();
        initData();
        initListener();
    }

    public abstract int getLayoutRes();

    public abstract void setStatusColor();

    protected abstract void initData();

    protected abstract void initListener();

    public abstract void hideProgress();
}
