/* Plain stand-in for Tencent XG push's XGPushClickedResult (com.tencent.android.tpush): the app only names the type. */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
