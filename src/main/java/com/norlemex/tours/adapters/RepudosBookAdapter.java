package com.norlemex.tours.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.R;
import com.norlemex.tours.Tours;
import com.norlemex.utils.AsyncImageLoaderWithCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one page view per Norlemex and caches it by id, so each item is inflated once and later
 * calls only refresh its image. Callers use getView(position) directly, since this class extends
 * no Android adapter.
 */
public class RepudosBookAdapter
{
	private List<Norlemex> repudos;
	/**
	 * Every ImageView that received a bitmap; cleanMemory recycles all of them and then empties
	 * the list.
	 */
	private List<ImageView> imageViewToRecycle;
	
	/**
	 * Keyed by Norlemex id, not position, so a cached page stays with its item after setRepudos
	 * changes the order.
	 */
	private final Map<Integer, ViewHolder> repudosMap;
	private final LayoutInflater inflater;
	private final AsyncImageLoaderWithCache asyncImageLoader;
	private final double latOffset = 0.0013498920086393088;

	
	public RepudosBookAdapter(List<Norlemex> repudos)
	{
		this.repudos = repudos;
		this.repudosMap = new HashMap<Integer, ViewHolder>();
		this.inflater = (LayoutInflater) Tours.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.asyncImageLoader = new AsyncImageLoaderWithCache(Tours.getToursCacheDir());
		this.imageViewToRecycle = new ArrayList<ImageView>();
	}

	
	/**
	 * Recycles each loaded bitmap and tags its view true, so the next getView for that item loads
	 * the image again.
	 */
	public void cleanMemory()
	{
	    for (ImageView imageView : imageViewToRecycle)
	    	cleanImageView(imageView);
	    
	    imageViewToRecycle.clear();
	}
	
