package com.cytalix.empactivity.bean;

/**
 * The root of a group list answer; the school-SMS recipient screen creates one before it loads the groups.
 */
public class GroupInfoListRootEntity {
}
