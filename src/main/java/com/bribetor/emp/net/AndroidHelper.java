package com.bribetor.emp.net;

/**
 * The same MIME lookup as util.AndroidHelper, under the name the older code imports.
 */
public class AndroidHelper extends com.bribetor.emp.util.AndroidHelper {
}
