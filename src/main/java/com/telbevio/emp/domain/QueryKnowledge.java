package com.telbevio.emp.domain;

/**
 * getKnowledge's request: the subject, the knowledge point whose children are asked for (0 = the top) and the stage.
 */
public class QueryKnowledge {
	public String subject;
	public String knowledgeId;
	public String gradeId;
}
