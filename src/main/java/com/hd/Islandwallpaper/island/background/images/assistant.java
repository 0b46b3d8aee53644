package com.hd.Islandwallpaper.island.background.images;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page whose address the config holds under "https". nelly opens it from civic once the
 * rating has been asked for and metro does not send the user to the developer page.
 */
public class assistant extends Activity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getSharedPreferences("buchanan", MODE_PRIVATE).getString("https", ""));
    }
}
