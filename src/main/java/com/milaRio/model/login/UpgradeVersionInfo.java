/*
 * Carries one app upgrade record for a user: the version name and numeric code, the platform, a
 * flag for whether the record has reached the server, and a server upgrade time as a long. It is a
 * mutable bean; the full constructor fills every field except id, which only setId sets, and the
 * update flag can be set from either a boolean or an integer.
 */
package com.milaRio.model.login;

/**
 * Description : App更新上传Bean
 **/

public class UpgradeVersionInfo {
	/**
	 * Stays 0 after either constructor until setId is called.
	 */
	private int id;
	private long user_id;
	private String app_version;
	private int version_code;
	private String platform;
	private boolean is_update_to_server;
	private long upgrade_time_server;

    public UpgradeVersionInfo() {
    }

    /**
     * Each argument is copied into the field of the same name, and id keeps its default.
     */
    public UpgradeVersionInfo(long user_id, String app_version, int version_code, String platform, boolean is_update_to_server, long upgrade_time_server) {
        this.user_id = user_id;
        this.app_version = app_version;
        this.version_code = version_code;
        this.platform = platform;
        this.is_update_to_server = is_update_to_server;
        this.upgrade_time_server = upgrade_time_server;
    }

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public boolean isIs_update_to_server() {
		return is_update_to_server;
	}

	public void setIs_update_to_server(boolean is_update_to_server) {
		this.is_update_to_server = is_update_to_server;
	}

    /**
     * Only the value 1 gives true; any other int, such as 0, 2 or -1, gives false.
     */
    public void setIs_update_to_server(int is_update_to_server) {
        if (is_update_to_server == 1){
            this.is_update_to_server = true;
        }else{
            this.is_update_to_server = false;
        }
    }

    public long getUpgrade_time_server() {
        return upgrade_time_server;
    }

    public void setUpgrade_time_server(long upgrade_time_server) {
        this.upgrade_time_server = upgrade_time_server;
    }

    @Override
	public String toString() {
		// Includes id even when it was never set, so a record without an id prints id=0.
		return "UpgradeVersionInfo [id=" + id + ", user_id=" + user_id
				+ ", app_version=" + app_version + ", version_code="
				+ version_code + ", platform=" + platform
				+ ", is_update_to_server=" + is_update_to_server
                + ", upgrade_time_server=" + upgrade_time_server + "]";
	}

}
