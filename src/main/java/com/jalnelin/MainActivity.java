/*
 * Hosts the app's navigation drawer and swaps the screen shown in R.id.container as drawer buttons
 * are tapped. Fragments reach the static mFragmentManager and setTitles to push screens and set
 * the title. Each fragment also stores its own number in the shared
 * ConstantsHelpers.NUM_BAKC_PRESSED. onClick reads that number to skip reloading the section
 * already shown, and onBackPressed reads it to choose between finishing the activity and popping a
 * named back-stack entry. Facebook's UiLifecycleHelper gets every lifecycle call forwarded to it,
 * so it must be created first in onCreate.
 */
package com.jalnelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.jalnelin.util.CheckConnection;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.DialogManager;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.Font;
import com.jalnelin.util.LogHelper;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {
	
	/**
	 * Static so fragments can push screens as MainActivity.mFragmentManager. It is assigned in
	 * initialize(), so it stays null until onCreate has run.
	 */
	public static FragmentManager mFragmentManager;
	public static FragmentManager mFragmentManagerWhereIsMyCar;
	/**
	 * Static; every setTitles call overwrites it with the action bar of the activity passed in.
	 */
	public static ActionBar mActionBar;
	private Button mButtonAttraction;
	private Button mButtonMenu;
	private Button mButtonPictures;
	private Button mButtonAboutJoao;
	private Button mButtonWhereIsMyCar;
	private Button mButtonMyAcount;
	private Button mButtonVirtualStore;
	private DrawerLayout mDrawerLayout;
	/**
	 * Milliseconds that onCreate waits before it opens the drawer by itself.
	 */
	static final int DRAWER_DELAY = 1000;
	private ActionBarDrawerToggle mDrawerToggle;
	
	/** Facebook **/
    private UiLifecycleHelper uiHelper;

	/**
	 * Given to UiLifecycleHelper in onCreate, which reports Facebook session changes to it.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        // Called when session changes.
	    }
	};

	/**
	 * Passed to uiHelper.onActivityResult, so results of Facebook dialogs come back to these two
	 * methods.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
	    @Override
	    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	        // Called when a UI Dialog has error.
	    }

	    @Override
	    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	        // Called when a UI Dialog successfully completes.
	    }
	};
	
	  @Override
		protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    
		    // Created before anything else, because onResume, onPause, onSaveInstanceState,
		    // onActivityResult and onDestroy all forward to this helper.
		    uiHelper = new UiLifecycleHelper(this, callback);
		    uiHelper.onCreate(savedInstanceState);
		    
			 setContentView(R.layout.activity_main);
		
		     mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		  
		     mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		     
		     // Must run before initialize(), which colors mButtonAttraction and would hit a null
		     // field otherwise.
		     initializeButtons();
		     
			 initialize();
			 
			 // Makes the home icon tappable. Its taps reach onOptionsItemSelected, where
			 // mDrawerToggle consumes them to open or close the drawer.
			 getSupportActionBar().setDisplayHomeAsUpEnabled(true);        
	         getSupportActionBar().setHomeButtonEnabled(true);
	        	 
			 //When the user opens the application, the navigation drawer is opened for them.
			 new Handler().postDelayed(openDrawerRunnable(), DRAWER_DELAY);
		     // Created after the delayed open is posted. The post runs on the main thread a second
		     // after onCreate returns, so this listener is in place by the time the drawer opens.
		     // Opening and closing both rebuild the options menu, so onCreateOptionsMenu runs
		     // again.
		     mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.transparent_image, R.string.text_nothing, R.string.text_nothing){
		      
		   		@Override
		   		public void onDrawerClosed(View drawerView) {
		   			super.onDrawerClosed(drawerView);
		   			supportInvalidateOptionsMenu();
		   		}
		   		
		   		@Override
		   		public void onDrawerOpened(View drawerView) {
		   			super.onDrawerOpened(drawerView);
		   			supportInvalidateOptionsMenu();
		   		}
		     };
		     
		     mDrawerLayout.setDrawerListener(mDrawerToggle);
	  }
	
	  /**
	   * The onCreate delay posts this Runnable, which slides the drawer out from the left edge.
	   */
	  private Runnable openDrawerRunnable() {
		    return new Runnable() {
		        @Override
		        public void run() {
		           mDrawerLayout.openDrawer(Gravity.LEFT);
		        }
		    };
		}
	  
	  /**
	   * Each section button repeats the same steps. If NUM_BAKC_PRESSED already holds that
	   * section's number (1 Attractions through 6 MyAccount, set by the fragment itself), only the
	   * drawer closes. Otherwise every button returns to the normal color, the pressed one turns
	   * black, and the container is replaced without a back-stack entry.
	   */
	  @Override
		public void onClick(View view) {
			
			switch (view.getId()) {
			
				case R.id.buttonAttraction:
					
					// Example: Attractions is showing and has set the value to 1, so tapping it
					// again just closes the drawer instead of recreating the fragment.
					if (ConstantsHelpers.NUM_BAKC_PRESSED == 1) {
						mDrawerLayout.closeDrawers();
						return;
					}
					
					normalStatusButtonColor();
					mButtonAttraction.setTextColor(getResources().getColor(R.color.black));
					mDrawerLayout.closeDrawers();
					// Replaced without addToBackStack, so back does not return to the previous
					// section; onBackPressed finishes the activity for sections 1 to 6.
					mFragmentManager.beginTransaction().replace(R.id.container, new Attractions()).commit();
					break;
					
				case R.id.buttonMenu:
					if (ConstantsHelpers.NUM_BAKC_PRESSED == 2) {
						mDrawerLayout.closeDrawers();
						return;
					}
					
					normalStatusButtonColor();
					mButtonMenu.setTextColor(getResources().getColor(R.color.black));		
					mDrawerLayout.closeDrawers();
					mFragmentManager.beginTransaction().replace(R.id.container, new MenuProductCategory()).commit();
					
					break;
					
				
				case R.id.buttonPictures:
					
					if (ConstantsHelpers.NUM_BAKC_PRESSED == 3) {
						mDrawerLayout.closeDrawers();
						return;
					}
					
					// With no connection, a dialog is shown and the current fragment stays, with its
					// button still marked. The drawer remains open.
					if (!CheckConnection.checkConexaoInternet(this)) {
						DialogManager.showAlertDialogWithNeutralCallBack(this, AlertDialog.THEME_TRADITIONAL, getResources().getString(R.string.warning), getResources().getString(R.string.warning_without_internet), getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						return;
					}
					
					normalStatusButtonColor();
					mButtonPictures.setTextColor(getResources().getColor(R.color.black));		
					mDrawerLayout.closeDrawers();
					mFragmentManager.beginTransaction().replace(R.id.container, new Pictures()).commit();
					
					break;
				
				case R.id.buttonAboutJoao:
					
					if (ConstantsHelpers.NUM_BAKC_PRESSED == 4) {
						mDrawerLayout.closeDrawers();
						return;
					}
					
					normalStatusButtonColor();
					mButtonAboutJoao.setTextColor(getResources().getColor(R.color.black));		
					mDrawerLayout.closeDrawers();
					mFragmentManager.beginTransaction().replace(R.id.container, new AboutTheJoao()).commit();
					break;
					
				case R.id.buttonWhereIsMyCar:
					
					if (ConstantsHelpers.NUM_BAKC_PRESSED == 5) {
						mDrawerLayout.closeDrawers();
						return;
					}
					
					normalStatusButtonColor();
					mButtonWhereIsMyCar.setTextColor(getResources().getColor(R.color.black));		
					mDrawerLayout.closeDrawers();
					mFragmentManager.beginTransaction().replace(R.id.container, new WhereIsMyCar()).commit();
					break;
					
				case R.id.buttonMyAccount:
					
					if (ConstantsHelpers.NUM_BAKC_PRESSED == 6) {
						mDrawerLayout.closeDrawers();
						return;
					}
					
					normalStatusButtonColor();
					mButtonMyAcount.setTextColor(getResources().getColor(R.color.black));
					mDrawerLayout.closeDrawers();
					mFragmentManager.beginTransaction().replace(R.id.container, new MyAccount()).commit();
					break;
					
				// Unlike the others, this button has no current-screen check. It neither closes
				// the drawer nor changes the fragment; it only recolors the buttons and opens a
				// web link.
				case R.id.virtualStore:
					normalStatusButtonColor();
					mButtonVirtualStore.setTextColor(getResources().getColor(R.color.black));
					ExternalMethods.openWeblink(this, getResources().getString(R.string.link_virtual_store));
					break;
					
				default:
					break;
			}
		}
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.menu_without_back, menu);
			return super.onCreateOptionsMenu(menu);
		}
		
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			return super.onPrepareOptionsMenu(menu);
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			boolean retval = true;
		    // The drawer toggle gets the first chance at the item; the ids below are matched only
		    // when it does not consume it.
		    if (!mDrawerToggle.onOptionsItemSelected(item)){
		    	 
		    	    switch (item.getItemId()) {
					
					// Each remove item pops the back stack up to and including the entry its
					// screen was pushed under. For example, removeMenuProductCategoryDetail pops
					// "RemoveMenuProductDetail", the name MenuProductCategory uses when it pushes
					// the category grid.
					case R.id.removeMenuProductCategoryDetail:
						mDrawerLayout.closeDrawers();
						mFragmentManager.popBackStack("RemoveMenuProductDetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
						
					case R.id.removeProductDetail:
						mDrawerLayout.closeDrawers();
						mFragmentManager.popBackStack("RemoveProductDetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
						
					case R.id.removePicturesDetail:
						mDrawerLayout.closeDrawers();
						mFragmentManager.popBackStack("RemovePicturesDetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
						
					case R.id.removeSendPicture:
						mDrawerLayout.closeDrawers();
						mFragmentManager.popBackStack("RemoveSendPictureSelected", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
						
					case R.id.removeInternalPictures:
						mDrawerLayout.closeDrawers();
						mFragmentManager.popBackStack("RemoveInternalPictures", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
						
					case R.id.removeInterlnalPicturesSelected:
						mDrawerLayout.closeDrawers();
						mFragmentManager.popBackStack("RemoveInternalPicturesSelected", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
						
					case R.id.removeInternalPictures3D:
						mDrawerLayout.closeDrawers();
						mFragmentManager.popBackStack("RemoveInternalPictures3D", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
						
					case R.id.removeLocalization:
						mDrawerLayout.closeDrawers();
						mFragmentManager.popBackStack("RemoveLocalization", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
						
					case R.id.removeVideo:
						mDrawerLayout.closeDrawers();
						mFragmentManager.popBackStack("RemoveVideo", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						break;
						
					default:
						// Unmatched ids fall to the default handling, and its result is returned.
						retval = super.onOptionsItemSelected(item);
						break;
			        }
		    }
		    
		    return retval;  	
		}
		
		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
		  super.onPostCreate(savedInstanceState);
		  // By now the drawer's open or closed state has been restored, so syncing makes the
		  // toggle's indicator match it.
		  mDrawerToggle.syncState();
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
		  super.onConfigurationChanged(newConfig);
		  mDrawerToggle.onConfigurationChanged(newConfig);
		}
	
	    /**
	     * Shows Attractions as the first screen. It is added rather than replaced because the
	     * container starts empty; a recreated activity keeps the screen its manager restored.
	     */
	    public void initialize() {
		   MainActivity.setTitles(MainActivity.this, getResources().getString(R.string.attraction));
		   mButtonAttraction.setTextColor(getResources().getColor(R.color.black));
		   // The static field is set here, before any click handler or fragment can read it.
		   mFragmentManager = getSupportFragmentManager();
		   if (mFragmentManager.findFragmentById(R.id.container) == null)
			   mFragmentManager.beginTransaction().add(R.id.container, new Attractions()).commit();
	    }
	    
	    /**
	     * Static so fragments can set the title through their own activity. The cast requires an
	     * ActionBarActivity, and the icon is reset to the same drawable on every call.
	     */
	    public static void setTitles(Activity activity,String title) {
	    	mActionBar = ((ActionBarActivity) activity).getSupportActionBar();
	    	mActionBar.setTitle(title);
	    	mActionBar.setIcon(R.drawable.icon_menu);
		}
	    
	    /**
	     * Looks up the seven drawer buttons and gives each the same asset font. It must run after
	     * setContentView, or findViewById finds nothing.
	     */
	    public void initializeButtons() {
	    	mButtonAttraction = (Button)findViewById(R.id.buttonAttraction);
	    	mButtonMenu = (Button)findViewById(R.id.buttonMenu);
	    	mButtonPictures = (Button)findViewById(R.id.buttonPictures);
	    	mButtonAboutJoao = (Button)findViewById(R.id.buttonAboutJoao);
	    	mButtonWhereIsMyCar = (Button)findViewById(R.id.buttonWhereIsMyCar);
	    	mButtonMyAcount = (Button)findViewById(R.id.buttonMyAccount);
	    	mButtonVirtualStore = (Button)findViewById(R.id.virtualStore);
	    	
	    	mButtonAttraction.setTypeface(Font.getTypeface(this, "fonts/TWCenMT.TTF"));
	    	mButtonMenu.setTypeface(Font.getTypeface(this, "fonts/TWCenMT.TTF"));
	    	mButtonPictures.setTypeface(Font.getTypeface(this, "fonts/TWCenMT.TTF"));
	    	mButtonAboutJoao.setTypeface(Font.getTypeface(this, "fonts/TWCenMT.TTF"));
	    	mButtonWhereIsMyCar.setTypeface(Font.getTypeface(this, "fonts/TWCenMT.TTF"));
	    	mButtonMyAcount.setTypeface(Font.getTypeface(this, "fonts/TWCenMT.TTF"));
	    	mButtonVirtualStore.setTypeface(Font.getTypeface(this, "fonts/TWCenMT.TTF"));
	    }   
	    
	    /**
	     * onClick calls this before marking the chosen button black, so only one button stays
	     * highlighted.
	     */
	    private void normalStatusButtonColor() {
	    	mButtonAttraction.setTextColor(getResources().getColor(R.color.text_color_main_menu));
	    	mButtonMenu.setTextColor(getResources().getColor(R.color.text_color_main_menu));
	    	mButtonPictures.setTextColor(getResources().getColor(R.color.text_color_main_menu));
	    	mButtonAboutJoao.setTextColor(getResources().getColor(R.color.text_color_main_menu));
	    	mButtonWhereIsMyCar.setTextColor(getResources().getColor(R.color.text_color_main_menu));
	    	mButtonMyAcount.setTextColor(getResources().getColor(R.color.text_color_main_menu));
	    	mButtonVirtualStore.setTextColor(getResources().getColor(R.color.text_color_main_menu));
	    }
	    
	    /**Facebook**/
	    @Override
	    protected void onSaveInstanceState(Bundle outState)
	    {
	        super.onSaveInstanceState(outState);
	        // Forwarded so the helper saves its session state along with the activity's.
	        uiHelper.onSaveInstanceState(outState);
	    }

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	        // Lets the helper finish pending Facebook dialog or login results and then call
	        // dialogCallback.
	        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	    }

	    @Override
	    public void onResume()
	    {
	        super.onResume();
	        uiHelper.onResume();
	    }

	    @Override
	    public void onPause()
	    {
	        super.onPause();
	        uiHelper.onPause();
	    }

	    @Override
	    public void onDestroy()
	    {
	        super.onDestroy();
	        uiHelper.onDestroy();
	    }
	    
	    /**
	     * Besides closing the activity, this resets MenuProductCategory's download flag and sets
	     * NUM_BAKC_PRESSED to 0. These statics outlive the activity, so without the reset a new
	     * launch would skip the product download.
	     */
	    @Override
	    public void finish() {
	    	super.finish();
	    	MenuProductCategory.onBackPressed();
	    	ConstantsHelpers.NUM_BAKC_PRESSED = 0;
	    }
	    
	    /**
	     * NUM_BAKC_PRESSED holds the number of the last fragment that set it. For 1 to 6
	     * (top-level sections) back finishes the activity. For 7 to 15 (detail screens) it calls
	     * that class's static onBackPressed. Any other value, such as 0, is only logged and the
	     * press is ignored.
	     */
	    @Override
	    public void onBackPressed() {
	    	LogHelper.logEvent("Numero Fragment from Backpressed " + ConstantsHelpers.NUM_BAKC_PRESSED);
	    	
	    	switch (ConstantsHelpers.NUM_BAKC_PRESSED) {
			case 1:
				finish();  //attraction
				break;
			case 2:
				finish();  //menuproductcategory
				break;
			case 3:
				finish();  //picture
				break;
			case 4:
				finish();  //about
				break;
			case 5:
				finish();  //WhereIsmyCar
				break;
			case 6:
				finish();  //myacount
				break;
			case 7:
				// Example: in a category grid the value is 7, so the "RemoveMenuProductDetail"
				// entry is popped and the category list returns. Its onCreateView then sets the
				// value back to 2.
				MenuProductDetail.onBackPressed();  //menuproductdetail
				break;
			case 8:
				ProductDetail.onBackPressed();		//productdetail
				break;
			case 9:
				PicturesDetail.onBackPressed();		//PicturesDetail
				break;
			case 10:
				SendPicture.onBackPressed();		//sendPicture
				break;
			case 11:
				Video.onBackPressed();				//Video
				break;
			case 12:
				Localization.onBackPressed();		//Localization
				break;
			case 13:
				InternalsPictures3D.onBackPressed();		//InternalsPictures3D
				break;
			case 14:
				InternalPictures.onBackPressed();		//InternalPictures
				break;
			case 15:
				InternalPictureSelected.onBackPressed();		//InternalPictureSelected
				break;
			default:
				LogHelper.logEvent("DEFAULT DEFAULT DEFAULT DEFAULT");
				break;
			}
	    }
}
