/*
 * Feeds a ListView by reusing the row the list passes in, with the row's child views kept in a
 * holder stored as its tag. getView fills that row from the Norlemex at the given position,
 * resetting state a previous item may have left, then calls setBitmapDrawableOnImage to request a
 * static map or a thumbnail. Each request stamps its url on the ImageView tag, and
 * setDrawableOnImageView draws a result only while its url still matches. A result meant for a
 * row's earlier item is therefore dropped. sort orders the shared list by distance from the given
 * location.
 */
package com.norlemex.tours.adapters;

import android.content.Context;
import android.graphics.Color;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RepudosListAdapterMemoryEfficient extends BaseAdapter
{
	private List<Norlemex> repudos;
	
	private final LayoutInflater inflater;
	private final AsyncImageLoaderWithCache asyncImageLoader;
	private final double latOffset = 0.0013498920086393088;
	private NorlemexComparator norlemexComparator = new NorlemexComparator();
	private final DecimalFormat df = new DecimalFormat("#.#");
	/**
	 * Set only by a non-null sort; while null, no distance text is written and the comparator
	 * returns 0.
	 */
	private Location locationActual;
	
	public RepudosListAdapterMemoryEfficient(List<Norlemex> repudos)
	{
		this.repudos = repudos;
		this.inflater = (LayoutInflater) Tours.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.asyncImageLoader = new AsyncImageLoaderWithCache(Tours.getToursCacheDir());
	}
	
	public void setRepudos(List<Norlemex> repudos)
	{
		this.repudos = repudos;
		notifyDataSetChanged();
	}
	
	public void sort(Location location)
	{
		// A null location only redraws; the list order and locationActual are kept.
		if (location == null)
		{
			notifyDataSetChanged();
		}
		else
		{
			this.locationActual = location;
			// Sorts the caller's list in place, nearest first.
			Collections.sort(repudos, norlemexComparator);
			notifyDataSetChanged();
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
	public View getView(int position, View row, ViewGroup parent)
	{
		final ViewHolder viewHolder;

		// A null row means the list has none to recycle, so a new one is inflated and its holder
		// stored as its tag.
		if (row == null)
		{
			row = inflater.inflate(R.layout.list_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.toptext = (TextView) row.findViewById(R.id.toptext);
			viewHolder.subtext = (TextView) row.findViewById(R.id.subtext);
			viewHolder.distancetext = (TextView) row.findViewById(R.id.distancetext);
			viewHolder.marker = row.findViewById(R.id.listItemMarker);
			viewHolder.markerCorner = row.findViewById(R.id.listItemMarkerPickedUp);
			viewHolder.progressBar = row.findViewById(R.id.progressBarListItem);
			viewHolder.image = (ImageView) row.findViewById(R.id.mapicon);
			row.setTag(viewHolder);
		}
		else
		{
			// Clears the previous item's image and shows the progress bar again, so a reused row
			// never shows the old image while the new one loads.
			viewHolder = (ViewHolder) row.getTag();
			viewHolder.image.setImageDrawable(null);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
		}
		
		final Norlemex norlemex = repudos.get(position);
		// Title, colours, markers and background are set on every call, since a recycled row keeps
		// the previous item's values.
		viewHolder.toptext.setText(norlemex.getTitle() != null ? norlemex.getTitle().toUpperCase() : null);
		if (!norlemex.isPickedUp())
		{
			// Setting up the pin drop marker
			viewHolder.marker.setVisibility(View.VISIBLE);
			viewHolder.markerCorner.setVisibility(View.INVISIBLE);
			
			viewHolder.toptext.setTextColor(Color.parseColor("#9c9c9c"));
			viewHolder.subtext.setTextColor(Color.parseColor("#9c9c9c"));
			viewHolder.distancetext.setTextColor(Color.parseColor("#9c9c9c"));
			
			// setting distance to Norlemex
			if (locationActual != null)
			{
				float distance = locationActual.distanceTo(norlemex.getLocation());
				
				viewHolder.distancetext.setVisibility(View.VISIBLE);
				// distanceTo gives metres: 2340 m exceeds 999 and shows 2340/1000 formatted by #.#
				// as 2.3 followed by list_5, while 87.9 m shows as 87 followed by list_4.
				if (distance > 999)
					viewHolder.distancetext.setText(df.format(distance/1000) + " " + Tours.getContext().getString(R.string.list_5));
				else
					viewHolder.distancetext.setText((int)distance + " " + Tours.getContext().getString(R.string.list_4));
			}
			
			row.setBackgroundResource(R.drawable.notyetfound_background);
		}
		else
		{
			// Setting up the pin drop marker
			viewHolder.marker.setVisibility(View.INVISIBLE);
			viewHolder.markerCorner.setVisibility(View.VISIBLE);
			
			viewHolder.toptext.setTextColor(Color.BLACK);
			viewHolder.subtext.setTextColor(Color.BLACK);
			viewHolder.distancetext.setTextColor(Color.BLACK);
			// Picked-up items never show a distance.
			viewHolder.distancetext.setVisibility(View.GONE);
			
			row.setBackgroundResource(R.drawable.found_background);
		}

		setBitmapDrawableOnImage(norlemex, viewHolder);
		return row;
	}

	
	private void setBitmapDrawableOnImage(final Norlemex norlemex, final ViewHolder viewHolder)
	{
		String url = null;

		if (!norlemex.isPickedUp())
			url = "http://maps.google.com/maps/api/staticmap?center=" + (norlemex.getLatitude() + latOffset) + "," + norlemex.getLongitude() + "&zoom=14&size=92x65&maptype=roadmap&sensor=false";
		else
			url = "http://content.tours-content.example/cache/" + norlemex.getThumbnailURL();
		
		// the tag holds the url currently wanted, so late results for a recycled row are ignored
		viewHolder.image.setTag(url);
		// The callback checks against this captured url rather than re-reading the tag, so it can
		// tell whether the row has since moved on to another item.
		final String callbackUrl = url;
		Drawable imageDrawable = asyncImageLoader.loadDrawable(url, norlemex.isPickedUp(), new AsyncImageLoaderWithCache.ImageCallback()
		{
			public void imageLoaded(Drawable imageDrawable, String imageUrl)
			{
				setDrawableOnImageView(callbackUrl, viewHolder, imageDrawable);
			}
		});
		
		
		// A non-null return is drawn at once, through the same url check.
		if (imageDrawable != null)
			setDrawableOnImageView(url, viewHolder, imageDrawable);
	}
	
	private void setDrawableOnImageView(String url, final ViewHolder viewHolder, Drawable imageDrawable)
	{
		// A mismatch means the row now shows another item, so this drawable is dropped and that
		// item's own request fills the row.
		if (url.equals(viewHolder.image.getTag()))
		{
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.image.setImageDrawable(imageDrawable);
		}
	}
	
	private class ViewHolder
	{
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
					// Nearest first; equal distances, a null location or any exception give 0, and
					// Collections.sort keeps such items in their existing order.
					if (dista < distb) result = -1;
					else if (dista > distb) result = 1;
				}
			} catch (Exception e) {	}
			
			return result;
		}
	};
	
	
	
	
}
