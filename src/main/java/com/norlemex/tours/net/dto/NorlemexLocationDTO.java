/*
 * Reads the top-level id, identity hash and coordinates, then flattens the "name" and "extraData"
 * objects under "virtualObject" into maps from key to string. Both maps are filled in place by
 * copyStrings. The titles map is what the manager turns into one stored title per language.
 */
package com.norlemex.tours.net.dto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location of one item of the object list read from a JSON object. Keys that are absent leave
 * their fields at their defaults; the maps are empty rather than null.
 */
public class NorlemexLocationDTO {

	private int id;

	private String identityHash;

	private double latitude;

	private double longitude;

	private Map<String,String> title = new HashMap<String, String>();

	private Map<String,String> extraData = new HashMap<String, String>();

	public NorlemexLocationDTO(JSONObject json) throws JSONException {

		if (json.has("id")) {
			this.id = json.getInt("id");
		}
		if (json.has("identityHash")) {
			this.identityHash = json.getString("identityHash");
		}
		if (json.has("latitude")) {
			this.latitude = json.getDouble("latitude");
		}
		if (json.has("longitude")) {
			this.longitude = json.getDouble("longitude");
		}

		// isNull is true both for an absent key and for a JSON null, so either case skips the
		// whole nested block. A "virtualObject" that is present but not an object makes
		// getJSONObject throw JSONException.
		if (!json.isNull("virtualObject")) {

			JSONObject virtualobject = json.getJSONObject("virtualObject");

			if (!virtualobject.isNull("name")) {
				copyStrings(virtualobject.getJSONObject("name"), this.title);
			}
			if (!virtualobject.isNull("extraData")) {
				copyStrings(virtualobject.getJSONObject("extraData"), this.extraData);
			}
		}
	}

	private static void copyStrings(JSONObject from, Map<String,String> to) throws JSONException {
		Iterator<String> keysIterator = from.keys();
		while (keysIterator.hasNext()) {
			String key = keysIterator.next();
			// getString turns a number or boolean value into its text, so an extraData entry of 2
			// is stored as "2". A later duplicate key in the map overwrites an earlier one.
			to.put(key, from.getString(key));
		}
	}

	public int getId() {
		return id;
	}

	public String getIdentityHash() {
		return identityHash;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Titles by language code, e.g. "en".
	 */
	public Map<String, String> getTitle() {
		// The map itself is returned, not a copy, so changes made through it change this object.
		return title;
	}

	public Map<String, String> getExtraData() {
		return extraData;
	}
}
