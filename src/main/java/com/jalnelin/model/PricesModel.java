/*
 * Mutable record of one price row: productId and portionId are ints that link it to a product and
 * a portion, while the price itself is kept as a String, so any arithmetic or currency formatting
 * happens in the caller.
 */
package com.jalnelin.model;

/**
 * One price of a product, for one portion, stored in the prices table.
 */
public class PricesModel {
	
	private int id;
	private int productId;
	private int portionId;
	/**
	 * Stored as text with no parsing here, so a malformed value only surfaces where a caller
	 * converts it.
	 */
	private String price;
	private String updatedAt;
	private String createdAt;
	private String name;

	public int getId() {
		return this.id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public int getProductId() {
		return this.productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	
	public int getPortionId() {
		return this.portionId;
	}
	public void setPortionId(int portionId) {
		this.portionId = portionId;
	}
	
	public String getPrice() {
		return this.price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getUpdatedAt() {
		return this.updatedAt;
	}
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	
	public String getCreatedAt() {
		return this.createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
