/*
 * Same two-string holder shape as the other last-update models, except the time field and its
 * accessors are named lastUpdatedAt; both values start null.
 */
package com.jalnelin.model;

/**
 * The server's last-update and status of the last products download.
 */
public class LastUpdateProductsModel {
	
	private String lastUpdatedAt;
	private String status;

	public String getLastUpdatedAt() {
		return this.lastUpdatedAt;
	}
	public void setLastUpdatedAt(String lastUpdatedAt) {
		this.lastUpdatedAt = lastUpdatedAt;
	}
	
	public String getStatus() {
		return this.status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
