/*
 * Carries the data of one Norlemex from whatever fills it through the setters to the map screen
 * that reads it. BaseMapActivity reads the id, title, coordinates and picked-up flag. getLocation
 * is the only member that does more than store or return a field.
 */
package com.norlemex.repudos;

import android.location.Location;

/**
 * Plain holder for one Norlemex. Fields stay 0, false or null until their setters run, and nothing
 * here checks or converts the values.
 */
public class Norlemex {
	
	/**
	 * Sent as the "ID" extra when BaseMapActivity opens the pickup or detail screen.
	 */
	private int id;
	
	/**
	 * Shown upper-cased in the map balloon. A null title leaves the balloon text null rather than
	 * failing.
	 */
	private String title;
	/**
	 * Decimal degrees. BaseMapActivity multiplies both coordinates by 1E6 and truncates to int for
	 * a GeoPoint, so 2.5 becomes 2500000.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Chooses the marker drawable and the balloon height offset, -40 dp if picked up and -52 dp if
	 * not. It also decides whether a balloon click opens the detail screen (picked up) or the
	 * pickup screen (not picked up).
	 */
	private boolean pickedUp;
	private String thumbnailURL;
	private String htmlDetail;
	private boolean needsBookAdapterUpdate;
	private boolean needsListAdapterUpdate;
	private boolean landscape;
	private int order;
	
	
	private String copyRight;
	private String streamURL;
	private String filenameURL;

	private String identityHash;
	
	/**
	 * Builds a new Location on each call, so changing the result never changes this Norlemex. "gps"
	 * is only the provider label, and accuracy, altitude and time stay unset.
	 */
	public Location getLocation(){
		// Every returned Location carries the same coordinates as the fields at call time. Later
		// setter calls do not move a Location returned earlier.
		Location location = new Location("gps");
		location.setLatitude(this.latitude);
		location.setLongitude(this.longitude);
		return location;
				
	}
	
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public boolean isPickedUp() {
		return pickedUp;
	}
	
	public void setPickedUp(boolean pickedUp) {
		this.pickedUp = pickedUp;
	}
	
	
	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public String getHtmlDetail() {
		return htmlDetail;
	}

	public void setHtmlDetail(String htmlDetail) {
		this.htmlDetail = htmlDetail;
	}

	public boolean isNeedsBookAdapterUpdate() {
		return needsBookAdapterUpdate;
	}

	public void setNeedsBookAdapterUpdate(boolean needsBookAdapterUpdate) {
		this.needsBookAdapterUpdate = needsBookAdapterUpdate;
	}

	public boolean isNeedsListAdapterUpdate() {
		return needsListAdapterUpdate;
	}

	public void setNeedsListAdapterUpdate(boolean needsListAdapterUpdate) {
		this.needsListAdapterUpdate = needsListAdapterUpdate;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getCopyRight() {
		return copyRight;
	}

	public void setCopyRight(String copyRight) {
		this.copyRight = copyRight;
	}

	public String getStreamURL() {
		return streamURL;
	}

	public void setStreamURL(String streamURL) {
		this.streamURL = streamURL;
	}

	public String getFilenameURL() {
		return filenameURL;
	}

	public void setFilenameURL(String filenameURL) {
		this.filenameURL = filenameURL;
	}


	public String getIdentityHash() {
		return identityHash;
	}


	public void setIdentityHash(String identityHash) {
		this.identityHash = identityHash;
	}
	
	
	
}
