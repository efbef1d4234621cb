package com.tormevex.tbook.local.a;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window brightness: light from 0 to 100, or below 0 to follow the system's.
 */
public class BrightnessUtil {

    public static void setBrightness(Activity activity, int light) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = light < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(light, 1) / 100f;
        activity.getWindow().setAttributes(lp);
    }
}
