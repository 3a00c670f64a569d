/* Plain stand-in for ShareSDK's WechatFavorite platform (cn.sharesdk.wechat.favorite): the platform's name. */
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
	public static final String NAME = "WechatFavorite";
}
