/*
 * Static strings; Password reads the two ad unit IDs to set up its banner and interstitial ads.
 */
package com.cyrovio.couplezipper;

public class UtilHearts {
	public static String BANNER_AD_PUB_ID = "YOUR_BANNER_AD_UNIT_ID";
	public static String INTRESTITIAL_AD_PUB_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String MORE_APPS_LINK = "https://play.google.com/store/apps/developer?id=Example+Studio";
}
