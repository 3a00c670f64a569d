package com.cytalix.empactivity.bean;

/**
 * The same bean as com.bribetor.emp.entity.SearchInfoFileListEntity, under the name these screens import.
 */
public class SearchInfoFileListEntity extends com.bribetor.emp.entity.SearchInfoFileListEntity {
}
