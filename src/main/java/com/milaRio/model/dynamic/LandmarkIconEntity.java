/*
 * Public-field record linking an icon string to a local id and a role id, set once by its
 * constructor.
 */
package com.milaRio.model.dynamic;

public class LandmarkIconEntity {

	public long localId;
	public String landmarkIcon;
	public long role_id;

	public LandmarkIconEntity(long localId, String landmarkIcon,long role_id) {
		this.localId = localId;
		this.landmarkIcon = landmarkIcon;
		this.role_id = role_id;
	}
		
}
