package com.bribetor.emp.util;

/**
 * The same Uri-to-path lookup as CommonWebFileUtils, under the name CommonWebActivitybak uses.
 */
public class WebViewFileUtils extends CommonWebFileUtils {
}
