/*
 * Plain holder for a signed-in user's name, note, gender and icon, filled through setters and read
 * back through getters. Nothing is checked or converted on the way in or out.
 */
package com.tallania.login;

public class UserInfo {

	private String name;

	private String note;
	private Gender gender;
	private String icon;

	public String getName() {
		return name;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Gender getGender() {
		return gender;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	/**
	 * The constant names match the gender strings that PersonalCenterActivity compares against in
	 * preferences.
	 */
	public enum Gender {
		MALE, FEMALE;
	}

}
