/*
 * Holds the server base addresses: one main host for the app's API, and fixed pages on a second
 * host for daily data charts, reports, chat and help.
 */
package com.solbeto.sunshine.http;

public class HTTP {
	/**
	 * The system property "sunshine.ip" replaces the default host when it is set. This value is
	 * read once when the class loads, and HttpUrl builds all its endpoints from it.
	 */
	public static String IP=System.getProperty("sunshine.ip", "https://app.vendor.example");
	public static String CL_IP="https://wechat.vendor.example/web/ultra/daydata/";
	public static String XY_IP="https://wechat.vendor.example/web/sphyg/daydata/";
	public static String NL_IP="https://wechat.vendor.example/web/urinevol/weekdata/";
	public static String TZ_IP="https://wechat.vendor.example/web/weight/daydata/";
	public static String XL_IP="https://wechat.vendor.example/web/heartrate/daydata/";
	public static String YDBG_IP="https://wechat.vendor.example/web/statistics/report/";
	public static String CHAT_IP="https://wechat.vendor.example/web/chat?id=";
	public static String HELP_IP="https://wechat.vendor.example/web/help";
}
