/*
 * Plain holder for one fat-burn activity period: type codes, steps, minutes, walk and run minutes,
 * start and end period values, calories, distance and a period label. It has no logic, so it holds
 * exactly what callers set.
 */
package com.milaRio.model.dynamic;

public class FatBurnItemEntity {
	private int type;
	private int step;
	private int minutes;
	/**
	 * Boxed Long, so it is null until set; unboxing getStartTime's null result into a long throws.
	 */
	private Long startTime;
	private double start_period;
	private double end_period;
	private int type_new;
	private int min_walk;
	private int min_run;
	
	private String timePeriod;
	private int expand_cal;
	private double kilometes;
	/**
	 * The accessor names differ from the fields: WalkMins maps to min_walk and RunMins to min_run.
	 */
	public int getWalkMins() {
		return min_walk;
	}

	public void setWalkMins(int walk_min) {
		this.min_walk = walk_min;
	}

	public int getRunMins() {
		return min_run;
	}

	public void setRunMins(int run_min) {
		this.min_run = run_min;
	}
	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	public void setStartPeriod(double startPeroid) {
		start_period = startPeroid;
	}

	public double getStartPeriod() {
		return start_period;
	}
	
	

	/**
	 * Writes end_period, even though the parameter is named start_period.
	 */
	public void setEndPeriod(double start_period) {
		end_period = start_period;
	}

	public double getEndPeriod() {
		return end_period;
	}

	public void setNewType(int type) {
		type_new = type;
	}

	public int getNewType() {
		return type_new;
	}
	
	
	
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getStep() {
		return step;
	}

	public void setMinutes(int amount) {
		minutes = amount;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setExpandCal( int cal) {
		expand_cal = cal;
	}

	public int getExpandCal() {
		return expand_cal;
	}

	/**
	 * Stores the value in the kilometes field, which getKilomete returns.
	 */
	public void setKilomete( double kilo) {
		this.kilometes = kilo;
	}

	public double getKilomete() {
		return kilometes;
	}

	public void setTimePeriod(String times) {
	
		timePeriod = times;
	}

	public String getTimePeriod() {
		return timePeriod;
	}

	

}
