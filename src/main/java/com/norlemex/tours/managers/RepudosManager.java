package com.norlemex.tours.managers;

import android.util.Log;

import com.norlemex.managers.NotificationsManager;
import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.db.RepudosHelper;
import com.norlemex.tours.net.NorlemexDetailCallListener;
import com.norlemex.tours.net.dto.NorlemexDetailDTO;
import com.norlemex.tours.net.dto.NorlemexLocationDTO;
import com.norlemex.utils.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds the list of norlemex in the device language. The list comes from the content server,
 * through the local database, so it is still there when the server cannot be reached. Picking a
 * norlemex up fetches its detail and stores it.
 */
public class RepudosManager {

	private static final String TAG = RepudosManager.class.getCanonicalName();

	private static final String OBJECTS_URL = "http://content.spotguide.example/api/objects";

	private static RepudosManager instance;

	private volatile List<Norlemex> repudos = new ArrayList<Norlemex>();
	private NorlemexManagerEventListener norlemexManagerEventListener;

	public static RepudosManager getInstance() {
		return getInstance(false);
	}

	/**
	 * @param loadList true starts loading the list in the background
	 */
	public static synchronized RepudosManager getInstance(boolean loadList) {
		if (instance == null) {
			instance = new RepudosManager();
		}
		if (loadList) {
			instance.loadList();
		}
		return instance;
	}

	private void loadList() {
		NotificationsManager.requestStarted();
		new Thread("loadRepudosThread") {
			@Override
			public void run() {
				try {
					JSONArray objects = new JSONArray(get(OBJECTS_URL));
					RepudosHelper.emptyRepudos();
					for (int i = 0; i < objects.length(); i++) {
						NorlemexLocationDTO location = new NorlemexLocationDTO(objects.getJSONObject(i));
						RepudosHelper.addNorlemexToDB(location);
						for (Map.Entry<String, String> title : location.getTitle().entrySet()) {
							RepudosHelper.updateOrAddNorlemexTitleToDB(location.getId(), title.getKey(), title.getValue());
						}
					}
				} catch (Exception e) {
					// the list stored on an earlier run is used
					Log.e(TAG, "loadList: " + e);
				}
				repudos = RepudosHelper.getRepudosFromDB(Locale.getDefault().getLanguage());
				NotificationsManager.requestFinished();
				NorlemexManagerEventListener listener = norlemexManagerEventListener;
				if (listener != null) {
					listener.onListLoaded(getList());
				}
			}
		}.start();
	}

	/**
	 * A copy of the list, empty until it is loaded; its norlemex are the manager's own.
	 */
	public List<Norlemex> getList() {
		return new ArrayList<Norlemex>(repudos);
	}

	public int getCountPickedRepudos() {
		return RepudosHelper.getCountPickedRepudos();
	}

	public int getCountTotalRepudos() {
		return RepudosHelper.getCountTotalRepudos();
	}

	public Norlemex getNorlemex(int id) {
		for (Norlemex norlemex : repudos) {
			if (norlemex.getId() == id) {
				return norlemex;
			}
		}
		return null;
	}

	/**
	 * @return the id of the picked norlemex before this one in the list, or 0
	 */
	public int getPreviousPickedUpNorlemexId(int id) {
		List<Norlemex> picked = getPickedUpRepudos();
		for (int i = 1; i < picked.size(); i++) {
			if (picked.get(i).getId() == id) {
				return picked.get(i - 1).getId();
			}
		}
		return 0;
	}

	/**
	 * @return the id of the picked norlemex after this one in the list, or 0
	 */
	public int getNextPickedUpNorlemexId(int id) {
		List<Norlemex> picked = getPickedUpRepudos();
		for (int i = 0; i < picked.size() - 1; i++) {
			if (picked.get(i).getId() == id) {
				return picked.get(i + 1).getId();
			}
		}
		return 0;
	}

	private List<Norlemex> getPickedUpRepudos() {
		List<Norlemex> picked = new ArrayList<Norlemex>();
		for (Norlemex norlemex : repudos) {
			if (norlemex.isPickedUp()) {
				picked.add(norlemex);
			}
		}
		return picked;
	}

	/**
	 * Fetches the detail in the background, stores it in every language it holds and flags the
	 * norlemex as picked; the listener is called from that thread.
	 */
	public void pickUpNorlemex(final int id, final NorlemexDetailCallListener listener) {
		NotificationsManager.requestStarted();
		new Thread("pickUpNorlemexThread") {
			@Override
			public void run() {
				NorlemexDetailDTO detail;
				try {
					detail = new NorlemexDetailDTO(new JSONObject(get(OBJECTS_URL + "/" + id)));
					Set<String> locales = new HashSet<String>(detail.getHtmlDetail().keySet());
					locales.addAll(detail.getCopyRight().keySet());
					for (String locale : locales) {
						RepudosHelper.updateOrAddNorlemexDetailToDB(detail, locale);
					}
					RepudosHelper.flagNorlemexAsPicked(id);
				} catch (Exception e) {
					Log.e(TAG, "pickUpNorlemex: " + e);
					NotificationsManager.requestFinished();
					listener.onNorlemexDetailError(e.toString());
					return;
				}
				Norlemex norlemex = getNorlemex(id);
				if (norlemex != null) {
					RepudosHelper.fillNorlemexWithDetailFromDB(norlemex, Locale.getDefault().getLanguage());
					norlemex.setPickedUp(true);
					norlemex.setNeedsBookAdapterUpdate(true);
					norlemex.setNeedsListAdapterUpdate(true);
				}
				NotificationsManager.requestFinished();
				listener.onNorlemexDetailReturned(detail);
			}
		}.start();
	}

	public void setNorlemexManagerEventListener(NorlemexManagerEventListener norlemexManagerEventListener) {
		this.norlemexManagerEventListener = norlemexManagerEventListener;
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " answered " + connection.getResponseCode());
			}
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			StreamUtils.CopyStream(input, output);
			return output.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public interface NorlemexManagerEventListener {
		void onListLoaded(List<Norlemex> repudos);
	}
}
