package com.telbevio.emp.domain;

/**
 * getquestions' msg: the questions of the page (JSON text of an array of Question).
 */
public class QuestionList {
	public String questions;
}
