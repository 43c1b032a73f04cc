/*
 * Feeds a ListView with one row per Norlemex. Each row is inflated once and cached by item id, so
 * the row the list passes in is ignored. getView builds or refreshes a row, and
 * setBitmapDrawableOnImage picks a static map for items not picked up or a thumbnail for picked-up
 * ones. setDrawableOnImageView then finishes the row once a drawable is available. Loaded image
 * views are collected until cleanMemory frees their bitmaps and tags them true, which makes the
 * next getView load them again. sort reorders the shared list by distance from the given location,
 * and the same location drives the distance text.
 */
package com.norlemex.tours.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.R;
import com.norlemex.tours.Tours;
import com.norlemex.utils.AsyncImageLoaderWithCache;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView adapter that keeps one view per Norlemex id and ignores the row passed in, so each item
 * keeps its own view and image across scrolling.
 */
public class RepudosListAdapter extends BaseAdapter
{
	private List<Norlemex> repudos;
	
	/**
	 * Image views that have received a drawable; cleanMemory empties this list after freeing their
	 * bitmaps.
	 */
	private List<ImageView> imageViewToRecycle;
	/**
	 * Keyed by Norlemex id, so a view follows its item after sort or setRepudos.
	 */
	private final Map<Integer, ViewHolder> repudosMap;
	private final LayoutInflater inflater;
	private final AsyncImageLoaderWithCache asyncImageLoader;
	private final double latOffset = 0.0013498920086393088;
	private NorlemexComparator norlemexComparator = new NorlemexComparator();
	private final DecimalFormat df = new DecimalFormat("#.#");
	/**
	 * Last non-null location passed to sort; while null, no distance text is shown and the
	 * comparator returns 0.
	 */
	private Location locationActual;
	
	public RepudosListAdapter(List<Norlemex> repudos)
	{
		this.repudos = repudos;
		this.repudosMap = new HashMap<Integer, ViewHolder>();
		imageViewToRecycle = new ArrayList<ImageView>();
		this.inflater = (LayoutInflater) Tours.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.asyncImageLoader = new AsyncImageLoaderWithCache(Tours.getToursCacheDir());
	}
	
	public void setRepudos(List<Norlemex> repudos)
	{
		// The id-keyed cache is kept, so items whose id appears in the new list reuse their
		// earlier row.
		this.repudos = repudos;
		notifyDataSetChanged();
	}
	
	public void sort(Location location)
	{
		// A null location only redraws the list; the order and locationActual stay as they were.
		if (location == null)
		{
			notifyDataSetChanged();
		}
		else
		{
			this.locationActual = location;
			// Sorts the caller's list in place, nearest first; Collections.sort is stable, so ties
			// keep their order.
			Collections.sort(repudos, norlemexComparator);
			notifyDataSetChanged();
		}
	}
	
	public void cleanMemory()
	{
	    for (ImageView imageView : imageViewToRecycle)
	    	cleanImageView(imageView);
	    
	    imageViewToRecycle.clear();
	}
	
