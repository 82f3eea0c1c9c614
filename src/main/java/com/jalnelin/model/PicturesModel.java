/*
 * Mutable record of one picture row, filled through setters, plus a date helper that reformats
 * whatever timestamp string is passed to it rather than any field. productId, createdAt and state
 * have setters but no getters here, and productId is kept as a String.
 */
package com.jalnelin.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One picture of the gallery as listed by the API's all-pictures.
 */
public class PicturesModel {
	
	private int id;
	private String name;
	private String productId;
	private String createdAt;
	private String updatedAt;
	private String descripition;
	private String state;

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
	
	public void setProductId(String productId) {
		this.productId = productId;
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
	
	public String getDescripition() {
		return this.descripition;
	}
	public void setDescripition(String descripition) {
		this.descripition = descripition;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	/**
	 * A "yyyy-MM-dd HH:mm:ss" date as the screens show it, "dd/MM/yyyy". Returns "" when the date
	 * does not parse.
	 */
	public String getDateFormated(String date) {
		
		// Stays the result when parsing fails, so callers get an empty string rather than null.
		String dateFormated = "";
		
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Both formatters are created per call, so no SimpleDateFormat instance is shared
			// between calls; parse reads only a leading match, so text after the seconds is
			// ignored, while a null date throws instead of reaching the catch.
			dateFormated = new SimpleDateFormat("dd/MM/yyyy").format(formatter.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dateFormated;
	}

}
