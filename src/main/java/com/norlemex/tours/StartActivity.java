/*
 * Counts are drawn by setNumbers on every resume, and again when the manager reports a non-empty
 * list. That listener is registered in onCreate and cleared in onDestroy. Either start button
 * hides itself behind its progress bar, blocks the other button and opens ListMapBookActivity, and
 * onResume restores both. On first launch the tutorial opens over this screen.
 */
package com.norlemex.tours;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.ctes.ConfigProperties;
import com.norlemex.tours.db.ConfigPropertiesHelper;
import com.norlemex.tours.managers.RepudosManager;

import java.util.List;

/**
 * Home screen. It shows found and remaining norlemex counts and opens ListMapBookActivity on one of
 * two first screens.
 */
public class StartActivity extends Activity {

	private Button buttonStartExploring;
	private Button buttonStartBook;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		RepudosManager.getInstance().setNorlemexManagerEventListener(new RepudosManager.NorlemexManagerEventListener() {
			@Override
			public void onListLoaded(List<Norlemex> repudos) {
				// An empty list leaves the counts as onResume last drew them.
				if (repudos.size() > 0) {
					setNumbers();
				}

			}
		});

		buttonStartExploring = (Button) findViewById(R.id.buttonStartExploring);
		buttonStartBook = (Button) findViewById(R.id.buttonStartBook);

		buttonStartExploring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding this button and making the other unclickable prevents a second launch
				// while ListMapBookActivity starts. onResume undoes both.
				buttonStartExploring.setVisibility(View.INVISIBLE);
				buttonStartBook.setClickable(false);
				findViewById(R.id.progressBarStartExploring).setVisibility(View.VISIBLE);
				
				Intent intent = new Intent(StartActivity.this, ListMapBookActivity.class);
				Bundle extras = new Bundle();
				// This value, 2 here and 0 for the book button, is the only difference between the
				// two launches.
				extras.putInt("FIRST_SCREEN_TO_SHOW", 2);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});

		buttonStartBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonStartBook.setVisibility(View.INVISIBLE);
				buttonStartExploring.setClickable(false);
				findViewById(R.id.progressBarStartBook).setVisibility(View.VISIBLE);
				
				Intent intent = new Intent(StartActivity.this, ListMapBookActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("FIRST_SCREEN_TO_SHOW", 0);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
			
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callInfoActivity();
			}
		});
		
		// show the tutorial the first time the app starts
		if (ConfigPropertiesHelper.getAsBoolean(ConfigProperties.SHOW_TUTORIAL) == null) {
			// SHOW_TUTORIAL is written before the tutorial starts, so the tutorial is never shown
			// again, even if it is left early.
			ConfigPropertiesHelper.putBoolean(ConfigProperties.SHOW_TUTORIAL, true);
			startActivity(new Intent(this, TutorialActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
         
        // Drawn on each resume, so counts that changed while another screen was open appear on
        // return.
        setNumbers();
		findViewById(R.id.progressBarStartExploring).setVisibility(View.INVISIBLE);
		findViewById(R.id.progressBarStartBook).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonStartExploring).setVisibility(View.VISIBLE);
		findViewById(R.id.buttonStartBook).setVisibility(View.VISIBLE);
		buttonStartBook.setClickable(true);
		buttonStartExploring.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		// The manager outlives this screen, so it must not keep calling back into it.
		RepudosManager.getInstance().setNorlemexManagerEventListener(null);
		super.onDestroy();
	}

    /**
     * Counts are read on the calling thread, and only the view changes are posted to the UI
     * thread, so onListLoaded can call this directly. For example, 3 picked of 10 shows 3 found
     * and 10 - 3 = 7 remaining. 0 picked hides the three found views, and a total of 0 hides the
     * remaining count.
     */
    private void setNumbers() {
    	final int countPickedRepudos = RepudosManager.getInstance().getCountPickedRepudos();
    	final int countTotalRepudos = RepudosManager.getInstance().getCountTotalRepudos();
        runOnUiThread(new Runnable() {
			public void run() {
				if (countPickedRepudos > 0) {
					findViewById(R.id.numberRepudosText).setVisibility(View.VISIBLE);
					findViewById(R.id.numberRepudos).setVisibility(View.VISIBLE);
					findViewById(R.id.foundRepudosText).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.numberRepudosText)).setText(Integer.toString(countPickedRepudos));
				} else {
					findViewById(R.id.numberRepudosText).setVisibility(View.GONE);
					findViewById(R.id.numberRepudos).setVisibility(View.GONE);
					findViewById(R.id.foundRepudosText).setVisibility(View.GONE);
				}
				if (countTotalRepudos > 0) {
					findViewById(R.id.textNumberRepudosTotal).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.textNumberRepudosTotal)).setText(Integer.toString(countTotalRepudos - countPickedRepudos));
				} else {
					findViewById(R.id.textNumberRepudosTotal).setVisibility(View.GONE);
				}
			}
		});
    }
    
    private void callInfoActivity() {
		Intent intentInfo = new Intent(this, InfoActivity.class);
		startActivity(intentInfo);
    }
    
}
