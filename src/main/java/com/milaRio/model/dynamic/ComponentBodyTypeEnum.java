package com.milaRio.model.dynamic;

/**
 * 身体成分类型：the body types of ReportEntity.GetBodyType() and their names.
 */
public enum ComponentBodyTypeEnum {

	MUSCLE(1, "肌肉率"),
	FAT(2, "体脂肪率"),
	BONE(3, "骨量"),
	WEIGHT(4, "体重"),
	INFAT(5, "内脏脂肪"),
	WATER(6, "体水分"),
	PROTEIN(7, "蛋白质"),
	BMR(8, "基础代谢率"),
	/**
	 * Indexes 9 and 10 have no constant, so getEmnuByIndex returns null for them.
	 */
	MUSCLEQUALITY(11, "肌肉量"),
	/**
	 * BABYWEIGHT has the same display name as WEIGHT, so tell the types apart by index, not by
	 * name.
	 */
	BABYWEIGHT(12, "体重"),
	BABYHEIGHT(13, "身高"),
	BABYHEAD(14, "头围");

	private final int index;
	private final String name;

	ComponentBodyTypeEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null for a body type that has no constant here.
	 */
	public static ComponentBodyTypeEnum getEmnuByIndex(int index) {
		// This is a linear scan over all twelve constants on every call.
		for (ComponentBodyTypeEnum type : values()) {
			if (type.index == index) {
				return type;
			}
		}
		return null;
	}
}
