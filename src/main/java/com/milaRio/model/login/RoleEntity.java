/*
 * Describes one role (a person profile) with body data, goals, family links and flags, and can be
 * copied, compared and serialized. Age checks call DateUtils.getAge on the yyyyMMdd birthday
 * strings: isChildren uses birthday, while isBaby uses realBirthday and also requires virtual ==
 * 2. Two instances are equal when their role_id matches, whatever their other fields hold, so a
 * set or map keyed by RoleEntity keeps one entry per role id. The copy constructor copies each
 * field, sharing the String objects, which cannot change.
 */
package com.milaRio.model.login;

import com.milaRio.commonlibrary.util.DateUtils;

import java.io.Serializable;

/**
 * 角色：one row of the role table (and of role_infos for the goal history). Passed between
 * screens as a Serializable extra.
 */
public class RoleEntity implements Serializable {

	/**
	 * The fixed UID keeps older serialized forms readable when fields are only added. Renaming a
	 * field or changing its type still breaks deserialization.
	 */
	private static final long serialVersionUID = 1L;

	private long role_id;
	private long user_id;
	private String name;
	// 身高 cm
	private float height;
	// 1 男 0 女
	private int sex;
	// 生日 yyyyMMdd
	private String birthday;
	// 宝宝的真实生日 yyyyMMdd
	private String realBirthday;
	// 加入家庭时间 (role) / 修改时间 (role_infos)
	private long time;
	private float goal_weight;
	private String head_portrait_url;
	private float first_weight;
	private boolean first_use;
	private float goal_fat;
	private float first_fat;
	private long first_use_time;
	private long change_goal_weight_time;
	// 设置的体重变化目标（变化量）
	private float weight_change_target;
	private long server_time;
	private boolean is_athlete;
	// 0 本地角色 1 关联的家人
	private int family_type;
	private String remark_name;
	private String phone_no;
	private String email;
	private long remote_user_id;
	// 是否是新的家人
	private boolean is_new_family;
	private int state1;
	private int state2;
	private int goal_step;
	private int maximum_weighing_time;
	// 虚拟角色 0：非虚拟角色(默认) 1：记忆力 2：宝宝
	private int virtual;
	private int babyWeightUnit;
	// 认领时来自其他帐号的角色
	public boolean isRemoteRole;

	public RoleEntity() {
	}

	/**
	 * Field-by-field copy. A field added to the class must also be added here, or the copy quietly
	 * keeps its default value.
	 */
	public RoleEntity(RoleEntity role) {
		role_id = role.role_id;
		user_id = role.user_id;
		name = role.name;
		height = role.height;
		sex = role.sex;
		birthday = role.birthday;
		realBirthday = role.realBirthday;
		time = role.time;
		goal_weight = role.goal_weight;
		head_portrait_url = role.head_portrait_url;
		first_weight = role.first_weight;
		first_use = role.first_use;
		goal_fat = role.goal_fat;
		first_fat = role.first_fat;
		first_use_time = role.first_use_time;
		change_goal_weight_time = role.change_goal_weight_time;
		weight_change_target = role.weight_change_target;
		server_time = role.server_time;
		is_athlete = role.is_athlete;
		family_type = role.family_type;
		remark_name = role.remark_name;
		phone_no = role.phone_no;
		email = role.email;
		remote_user_id = role.remote_user_id;
		is_new_family = role.is_new_family;
		state1 = role.state1;
		state2 = role.state2;
		goal_step = role.goal_step;
		maximum_weighing_time = role.maximum_weighing_time;
		virtual = role.virtual;
		babyWeightUnit = role.babyWeightUnit;
		isRemoteRole = role.isRemoteRole;
	}

	// 年龄（按生日）
	public int getAge() {
		// Parses birthday as yyyyMMdd; how a null or malformed birthday is handled is left to
		// DateUtils.getAge.
		return DateUtils.getAge(birthday, "yyyyMMdd");
	}

	// 真实年龄（按真实生日）
	public int getRealAge() {
		return DateUtils.getAge(realBirthday, "yyyyMMdd");
	}

	// 宝宝：虚拟角色2且未满3岁
	public boolean isBaby() {
		// Both conditions must hold. For example, virtual 2 with a real age of 3 is not a baby,
		// and neither is virtual 0 at age 1. This uses realBirthday, not birthday.
		return virtual == 2 && getRealAge() < 3;
	}

