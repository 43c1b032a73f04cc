package com.norlemex.tours;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.norlemex.managers.NotificationsManager;
import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.managers.RepudosManager;

public class NorlemexMapActivity extends BaseMapActivity {
		
	private static final String TAG = NorlemexMapActivity.class.getCanonicalName();
	private int id;
	private ProgressBar progressBarTopBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		
		// Get arguments
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			Log.e(TAG, "*************** I NEED EXTRAS TO WORK !!!");
			finish();
		} else {
			// A missing "ID" extra reads as 0 and is only checked when the norlemex is looked up in
			// onResume.
			id = bundle.getInt("ID");
			
			// Set first location
			if(bundle.getDouble("ACTUAL_LATITUDE") != 0 && (bundle.getDouble("ACTUAL_LONGITUDE") != 0)) {
				// Reached only when both extras are non-zero, so a position with an exact 0
				// latitude or longitude is never passed on.
				Location location = new Location("gps");
				location.setLatitude(bundle.getDouble("ACTUAL_LATITUDE"));
				location.setLongitude(bundle.getDouble("ACTUAL_LONGITUDE"));
				setActualLocation(location);
			}
			
			// Set content view
			setContentView(R.layout.repudomap);
		
			// Create map
			super.createMap(false);
			
			// ByView
			progressBarTopBar = (ProgressBar) findViewById(R.id.progressBarTopBar);

			findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callInfoActivity();
				}
			});			
		}
	}
	
	@Override
	protected void onResume() {
    	super.onResume();
    	
    	// Any failure here is only printed and the activity stays open.
    	try {
    		
        	// set progressbar
        	NotificationsManager.setProgressBar(progressBarTopBar);
    		
    		// Looked up on every resume, so the map re-centres on this norlemex whenever the screen
    		// returns.
    		Norlemex norlemex = RepudosManager.getInstance().getNorlemex(id);
    		
    		if(norlemex == null) {
    			Log.e(TAG, "*************** I COULD NOT FIND THE NORLEMEX !!!");
    			finish();
    		} else {
    			setNorlemexAndCenter(norlemex);
    		}

    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	private void callInfoActivity() {
		
		Intent intentInfo = new Intent(this, InfoActivity.class);
		startActivity(intentInfo);
	}

}
