/*
 * Bottom settings sheet that applies each change at once: font steps and background choices are
 * written to Config and pushed to the TxtBookController singleton, the system-light checkbox sets
 * window brightness through BrightnessUtil, and brightness-bar moves go to the registered
 * listener. The font size is kept in pixels, so steps and limits are converted from sp with the
 * current display.
 */
package com.tormevex.tbook.local;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormevex.tbook.R;
import com.tormevex.tbook.local.a.BrightnessUtil;
import com.tormevex.tbook.local.a.DisplayUtil;
import com.tormevex.tbook.local.data.Config;
import com.tormevex.tbook.online.OnLightProgressChange;
import com.tormevex.tbook.online.TxtBookController;

/**
 * 阅读设置对话框: the font size (A- and A+, 2sp a step from 12sp to 30sp) and the background,
 * both stored in Config and applied to the page through the controller; the brightness bar, told
 * to the listener; following the system's brightness.
 */
public class SettingDialog extends Dialog {
    private final Activity activity;
    private final Config config;
    private final TextView fontSize;
    private final CheckBox systemLight;
    private OnLightProgressChange listener;

    public SettingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        config = Config.createConfig(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.txt_dialog_setting);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        fontSize = (TextView) findViewById(R.id.tv_font_size);
        showFontSize();
        findViewById(R.id.tv_font_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontSize(-2);
            }
        });
        findViewById(R.id.tv_font_big).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontSize(2);
            }
        });

        ViewGroup bgs = (ViewGroup) findViewById(R.id.ll_bg);
        for (int i = 0; i < bgs.getChildCount(); i++) {
            // A child's index in ll_bg is the background type it sets, so the order of the
            // layout's children decides each type.
            final int bgType = i;
            bgs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    config.setBookBgType(bgType);
                    TxtBookController.getInstance().changeBookBg(bgType);
                }
            });
        }

        systemLight = (CheckBox) findViewById(R.id.cb_system_light);
        systemLight.setChecked(config.isSystemLight());
        systemLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                config.setSystemLight(isChecked);
                // -1 makes BrightnessUtil follow the system; unchecking applies the stored light
                // value instead.
                BrightnessUtil.setBrightness(SettingDialog.this.activity, isChecked ? -1 : config.getLight());
            }
        });
        SeekBar light = (SeekBar) findViewById(R.id.sb_light);
        // Set before the listener is attached, so this initial value is not reported.
        light.setProgress(config.getLight());
        light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count: the bar first unchecks system light, whose listener
                // applies the stored light and saves the flag, then the new progress goes to the
                // listener; if the box was already unchecked its listener does not run.
                if (fromUser) {
                    systemLight.setChecked(false);
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Until this is set, moving the brightness bar only unchecks system light.
     */
    public void setOnLightProgressChange(OnLightProgressChange listener) {
        this.listener = listener;
    }

    private void changeFontSize(int stepSp) {
        // At a scaled density of 2 the default 18sp is 36px, A+ gives 40px, and the limits are
        // 24px and 60px, so six A+ taps reach 60px and a seventh is refused.
        float size = config.getFontSize() + DisplayUtil.sp2px(activity, stepSp);
        if (size < DisplayUtil.sp2px(activity, 12) || size > DisplayUtil.sp2px(activity, 30)) {
            return;
        }
        config.setFontSize(size);
        // The controller gets the size truncated to whole pixels, while Config keeps the float.
        TxtBookController.getInstance().changeFontSize((int) size);
        showFontSize();
    }

    private void showFontSize() {
        // Shown in sp: pixels divided by one sp in pixels and rounded, so 40px at density 2 shows
        // 20.
        fontSize.setText(String.valueOf(Math.round(config.getFontSize() / DisplayUtil.sp2px(activity, 1))));
    }
}
