package com.cytalix.empactivity.tool;

/**
 * The same helpers as com.bribetor.emp.util.TimeHelper, under the name these screens import.
 */
public class TimeHelper extends com.bribetor.emp.util.TimeHelper {
}
