/*
 * Mutable record of one product picture, with a getter and setter for every field and no logic;
 * productId is an int here, so it compares directly with the int ids of ProductsModel.
 */
package com.jalnelin.model;

/**
 * One picture of a product, stored in the pictures table and linked to its product by productId.
 */
public class PicturesProductsModel {
	
	private int id;
	private String name;
	private int productId;
	private String createdAt;
	private String updatedAt;
	private String description;
	/**
	 * Named states in the plural, unlike the state field of PicturesModel, so callers must use
	 * getStates and setStates.
	 */
	private String states;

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
	
	public int getProductId() {
		return this.productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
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
	
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getStates() {
		return this.states;
	}
	public void setStates(String states) {
		this.states = states;
	}
	
}
