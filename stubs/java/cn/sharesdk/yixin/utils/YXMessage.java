/* Plain stand-in for ShareSDK's Yixin YXMessage (cn.sharesdk.yixin.utils): a message from Yixin. */
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
