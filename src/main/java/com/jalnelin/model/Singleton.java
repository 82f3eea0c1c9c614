/*
 * Process-wide holder for a list of PicturesModel, created lazily by getInstance and searched by
 * id.
 */
package com.jalnelin.model;

import java.util.ArrayList;
import java.util.Iterator;

public class Singleton {

	
	private static Singleton instance = null;
	
	private ArrayList<PicturesModel> mPicturesModel;
	
	private Singleton(){
		
		mPicturesModel = new ArrayList<PicturesModel>();
		
	}
	
	public static Singleton getInstance(){
		
		if (instance == null) {
			instance = new Singleton();
		}
		
		return instance;
		
	} 
	
	public void addPicturesModel(PicturesModel picturesModel){
		
		mPicturesModel.add(picturesModel);
		
	}
	
	public ArrayList<PicturesModel> getPicturesModel(){
		
		return mPicturesModel;
		
	}
	

	/**
	 * Linear scan that returns the first model with a matching id, or null.
	 */
	public PicturesModel getCurrentPictures(int id) {
		
		Iterator<PicturesModel> iterator = mPicturesModel.iterator();

		while (iterator.hasNext()) {
			
			PicturesModel picturesModel = iterator.next();
			
			if (picturesModel.getId() == id) {
				return picturesModel;
			}
			
		}
				
		return null;
		
	}

	/**
	 * Drops only the static reference. The next getInstance builds an empty list, while callers
	 * still holding the old instance keep its list.
	 */
	public void clear(){
		
		instance = null;
		
	}
	
}
