/*
 * Shows one image from the portal's image folder in a WebView, named by the required "URL" intent
 * extra, with the "DESC" extra as its caption. A progress dialog stays up until the WebView
 * reports the page finished. A long press asks whether to download the image. On yes,
 * DownloadFileFromURL streams the same address into a timestamped .jpg in a folder on external
 * storage, the activity finishes, and a toast reports success or failure when the copy ends.
 */
package com.aldarex.action;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Wardimgshow extends AppCompatActivity {
	WebView web;
	ProgressDialog pd;
	String url;
	TextView tv_date,tv_desc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);

		Intent intent=getIntent();
		// A missing "URL" extra leaves url null, and url.trim() below then throws.
		url=intent.getStringExtra("URL");
		intent.getStringExtra("DATE");
		String desc=intent.getStringExtra("DESC");

		tv_desc=(TextView)findViewById(R.id.desc_text);
		web=(WebView)findViewById(R.id.web);


		tv_desc.setText(desc);

		final String showvideo ="<iframe width=\"100%\" height=\"100%\" " +
				" src=\"" + url + " " +
				"frameborder=\"0\" allowfullscreen></iframe>";

		pd=new ProgressDialog(this);
		pd.setMessage("Please wait Loading...");
		pd.setCancelable(false);
		pd.show();

		web.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can run more than once for one load, so the check keeps later
				// calls from dismissing a dialog that is already gone.
				if (pd.isShowing()){
					pd.dismiss();

				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){

				// Returning false lets the WebView follow links itself instead of handing them to
				// another app.
				return false;


			}

		});

		web.getSettings();

		web.getSettings().setJavaScriptEnabled(true);

		// Overview mode with a wide viewport zooms the page out so the image fits the screen
		// width; zoom controls let the user enlarge it again.
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setUseWideViewPort(true);
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);


		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setSupportZoom(true);

		web.setLongClickable(true);
		web.loadUrl("https://portal.school.example/Portal/actionReport/Images/"+url.trim());

		web.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				AlertDialog.Builder builder = new AlertDialog.Builder(Wardimgshow.this);
				builder.setMessage("Do you want to download this image?")
						.setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The download runs in the background and tells its result when it
								// ends; finish() does not stop it.
								new DownloadFileFromURL().execute("https://portal.school.example/Portal/actionReport/Images/"+url.trim());

								finish();
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.setTitle("Download Image");
				alert.show();
				// Returning false leaves the long click unconsumed, so the WebView's own handling
				// still runs.
				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the WebView's native resources when the activity ends.
		web.destroy();

	}

	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection connection = url.openConnection();
				connection.connect();

				int lengthOfFile = connection.getContentLength();

				// Opens a second stream on the URL; the first connection is used only to read the
				// content length.
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				// Names the file from the current time to the second, so separate downloads get
				// separate files. Two in the same second write the same name.
				String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
				File folder = new File(Environment.getExternalStorageDirectory().getPath() +"/Demo School/");
				folder.mkdirs();
				OutputStream output = new FileOutputStream(new File(folder, timeStamp+".jpg"));

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// Percent so far. For example, 512 of 2048 bytes gives 25. onProgressUpdate
					// does nothing with it.
					publishProgress("" + (int) ((total * 100) / lengthOfFile));
					output.write(data, 0, count);
				}

				output.flush();

				output.close();

				input.close();
				// Returning the URL signals success to onPostExecute; null signals failure.
				return f_url[0];

			} catch (Exception e) {
				// Any failure, such as a broken connection, is logged and returns null; open streams
				// are not closed on this path.
				Log.e("Error: ", e.toString());
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {
			if (file_url != null) {
				Toast.makeText(getApplicationContext(), "Download Successfully", Toast.LENGTH_SHORT).show();
				Toast.makeText(getApplicationContext(), "Image inside InternalStorage/Demo School Folder", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
