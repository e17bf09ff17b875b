/*
 * Carries one user's account record as mutable fields: the user id, email, a time, the main role
 * id, several external account ids, a separate group of token strings, display and weight-unit
 * settings, and membership data. The only logic is membership: isVip passes vipType to VipUtils,
 * and isBabyCreate reuses that answer. Every other value is stored and returned unchanged, so any
 * meaning of its numbers rests with the callers that set and read them.
 */
package com.milaRio.model.login;

import com.milaRio.utils.VipUtils;

/**
 * 用户：one row of the Users table.
 */
public class UserEntity {

	private long user_id;
	private String email;
	// 注册时间
	private long time;
	// 主角色id
	private long role_id;
	/**
	 * External account ids; a user may have several filled at once, and each stays null until set,
	 * including after the nine-argument constructor for the ones it does not take.
	 */
	private String weibo_id;
	private String qq_id;
	private String dayima_id;
	private String phone_no;
	private String baidu_id;
	private String jd_id;
	private String ly_id;
	// -1 没有设备(包括手环)
	private int has_device;
	private String wechat_id;
	/**
	 * Token strings held apart from the id fields; no logic in this class reads them.
	 */
	private String weibo_token;
	private String qq_token;
	private String dayima_token;
	private String baidu_token;
	private String leyu_token;
	private String jingdong_token;
	private String wechat_token;
	// 是否显示体重
	private int showWeight;
	private int is_old_user;
	// 无秤转为有秤的时间
	private long noLatinTohasLatinTimeStamp;
	// 称重单位
	private int weightUnit;
	// 会员类型
	private int vipType;
	/**
	 * Membership start and end times are only stored; isVip decides from vipType alone and does
	 * not compare either time with the clock.
	 */
	private long vipStartTime;
	private long vipEndTime;
	/**
	 * Defaults to false; the int overload of the setter lets a numeric flag feed it.
	 */
	private boolean has_password;

	public UserEntity() {
	}

	/**
	 * Fills only the id, email, time, role and five external-id fields; the rest keep Java
	 * defaults, so has_device starts at 0 rather than -1, vipType at 0 and has_password at false.
	 */
	public UserEntity(long user_id, String email, long time, long role_id, String weibo_id, String qq_id,
			String dayima_id, String phone_no, String baidu_id) {
		this.user_id = user_id;
		this.email = email;
		this.time = time;
		this.role_id = role_id;
		this.weibo_id = weibo_id;
		this.qq_id = qq_id;
		this.dayima_id = dayima_id;
		this.phone_no = phone_no;
		this.baidu_id = baidu_id;
	}

	// 是否是会员
	public boolean isVip() {
		// The result depends only on vipType as judged by VipUtils.isVip.
		return VipUtils.isVip(vipType);
	}

	// 会员才能创建宝宝
	public boolean isBabyCreate() {
		// Same answer as isVip, so changing the membership rule also changes who may create a
		// baby.
		return isVip();
	}

	public boolean isHas_password() {
		return has_password;
	}

	public void setHas_password(boolean has_password) {
		this.has_password = has_password;
	}

	public void setHas_password(int has_password) {
		// Any non-zero value counts as true: 1 and -1 both give true, and only 0 gives false.
		this.has_password = has_password != 0;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getRole_id() {
		return role_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public String getWeibo_id() {
		return weibo_id;
	}

	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}

	/**
	 * The accessor names spell QQ in capitals while the field is qq_id, so code that maps
	 * properties by name finds QQ_id, not Qq_id.
	 */
	public String getQQ_id() {
		return qq_id;
	}

	public void setQQ_id(String qq_id) {
		this.qq_id = qq_id;
	}

	public String getDayima_id() {
		return dayima_id;
	}

	public void setDayima_id(String dayima_id) {
		this.dayima_id = dayima_id;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public String getBaidu_id() {
		return baidu_id;
	}

	public void setBaidu_id(String baidu_id) {
		this.baidu_id = baidu_id;
	}

	public String getJd_id() {
		return jd_id;
	}

	public void setJd_id(String jd_id) {
		this.jd_id = jd_id;
	}

	public String getLy_id() {
		return ly_id;
	}

	public void setLy_id(String ly_id) {
		this.ly_id = ly_id;
	}

	public int getHas_device() {
		return has_device;
	}

	public void setHas_device(int has_device) {
		this.has_device = has_device;
	}

	public String getWechat_id() {
		return wechat_id;
	}

	public void setWechat_id(String wechat_id) {
		this.wechat_id = wechat_id;
	}

	public String getWeibo_token() {
		return weibo_token;
	}

	public void setWeibo_token(String weibo_token) {
		this.weibo_token = weibo_token;
	}

	public String getQq_token() {
		return qq_token;
	}

	public void setQq_token(String qq_token) {
		this.qq_token = qq_token;
	}

	public String getDayima_token() {
		return dayima_token;
	}

	public void setDayima_token(String dayima_token) {
		this.dayima_token = dayima_token;
	}

	public String getBaidu_token() {
		return baidu_token;
	}

	public void setBaidu_token(String baidu_token) {
		this.baidu_token = baidu_token;
	}

	public String getLeyu_token() {
		return leyu_token;
	}

	public void setLeyu_token(String leyu_token) {
		this.leyu_token = leyu_token;
	}

	public String getJingdong_token() {
		return jingdong_token;
	}

	public void setJingdong_token(String jingdong_token) {
		this.jingdong_token = jingdong_token;
	}

	public String getWechat_token() {
		return wechat_token;
	}

	public void setWechat_token(String wechat_token) {
		this.wechat_token = wechat_token;
	}

	public int getShowWeight() {
		return showWeight;
	}

	public void setShowWeight(int showWeight) {
		this.showWeight = showWeight;
	}

	public int getIs_old_user() {
		return is_old_user;
	}

	public void setIs_old_user(int is_old_user) {
		this.is_old_user = is_old_user;
	}

	public long getNoLatinTohasLatinTimeStamp() {
		return noLatinTohasLatinTimeStamp;
	}

	public void setNoLatinTohasLatinTimeStamp(long noLatinTohasLatinTimeStamp) {
		this.noLatinTohasLatinTimeStamp = noLatinTohasLatinTimeStamp;
	}

	public int getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(int weightUnit) {
		this.weightUnit = weightUnit;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public long getVipStartTime() {
		return vipStartTime;
	}

	public void setVipStartTime(long vipStartTime) {
		this.vipStartTime = vipStartTime;
	}

	public long getVipEndTime() {
		return vipEndTime;
	}

	public void setVipEndTime(long vipEndTime) {
		this.vipEndTime = vipEndTime;
	}
}
