/*
 * Mutable pair of strings with plain accessors; nothing parses or validates them, and each stays
 * null until its setter is called.
 */
package com.jalnelin.model;

/**
 * The server's last-update and status of the last categories download.
 */
public class LastUpdateProductCategoryModel {
	
	private String lastUpdate;
	private String status;

	public String getLastUpdate() {
		return this.lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	public String getStatus() {
		return this.status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
