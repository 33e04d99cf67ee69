/*
 * Holds the game's role and zone details as plain strings, each set through its own setter; only
 * the zone id can be read back through a getter.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * The game's role and zone data, as the game submits it for the channel's reports.
 */
public class ChannelBean {

	/**
	 * Every value is kept as text, whatever it measures: a role level of 12 is stored as "12", and
	 * a balance as the string the game gives.
	 */
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String zoneId;
	private String zoneName;
	private String balance;
	private String partyName;
	private String vip;
	private String createTime;

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
