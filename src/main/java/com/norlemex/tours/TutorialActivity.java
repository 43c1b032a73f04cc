/*
 * Shows the tutorial pages in a ViewFlow with a circle page indicator. The done button closes the
 * screen, and onDestroy calls cleanMemory on the adapter before requesting garbage collection.
 */
package com.norlemex.tours;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.norlemex.tours.adapters.TutorialAdapter;
import com.norlemex.ui.widgets.pagination.CircleFlowIndicator;
import com.norlemex.ui.widgets.pagination.ViewFlow;

public class TutorialActivity extends Activity {

	private TutorialAdapter tutorialAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		
		findViewById(R.id.buttonTutorialDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
        tutorialAdapter = new TutorialAdapter();
        ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        viewFlow.setAdapter(tutorialAdapter, 0);
        viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.viewflowindic));
	}
	
	@Override
	protected void onDestroy() {
		// The null check skips cleanMemory if onCreate never created the adapter. System.gc() is
		// only a hint to the runtime.
		if (tutorialAdapter != null) {
			tutorialAdapter.cleanMemory();
		}
		System.gc();
		super.onDestroy();
	}

}
