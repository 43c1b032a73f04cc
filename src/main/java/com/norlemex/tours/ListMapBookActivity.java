/*
 * Shows one set of norlemex items three ways inside a ViewFlipper: a page-flip book (child 0), a
 * location-sorted list (child 1) and a map (child 2), switched by three bottom-bar buttons. The
 * first child comes from the FIRST_SCREEN_TO_SHOW extra. Each onResume starts a background thread
 * that polls RepudosManager every two seconds until its list is non-empty. It then passes the list
 * to the UI thread, which fills the map, creates or refreshes the book and list adapters, and
 * updates the picked and total counts. onPause interrupts that thread and asks the book adapter to
 * free memory, and tapping an item in the book or list opens the detail screen if it is picked up,
 * else its map screen.
 */
package com.norlemex.tours;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norlemex.managers.NotificationsManager;
import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.adapters.RepudosBookAdapter;
import com.norlemex.tours.adapters.RepudosListAdapterMemoryEfficient;
import com.norlemex.tours.ctes.ConfigProperties;
import com.norlemex.tours.db.ConfigPropertiesHelper;
import com.norlemex.tours.managers.RepudosManager;
import com.norlemex.tours.ui.widgets.PageFlipAnimation;
import com.norlemex.tours.ui.widgets.PageFlipAnimationCool;
import com.norlemex.tours.ui.widgets.PageFlipAnimationLegacy;

import java.util.List;

public class ListMapBookActivity extends BaseMapActivity {
	
	private static final String TAG = ListMapBookActivity.class.getCanonicalName();

    /**
     * Tracks which flipper child is showing, so each button handler ignores taps on the button
     * that is already active; VIEW_BOOK, VIEW_LIST and VIEW_MAP match children 0, 1 and 2.
     */
    private enum Views {
		VIEW_BOOK, VIEW_MAP, VIEW_LIST;
    }
	
	/**
	 * Starts as VIEW_MAP to match the default child 2; onCreate changes it only when the extra
	 * selects 0 or 1.
	 */
	private Views actualView = Views.VIEW_MAP;
	private ViewFlipper listMapBookFlipper;
	private PageFlipAnimation pageFlipAnimation;
	private Button buttonBook, buttonList, buttonMap;
	private Button buttonCenterMap;
	private RepudosBookAdapter repudosBookAdapter;
	private RepudosListAdapterMemoryEfficient repudosListAdapter;
	private ListView list;
	private TextView bookPageNumber;
	private ProgressBar progressBarTopBar;
	/**
	 * Holds the loader started in onResume so onPause can interrupt it and drop the reference.
	 */
	private Thread getRepudosThread;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	Log.d(TAG, "********** onCreate Tours");

    	setContentView(R.layout.listmapbook);
        super.createMap(true);
        
