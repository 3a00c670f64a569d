package com.cytalix.empactivity.contact;

/** 汉字转拼音 for the recipient pickers: the same parser as the address book's. */
public class CharacterParser extends com.bribetor.emp.activity.saftyManager.contact.CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
