/*
 * Event wrapping one RoleInfo, given at construction and replaceable later.
 */
package com.brirator.core.event;

import com.brirator.core.common.entity.RoleInfo;

public class RoleEvent {
	private RoleInfo roleInfo;

	public RoleEvent(RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}

	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public void setRoleInfo(RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}
}
