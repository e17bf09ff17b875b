/*
 * Groups one current body-index record with two lists of other records, "match" and "other", plus
 * two flags about another role, for passing around as a Serializable object. The class adds no
 * logic beyond its getters and setters and a toString that prints all five fields.
 */
package com.milaRio.model.weight;

import com.milaRio.model.dynamic.BodyIndexEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalMatchEntity implements Serializable{

    private static final long serialVersionUID = 1L;
	private BodyIndexEntity currentBody;
	/**
	 * Both lists start empty rather than null. The setters replace them with whatever list is
	 * passed, null included, and the getters hand out the live list, so callers' edits change this
	 * entity.
	 */
	private ArrayList<BodyIndexEntity> matchBodys=new ArrayList<BodyIndexEntity>();
	private ArrayList<BodyIndexEntity> otherBodys=new ArrayList<BodyIndexEntity>();
	private boolean isHasOtherRole;
	private boolean isOtherNoData;

	public boolean isOtherNoData() {
		return isOtherNoData;
	}


	public void setOtherNoData(boolean isOtherNoData) {
		this.isOtherNoData = isOtherNoData;
	}


	public boolean isHasOtherRole() {
		return isHasOtherRole;
	}


	public void setHasOtherRole(boolean isHasOtherRole) {
		this.isHasOtherRole = isHasOtherRole;
	}


	public BodyIndexEntity getCurrentBody() {
		return currentBody;
	}


	public void setCurrentBody(BodyIndexEntity currentBody) {
		this.currentBody = currentBody;
	}


	public ArrayList<BodyIndexEntity> getMatchBodys() {
		return matchBodys;
	}


	public void setMatchBodys(ArrayList<BodyIndexEntity> matchBodys) {
		this.matchBodys = matchBodys;
	}


	public ArrayList<BodyIndexEntity> getOtherBodys() {
		return otherBodys;
	}


	public void setOtherBodys(ArrayList<BodyIndexEntity> otherBodys) {
		this.otherBodys = otherBodys;
	}


	@Override
	public String toString() {
		return "LocalMatchEntity{" +
				"currentBody=" + currentBody +
				", matchBodys=" + matchBodys +
				", otherBodys=" + otherBodys +
				", isHasOtherRole=" + isHasOtherRole +
				", isOtherNoData=" + isOtherNoData +
				'}';
	}
}
