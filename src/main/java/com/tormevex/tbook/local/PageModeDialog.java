/*
 * Bottom-anchored, full-width dialog whose radio buttons stand for page modes 0, 1 and 2 by their
 * place in MODES; it checks the mode stored in Config and reports a new choice as that index,
 * storing nothing itself.
 */
package com.tormevex.tbook.local;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import com.tormevex.tbook.R;
import com.tormevex.tbook.local.data.Config;

/**
 * 翻页模式对话框: the page modes (覆盖, 平移, 无) with the configured one checked; choosing one
 * tells the listener.
 */
public class PageModeDialog extends Dialog {

    public interface OnPageModeChangeListener {
        void onChange(int mode);
    }

    /**
     * The order matters: a button's index here is the mode number both read from Config and passed
     * to onChange, so a stored mode outside 0 to 2 makes the lookup below throw.
     */
    private static final int[] MODES = {R.id.rb_mode_cover, R.id.rb_mode_slide, R.id.rb_mode_none};
    private OnPageModeChangeListener listener;

    public PageModeDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.txt_dialog_pagemode);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_page_mode);
        group.check(MODES[Config.createConfig(activity).getPageMode()]);
        // Set after check(), so the initial selection is not reported; only later changes reach
        // the listener.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int mode = 0; mode < MODES.length; mode++) {
                    if (MODES[mode] == checkedId && listener != null) {
                        listener.onChange(mode);
                    }
                }
            }
        });
    }

    public void setOnPageModeChangeListener(OnPageModeChangeListener listener) {
        this.listener = listener;
    }
}
