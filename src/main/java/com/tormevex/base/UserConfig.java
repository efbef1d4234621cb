package com.tormevex.base;

/**
 * The product name that prefixes the statistics events.
 */
public class UserConfig {
    public static String product = "tbook";
}
