/*
 * Holds one attraction as filled from the server listing and derives display values from its when
 * string, which each date helper parses as yyyy-MM-dd with a fresh SimpleDateFormat and the
 * default Calendar. The day, label, month/year and weekday helpers catch a ParseException and fall
 * back to 0 or an empty string. The two Calendar helpers instead return a Calendar holding the
 * current moment. getMonthYear passes the zero-based Calendar month to formatedMonthYear, so that
 * method expects 0 for January.
 */
package com.jalnelin.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AttractionsModel {
	
	private int id;
	private String name;
	/**
	 * DateFormat.parse(String) need not consume the whole text, so anything after the yyyy-MM-dd
	 * part, such as a time, is ignored by every helper.
	 */
	private String when;
	private String description;
	private String createdAt;
	private String updatedAt;
	private int active;
	private String image;
	private String shareLink;
	private int highlight;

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
	
	public String getWhen() {
		return this.when;
	}
	public void setWhen(String when) {
		this.when = when;
	}
	
	/**
	 * Day of month of when: "2024-03-05" gives 5. A parse failure gives 0, which no real date
	 * produces.
	 */
	public int getDayFormated(){
		
		int numberDay = 0;
		Calendar cal;


		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			cal = Calendar.getInstance();
			cal.setTime(formatter.parse(this.when));

			numberDay = cal.get(Calendar.DATE);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return numberDay;

	}
	
	/**
	 * Day/month/year without zero padding: "2024-03-05" becomes "5/3/2024". A parse failure gives
	 * an empty string.
	 */
	public String dateFormatedByDialgoManager(){
		
		String dateFormated = "";
		int month;
		Calendar cal;


		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			cal = Calendar.getInstance();
			cal.setTime(formatter.parse(this.when));
			
			// Calendar.MONTH is zero-based
			month = cal.get(Calendar.MONTH);
			month++;
			dateFormated = (""+cal.get(Calendar.DATE) + "/" + month + "/" + cal.get(Calendar.YEAR));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateFormated;

	}
	
	/**
	 * cal is assigned before parse runs, so a ParseException returns the current moment with no
	 * fields changed rather than null.
	 */
	public Calendar getCalByWhenStart(){
		
		Calendar cal = null;
		
		try {
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			cal = Calendar.getInstance();
			cal.setTime(formatter.parse(this.when));
			// Calendar is lenient by default, so 20 in the 12-hour HOUR field of the parsed
			// midnight resolves to 20:00 on that date.
			cal.set(Calendar.HOUR, 20);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return cal;
	}
	
	/**
	 * Same parse as getCalByWhenStart but keeps midnight of that date. On failure it likewise
	 * returns the current moment.
	 */
	public Calendar getCalByWhenEnd(){
		
		Calendar cal = null;
		
		try {
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			cal = Calendar.getInstance();
			cal.setTime(formatter.parse(this.when));
			cal.set(Calendar.HOUR,0);
			cal.set(Calendar.MINUTE,0);
			cal.set(Calendar.SECOND,0);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal;
		
	}

	
	/**
	 * Month label and year: "2024-03-05" gives "marc/2024". A parse failure gives an empty string.
	 */
	public String getMonthYear(){
		
		int numberMonth;
		int numberYear;
		String dateFormated = "";
		Calendar cal;


		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			cal = Calendar.getInstance();
			cal.setTime(formatter.parse(this.when));

			numberMonth = cal.get(Calendar.MONTH);
			numberYear = cal.get(Calendar.YEAR);
			dateFormated = formatedMonthYear(numberMonth,numberYear);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		return dateFormated;
		
	}

	private static final String SUNDAY_STR = "DOMINGO";
	private static final String MONDAY_STR = "SEGUNDA";
	private static final String TUESDAY_STR = "TERÇA";
	private static final String WEDNESDAY_STR = "QUARTA";
	private static final String THURSDAY_STR = "QUINTA";
	private static final String FRIDAY_STR = "SEXTA";
	private static final String SATURDAY_STR = "SÁBADO";

	/**
	 * Weekday label for when, chosen by comparing Calendar.DAY_OF_WEEK with the Calendar day
	 * constants.
	 */
	public String getDayStr(){

		int dayNumber = 0;
		String dayStr = "";
		Calendar cal;


		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			cal = Calendar.getInstance();
			cal.setTime(formatter.parse(this.when));

			dayNumber = cal.get(Calendar.DAY_OF_WEEK);

			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		// A parse failure leaves dayNumber at 0, which matches no Calendar day constant and falls
		// to default, so the result is an empty string.
		switch (dayNumber) {
		case Calendar.SUNDAY:
			
			dayStr = SUNDAY_STR;
			
			break;

		case Calendar.MONDAY:
			
			dayStr = MONDAY_STR;
			
			break;
			
		case Calendar.TUESDAY:
			
			dayStr = TUESDAY_STR;
			
			break;
			
		case Calendar.WEDNESDAY:
			
			dayStr = WEDNESDAY_STR;
			
			break;
			
		case Calendar.THURSDAY:
			
			dayStr = THURSDAY_STR;
			
			break;
			
		case Calendar.FRIDAY:
			
			dayStr = FRIDAY_STR;
			
			break;
			
		case Calendar.SATURDAY:
			
			dayStr = SATURDAY_STR;
			
			break;

		default:
			break;
		}
		
		return dayStr;
		
	}
	
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	
	
	public int getActive() {
		return this.active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	
	
	
	public String getImage() {
		return this.image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	
	
	public String getShareLink() {
		return this.shareLink;
	}
	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}
	
	
	public int getHighlight() {
		return this.highlight;
	}
	public void setHighlight(int highlight) {
		this.highlight = highlight;
	}
	
	
	
	/**
	 * Looks up month in a twelve-entry list indexed from 0: (11, 2023) gives "deze/2023". A month
	 * outside 0..11 matches no index and returns an empty string.
	 */
	public String formatedMonthYear(int month, int year){
	
		String monthYearString = "";
		String monthString;
		
		ArrayList<String> arrayMonth = new ArrayList<String>();
		
		arrayMonth.add("jane");
		arrayMonth.add("feve");
		arrayMonth.add("marc");
		arrayMonth.add("abri");
		arrayMonth.add("maio");
		arrayMonth.add("junh");
		arrayMonth.add("julh");
		arrayMonth.add("agos");
		arrayMonth.add("sete");
		arrayMonth.add("outo");
		arrayMonth.add("nove");
		arrayMonth.add("deze");
		
		
		for (int i = 0; i < arrayMonth.size(); i++) {
			
			if (i == month) {
				
				monthString = arrayMonth.get(i);
				
				monthYearString = (monthString + "/" + year);
				
			}
			
		}
		
		
		
		
		return monthYearString;
		
	}
	
	
}
