package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 课堂互动
 */
public class ClassroomInteractionBean implements Serializable {


}
