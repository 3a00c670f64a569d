package com.cytalix.empactivity.tool;

/**
 * The same helpers as com.bribetor.emp.util.DisplayUtil, under the name these screens import.
 */
public class DisplayUtil extends com.bribetor.emp.util.DisplayUtil {
}
