/*
 * Renders the info_html string in a transparent WebView, styling the same h1, h2, p and strong
 * tags in the same way as the detail screen. It then hides the info button and shows a tutorial
 * button that opens TutorialActivity.
 */
package com.norlemex.tours;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * This class shows information about the application and gives access to the tutorial
 * 
 */
public class InfoActivity extends Activity {

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info);
        
		/* TEXT */
		WebView webView = (WebView) this.findViewById(R.id.webViewInfo);
		
				// Unlike the norlemex detail, this string is not passed through Html.fromHtml
				// before the tag replacement, so its tags go straight to the WebView.
				String processedHtml = this.getString(R.string.info_html);
				processedHtml = processedHtml
								.replaceAll("<h1>", "<h1 style=\"font-size: 14px; color:#444; text-align: center;\">")
								.replaceAll("<h2>", "<h2 style=\"margin-top: 20px; font-size: 12px; color:#444;\">")
								.replaceAll("<p>", "<p  style=\"font-size: 12px; color:#444;\">")
								.replaceAll("<strong>", "<strong  style=\"color:#444;\">");
				webView.loadDataWithBaseURL(null, processedHtml, "text/html", "utf-8", null);
					// WebView background to transparent
				webView.setBackgroundColor(Color.TRANSPARENT);
				
		// This screen itself is the info screen, so its own info button is hidden.
		this.findViewById(R.id.buttonInfo).setVisibility(View.GONE);
		View buttonTutorial = findViewById(R.id.buttonTutorial);
		buttonTutorial.setVisibility(View.VISIBLE);
		buttonTutorial.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        startActivity(new Intent(InfoActivity.this, TutorialActivity.class));
		    }
		});

    }

}
