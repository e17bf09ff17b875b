/*
 * Plain holder for the result of sharing a sport session: completion rate, grade and the message
 * to share, each set and read through a matching accessor.
 */
package com.milaRio.model.dynamic;

public class SportShareResult {
	private int complete_rate;

	private int grade;

	private String shareMessage;

	public void setCompleteRate(int complete_rate) {
		this.complete_rate = complete_rate;
	}

	public int getCompleteRate() {
		return complete_rate;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getGrade() {
		return grade;
	}

	public String getShareMessage() {
		return shareMessage;
	}

	public void setShareMessage(String shareMessage) {
		this.shareMessage = shareMessage;
	}

}
