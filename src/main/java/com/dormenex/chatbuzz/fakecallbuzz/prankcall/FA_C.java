/*
 * Holds the ad mode and every network id, the app id and the two links as public mutable statics,
 * read and written directly by any caller; they start as mode 0 and empty strings.
 */
package com.dormenex.chatbuzz.fakecallbuzz.prankcall;

/**
 * Ad settings. ApplicationAds.fetchAdConfig overwrites them from the fetched configuration.
 */
public class FA_C {

    public static class ADecontrols {
        public static int SWITCH = 0;
        public static String BANNER_ADMOB = "";
        public static String INTERSTITIAL_ADMOB = "";
        public static String BANNER_FB = "";
        public static String INTERSTITIAL_FB = "";
        public static String APP_ID_STARTAPP = "";
        public static String PRIVACY = "";
        public static String MORE_APPS = "";
    }
}
