package com.belbetix.android.relaxlamp.vending;

/**
 * Google play items.
 */
public class AdsFree {

    /**
     * Ads free.
     */
    public static final String SKU = "belbetix.relaxlamp.paid";
}
