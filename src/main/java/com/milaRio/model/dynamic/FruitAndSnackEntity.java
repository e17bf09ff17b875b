/*
 * Plain holder for one fruit or snack entry: a type code, a name, calorie figures kept as text per
 * hundred grams, per piece and per bite, an int calorie count and a type description. Values go in
 * and out only through setters and getters, with no checks.
 */
package com.milaRio.model.dynamic;

public class FruitAndSnackEntity {
	private int id;
	//食物类型 1是水果 2是零食
	public static int TYPE_FRUIT = 1;
	
	//零食
	public static int TYPE_SNACK = 2;
	
	/**
	 * Meant to hold TYPE_FRUIT or TYPE_SNACK, but setType accepts any int.
	 */
	private int type;
	private String name;
	/**
	 * The per-amount calorie figures stay as unparsed strings and are separate from the int
	 * calories field.
	 */
	private String cal_per_hundredgram;
	//每一个
	private String cal_per_eachone;
	//每一口
	private String cal_per_bite;
	
	private String type_describle;
	private int calories;
	
	public void setID(int id){
		this.id = id;
	}
	
	public int getID(){
		return id;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getType(){
		return type;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public void setCalPerHundredGram(String cal_per_hundredgram)
	{
		this.cal_per_hundredgram = cal_per_hundredgram;
	}
	
	public String getCalPerHundredGram(){
		return cal_per_hundredgram;
	}
	
	public void setCalPerEachOne(String cal_per_eachone){
		this.cal_per_eachone = cal_per_eachone;
	}
	
	public String getCalPerEachOne(){
		return cal_per_eachone;
	}
	
	public void setTypeDescrible(String type_describle){
		this.type_describle = type_describle;
	}
	
	public String getTypeDescrible(){
		return type_describle;
	}
	
	public void setCalories(int calories){
		this.calories = calories;
	}
	
	public int getCalories(){
		return calories;
	}
	
	public void setCalPerBite(String cal_per_bite){
		this.cal_per_bite = cal_per_bite;
	}
	
	public String getCalPerBite(){
		return cal_per_bite;
	}
}
