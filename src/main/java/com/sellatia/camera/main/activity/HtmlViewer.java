/*
 * Shows a web page under a title, both taken from the launching intent's "title" and "url" extras.
 * The page is loaded into a WebView that is added in code to the action-bar layout's frame, and
 * the home button closes the viewer through a CloseViewerListener.
 */
package com.sellatia.camera.main.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import colory.halloween.selfie.live.camera.R;

import androidx.fragment.app.FragmentActivity;

import app.ui.listener.CloseViewerListener;

import app.util.SeekBarStyler;

/**
 * Displays the given url in a web view.
 */
public class HtmlViewer extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_settings_action_bar);

        SeekBarStyler.applyActivityStyle(this);
        WebView webView = new WebView(this);
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fml_list);
        // The web view is not part of the layout, so it is sized here to fill the frame in both
        // directions.
        frameLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bundle args = getIntent().getExtras();
        String name = args.getString("title");
        String url = args.getString("url");

        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(name);


        // The title is set before the page load starts.
        webView.loadUrl(url);

        CloseViewerListener closeViewerListener = new CloseViewerListener(this);
        findViewById(R.id.btn_home).setOnClickListener(closeViewerListener);
    }
}
