package com.norlemex.tours.net.dto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NorlemexDetailDTO {

	private int id;
	
	private String thumbnailURL;
	
	private String streamURL;
	
	private String filenameURL;
	/**
	 * Keyed by the member names of "virtualObject.description", with each value read through
	 * getString.
	 */
	private Map<String,String> htmlDetail;
	
	private Map<String,String> copyRight;

	public NorlemexDetailDTO() {

		super();

	}
	
	/**
	 * With a null argument nothing is set, so id stays 0 and every string and both maps stay null.
	 * With a non-null argument both maps are always created, and each stays empty when its source
	 * object is absent.
	 */
	public NorlemexDetailDTO(JSONObject json) throws JSONException {

		
		if (json!=null)
		{
			if (json.has("id")) {
				this.id = json.getInt("id");
			}

			if (json.has("attachments")) {
				
				JSONArray array= json.getJSONArray("attachments");

				// Each attachment object overwrites only the keys it carries, so with several
				// attachments the last one holding a key wins. For example, [{thumbnail:a,
				// stream:b},{thumbnail:c}] yields thumbnail c and stream b. Entries that are not
				// JSON objects are skipped.
				for (int i = 0; i < array.length(); i++) {
					
					Object attach=array.get(i);
	
					if (attach instanceof JSONObject) {
						
						if (((JSONObject)attach).has("thumbnail")) this.setThumbnailURL(((JSONObject)attach).getString("thumbnail"));
						
						if (((JSONObject)attach).has("stream")) this.setStreamURL(((JSONObject)attach).getString("stream"));

						if (((JSONObject)attach).has("filename")) this.setFilenameURL(((JSONObject)attach).getString("filename"));

					}
				}
			}

			this.htmlDetail=new HashMap<String, String>();
			this.copyRight=new HashMap<String, String>();

			if (json.has("virtualObject")) {

				JSONObject virtualobject = json.getJSONObject("virtualObject");

				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case leaves htmlDetail empty.
				if(!virtualobject.isNull("description"))
				{
					JSONObject description=virtualobject.getJSONObject("description");

					Iterator<String> keysIterator = description.keys();
					
					while(keysIterator.hasNext())
					{

						String key=keysIterator.next();

						this.htmlDetail.put(key, description.getString(key));
					}
				}

				if(!virtualobject.isNull("extraData"))
				{
					JSONObject extradata=virtualobject.getJSONObject("extraData");
					
					if(!extradata.isNull("copyright"))
					{
						JSONObject copyrightjson=extradata.getJSONObject("copyright");

						Iterator<String> keysIterator = copyrightjson.keys();
						
						while(keysIterator.hasNext())
						{

							String key=keysIterator.next();

							this.copyRight.put(key, copyrightjson.getString(key));
						}
					}
				}
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public Map<String, String> getHtmlDetail() {
		return htmlDetail;
	}

	public void setHtmlDetail(Map<String, String> htmlDetail) {
		this.htmlDetail = htmlDetail;
	}

	public Map<String, String> getCopyRight() {
		return copyRight;
	}

	public void setCopyRight(Map<String, String> copyRight) {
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

	
}
