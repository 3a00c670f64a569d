/* Plain stand-in for the QQ SDK's QQToken (com.tencent.connect.auth): the app only hands it on. */
package com.tencent.connect.auth;

public class QQToken {
}
