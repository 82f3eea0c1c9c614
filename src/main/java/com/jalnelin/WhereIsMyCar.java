package com.jalnelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalnelin.util.CheckConnection;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.DialogManager;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.Font;
import com.jalnelin.util.GPSReceiver;
import com.jalnelin.util.HelpTitlesAndBackButton;
import com.jalnelin.util.LogHelper;

/**
 * Lets the user store one car position. It is shown as a marker and kept in shared preferences as
 * text under "latitude" and "longitude". The current GPS position is tracked while the view
 * exists.
 */
public class WhereIsMyCar extends Fragment implements HelpTitlesAndBackButton {

	private static final String PREFS = "positions"; //shared preferences
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private LocationManager mLocationManager;
	private LocationListener mLocationListener;
	/**
	 * These stay 0 until the first fix arrives. The save button treats latitude and longitude both
	 * 0 as "no fix yet", so a fix at exactly 0,0 is handled the same way.
	 */
	private double mLatitude;
	private double mLongitude;
	/**
	 * Minimum time between GPS updates in milliseconds, so 5000 is 5 seconds. The distance
	 * threshold passed with it is 0, so updates are not filtered by movement.
	 */
	private int mTempoAtualizacao = 5000;
	public GoogleMap mGoogleMap;
	private Button mSavePointMyCar;
	private Button mRemovePointMyCar;
	private Marker mMarkerCarr;
	private Marker mMarkerCurrentPosition;
	private ProgressDialog mProgressDialog;
	private SharedPreferences mSettings;
	private SharedPreferences.Editor mEditor;
	/**
	 * 1 means a GPS fix only moves the current-position marker. 2 means the next fix is also saved
	 * as the car position, after which the listener sets it back to 1.
	 */
	private int mContadorFocus = 1;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
    	
        setTitle();
        setNumberControlBackButton();
    
    	View view = inflater.inflate(R.layout.where_is_my_car, container, false);
    	mRemovePointMyCar = (Button) view.findViewById(R.id.remove_point_mycar);
		mSavePointMyCar = (Button) view.findViewById(R.id.save_point_mycar);
		return view;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTextViewSetFont(view);
		
