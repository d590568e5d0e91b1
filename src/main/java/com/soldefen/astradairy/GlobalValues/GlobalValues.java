/*
 * Static mutable strings shared between screens; the address screen writes its state, city, area
 * and pin ids and the optional address fields here on a valid submit, so any later reader sees the
 * last values written.
 */
package com.soldefen.astradairy.GlobalValues;

public class GlobalValues {
    public static String cartCount;

    //REGISTRATION
    public static String sName;
    public static String sEmail;
    public static String sMobileNumber;
    public static String sGender;
    public static String sDob;
    public static String sMaritalStatus;
    public static String sMarriageDate;
    public static String sPassword;
    public static String sDoorNo;
    public static String sLandmark;
    public static String sState;
    public static String sCity;
    public static String sArea;
    public static String sPin;
    public static String sStreet;
    public static String sAlternateMobile;
}
