/*
 * Plain holder for one role's step-goal record: the user's goal step count, the suggested step
 * count, two state flags and the time each of them last changed. Getters and setters only copy
 * values, and toString builds a log line.
 */
package com.milaRio.model.dynamic;

import com.milaRio.commonlibrary.util.DateUtils;

public class RoleSportInfosEntity {

	// 手机本地时间。表示该条数据产生的时间，不同手机之间时间不一致
	private long local_time;
	private int id;
	/**
	 * The role this record belongs to; it is read and written through getRoleId and setRoleId.
	 */
	private long role_id;
	// 1--推翻原来的目标
	private int state1;
	// 2--在不被第一个否定的情况下，和最新的建议值比较，大于1个都需要写入提醒数据
	private int state2;
	// 目标步数
	private int goal_step;
	// 系统建议步数
	private int advise_step;
	// 状态的变化时间
	private long state_change_time;
	// 目标步数变化时间
	private long goal_step_change_time;
	// 系统建议步数变化时间
	private long advise_step_change_time;

	public long getLocal_time() {
		return local_time;
	}

	public void setLocal_time(long local_time) {
		this.local_time = local_time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getRoleId() {
		return role_id;
	}

	public void setRoleId(long role_id) {
		this.role_id = role_id;
	}

	public int getState1() {
		return state1;
	}

	public void setState1(int state1) {
		this.state1 = state1;
	}

	public int getState2() {
		return state2;
	}

	public void setState2(int state2) {
		this.state2 = state2;
	}

	public int getGoalStep() {
		return goal_step;
	}

	public void setGoalStep(int goal_step) {
		this.goal_step = goal_step;
	}

	public int getAdviseStep() {
		return advise_step;
	}

	public void setAdviseStep(int advise_step) {
		this.advise_step = advise_step;
	}

	public long getStateChangeTime() {
		return state_change_time;
	}

	public void setStateChangeTime(long state_change_time) {
		this.state_change_time = state_change_time;
	}

	public long getGoalStepChangeTime() {
		return goal_step_change_time;
	}

	public void setGoalStepChangeTime(long goal_step_change_time) {
		this.goal_step_change_time = goal_step_change_time;
	}

	public long getAdviseStepChangeTime() {
		return advise_step_change_time;
	}

	public void setAdviseStepChangeTime(long advise_step_change_time) {
		this.advise_step_change_time = advise_step_change_time;
	}

	@Override
	public String toString() {
		// Lists every field except state1 and state2. local_time is passed to
		// DateUtils.changeTimeStampToFormatTime with the pattern yyyy-MM-dd, so the log shows only
		// its day, while the other times stay as raw longs.
		return "RoleSportInfosEntity [id=" + id + ", role_id=" + role_id + ", goal_step=" + goal_step + ", advise_step="
				+ advise_step + ", state_change_time=" + state_change_time + ", goal_step_change_time="
				+ goal_step_change_time + ", advise_step_change_time=" + advise_step_change_time + ", local_time="
				+ DateUtils.changeTimeStampToFormatTime(local_time, "yyyy-MM-dd") + "]";
	}

}
