package com.jalnelin.util;

/**
 * Implemented by screens that set their own title and back button.
 */
public interface HelpTitlesAndBackButton {
	
	public void setTitle();
    
    /**
    *
    * Control the visibility of this back button
    *
    */
	public void setNumberControlBackButton();
}
