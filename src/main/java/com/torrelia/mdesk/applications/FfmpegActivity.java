/*
 * Shows a full-screen, title-less screen whose WebView runs a bundled HTML page and passes it a
 * stream address from the launching intent as the page's message query parameter; a close image
 * leaves the screen.
 */
package com.torrelia.mdesk.applications;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrelia.mdesk.R;

public class FfmpegActivity extends AppCompatActivity {

    ImageView img_close;
    WebView WebViewWithJavaScript;
    String mFilePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ffmpeg);

        img_close = (ImageView) findViewById(R.id.img_close);

        // Default address, used only until the intent extra below is read; the extra's value
        // replaces it whenever the call returns.
        mFilePath = "wss://media.example/live/stream";
        try{
            mFilePath = getIntent().getStringExtra("mFilePath");
        }catch (Exception e ){
            e.printStackTrace();
        }
        WebViewWithJavaScript = (WebView) findViewById(R.id.webView);
        // Enabling javascript on web view.
        WebViewWithJavaScript.getSettings().setJavaScriptEnabled(true);
        // Declaring Web View client.
        WebViewWithJavaScript.setWebViewClient(new WebViewClient());
        // The address is appended to the query string as it stands; JavaScript must be enabled
        // first so the page's script can read it.
        WebViewWithJavaScript.loadUrl("file:///android_asset/inputstream.html?message=" + mFilePath);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the normal back handling, so it finishes the activity like
                // the system back key.
                onBackPressed();
            }
        });
    }
}
