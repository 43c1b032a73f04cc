package com.norlemex.tours.net;

import com.norlemex.tours.net.dto.NorlemexDetailDTO;

/**
 * Answer of RepudosManager.pickUpNorlemex, called off the UI thread.
 */
public interface NorlemexDetailCallListener {

	void onNorlemexDetailReturned(NorlemexDetailDTO norlemexDetail);

	void onNorlemexDetailError(String msg);
}
