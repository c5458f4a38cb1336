/*
 * Plain holder for the role name, role id and server id of the player's chosen character, with no
 * validation in any setter.
 */
package com.galtalix.user;

/**
 * 当前登录用户所选角色信息
 *
 */
public class FCRoleInfo {
	private String roleName;
	private String roleId;
	private String serverId;

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