	private void cleanImageView(ImageView imageView)
    {
		// A view without a BitmapDrawable throws here; the exception is only logged and the view
		// keeps its drawable and tag.
		try
		{
			((BitmapDrawable)imageView.getDrawable()).getBitmap().recycle();
			imageView.setImageDrawable(null);
			// a true tag marks the image as needing to be loaded again
			imageView.setTag(Boolean.valueOf(true));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	
	public void setRepudos(List<Norlemex> repudos)
	{
		this.repudos = repudos;
	}
	
	public int getCount()
	{
		return repudos.size();
	}

	public Object getItem(int position)
	{
		return repudos.get(position);
	}

	public long getItemId(int position)
	{
		return repudos.get(position).getId();
	}

	
	public View getView(int position)
	{
		return getView(position, false);
	}

	/**
	 * forceImageUpdate also loads the image when the page is first built; without it a new page
	 * shows only its progress bar until a later call sees the true tag.
	 */
	public View getView(final int position, boolean forceImageUpdate)
	{
		final Norlemex norlemex = repudos.get(position);
		ViewHolder viewHolder = repudosMap.get(norlemex.getId());
		
		if (viewHolder == null)
		{
			viewHolder = new ViewHolder();
			viewHolder.vi = inflater.inflate(R.layout.book_page, null);
			
			viewHolder.iconVideoPlay = viewHolder.vi.findViewById(R.id.bookPageVideoPlay); // retrieving video icon
			
			if (norlemex.isLandscape())
			{
				viewHolder.pb = viewHolder.vi.findViewById(R.id.bookPageProgressBarLandscape); // retrieving progress bar image view
				viewHolder.vi.findViewById(R.id.bookPageImageViewGroupPortrait).setVisibility(View.GONE); // hiding the portrait image group
				viewHolder.imageGroup = viewHolder.vi.findViewById(R.id.bookPageImageViewGroupLandscape); // retrieving bitmap image view
				viewHolder.imageGroup.setVisibility(View.VISIBLE);
				viewHolder.marker = viewHolder.vi.findViewById(R.id.bookPageMarkerLandscape); // retrieving pin drop image view
				viewHolder.image = (ImageView) viewHolder.vi.findViewById(R.id.bookPageImageView3Landscape); // retrieving bitmap image view
				viewHolder.copyRight = (TextView) viewHolder.vi.findViewById(R.id.bookPageCopyRightLandscape); // retrieving copy right text view
			}
			else
			{
				viewHolder.pb = viewHolder.vi.findViewById(R.id.bookPageProgressBarPortrait); // retrieving progress bar image view
				viewHolder.vi.findViewById(R.id.bookPageImageViewGroupLandscape).setVisibility(View.GONE); // hiding the landscape image group
				viewHolder.imageGroup = viewHolder.vi.findViewById(R.id.bookPageImageViewGroupPortrait); // retrieving bitmap image view
				viewHolder.imageGroup.setVisibility(View.VISIBLE);
				viewHolder.marker = viewHolder.vi.findViewById(R.id.bookPageMarkerPortrait); // retrieving pin drop image view
				viewHolder.image = (ImageView) viewHolder.vi.findViewById(R.id.bookPageImageView3Portrait); // retrieving bitmap image view
				viewHolder.copyRight = (TextView) viewHolder.vi.findViewById(R.id.bookPageCopyRightPortrait); // retrieving copy right text view
			}
			
			// True means no image is loaded yet; the last branch below loads it on a later call.
			viewHolder.image.setTag(true);
			viewHolder.iconLeftTopCorner = (ImageView) viewHolder.vi.findViewById(R.id.bookPageImageView1); // retrieving corner icon image view

			TextView title = (TextView) viewHolder.vi.findViewById(R.id.bookPageTitle); // title
			
			title.setText(norlemex.getTitle()); // Setting up title
			
			if (forceImageUpdate) setBitmapDrawableOnImage(norlemex, viewHolder);
			
			repudosMap.put(norlemex.getId(), viewHolder);
		}
		else if (forceImageUpdate || norlemex.isNeedsBookAdapterUpdate())
		{
			norlemex.setNeedsBookAdapterUpdate(false);
			cleanImageView(viewHolder.image);
			setBitmapDrawableOnImage(norlemex, viewHolder);
		}
		else if (viewHolder.image.getTag() != null && (Boolean)viewHolder.image.getTag() == true)
		{
			setBitmapDrawableOnImage(norlemex, viewHolder);
		}
		
		return viewHolder.vi;
	}

	
	private void setBitmapDrawableOnImage(final Norlemex norlemex, final ViewHolder viewHolder)
	{
		String url = null;

		if (!norlemex.isPickedUp())
		{
			// The map centre is the latitude plus latOffset; the size matches the landscape
			// (190x125) or portrait (212x306) image group.
			if (norlemex.isLandscape())
				url = "http://maps.google.com/maps/api/staticmap?center=" + (norlemex.getLatitude() + latOffset) + "," + norlemex.getLongitude() + "&zoom=14&size=190x125&maptype=roadmap&sensor=false";
			else
				url = "http://maps.google.com/maps/api/staticmap?center=" + (norlemex.getLatitude() + latOffset) + "," + norlemex.getLongitude() + "&zoom=14&size=212x306&maptype=roadmap&sensor=false";
		}
		else
		{
			url = "http://content.tours-content.example/cache/" + norlemex.getThumbnailURL();
			
			viewHolder.copyRight.setText(norlemex.getCopyRight()); // Set up copyright
			viewHolder.iconLeftTopCorner.setImageResource(R.drawable.marker_book);
		}
		
		// Only landscape pages with a non-empty stream URL turn the play icon on.
		if (norlemex.isLandscape())
		{
			String videoStream = norlemex.getStreamURL();
			if (videoStream != null && !"".equals(videoStream))
				viewHolder.iconVideoPlay.setVisibility(View.VISIBLE);
		}
		
		// The callback draws a copy rotated by 2 degrees (-2 for landscape) and recycles the
		// loaded bitmap right after copying it.
		asyncImageLoader.loadDrawable(url, norlemex.isPickedUp(), new AsyncImageLoaderWithCache.ImageCallback()
		{
			public void imageLoaded(Drawable imageDrawable, String imageUrl)
			{
				if (!norlemex.isPickedUp())
				{
					// Setting up the pin drop marker
					viewHolder.marker.setVisibility(View.VISIBLE);
				}
				else
				{
					// Setting up the pin drop marker
					viewHolder.marker.setVisibility(View.INVISIBLE);
				}
				viewHolder.pb.setVisibility(View.GONE);
				
				// Rotating the bitmap
				Bitmap bmpOrig = ((BitmapDrawable)imageDrawable).getBitmap();
				Matrix matrix = new Matrix();
				if (norlemex.isLandscape())
					matrix.postRotate(-2); 
				else
					matrix.postRotate(2); 
				Bitmap bmpRotated = Bitmap.createBitmap(bmpOrig, 0, 0, bmpOrig.getWidth(), bmpOrig.getHeight(), matrix, true);
				bmpOrig.recycle();
			      
				viewHolder.image.setImageBitmap(bmpRotated);
				// A null tag marks the image as loaded, so getView skips reloading it.
				viewHolder.image.setTag(null);
				
				imageViewToRecycle.add(viewHolder.image);
			}
		});
		
	}
	
	private class ViewHolder
	{
		TextView copyRight;
		ImageView image;
		View pb;
		View iconVideoPlay;
		ImageView iconLeftTopCorner;
		View marker;
		View imageGroup;
		View vi;
	}

	
}
