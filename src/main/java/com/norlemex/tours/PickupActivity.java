/*
 * Loads the norlemex for the ID extra from RepudosManager and measures the straight-line distance
 * from the passed coordinates to its location; beyond the limit it hides the pick-up button.
 * Pick-up hands the ID to RepudosManager.pickUpNorlemex, whose callback opens DetailActivity on
 * success, or shows an error toast and closes on failure.
 */
package com.norlemex.tours;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.managers.RepudosManager;
import com.norlemex.tours.net.NorlemexDetailCallListener;
import com.norlemex.tours.net.dto.NorlemexDetailDTO;

/**
 * Lets the user pick up the norlemex named by the "ID" extra, but only within 65 meters of the
 * coordinates passed in the extras.
 */
public class PickupActivity extends Activity {
	
	private static final String TAG = PickupActivity.class.getCanonicalName();
	
	private Norlemex norlemex;
	private Location actualLocation;
	private Location norlemexLocation;
	/**
	 * Distance in meters from Location.distanceTo, computed once in onCreate.
	 */
	private float distanceToNorlemex;
	
	private Button buttonPickUp;
	private Button buttonLeaveit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.pickup);
        
        Bundle extras = getIntent().getExtras();
		if (extras == null) {
			Log.e(TAG, "*************** I NEED EXTRAS TO WORK !!!");
			finish();
		} else {
			// A missing ID key reads as 0 and then follows the not-found path unless an item has
			// ID 0.
			int norlemexId = extras.getInt("ID");
			norlemex = RepudosManager.getInstance().getNorlemex(norlemexId);
			if (norlemex == null) {
				Log.e(TAG, "*************** I COULD NOT FIND THE NORLEMEX !!!");
				finish();
			} else {
				try {
					// Missing coordinate extras read as 0.0, so the distance is then measured from
					// latitude 0, longitude 0; the catch closes the screen if building the
					// location or measuring throws.
					actualLocation = new Location(LocationManager.GPS_PROVIDER);
					actualLocation.setLatitude(extras.getDouble("ACTUAL_LATITUDE"));
					actualLocation.setLongitude(extras.getDouble("ACTUAL_LONGITUDE"));
					norlemexLocation = norlemex.getLocation();
					distanceToNorlemex = actualLocation.distanceTo(norlemexLocation);
				} catch (Exception e) {
					Log.e(TAG, "*************** WHERE ARE YOUR ACTUAL COORDINATES ???");
					finish();
					// The return is needed because finish() does not stop the rest of onCreate
					// from wiring the buttons.
					return;
				}
				
				buttonPickUp = (Button)findViewById(R.id.buttonPickUp);
				buttonPickUp.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pickUpNorlemex();
                    }
				});
				
				buttonLeaveit = (Button)findViewById(R.id.buttonLeaveit);
				buttonLeaveit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
                    }
				});
				
				// only allow picking up when close enough (meters)
				if (distanceToNorlemex > 65.0F) {
					buttonPickUp.setVisibility(View.GONE);
					// The cast truncates, so a distance of 87.6 m fills %distance with 87.
					String notSoFast = getString(R.string.not_so_fast).replace("%distance", "" + (int)distanceToNorlemex);
					((TextView)findViewById(R.id.foundMainText)).setText(notSoFast);
				}
			}
		}
	}
	
	private void pickUpNorlemex() {
		// Hiding the buttons and showing the spinner keeps the request from being started twice
		// from this screen.
		findViewById(R.id.buttonsPickUpLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.pickupPageProgressBar).setVisibility(View.VISIBLE);
		
		RepudosManager.getInstance().pickUpNorlemex(norlemex.getId(), new NorlemexDetailCallListener() {
			public void onNorlemexDetailReturned(NorlemexDetailDTO norlemexToPickUp) {
				// Success opens the detail screen but leaves this activity on the back stack.
				callNorlemexDetailActivity(norlemex);
			}
			public void onNorlemexDetailError(String msg) {
				// Only the toast is posted to the UI thread; finish() is called directly from the
				// callback.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PickupActivity.this, R.string.picking_error, Toast.LENGTH_SHORT).show();
					}
				});
				finish();
			}
		});
	}
    
    /**
     * Sets the title on every resume, upper-cased, or null text when the item has no title.
     */
    @Override
	protected void onResume() {
		super.onResume();
    	
    	((TextView)findViewById(R.id.pickupNorlemexTitleText)).setText(norlemex.getTitle() != null ? norlemex.getTitle().toUpperCase() : null);
	}
    
    /**
     * Forwards the ID and, when set, the coordinates this screen received, not a fresh location.
     */
    private void callNorlemexDetailActivity (Norlemex norlemex) {
		Intent intentNorlemexDetail = new Intent(this, DetailActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("ID", norlemex.getId());
		if (actualLocation != null) {
			extras.putDouble("ACTUAL_LATITUDE", actualLocation.getLatitude());
			extras.putDouble("ACTUAL_LONGITUDE", actualLocation.getLongitude());
		}
		intentNorlemexDetail.putExtras(extras);
		startActivity(intentNorlemexDetail);
    }
}
