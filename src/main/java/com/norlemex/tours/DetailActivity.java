/*
 * Shows one norlemex, looked up through RepudosManager from the "ID" extra, and finishes if the
 * extra or the norlemex is missing. It picks the landscape or portrait set of views, loads the
 * thumbnail asynchronously, tilts it slightly and renders the HTML detail in a transparent
 * WebView. The previous and next ids from RepudosManager drive both the arrow buttons and the
 * fling listener, and both start DetailActivity again with FLAG_ACTIVITY_CLEAR_TOP. The rotated
 * bitmap is kept in a field so onDestroy can recycle it. Tapping the image opens the stream URL as
 * video or else the file URL as an image, and falls back to ImageViewerActivity when that launch
 * throws.
 */
package com.norlemex.tours;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.managers.RepudosManager;
import com.norlemex.ui.widgets.ImageViewToRecycleWithFling;
import com.norlemex.ui.widgets.ScrollViewWithFling;
import com.norlemex.ui.widgets.listeners.OnFlingListener;
import com.norlemex.utils.AsyncImageLoaderWithCache;
import com.norlemex.utils.NetworkUtils;

import java.util.Locale;

/**
 * This class represents the activity that shows the detail of one tourist spot:
 * its image, its copyright and, below it in a scroller, the associated HTML text,
 * whose tags '<h1>, <h2>, <p> and <strong>' get styled before being painted.
 */
public class DetailActivity extends Activity {
	private final static String TAG = DetailActivity.class.getCanonicalName();

