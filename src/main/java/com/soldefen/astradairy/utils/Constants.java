package com.soldefen.astradairy.utils;

/**
 * Values shared between screens.
 */
public class Constants {
    /** The product tab last selected in BuyProductFragment or SampleProductFragment. */
    public static int CURRENT_TAB = 0;
}
