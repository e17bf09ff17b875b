/*
 * Public mutable pair of a check-in type code and its count, with no accessors.
 */
package com.milaRio.model.dynamic;

public class CheckInEntity {
	
	public int type;
	
	public int count;
}
