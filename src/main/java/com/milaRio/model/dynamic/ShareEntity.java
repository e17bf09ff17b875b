/*
 * Share-card data for the four exercise types. Each of the three constructors fills the type, the
 * parent type, the category and the isToday flag.
 */
package com.milaRio.model.dynamic;

/**
 * 养身房的4个运动的分享实体
 */
public class ShareEntity {

	/** 分享的类型，减脂、有氧、无氧、TBC*/
	public String shareType;

	/**
	 * 分享的父类型，包括状态提示(背景图片颜色)、架构提示(背景图片颜色)、分享(背景图片颜色)
	 */
	public String shareParentType;

	/**
	 * 父类型也包括:稍微不足（状态、架构、分享都为此类）、'未完成、超级完美'类（状态、架构、分享背景颜色）
	 * 的ID，来选定背景图片和分享的背景图片
	 */
	public int ShareCategory;

	/** 标题 */
	public String title;

	/**分享内容*/
	public String content;

	/** 背景颜色的类型 */
	public String backgroundColor;

	public boolean isToday;

	/**
	 * 分享的通用模板的实体
	 */
	public ShareEntity(String shareType, String shareParentType, int shareCategory, boolean isToday) {
		super();
		this.shareType = shareType;
		this.shareParentType = shareParentType;
		// The field name is capitalised, so it differs from the parameter and needs no this.
		ShareCategory = shareCategory;
		this.isToday = isToday;
	}

	/**
	 * Adds backgroundColor; title and content stay null.
	 */
	public ShareEntity(String shareType, String shareParentType, int shareCategory, boolean isToday, String backgroundColor) {
		super();
		this.shareType = shareType;
		this.shareParentType = shareParentType;
		ShareCategory = shareCategory;
		this.isToday = isToday;
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Adds title and content; backgroundColor stays null, just as title and content stay null in
	 * the first constructor.
	 */
	public ShareEntity(String shareType, String shareParentType, String title, String content, int shareCategory, boolean isToday) {
		super();
		this.shareType = shareType;
		this.shareParentType = shareParentType;
		this.title = title;
		this.content = content;
		ShareCategory = shareCategory;
		this.isToday = isToday;
	}
}
