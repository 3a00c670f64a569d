package com.cytalix.empactivity.bean;

/**
 * The same bean as com.bribetor.emp.entity.ExameSecondInfo, under the name these screens import.
 */
public class ExameSecondInfo extends com.bribetor.emp.entity.ExameSecondInfo {
}