        // 2 selects the map when no extras arrive at all; if extras exist but lack the key, getInt
        // returns 0, which selects the book.
        int firstScreenToShow = 2;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	firstScreenToShow = extras.getInt("FIRST_SCREEN_TO_SHOW");
        }
        
        listMapBookFlipper = (ViewFlipper) findViewById(R.id.listMapBookFlipper);
        listMapBookFlipper.setDisplayedChild(firstScreenToShow);
        
        buttonBook = (Button)findViewById(R.id.buttonBook);
        buttonList = (Button)findViewById(R.id.buttonList);
        buttonMap = (Button)findViewById(R.id.buttonMap);
        buttonCenterMap = (Button)findViewById(R.id.buttonCenterMap);
        
        // Value 2 needs no setup here because the field defaults and initial button states already
        // describe the map.
        if (firstScreenToShow == 0) {
        	actualView = Views.VIEW_BOOK;
    		unSelectAllButtons();
    		buttonBook.setBackgroundResource(R.drawable.content_item_bottom_bar_pagesbutton_active);
    		buttonCenterMap.setVisibility(View.INVISIBLE);
    		
    		// Entering the book may show the one-time swipe hint, as decided in popUpOverlay.
    		popUpOverlay();
        } else if (firstScreenToShow == 1) {
        	actualView = Views.VIEW_LIST;
    		unSelectAllButtons();
    		buttonList.setBackgroundResource(R.drawable.content_item_bottom_bar_listbutton_active);
    		buttonCenterMap.setVisibility(View.INVISIBLE);
    		// The top bar line is hidden only for the list; the book and map handlers make it
    		// visible again.
    		findViewById(R.id.topbarline).setVisibility(View.GONE);
        }
        
        buttonBook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (actualView != Views.VIEW_BOOK) {
					actualView = Views.VIEW_BOOK;
					unSelectAllButtons();
					buttonBook.setBackgroundResource(R.drawable.content_item_bottom_bar_pagesbutton_active);
		            listMapBookFlipper.setDisplayedChild(0);
		            buttonCenterMap.setVisibility(View.INVISIBLE);
	                findViewById(R.id.topbarline).setVisibility(View.VISIBLE);
	                popUpOverlay();
				}
			}
		});
        
        buttonList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (actualView != Views.VIEW_LIST) {
					// The list is re-sorted by the current location each time it is entered; the
					// adapter stays null until the loader thread first delivers data.
					if (repudosListAdapter != null) {
						repudosListAdapter.sort(getActualLocation());
					}
					actualView = Views.VIEW_LIST;
					unSelectAllButtons();
					buttonList.setBackgroundResource(R.drawable.content_item_bottom_bar_listbutton_active);
		            listMapBookFlipper.setDisplayedChild(1);
		            buttonCenterMap.setVisibility(View.INVISIBLE);
		            findViewById(R.id.topbarline).setVisibility(View.GONE);
				}
			}
		});
        
        buttonMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (actualView != Views.VIEW_MAP) {
					actualView = Views.VIEW_MAP;
					unSelectAllButtons();
					buttonMap.setBackgroundResource(R.drawable.content_item_bottom_bar_mapbutton_active);
		            listMapBookFlipper.setDisplayedChild(2);
		            buttonCenterMap.setVisibility(View.VISIBLE);
		            findViewById(R.id.topbarline).setVisibility(View.VISIBLE);
				}
			}
		});
		
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A norlemex that is already picked up opens its detail screen; any other opens its
				// map screen.
				Norlemex norlemex = (Norlemex) parent.getAdapter().getItem(position);
				
				if (norlemex.isPickedUp()) {
					callNorlemexDetailActivity(norlemex);
				} else {
					callNorlemexMapActivity(norlemex);
				}
			}
		});
		
		bookPageNumber = (TextView) findViewById(R.id.bookPageNumber);
		
		// When DOWNSIZE_BITMAPS is false the Cool flip view is used, otherwise the Legacy view;
		// both are held as PageFlipAnimation, so later code works with either.
		if (!ConfigPropertiesHelper.getAsBoolean(ConfigProperties.DOWNSIZE_BITMAPS)) {
			pageFlipAnimation = (PageFlipAnimationCool) findViewById(R.id.pageFlipAnimationCool);
		} else {
			pageFlipAnimation = (PageFlipAnimationLegacy) findViewById(R.id.pageFlipAnimationLegacy);
		}
		pageFlipAnimation.setVisibility(View.VISIBLE);

		progressBarTopBar = (ProgressBar)findViewById(R.id.progressBarTopBar);
		
		findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callInfoActivity();
			}
		});
    }
	
	/**
	 * Shows the book's swipe hint until the user taps it once; the tap stores DIALOG_SWIPE_CLOSE
	 * as true, and only a null stored value brings the overlay back, so any stored value
	 * suppresses it.
	 */
	private void popUpOverlay() {
		Boolean thisOverlayIsAlreadyCompleted = ConfigPropertiesHelper.getAsBoolean(ConfigProperties.DIALOG_SWIPE_CLOSE);
		
		if (thisOverlayIsAlreadyCompleted == null) {
			final View overlay = this.findViewById(R.id.bookOverlay);
			overlay.setVisibility(View.VISIBLE);
			overlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					overlay.setVisibility(View.GONE);
					ConfigPropertiesHelper.putBoolean(ConfigProperties.DIALOG_SWIPE_CLOSE, true);
				}
			});
		}
	}
    
    @Override
    protected void onResume() {
		super.onResume();
		
		Log.d(TAG, "********** onResume Tours");
		
		// A failure while starting the loader is printed and swallowed so resume still completes.
		try {
			NotificationsManager.setProgressBar(progressBarTopBar);
			getRepudos();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	@Override
	protected void onPause() {
		try {
			// Interrupting ends the polling loop, but a runnable already posted to the UI thread
			// still runs.
			getRepudosThread.interrupt();
			getRepudosThread = null;
			if (repudosBookAdapter != null) {
				repudosBookAdapter.cleanMemory();
			}
			// Requests a collection right after the book adapter's cleanMemory call.
			System.gc();
			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Kept in finally so the lifecycle call happens even if the interrupt or cleanup
			// throws, for example when no loader thread was started.
			super.onPause();
		}
	}

	private void getRepudos() {
		getRepudosThread = new Thread(new Runnable() {
    		public void run() {
    			
    			final RepudosManager repudosManager = RepudosManager.getInstance();
				
				try {
					// Thread.interrupted() clears the flag as it checks it, and an interrupt
					// during sleep throws into the catch below. Example: if the list fills 5 s
					// after start, the checks at 0, 2 and 4 s fail and the one at 6 s passes, so
					// the loop sleeps three times.
					while (!Thread.interrupted() && repudosManager.getList().size() == 0) {
						Thread.sleep(2000);
					}
					
					final List<Norlemex> repudos = repudosManager.getList();
					// An empty result here means the loop ended through an interrupt; getList is
					// read again, so its value may differ from the one the loop saw.
					if (repudos == null || repudos.size() == 0) {
						Log.e(TAG, "********** Could not get repudos from RepudosManager.");
						return;
					}
					
            		// Views and adapters are changed only inside this UI-thread runnable, while
            		// the wait above stays on the background thread.
            		runOnUiThread(new Runnable() {
						public void run() {
							setRepudosOnTheMap(repudos);
		        			
		        			//for the book
		        			if (repudosBookAdapter == null) {
		        				// The counter starts at page 1, e.g. "1 / 12" for twelve items,
		        				// and the swipe listener rewrites it with the page the flip view
		        				// reports.
		        				bookPageNumber.setText("1 / " + repudos.size());
		            			// The book adapter gets a fresh getList() result, while the list
		            			// adapter below uses the captured repudos.
		            			repudosBookAdapter = new RepudosBookAdapter(repudosManager.getList());
		            			pageFlipAnimation.setPageFlipAnimationOnClickListener(new PageFlipAnimation.PageFlipAnimationOnClickListener() {
		            				public void onClick(Norlemex norlemex, View view) {
		            					// The tapped page view is hidden before the next screen
		            					// opens.
		            					view.setVisibility(View.GONE);
		            					if (norlemex.isPickedUp()) {      						
		            						callNorlemexDetailActivity(norlemex);
		            					} else {
		            						callNorlemexMapActivity(norlemex);
		            					}
		            				}
		            			});
		            			pageFlipAnimation.setPageFlipAnimationOnSwipeListener(new PageFlipAnimation.PageFlipAnimationOnSwipeListener() {
									public void onSwipeLeft(int numberOfPages, int actualPageNumber) {
										bookPageNumber.setText(actualPageNumber + " / " + numberOfPages);
									}
									public void onSwipeRight(int numberOfPages, int actualPageNumber) {
										bookPageNumber.setText(actualPageNumber + " / " + numberOfPages);
									}
		            			});
		            			pageFlipAnimation.setAdapter(repudosBookAdapter);
		        			} else {
		        				// On later resumes the existing listeners and adapter are kept:
		        				// only the data is replaced, and the flip view is asked to update.
		        				repudosBookAdapter.setRepudos(repudosManager.getList());
		        				pageFlipAnimation.update();
		        			}
		        			
		        			//for the list
		        			if (repudosListAdapter == null) {
		            			// The list is sorted by the current location both when it is
		            			// created and when it is refreshed.
		            			repudosListAdapter = new RepudosListAdapterMemoryEfficient(repudos);
		            			repudosListAdapter.sort(getActualLocation());
		            			list.setAdapter(repudosListAdapter);
		        			} else {
		        				repudosListAdapter.setRepudos(repudos);
		        				repudosListAdapter.sort(getActualLocation());
		        			}
		        			
		        			((TextView)findViewById(R.id.listNumberRepudosText)).setText(Integer.toString(repudosManager.getCountPickedRepudos()));
		        			((TextView)findViewById(R.id.listNumberTotalRepudosText)).setText(Integer.toString(repudosManager.getCountTotalRepudos()) + " " + getString(R.string.list_6));
						}
					});
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
			}
		}, "getRepudosThread");
		getRepudosThread.start();
    }
    
    /**
     * Resets all three buttons to their selector backgrounds, so each caller can then mark exactly
     * one as active.
     */
    private void unSelectAllButtons() {
    	buttonBook.setBackgroundResource(R.drawable.button_book_selector);
        buttonList.setBackgroundResource(R.drawable.button_list_selector);
        buttonMap.setBackgroundResource(R.drawable.button_map_selector);
    }
    
    private void callInfoActivity () {
		Intent intentInfo = new Intent(this, InfoActivity.class);
		startActivity(intentInfo);
	}
    
    /**
     * Passes the item's ID and, when a location fix exists, the current coordinates; with no fix,
     * both coordinate extras are left out.
     */
    private void callNorlemexMapActivity (Norlemex norlemex) {
		Location actualLocation = getActualLocation();
		
		Intent intentNorlemexMap = new Intent(this, NorlemexMapActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("ID", norlemex.getId());
		if (actualLocation != null) {
			extras.putDouble("ACTUAL_LATITUDE", actualLocation.getLatitude());
			extras.putDouble("ACTUAL_LONGITUDE", actualLocation.getLongitude());
		}
		intentNorlemexMap.putExtras(extras);
		
		startActivity(intentNorlemexMap);
    }
    
    /**
     * Builds the same extras as callNorlemexMapActivity but opens DetailActivity.
     */
    private void callNorlemexDetailActivity (Norlemex norlemex) {
		Location actualLocation = getActualLocation();
		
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
