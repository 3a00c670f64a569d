package com.telbevio.emp.domain;

import java.io.Serializable;

/**
 * A question of the same type as a wrong question (getSimilarList's msg): its text or picture, options (text split on "@", or pictures split on ","), answer, analysis, voice and difficulty.
 */
public class SameQuestion implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private String picture;
	private String option;
	private String optionImg;
	private String textAnswer;
	private String voice;
	private String knowledges;
	private String starlevel;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getOptionImg() {
		return optionImg;
	}

	public void setOptionImg(String optionImg) {
		this.optionImg = optionImg;
	}

	public String getTextAnswer() {
		return textAnswer;
	}

	public void setTextAnswer(String textAnswer) {
		this.textAnswer = textAnswer;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getKnowledges() {
		return knowledges;
	}

	public void setKnowledges(String knowledges) {
		this.knowledges = knowledges;
	}

	public String getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(String starlevel) {
		this.starlevel = starlevel;
	}
}
