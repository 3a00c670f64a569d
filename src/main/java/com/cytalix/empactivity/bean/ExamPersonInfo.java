package com.cytalix.empactivity.bean;

/**
 * The same bean as com.bribetor.emp.entity.ExamPersonInfo, under the name these screens import.
 */
public class ExamPersonInfo extends com.bribetor.emp.entity.ExamPersonInfo {
}
