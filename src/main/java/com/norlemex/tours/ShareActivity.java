/*
 * On creation, the stored Facebook and Twitter tokens are loaded into their clients, and each
 * service with a valid session starts switched on. The two service buttons toggle their service.
 * Switching on runs an authorization flow and stores the tokens it returns, and switching off
 * erases them. The share button posts the typed text to every service that is on. A failed post
 * switches its service off, and a successful post closes the screen if no other post is still
 * running.
 */
package com.norlemex.tours;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.norlemex.net.facebook.FacebookManager;
import com.norlemex.net.twitter.DialogListener;
import com.norlemex.net.twitter.Twitter;
import com.norlemex.net.twitter.TwitterError;
import com.norlemex.net.twitter.TwitterManager;
import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.managers.RepudosManager;

/**
 * Lets the user write a message about one norlemex and post it to Facebook, Twitter or both. It
 * needs an int extra "ID" that RepudosManager can resolve, and finishes at once otherwise.
 * Sessions persist in this activity's private preferences.
 */
public class ShareActivity extends Activity {

	private static final String TAG = ShareActivity.class.getCanonicalName();

	private Facebook 	facebook;
	private Twitter 	twitter;
	private SharedPreferences mPrefs;
	/**
	 * True while Facebook is selected for posting. Only setFaceBookOn and setFaceBookOff change
	 * it, and the toggle and share listeners read it.
	 */
	private boolean facebookOn;
	private boolean twitterOn;
	/**
	 * This is a prefix for every preference key, not a file name. Tokens live under keys such as
	 * AndroidSSO_datafacebook_access_token, in the file that getPreferences picks.
	 */
	private String FILENAME 		= "AndroidSSO_data";
	/**
	 * Set just before a post starts and cleared when its listener reports back. Each post's
	 * onComplete checks the other flag to decide whether to finish.
	 */
	private boolean postingTwitter;
	private boolean postingFacebook;
	private EditText editText;
	private Button shareButton;
	private ProgressBar progressBar;
	private Norlemex norlemex;

	private Button facebookButton;
	private Button twitterButton;

