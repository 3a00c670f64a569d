/*
 * Declares an empty class with no fields or methods.
 */
package com.bribetor.emp.activity.messageCenter;

public class NoticeTrendActivity {}