		/**Fragment do google map**/
		SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.where_is_my_carr_map);
		mGoogleMap = supportMapFragment.getMap();
		
		mSavePointMyCar.setVisibility(View.VISIBLE);
    	mRemovePointMyCar.setVisibility(View.GONE);
    	
    	
    	/**VERIFICA SE TEM LOCALIZAÇÃO NAS PREFS*/
		mSettings = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    	// A saved position counts only when both strings are non-empty. They were written with
    	// String.valueOf, so parseDouble reads them back.
    	if(! mSettings.getString(LATITUDE, "").isEmpty() && ! mSettings.getString(LONGITUDE, "").isEmpty()){

    		double latitude = Double.parseDouble(mSettings.getString(LATITUDE, ""));
    		double longitude = Double.parseDouble(mSettings.getString(LONGITUDE, ""));
    		addMarkerOfMyCarr(latitude, longitude);
    		moveToCamera(latitude, longitude);
    		LogHelper.logEvent("TEM LOCALATION NOS NAS PREFERENCIAS");
    		mSavePointMyCar.setVisibility(View.GONE);
    		mRemovePointMyCar.setVisibility(View.VISIBLE);
    		LogHelper.logEvent("TEM LOCALIZAÇÃO NO SHARED - MOSTRA O PONTO DO CARRO");
    	}
		
    	/**Verifica se o GPS está ativo*/
    	if(!CheckConnection.checkStatusGPS(getActivity())){
    		// With GPS off, no updates are requested here. Once the user enables it in settings,
    		// the providers-changed receiver starts them.
    		DialogManager.showAlertDialogWithYesCallBack(getActivity(), AlertDialog.THEME_TRADITIONAL, getResources().getString(R.string.warning_uppercase), getResources().getString(R.string.information_gps), 
        			 "Ok", "Não", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogHelper.logEvent("GPS INATIVO CICLOU NO OK");
							ExternalMethods.goToSettingsLocalization(getActivity());
							LogHelper.logEvent("GO TO SETTINGS");
						}
					});
    	}else{
    		LogHelper.logEvent("GPS ATIVO CHAMOU O RUN LOCATION");
    		runLocation();
    	}

    	/**Adiciona Markers**/
    	mSavePointMyCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				LogHelper.logEvent("LAGITUDE  " + mLatitude);
				LogHelper.logEvent("LONGITUDE  " + mLongitude);
				
				
				//verifica se já existe a variável latitude
				if(mLatitude == 0 && mLongitude == 0){
					
				  //verifica se gps está ativo
				   if(!CheckConnection.checkStatusGPS(getActivity())){
					   
					   //mostra o dialog
						DialogManager.showAlertDialogWithYesCallBack(getActivity(), AlertDialog.THEME_TRADITIONAL, getResources().getString(R.string.warning_uppercase), getResources().getString(R.string.information_gps), 
				       			 "Ok", "Não", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										LogHelper.logEvent("NAO TEM POSICAO SALVA NAS VARIAVEIS -  E O GPS INATIVO - FLAG = 2");
										mContadorFocus = 2;
										//setando a flag para  2 quer dizer que o marker será marcado como o ponto da localização pessoal pois o usuário acabou de dar o ok
										//para ativar o gps. O run location do location listener entende a flag mContadorFocus = 2 como sendo para
										//marcar o ponto atual do usuário no mapa
										ExternalMethods.goToSettingsLocalization(getActivity());
									}
								}
				    );
			    			   				   			   
				   	}else{
				   		//gps já ativo mas sem localização nas variáveis
				   		mContadorFocus = 2;
					   //setando a flag para  2 quer dizer que o marker será marcado como o ponto da localização pessoal pois o usuário esta com gps ativo
						//mas sem a localização salva nas váriaveis do sistema
				   		runLocation();
				   	}
				 }
				else{
					// A fix is already known, so it is saved right away without waiting for
					// another one.
					addMarkerOfMyCarr(mLatitude, mLongitude);
					moveToCamera(mLatitude, mLongitude);
					savePositionsWithSharedPreferences(mLatitude, mLongitude);
					mSavePointMyCar.setVisibility(View.GONE);
		    		mRemovePointMyCar.setVisibility(View.VISIBLE);
		    		LogHelper.logEvent("TEM A POSICAO NAS VARIAVEIS - MOSTRA O PONTO DO CAR");
				}
			}
		});
    	
    	/**Remove Markers**/
    	mRemovePointMyCar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mRemovePointMyCar.setVisibility(View.GONE);
				mSavePointMyCar.setVisibility(View.VISIBLE);
				
				clearSharedPreferences();
				removeMarkerOfMyCarr();
				//ATENÇÃO: É preciso zerar essas variáveis senão ele pega a últma latitude e longitude cadastrada
				//e remarca o point sem ter a necessidade de ter o gps ligado.
				mLatitude = 0;
				mLongitude = 0;
			}
		});
 	}
		
	public class MyLocationListener implements LocationListener{
		
		@Override
		public void onLocationChanged(Location location) {
			
			ExternalMethods.closeProgressDialog();
			LogHelper.logEvent("ENTROU NO RUN LOCATION NUMBERO DA FLAG =  " + mContadorFocus);
			
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			
			// The old marker is removed before the new one is added, so only one current-position
			// marker stays on the map.
			removeMarkerOfCurrentPosition();
			addMarkerOfCurrentPosition(location.getLatitude(), location.getLongitude());
			moveToCamera(location.getLatitude(), location.getLongitude());
			
			//essa flag é setada quando o usuário pede para salvar o ponto sem ter localização. Ai começa a procurar a localização
			//e depois que salva, o point agora é anexado a localização atual do carro.
			if(mContadorFocus == 2){
				// Replaces any previous car marker before placing it at this fix.
				removeMarkerOfMyCarr();
				addMarkerOfMyCarr(location.getLatitude(), location.getLongitude());
				//salva a posição do carro
				savePositionsWithSharedPreferences(location.getLatitude(), location.getLongitude());
				mSavePointMyCar.setVisibility(View.GONE);
	    		mRemovePointMyCar.setVisibility(View.VISIBLE);
				mContadorFocus = 1;//volta a flag para 1 para que não entre novamente no if, pois a função esta em um loop. Sem isso ele sempre entra e sempre cria o point pin em cima da localização atual do carro
			} 
			// Two dialogs are closed here: the one held by ExternalMethods and the one opened by
			// startProgressDialog.
			closeProgressDialog();
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	}
	
	/**
	 * Each call opens a new progress dialog and registers a new listener for GPS updates. The
	 * listener stays registered until stopLocationListener runs.
	 */
	public void runLocation(){
		stopLocationListener();
		startProgressDialog(getActivity());
    	mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    	mLocationListener = new MyLocationListener();      
    	mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mTempoAtualizacao,0, mLocationListener);
	}
	
	private void getTextViewSetFont(View view){
		TextView textTop = (TextView) view.findViewById(R.id.textTop);
		TextView textTwoTop = (TextView) view.findViewById(R.id.textTopTwo);
		textTop.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
		textTwoTop.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
	}
	
	
	//Cria Markers
	private void addMarkerOfMyCarr(double lat, double lng) {
		if(mGoogleMap != null){
			mMarkerCarr = mGoogleMap.addMarker(new MarkerOptions()
					.position(new LatLng(lat, lng))
					.title(getResources().getString(R.string.my_carr)));
			mMarkerCarr.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_carr));
		}
	} 
	
	private void addMarkerOfCurrentPosition(double lat, double lng) {
		if(mGoogleMap != null){
			mMarkerCurrentPosition = mGoogleMap.addMarker(new MarkerOptions()
					.position(new LatLng(lat, lng))
					.title(getResources().getString(R.string.my_position)));
			mMarkerCurrentPosition.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.localization_image));
		}
	} 
	
	//Apaga Markers
	private void removeMarkerOfMyCarr() {
		if(mMarkerCarr != null){
			mMarkerCarr.remove();
		}
	} 

	private void removeMarkerOfCurrentPosition() {
		if(mMarkerCurrentPosition != null){
			mMarkerCurrentPosition.remove();
		}
	} 
	
	//Move a camera passando uma latitude e longitude
	private void moveToCamera(double Lat, double Lng){
		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Lat, Lng)).zoom(17).build();
		if(mGoogleMap != null){
			mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	private void savePositionsWithSharedPreferences(double lat, double lng){
		
		mSettings = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	    String mLatitude = String.valueOf(lat);
	    String mLongitude =  String.valueOf(lng);
		
		mEditor = mSettings.edit();
		if(mEditor != null){
			// Clearing first leaves only these two keys in the preferences file.
			mEditor.clear();
			mEditor.putString(LATITUDE,mLatitude);
			mEditor.putString(LONGITUDE, mLongitude);
			mEditor.commit();
		}
	}
	
	private void clearSharedPreferences(){
		
		mEditor = mSettings.edit();
		if(mEditor != null){
			LogHelper.logEvent("EDITOR != DE NULl");
			// Removes both keys, so onViewCreated finds empty strings next time and shows the save
			// button.
			mEditor.clear();
			mEditor.commit();
			
		}
	}
	
	private void clearGoogleMap(){
		if(mGoogleMap != null){
			mGoogleMap.clear();
		}
	}
	
	private void stopLocationListener() {
		if(mLocationListener != null){
			mLocationManager.removeUpdates(mLocationListener);
	        // Nulling the listener lets the GPS receiver start updates again when the provider
	        // comes back.
	        mLocationListener = null;
		}
    }
	
	@Override
	public void setNumberControlBackButton() {
		ConstantsHelpers.NUM_BAKC_PRESSED = 5;
	}

	@Override
	public void setTitle() {
		MainActivity.setTitles(getActivity(), getResources().getString(R.string.title_where_is_my_car));
	}
	
	public void startProgressDialog(Activity activity){
		
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage("Buscando sua localização...");
		mProgressDialog.setIndeterminate(false);
		// The dialog can only be left through the Cancel button, which stops updates, or by a
		// location fix arriving.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopLocationListener();
					}
				});
		mProgressDialog.show();
	}
	

	public void closeProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}

	
	/**
	 * Follows provider changes: it starts updates when GPS turns on and none are running, and
	 * stops them when GPS turns off.
	 */
	private GPSReceiver mBroadcastReceiverGPS = new GPSReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(CheckConnection.checkStatusGPS(getActivity())){
				if(mLocationListener == null){
					runLocation();
				}
			}
			else{
				stopLocationListener();
			}
		}
	};
	
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter gps = new IntentFilter();
        gps.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Registered on every resume and unregistered only in onDestroyView.
        getActivity().registerReceiver(mBroadcastReceiverGPS,gps);
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// An IllegalStateException from any step below is ignored, and the steps after the one
		// that threw are skipped.
		try {
			getActivity().unregisterReceiver(mBroadcastReceiverGPS);
			stopLocationListener();
	        // The map fragment was inflated into this fragment's child manager, so it is removed
	        // through that manager.
	        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.where_is_my_carr_map);
	        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
	        if (fragment != null) {
	            ft.remove(fragment);
	            // The child manager has saved its state once this screen stopped.
	            ft.commitAllowingStateLoss();
	        }
		} catch (java.lang.IllegalStateException e) {
			
		}
	}
}
