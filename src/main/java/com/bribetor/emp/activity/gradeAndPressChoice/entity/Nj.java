package com.bribetor.emp.activity.gradeAndPressChoice.entity;

/**
 * The stored grade (UserGradeData), under the name the back-classroom screens import; the same JSON
 * and members as com.bribetor.emp.entity.Nj, which the grade choice writes.
 */
public class Nj extends com.bribetor.emp.entity.Nj {

	public Nj(String id, String name) {
		super(id, name);
	}
}
