/*
 * Mutable record of one category with an id, name, type and two timestamps behind plain accessors;
 * the timestamps stay unparsed strings, and no date helper is offered here as in PicturesModel.
 */
package com.jalnelin.model;

/**
 * One menu category as delivered by the API and stored in the productcategory table.
 */
public class ProductCategoryModel {
	
	private int id;
	private String name;
	private String type;
	private String createdAt;
	private String updatedAt;

	public int getId() {
		return this.id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getCreatedAt() {
		return this.createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	
	public String getUpdatedAt() {
		return this.updatedAt;
	}
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	
}
