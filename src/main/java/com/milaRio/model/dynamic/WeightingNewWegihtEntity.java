/*
 * Groups a BodyIndexEntity, a TimeLineEntity and a fromWeigh flag in one mutable object; they stay
 * null and false until their setters run.
 */
package com.milaRio.model.dynamic;

public class WeightingNewWegihtEntity {
	private boolean fromWeigh;
	private BodyIndexEntity newBody;
	private TimeLineEntity timeLineEntity;

	public TimeLineEntity getTimeLineEntity() {
		return timeLineEntity;
	}

	public void setTimeLineEntity(TimeLineEntity timeLineEntity) {
		this.timeLineEntity = timeLineEntity;
	}

	public BodyIndexEntity getNewBody() {
		return newBody;
	}

	public void setNewBody(BodyIndexEntity newBody) {
		this.newBody = newBody;
	}

	public boolean isFromWeigh() {
		return fromWeigh;
	}

	public void setFromWeigh(boolean fromWeigh) {
		this.fromWeigh = fromWeigh;
	}
}