	// 儿童：未满18岁
	public boolean isChildren() {
		// Uses birthday, not realBirthday. An age of 17 counts as a child; 18 does not.
		return getAge() < 18;
	}

	public boolean isVirtual() {
		// True only for virtual 1, so a baby role with virtual 2 is not virtual by this test.
		return virtual == 1;
	}

	public String getSexEx() {
		// Any sex other than 1, including 0 or an unexpected value, reads as 女.
		return sex == 1 ? "男" : "女";
	}

	// 同一个角色：the same role id, whichever query loaded it
	@Override
	public boolean equals(Object o) {
		// Compares role_id only, so two loads of the same role with different names or weights are
		// equal. Because of instanceof, a subclass instance with the same id is also equal.
		return o instanceof RoleEntity && ((RoleEntity) o).role_id == role_id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits as Long.hashCode does, which keeps it consistent with
		// equals on role_id. For example, role_id 5 gives 5 ^ 0 = 5.
		return (int) (role_id ^ (role_id >>> 32));
	}

	public long getRole_id() {
		return role_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRealBirthday() {
		return realBirthday;
	}

	public void setRealBirthday(String realBirthday) {
		this.realBirthday = realBirthday;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public float getGoal_weight() {
		return goal_weight;
	}

	public void setGoal_weight(float goal_weight) {
		this.goal_weight = goal_weight;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public void setHead_portrait_url(String head_portrait_url) {
		this.head_portrait_url = head_portrait_url;
	}

	public float getFirst_weight() {
		return first_weight;
	}

	public void setFirst_weight(float first_weight) {
		this.first_weight = first_weight;
	}

	/**
	 * first_use has a getter but no setter, so it stays false unless the copy constructor takes it
	 * from another instance.
	 */
	public boolean isFirst_use() {
		return first_use;
	}

	public float getGoal_fat() {
		return goal_fat;
	}

	public void setGoal_fat(float goal_fat) {
		this.goal_fat = goal_fat;
	}

	public float getFirst_fat() {
		return first_fat;
	}

	public void setFirst_fat(float first_fat) {
		this.first_fat = first_fat;
	}

	public long getFirst_use_time() {
		return first_use_time;
	}

	public void setFirst_use_time(long first_use_time) {
		this.first_use_time = first_use_time;
	}

	public long getChange_goal_weight_time() {
		return change_goal_weight_time;
	}

	public void setChange_goal_weight_time(long change_goal_weight_time) {
		this.change_goal_weight_time = change_goal_weight_time;
	}

	public float getWeight_change_target() {
		return weight_change_target;
	}

	public void setWeight_change_target(float weight_change_target) {
		this.weight_change_target = weight_change_target;
	}

	public long getServer_time() {
		return server_time;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	public boolean isIs_athlete() {
		return is_athlete;
	}

	// 1 运动员 0 非运动员
	public int isIs_athleteInt() {
		// Converts the flag to an int for storage: true gives 1 and false gives 0.
		return is_athlete ? 1 : 0;
	}

	public void setIs_athlete(boolean is_athlete) {
		this.is_athlete = is_athlete;
	}

	public void setIs_athlete(int is_athlete) {
		// Any nonzero int counts as true, such as 2 or -1, not only 1.
		this.is_athlete = is_athlete != 0;
	}

	public int getFamily_type() {
		return family_type;
	}

	public void setFamily_type(int family_type) {
		this.family_type = family_type;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getRemote_user_id() {
		return remote_user_id;
	}

	public void setRemote_user_id(long remote_user_id) {
		this.remote_user_id = remote_user_id;
	}

	public boolean isIs_new_family() {
		return is_new_family;
	}

	public void setIs_new_family(int is_new_family) {
		// is_new_family has only this int setter; any nonzero value becomes true.
		this.is_new_family = is_new_family != 0;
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

	public int getGoal_step() {
		return goal_step;
	}

	public void setGoal_step(int goal_step) {
		this.goal_step = goal_step;
	}

	public int getMaximum_weighing_time() {
		return maximum_weighing_time;
	}

	public void setMaximum_weighing_time(int maximum_weighing_time) {
		this.maximum_weighing_time = maximum_weighing_time;
	}

	public int getVirtual() {
		return virtual;
	}

	public void setVirtual(int virtual) {
		this.virtual = virtual;
	}

	public int getBabyWeightUnit() {
		return babyWeightUnit;
	}

	public void setBabyWeightUnit(int babyWeightUnit) {
		this.babyWeightUnit = babyWeightUnit;
	}
}
