/*
 * Mutable record of one product: categoryId ties it to a ProductCategoryModel id, active is an int
 * flag, and the timestamps and promo_link stay raw strings. Every field has a plain getter and
 * setter and nothing is validated.
 */
package com.jalnelin.model;

/**
 * One product of the menu as delivered by the API and stored in the products table.
 */
public class ProductsModel {
	
	private int id;
	private String name;
	private String description;
	private int categoryId;
	/**
	 * An int rather than a boolean, so what its values mean is decided by the code that reads it.
	 */
	private int active;
	private String createdAt;
	private String updatedAt;
	/**
	 * The underscore carries into getPromo_link and setPromo_link, which callers must use as
	 * spelled.
	 */
	private String promo_link;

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
	
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public int getCategoryId() {
		return this.categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
	public int getActive() {
		return this.active;
	}
	public void setActive(int active) {
		this.active = active;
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
	
	public String getPromo_link() {
		return this.promo_link;
	}
	public void setPromo_link(String promo_link) {
		this.promo_link = promo_link;
	}
	
}
