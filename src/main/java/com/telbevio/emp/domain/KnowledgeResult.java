package com.telbevio.emp.domain;

/**
 * getKnowledge's msg: the knowledge points (JSON text of an array of Knowledge).
 */
public class KnowledgeResult {
	public String knowledges;
}
