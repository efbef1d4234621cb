/*
 * Stores the day/night mode as an int preference; nothing checks that the saved value stays 0 or
 * 1.
 */
package com.tormevex.tbook.online.data;

import com.tormevex.base.http.SuperDataMan;

/**
 * App-wide settings: day (0) or night (1).
 */
public class SystemDataMan {

    private static final SystemDataMan systemDataMan = new SystemDataMan();

    public static SystemDataMan getSystemDataMan() {
        return systemDataMan;
    }

    public int getDayNight() {
        // Returns day (0) when nothing has been saved yet.
        return SuperDataMan.getPref("config_day_night", 0);
    }

    public void saveDayNight(int dayNight) {
        SuperDataMan.savePref("config_day_night", dayNight);
    }
}