	private void cleanImageView(ImageView imageView)
    {
		// A failure, such as a null drawable or one that is not a BitmapDrawable, is printed, and
		// that view is left as it was with its tag untouched.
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
	
	@Override
	public int getCount()
	{
		return repudos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return repudos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return repudos.get(position).getId();
	}

	
	@Override
	public View getView(final int position, View row, ViewGroup parent)
	{
		final Norlemex norlemex = repudos.get(position);
		// The row argument is never used: the view comes from repudosMap by item id, so a view
		// built for one item is never shown for another.
		ViewHolder viewHolder = repudosMap.get(norlemex.getId());
		
		if (viewHolder == null)
		{
			viewHolder = new ViewHolder();
			viewHolder.vi = inflater.inflate(R.layout.list_item, null);
			viewHolder.toptext = (TextView) viewHolder.vi.findViewById(R.id.toptext);
			viewHolder.subtext = (TextView) viewHolder.vi.findViewById(R.id.subtext);
			viewHolder.distancetext = (TextView) viewHolder.vi.findViewById(R.id.distancetext);
			viewHolder.marker = viewHolder.vi.findViewById(R.id.listItemMarker);
			viewHolder.markerCorner = viewHolder.vi.findViewById(R.id.listItemMarkerPickedUp);
			viewHolder.progressBar = viewHolder.vi.findViewById(R.id.progressBarListItem);
			viewHolder.image = (ImageView) viewHolder.vi.findViewById(R.id.mapicon);
			viewHolder.toptext.setText(norlemex.getTitle() != null ? norlemex.getTitle().toUpperCase() : null);
			
			setBitmapDrawableOnImage(norlemex, viewHolder);
			
			repudosMap.put(norlemex.getId(), viewHolder);
		}
		else if (norlemex.isNeedsListAdapterUpdate())
		{	
			// The flag is cleared before the reload so the next getView does not reload again
			// unless the flag is set anew.
			norlemex.setNeedsListAdapterUpdate(false);
			// Force refreshing
			setBitmapDrawableOnImage(norlemex, viewHolder);
			viewHolder.vi.postInvalidate();
		}
		else if (viewHolder.image.getTag() != null && (Boolean)viewHolder.image.getTag() == true)
		{
			// A true tag means cleanMemory freed this image, so it is fetched again.
			setBitmapDrawableOnImage(norlemex, viewHolder);
		}
		
		
		// setting distance to Norlemex
		if (!norlemex.isPickedUp() && locationActual != null)
		{
			float distance = locationActual.distanceTo(norlemex.getLocation());
			
			viewHolder.distancetext.setVisibility(View.VISIBLE);
			// distanceTo gives metres: 1520 m is over 999, so 1520/1000 = 1.52 is formatted by #.#
			// as 1.5 followed by the list_5 string, while 640.7 m is cut to 640 followed by
			// list_4.
			if (distance > 999)
				viewHolder.distancetext.setText(df.format(distance/1000) + " " + Tours.getContext().getString(R.string.list_5));
			else
				viewHolder.distancetext.setText((int)distance + " " + Tours.getContext().getString(R.string.list_4));
		}
		else
		{
			// Picked-up items, and any item before a location is known, hide the distance.
			viewHolder.distancetext.setVisibility(View.GONE);
		}
		
		return viewHolder.vi;
	}

	
	private void setBitmapDrawableOnImage(final Norlemex norlemex, final ViewHolder viewHolder)
	{
		String url = null;

		if (!norlemex.isPickedUp())
		{
			// Items not picked up get grey text and a static map centred near their position.
			url = "http://maps.google.com/maps/api/staticmap?center=" + (norlemex.getLatitude() + latOffset) + "," + norlemex.getLongitude() + "&zoom=14&size=92x65&maptype=roadmap&sensor=false";
			viewHolder.toptext.setTextColor(Color.parseColor("#9c9c9c"));
			viewHolder.subtext.setTextColor(Color.parseColor("#9c9c9c"));
			viewHolder.distancetext.setTextColor(Color.parseColor("#9c9c9c"));
		}
		else
		{
			viewHolder.toptext.setTextColor(Color.BLACK);
			viewHolder.subtext.setTextColor(Color.BLACK);
			viewHolder.distancetext.setTextColor(Color.BLACK);
			
			// Only picked-up rows get a background here, and the cached view keeps it afterwards.
			viewHolder.vi.setBackgroundResource(R.drawable.found_background);
			url = "http://content.tours-content.example/cache/" + norlemex.getThumbnailURL();
		}
		
		// A non-null return is applied at once; otherwise the callback applies the drawable it
		// delivers, on the same holder captured here.
		Drawable imageDrawable = asyncImageLoader.loadDrawable(url, norlemex.isPickedUp(), new AsyncImageLoaderWithCache.ImageCallback()
		{
			public void imageLoaded(Drawable imageDrawable, String imageUrl)
			{
				setDrawableOnImageView(norlemex, viewHolder, imageDrawable);
			}
		});
		
		if (imageDrawable != null)
			setDrawableOnImageView( norlemex, viewHolder, imageDrawable);
	}
	
	private void setDrawableOnImageView(final Norlemex norlemex, final ViewHolder viewHolder, Drawable imageDrawable)
	{
		if (!norlemex.isPickedUp())
		{
			// Setting up the pin drop marker
			viewHolder.marker.setVisibility(View.VISIBLE);
			viewHolder.markerCorner.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Setting up the pin drop marker
			viewHolder.marker.setVisibility(View.INVISIBLE);
			viewHolder.markerCorner.setVisibility(View.VISIBLE);
		}
		
		viewHolder.progressBar.setVisibility(View.GONE);
		viewHolder.image.setImageDrawable(imageDrawable);
		// Clearing the tag stops getView from reloading this image until cleanMemory sets it to
		// true again.
		viewHolder.image.setTag(null);
		
		imageViewToRecycle.add(viewHolder.image);
	}
	
	private class ViewHolder
	{
		View vi;
		TextView toptext;
		TextView subtext;
		TextView distancetext;
		ImageView image;
		View marker;
		View markerCorner;
		View progressBar;
	}
	
	private class NorlemexComparator implements Comparator<Norlemex>
	{
		@Override
		public int compare(Norlemex norlemex1, Norlemex norlemex2)
		{
			int result = 0;
			try
			{
				Location location = locationActual;
				if (location != null)
				{
					Location locationA = norlemex1.getLocation();
					Location locationB = norlemex2.getLocation();
					float dista = location.distanceTo(locationA);
					float distb = location.distanceTo(locationB);
					// Nearest first; equal distances, a null location or any exception (caught
					// below) give 0.
					if (dista < distb) result = -1;
					else if (dista > distb) result = 1;
				}
			} catch (Exception e) {	}
			
			return result;
		}
	};

	

	
}
