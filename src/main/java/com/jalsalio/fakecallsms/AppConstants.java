/*
 * Holds preference key names, two request codes, and two mutable statics that act as process-wide
 * shared state.
 */
package com.jalsalio.fakecallsms;

public class AppConstants {

    public static String keyIsSpeakEnable = "keyIsSpeakEnable";
    public static String keyNametoSpeak = "keyNametoSpeak";
    public static final int REQ_CONTACT = 157;
    public static final int REQ_CALL = 158;

    public static int selectedTheme = 0;
    public static int selectedPositionCallList = 0;
}
