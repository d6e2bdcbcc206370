package com.solbeto.sunshine.http;

public class HTTP {
	public static String IP=System.getProperty("sunshine.ip", "http://app.vendor.example");
	public static String CL_IP="http://wechat.vendor.example/web/ultra/daydata/";
	public static String XY_IP="http://wechat.vendor.example/web/sphyg/daydata/";
	public static String NL_IP="http://wechat.vendor.example/web/urinevol/weekdata/";
	public static String TZ_IP="http://wechat.vendor.example/web/weight/daydata/";
	public static String XL_IP="http://wechat.vendor.example/web/heartrate/daydata/";
	public static String YDBG_IP="http://wechat.vendor.example/web/statistics/report/";
	public static String CHAT_IP="http://wechat.vendor.example/web/chat?id=";
	public static String HELP_IP="http://wechat.vendor.example/web/help";
}
