/*
 * Looks up the norlemex from the "ID" extra and finishes if the extra or the norlemex is missing.
 * Otherwise it locks the screen to the item's orientation, shows a matching placeholder and loads
 * the full image asynchronously from the cache URL. The callback then hides the progress bar and
 * swaps the placeholder for the loaded drawable.
 */
package com.norlemex.tours;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.managers.RepudosManager;
import com.norlemex.utils.AsyncImageLoaderWithCache;

/**
 * Shows the full image (getFilenameURL) of the norlemex named by the "ID" extra, locked to that
 * norlemex's orientation. DetailActivity opens it when no external viewer takes the image.
 */
public class ImageViewerActivity extends Activity {
	private final static String TAG = ImageViewerActivity.class.getCanonicalName();

	private Norlemex norlemex;
    private AsyncImageLoaderWithCache asyncImageLoader = new AsyncImageLoaderWithCache(Tours.getToursCacheDir());
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imageviewer);
        
        Bundle extras = getIntent().getExtras();			
		if (extras == null){
    		Log.e(TAG,"*************** I NEED EXTRAS TO WORK !!!");
    		finish();
		}
		else {
			
			/* GET THE NORLEMEX */
	    	int norlemexId = extras.getInt("ID");
	    	this.norlemex = RepudosManager.getInstance().getNorlemex(norlemexId);
	    	if (this.norlemex == null) {
	    		Log.e(TAG,"*************** I COULD NOT FIND THE NORLEMEX !!!");
	    		finish();
	    	}
	    	else {
	    		/* open image */
	    		final ImageView image = ((ImageView) this.findViewById(R.id.imageViewer));
	    		
	    		// If the requested orientation differs from the current one, the activity may be
	    		// recreated, so onCreate can run again and restart the load.
	    		if (this.norlemex.isLandscape()) {
	    			// set landscape and placeholder image
	    			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    			image.setImageResource(R.drawable.dummy_landscape);
	    		}
	    		else {
	    			// set portrait and placeholder image
	    			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    			image.setImageResource(R.drawable.dummy_portrait);
	    		}
	    		final String sImageURL = "http://content.spotguide.example/cache/"+this.norlemex.getFilenameURL();
	    		image.setTag(sImageURL);
    			
    			// Unlike in DetailActivity, the drawable is shown as it arrives, with no rotation
    			// and no recycling.
    			this.asyncImageLoader.loadDrawable(sImageURL, false, new AsyncImageLoaderWithCache.ImageCallback() {
    			    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
    	    			findViewById(R.id.progressBarImageViewer).setVisibility(View.GONE);
    			    	image.setImageDrawable(imageDrawable);
    			    }
	   			});

	    			
	    	}
		}
    }
}