	private Norlemex norlemex;
    /**
     * Built when the instance is created, so each activity gets its own loader over the Tours
     * cache directory.
     */
    private AsyncImageLoaderWithCache asyncImageLoader = new AsyncImageLoaderWithCache(Tours.getToursCacheDir());
	/**
	 * Set in onCreate; 0 means there is no neighbour on that side. The listeners read these ids,
	 * so they must be set before any fling or click can arrive.
	 */
	private int nextNorlemexId;
	private int previousNorlemexId;
	/**
	 * The rotated copy shown in the image view. It stays null until the load callback runs, and
	 * onDestroy recycles it.
	 */
	private Bitmap bmpFoto;
    /**
     * Shared by the scroll view and the image. A left fling advances and a right fling goes back,
     * which matches the goesBack flag that picks the slide animation.
     */
    private OnFlingListener onFlingListener = new OnFlingListener (){

		@Override
		public void onFlingLeft() {
			// 0 means there is no neighbouring norlemex; the same rule hides the arrow buttons.
			if (nextNorlemexId != 0)
				callDetailActivity(nextNorlemexId, false);
		}
		@Override
		public void onFlingRight() {
			if (previousNorlemexId != 0)
				callDetailActivity(previousNorlemexId, true);
		}
    };	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detail);
        
        Bundle extras = getIntent().getExtras();			
		// Without extras, or with an id that matches no norlemex, the activity finishes. The else
		// branches keep the rest of onCreate from running.
		if (extras == null){
    		Log.e(TAG,"*************** I NEED EXTRAS TO WORK !!!");
    		finish();
		}
		else {
			
			/* GET THE NORLEMEX */
	    	int norlemexId = extras.getInt("ID");
	    	// Returns null for an unknown id, which the next check handles.
	    	norlemex = RepudosManager.getInstance().getNorlemex(norlemexId);
	    	if (norlemex == null) {
	    		Log.e(TAG,"*************** I COULD NOT FIND THE NORLEMEX !!!");
	    		finish();
	    	}
	    	else {
	    		/* FILL THE VIEW */
	    		((TextView) this.findViewById(R.id.bookPageDetailTitle)).setText(norlemex.getTitle());
	    		((TextView) this.findViewById(R.id.bookPageDetailCopyRight)).setText(norlemex.getCopyRight());
	    		((TextView) this.findViewById(R.id.bookPageDetailCopyRightPortrait)).setText(norlemex.getCopyRight());

	    		
	    		/* open image */
	    		final String sImageURL = "http://content.spotguide.example/cache/"+this.norlemex.getThumbnailURL();
	   
	    		final ImageViewToRecycleWithFling image;
	        	if (norlemex.isLandscape()) {
	    			image = ((ImageViewToRecycleWithFling) this.findViewById(R.id.bookPageDetailImageView3));
	    			this.findViewById(R.id.bookPageDetailImageView3).setVisibility(View.VISIBLE);
	    			this.findViewById(R.id.bookPageDetailImageView2).setVisibility(View.VISIBLE);
	    			this.findViewById(R.id.bookPageDetailCopyRight).setVisibility(View.VISIBLE);
	    			this.findViewById(R.id.bookPageDetailImageView3Portrait).setVisibility(View.GONE);
	    			this.findViewById(R.id.bookPageDetailImageView2Portrait).setVisibility(View.GONE);
	    			this.findViewById(R.id.bookPageDetailCopyRightPortrait).setVisibility(View.GONE);
		    	}
	        	else {
	    			image = ((ImageViewToRecycleWithFling) this.findViewById(R.id.bookPageDetailImageView3Portrait));
	    			this.findViewById(R.id.bookPageDetailImageView3).setVisibility(View.GONE);
	    			this.findViewById(R.id.bookPageDetailImageView2).setVisibility(View.GONE);
	    			this.findViewById(R.id.bookPageDetailCopyRight).setVisibility(View.GONE);
	    			this.findViewById(R.id.bookPageDetailImageView3Portrait).setVisibility(View.VISIBLE);
	    			this.findViewById(R.id.bookPageDetailImageView2Portrait).setVisibility(View.VISIBLE);
	    			this.findViewById(R.id.bookPageDetailCopyRightPortrait).setVisibility(View.VISIBLE);
		    	}
	        	
	   			image.setTag(sImageURL);
    			
	   			// Runs when the drawable is ready: it hides the progress bar, builds a tilted copy
	   			// of the bitmap and paints it.
	   			this.asyncImageLoader.loadDrawable(sImageURL, false, new AsyncImageLoaderWithCache.ImageCallback() {
    			    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
    	    			findViewById(R.id.bookPageDetailProgressBar).setVisibility(View.GONE);
    					// image is loaded, rotate it before to paint
    			    	Bitmap bmpOrig = ((BitmapDrawable) imageDrawable).getBitmap();
    			    	
    			    	// In Android's y-down screen coordinates a positive angle turns clockwise.
    			    	// Landscape images therefore tilt 2 degrees counterclockwise and portrait
    			    	// ones 1 degree clockwise.
    			    	Matrix matrix = new Matrix();
    			    	if (DetailActivity.this.norlemex.isLandscape())
    			    		matrix.postRotate(-2);
    			    	else
    			    		matrix.postRotate(1);
        	
    					int width = bmpOrig.getWidth();
    					int height = bmpOrig.getHeight();
    					// With a rotating matrix, createBitmap returns a new bitmap large enough
    					// for the turned pixels, and true asks for filtering. For a 200x100 image
    					// at -2 degrees that is about 200·cos2°+100·sin2° ≈ 203 wide and
    					// 200·sin2°+100·cos2° ≈ 107 high.
    					DetailActivity.this.bmpFoto = Bitmap.createBitmap(bmpOrig, 0, 0, width, height, matrix, true);
    					// The original is no longer used once the copy exists; from here on only
    					// bmpFoto is drawn.
    					bmpOrig.recycle();
    					
    					image.setImageBitmap(DetailActivity.this.bmpFoto);
    			    }
	   			});
	   			
	   			// A 0 from either lookup hides that arrow with INVISIBLE, which keeps its layout
	   			// space so the other arrow does not move.
	   			this.previousNorlemexId = RepudosManager.getInstance().getPreviousPickedUpNorlemexId(this.norlemex.getId());
	   			this.nextNorlemexId = RepudosManager.getInstance().getNextPickedUpNorlemexId(this.norlemex.getId());	   			
	    		if (previousNorlemexId == 0)
	    			this.findViewById(R.id.bookPageDetailButtonLeft).setVisibility(View.INVISIBLE);
	    		else {
	    			this.findViewById(R.id.bookPageDetailButtonLeft).setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View view) {
	        				callDetailActivity(previousNorlemexId, true);
	        			}
	    			});
	    		}
	    		if (nextNorlemexId == 0)
	    			this.findViewById(R.id.bookPageDetailButtonRight).setVisibility(View.INVISIBLE);
	    		else {
		    		this.findViewById(R.id.bookPageDetailButtonRight).setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View view) {
	        				callDetailActivity(nextNorlemexId, false);
		    			}
		    		});
	    		}
	    		
				/* TEXT */
				if (this.norlemex.getHtmlDetail() != null) {
					WebView webView = (WebView) this.findViewById(R.id.webViewDetail);
					
					// Html.fromHtml decodes entities and drops real tags. Only tags stored escaped
					// in the detail (e.g. &lt;h1&gt;) come out as markup in this text.
					String processedHtml = Html.fromHtml(this.norlemex.getHtmlDetail()).toString();
					// reprocess tags <h1>, <h2>, <p> and <strong>
					processedHtml = processedHtml
							.replaceAll("<h1>", "<h1 style=\"font-size: 14px; color:#444; text-align: center;\">")
							.replaceAll("<h2>", "<h2 style=\"margin-top: 20px; font-size: 12px; color:#444;\">")
							.replaceAll("<p>", "<p  style=\"font-size: 12px; color:#444;\">")
							.replaceAll("<strong>", "<strong  style=\"color:#444;\">");
					// The replaceAll calls above match only exact, lowercase tags without
					// attributes, so a tag such as <p class=...> or <H1> keeps its default look.
					// The page is loaded with no base URL.
					webView.loadDataWithBaseURL(null, processedHtml, "text/html", "utf-8", null);
						// WebView background to transparent
					webView.setBackgroundColor(Color.TRANSPARENT);
					// A null listener removes any custom touch handler from the WebView.
					webView.setOnTouchListener(null);
				}
				
				((ScrollViewWithFling) this.findViewById(R.id.bookPageScrollView)).setOnFlingListener(this.onFlingListener);
				// The scroller and the image report flings to the same listener, so a swipe on
				// either one moves between neighbours.
				image.setOnFlingListener(this.onFlingListener);
				// A stream URL takes priority over a file URL, and an empty string counts as
				// absent. When neither is set, the tap does nothing.
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ( (DetailActivity.this.norlemex.getStreamURL() != null) && (!"".equals(DetailActivity.this.norlemex.getStreamURL())) ) {
							callMediaPlayerVideoActivity();
						}
						else if ( (DetailActivity.this.norlemex.getFilenameURL() != null) && (!"".equals(DetailActivity.this.norlemex.getFilenameURL())) ) {
							callMediaPlayerImageActivity();
						}
					}
				});
				// Shows the play overlay under the same test the tap handler uses for video;
				// otherwise its visibility stays as the layout sets it.
				if ( (this.norlemex.getStreamURL() != null) && (!"".equals(this.norlemex.getStreamURL())) )
					this.findViewById(R.id.bookPageDetailVideoPlay).setVisibility(View.VISIBLE);
				this.findViewById(R.id.bookPageDetailShareSocial).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Given the no-internet dialog strings; the share screen opens only when
						// this returns true.
						if (NetworkUtils.isNetworkAvailable(DetailActivity.this, true, R.string.dialog_no_internet_text, R.string.dialog_no_internet_close, null)){
							callShareActivity(DetailActivity.this.norlemex.getId());
						}
					}
				});
				this.findViewById(R.id.bookPageDetailShareMail).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The mail carries the norlemex's identity hash, while the share screen gets
						// its numeric id.
						callEmailActivity(DetailActivity.this.norlemex.getIdentityHash());
					}
				});
				this.findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callInfoActivity();
					}
				});
	    	
	    	}			

		}
    }
    
    /**
     * bmpFoto is set only in the image callback, so if the activity ends before the load finishes
     * there is nothing to recycle here.
     */
    @Override
    protected void onDestroy() {
    	if (this.bmpFoto != null)
    		this.bmpFoto.recycle();

    	super.onDestroy();
    }
    
    /*
     * CALL ACTIVITIES
     */
	private void callShareActivity(int norlemexId){
		// Passes the id under the same "ID" key that these activities read from their extras.
		Intent intentShare = new Intent(this, ShareActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("ID", norlemexId);
		intentShare.putExtras(extras);				
		startActivity(intentShare);
	}
	
	private void callEmailActivity(String norlemexIdentityHash) {
		Intent emailIntent =  new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
		// Fills the XXrepudoid and XXlocale placeholders in the template. The language is the
		// lowercase code of the default locale, for example "de" for a German device.
		String sMsg = getString(R.string.share_email_text1).replaceAll("XXrepudoid", norlemexIdentityHash).replaceAll("XXlocale", Locale.getDefault().getLanguage());
		// The body goes in as the styled text from Html.fromHtml, while the type is declared as
		// text/html.
		emailIntent.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml(sMsg));
		
		// The chooser lets the user pick a sending app each time.
		startActivity(Intent.createChooser(emailIntent, getString(R.string.share_email_chooser)));
	}

	/**
	 * This method allows me to call a new instance of its own activity
	 * @param goesBack true if it goes back, false if it advances
	 */
	private void callDetailActivity(int norlemexId, boolean goesBack){
		Intent intentDetail = new Intent(this, DetailActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("ID", norlemexId);
		// With CLEAR_TOP, an existing DetailActivity in the task and everything above it are
		// cleared before the new one starts. Paging from detail to detail therefore does not stack
		// screens.
		intentDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentDetail.putExtras(extras);				
		startActivity(intentDetail);
		// overridePendingTransition takes effect only right after startActivity. Going back uses
		// the _right animation pair.
		if (goesBack)
			overridePendingTransition(R.anim.move_in_right, R.anim.move_out_right);
		else
			overridePendingTransition(R.anim.move_in, R.anim.move_out);
	}
	
	private void callInfoActivity(){
		Intent intentInfo = new Intent(this, InfoActivity.class);
		startActivity(intentInfo);				
	}	
	
	private void callMediaPlayerVideoActivity() {
	    // Hands playback to whatever app handles ACTION_VIEW for this URI.
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.norlemex.getStreamURL()));
	    startActivity(intent);
	}
	
	private void callMediaPlayerImageActivity() {
		// If no app accepts the external view intent, the catch opens the own viewer with this
		// norlemex's id, which loads the same file URL.
		try {
		    Intent intent = new Intent();
		    intent.setAction(android.content.Intent.ACTION_VIEW);
		    // Builds the URL from the same cache prefix as the thumbnail, followed by the
		    // full-size file URL.
		    intent.setDataAndType(Uri.parse("http://content.spotguide.example/cache/"+this.norlemex.getFilenameURL()), "image/png");
		    startActivity(intent);
		} catch (Exception ex) {
			// no external viewer available, use the own image viewer
			Intent intentImageViewer = new Intent(this, ImageViewerActivity.class);
			
			Bundle extras = new Bundle();
			extras.putInt("ID", this.norlemex.getId());
			intentImageViewer.putExtras(extras);
			startActivity(intentImageViewer);
		}
	}
}
