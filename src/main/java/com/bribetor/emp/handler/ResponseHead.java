/*
 * Holds the four header values copied as text from a response.
 */
package com.bribetor.emp.handler;

/**
 * Http流头部信息实体所
 */
public class ResponseHead {
	public String action;
	public String response;
	public String application;
	public String time;
}
