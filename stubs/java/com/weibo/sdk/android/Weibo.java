/*
 * Plain stand-in for the older Sina Weibo SDK (com.weibo.sdk.android), a sign-in and sharing
 * service that is not rebuilt: the one Weibo object SsoHandler signs in with.
 */
package com.weibo.sdk.android;

public class Weibo {
	private static final Weibo INSTANCE = new Weibo();

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return INSTANCE;
	}
}