	private ViewGroup facebookViewGroup;
	private ViewGroup twitterViewGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);

		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		twitter = new Twitter("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

		Bundle extras = getIntent().getExtras();
		// finish() only schedules the close and does not return from onCreate. The else branches
		// are what keep the view setup from running without a norlemex.
		if (extras == null) {
			Log.e(TAG, "*************** I NEED EXTRAS TO WORK !!!");
			finish();
		} else {
			// Bundle.getInt yields 0 when the key is absent, so a missing ID is looked up as id 0.
			int norlemexID = extras.getInt("ID");
			norlemex = RepudosManager.getInstance().getNorlemex(norlemexID);
			if (norlemex == null) {
				Log.e(TAG, "*************** I COULD NOT FIND THE NORLEMEX !!!");
				finish();
			} else {
				mPrefs = getPreferences(MODE_PRIVATE);
				// A stored expiry of 0 means none was saved, so it is not applied. The token and
				// the expiry are restored independently.
				String access_token = mPrefs.getString(FILENAME +"facebook_access_token", null);
				long expires = mPrefs.getLong(FILENAME +"facebook_access_expires", 0);
				if(access_token != null) {
					facebook.setAccessToken(access_token);
				}
				if(expires != 0) {
					facebook.setAccessExpires(expires);
				}

				String access_token_twitter = mPrefs.getString(FILENAME +"twitter_access_token", null);
				String secret_token_twitter = mPrefs.getString(FILENAME +"twitter_secret_token", null);
				// Twitter tokens are restored only as a pair; if one is missing, the client stays
				// as constructed.
				if((access_token_twitter != null) && (secret_token_twitter != null)) {
					twitter.setAccessToken(access_token_twitter);
					twitter.setSecretToken(secret_token_twitter);
				}
				Log.d(TAG, "********************* " + (access_token_twitter != null) + " " + (secret_token_twitter != null));

				((TextView) findViewById(R.id.shareTitle)).setText(norlemex.getTitle());
				editText = (EditText) findViewById(R.id.shareMessage);
				shareButton = (Button) findViewById(R.id.shareButton);
				progressBar = (ProgressBar) findViewById(R.id.shareProgressBar);
				facebookButton = (Button) findViewById(R.id.shareFacebookButton);
				twitterButton = (Button) findViewById(R.id.shareTwitterButton);
				facebookViewGroup = (ViewGroup) findViewById(R.id.facebookViewGroup);
				twitterViewGroup = (ViewGroup) findViewById(R.id.twitterViewGroup);

				// set up the buttons from the stored sessions
				if (facebook.isSessionValid()) {
					setFaceBookOn();
				} else {
					setFaceBookOff();
				}

				if (twitter.isSessionValid() ) {
					setTwitterOn();
				} else {
					setTwitterOff();
				}

				// listeners
				facebookButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button stays disabled until the flow ends. Every outcome turns it
						// back on, either through setFaceBookOn/setFaceBookOff or through the
						// authorize listener's failure branches.
						facebookButton.setEnabled(false);
						if (facebookOn) {
							logoutFacebook();
						} else {
							authorizeFacebook();
						}
					}
				});

				twitterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						twitterButton.setEnabled(false);
						if (twitterOn) {
							// Switching Twitter off makes no network call, unlike Facebook. It
							// only erases the stored tokens and updates the buttons.
							setTwitterOff();
						} else {
							authorizeTwitter();
						}

					}
				});

				shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With both services on, both posts start one after the other without
						// waiting, so two requests can be in flight together.
						if(facebookOn) {
							postOnFacebook();
						}
						if(twitterOn) {
							postOnTwitter();
						}
					}
				});
				
				findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callInfoActivity();
					}
				});

			}
		}
	}

	/**
	 * Success and failure both drop the local session the same way, through setFaceBookOff, which
	 * also hides the progress bar. The calls are moved to the UI thread because that method
	 * changes views.
	 */
	private void logoutFacebook() {
		showProgress();
		FacebookManager.logout(this, facebook, new FacebookManager.FacebookRequestListener() {
			@Override
			public void onComplete() {
				runOnUiThread(new Runnable() {
					public void run() {
						setFaceBookOff();
					}
				});
			}
			@Override
			public void onError() {
				runOnUiThread(new Runnable() {
					public void run() {
						setFaceBookOff();
					}
				});

			}
		});
	}

	private void authorizeFacebook() {
		showProgress();
		// On success, the token and expiry are read back from the client and stored under the keys
		// onCreate reads. Error and cancel only restore the button and hide the progress bar,
		// leaving facebookOn false.
		facebook.authorize(this, new String[] {"publish_stream",}, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString(FILENAME +"facebook_access_token", facebook.getAccessToken());
				editor.putLong(FILENAME +"facebook_access_expires", facebook.getAccessExpires());
				editor.commit();
				setFaceBookOn();
			}
			@Override
			public void onFacebookError(FacebookError e) {
				Log.e(TAG, "onFacebookError *********************** "+e);
				facebookButton.setEnabled(true);
				hideProgress();
			}
			@Override
			public void onError(DialogError e) {
				Log.e(TAG, "onError *********************** "+e);
				facebookButton.setEnabled(true);
				hideProgress();
			}
			@Override
			public void onCancel() {
				Log.w(TAG, "Cancel *********************** ");
				facebookButton.setEnabled(true);
				hideProgress();
			}
		});
	}

	private void authorizeTwitter() {
		showProgress();
		// On success, the result bundle's access_token and secret_token entries are stored as the
		// pair onCreate restores. Cancel and both error paths leave twitterOn false.
		twitter.authorize(this, new Handler(), new DialogListener.Twitter() {
			@Override
			public void onCancel() {
				Log.w(TAG, "onCancel *********************** ");
				twitterButton.setEnabled(true);
				hideProgress();
			}
			@Override
			public void onError(com.norlemex.net.twitter.DialogError e) {
				Log.e(TAG, "onError *********************** "+e);
				twitterButton.setEnabled(true);
				hideProgress();
			}
			@Override
			public void onComplete(Bundle values) {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString(FILENAME +"twitter_access_token", values.getString("access_token"));
				editor.putString(FILENAME +"twitter_secret_token", values.getString("secret_token"));
				editor.commit();
				runOnUiThread(new Runnable() {
					public void run() {
						setTwitterOn();
					}
				});
			}
			@Override
			public void onTwitterError(TwitterError e) {
				Log.e(TAG, "onTwitterError *********************** "+e);
				twitterButton.setEnabled(true);
				hideProgress();
			}
		});

	}

	private void postOnFacebook() {
		// Empty or whitespace-only text gets a toast and no request. For example, three spaces
		// trim to length 0. postOnTwitter applies the same check.
		if (editText.getText() == null) {
			Toast.makeText(ShareActivity.this, R.string.share_type_some_text, Toast.LENGTH_SHORT).show();
		} else {
			String text = editText.getText().toString();
			if (text.trim().length() == 0) {
				Toast.makeText(ShareActivity.this, R.string.share_type_some_text, Toast.LENGTH_SHORT).show();
			} else {
				postingFacebook = true;
				showProgress();
				FacebookManager.postOnWall(facebook, getString(R.string.share_title), text, getString(R.string.share_predefined), new FacebookManager.FacebookRequestListener() {
					@Override
					public void onComplete() {
						postingFacebook = false;
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ShareActivity.this, R.string.share_posted_ok, Toast.LENGTH_SHORT).show();
							}
						});
						// With both services on, if Twitter is still posting, this completion
						// leaves the screen open, and Twitter's onComplete closes it. The progress
						// bar stays up in between.
						if (!postingTwitter) {
							finish();
						}
					}
					@Override
					public void onError() {
						// A failed post switches Facebook off. That erases its stored token,
						// brings the controls back, and disables sharing if Twitter is off too, so
						// posting again needs a new authorization.
						postingFacebook = false;
						runOnUiThread(new Runnable() {
							public void run() {
								setFaceBookOff();
								Toast.makeText(ShareActivity.this, R.string.share_posted_ko, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		}
	}

	private void postOnTwitter() {
		if (editText.getText() == null) {
			Toast.makeText(ShareActivity.this, R.string.share_type_some_text, Toast.LENGTH_SHORT).show();
		} else {
			String text = editText.getText().toString();
			if (text.trim().length() == 0) {
				Toast.makeText(ShareActivity.this, R.string.share_type_some_text, Toast.LENGTH_SHORT).show();
			} else {
				postingTwitter = true;
				showProgress();
				TwitterManager.post(twitter, text, new TwitterManager.TwitterRequestListener() {
					@Override
					public void onComplete() {
						postingTwitter = false;
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ShareActivity.this, R.string.share_posted_ok, Toast.LENGTH_SHORT).show();
							}
						});
						if (!postingFacebook) {
							finish();
						}
					}
					@Override
					public void onError() {
						postingTwitter = false;
						runOnUiThread(new Runnable() {
							public void run() {
								setTwitterOff();
								Toast.makeText(ShareActivity.this, R.string.share_posted_ko, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		}

	}

	/**
	 * Together, the two On methods and the two Off methods keep the share button enabled exactly
	 * while at least one service is on.
	 */
	private void setFaceBookOn() {
		hideProgress();
		facebookOn = true;
		facebookButton.setEnabled(true);
		facebookButton.setBackgroundResource(R.drawable.share_on_button);
		shareButton.setEnabled(true);
		shareButton.setBackgroundResource(R.drawable.button_share);
	}

	private void setTwitterOn() {
		hideProgress();
		twitterOn = true;
		twitterButton.setEnabled(true);
		twitterButton.setBackgroundResource(R.drawable.share_on_button);
		shareButton.setEnabled(true);
		shareButton.setBackgroundResource(R.drawable.button_share);
	}

	private void setFaceBookOff() {
		hideProgress();
		// Editor.putString with null removes the key, so the next onCreate finds no token and
		// starts with Facebook off. The expiry goes back to 0, the value onCreate ignores.
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(FILENAME +"facebook_access_token", null);
		editor.putLong(FILENAME +"facebook_access_expires", 0);
		editor.commit();
		facebookOn = false;
		facebookButton.setEnabled(true);
		facebookButton.setBackgroundResource(R.drawable.share_off_button);
		if (!twitterOn) {
			shareButton.setEnabled(false);
			shareButton.setBackgroundResource(R.drawable.share_button_deact);
		}
	}

	private void setTwitterOff() {
		hideProgress();
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(FILENAME +"twitter_access_token", null);
		editor.putString(FILENAME +"twitter_secret_token", null);
		editor.commit();
		twitterOn = false;
		twitterButton.setEnabled(true);
		twitterButton.setBackgroundResource(R.drawable.share_off_button);
		if (!facebookOn) {
			shareButton.setEnabled(false);
			shareButton.setBackgroundResource(R.drawable.share_button_deact);
		}
	}

	/**
	 * Posted to the UI thread so listener callbacks can call it; runOnUiThread runs it at once
	 * when already on that thread. Hiding the service groups means no toggle can be pressed while
	 * a request runs.
	 */
	private void showProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				shareButton.setVisibility(View.INVISIBLE);
				facebookViewGroup.setVisibility(View.INVISIBLE);
				twitterViewGroup.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				shareButton.setVisibility(View.VISIBLE);
				facebookViewGroup.setVisibility(View.VISIBLE);
				twitterViewGroup.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Every activity result is handed to the Facebook client. An authorization that completes in
	 * another activity reaches the authorizeFacebook listener this way.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	private void callInfoActivity() {
		Intent intentInfo = new Intent(this, InfoActivity.class);
		startActivity(intentInfo);
	}

}
