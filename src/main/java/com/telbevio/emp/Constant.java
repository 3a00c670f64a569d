/*
 * Plain constants for event names, fragment indices (list 0, filter 1) and trigger codes.
 */
package com.telbevio.emp;

public class Constant
{
	public static final String TEVENT_TOPIC_DTAIL = "topic_detail";
	public static final String TEVENT_AFFINIFY_TOPIC = "affinity_topic";
	public static final String TEVENT_PARSE_ANSWER = "parse_answer";
	
    public static final int TRIGGER_NEXT_BANK = 0;

    public final static int LISTVIEW_FRAGMENT = 0;
    public final static int FILTER_FRAGMENT = 1;

    public static final int TEVENT_SERCH_IWORNG = 0;
}
