/*
 * Shows an event's date and description from the launching intent and loads its URL extra in a
 * WebView with JavaScript enabled, keeping a non-cancelable progress dialog up until the first
 * page finishes loading.
 */
package com.aldarex.event;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldarex.R;

public class eventDetail extends AppCompatActivity {

    WebView web;
    ProgressDialog pd;
    TextView tv_date,tv_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        Intent intent=getIntent();

        String link=intent.getStringExtra("URL");
        String date=intent.getStringExtra("DATE");
        String desc=intent.getStringExtra("DESC");

        tv_date=(TextView)findViewById(R.id.date_text);
        tv_desc=(TextView)findViewById(R.id.desc_text);
        web=(WebView) findViewById(R.id.web);

        tv_date.setText(date);
        tv_desc.setText(desc);



        String url = "<iframe width=\"100%\" height=\"100%\"  src=\"" + link + " frameborder=\"0\" allowfullscreen></iframe>";

        pd = new ProgressDialog(this);
        pd.setMessage("Please wait Loading...");
        pd.show();
        pd.setCancelable(false);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs again for later navigations inside the WebView, so the
                // isShowing check makes only the first finished page dismiss the dialog.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url)
            {
                return false; // let the WebView load the URL itself
            }
        });

        // Enable javascript
        web.getSettings();
        web.getSettings().setJavaScriptEnabled(true);


        web.loadUrl(link);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the activity ends; web must not be used after this call.
        web.destroy();
    }
}
