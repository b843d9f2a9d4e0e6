/*
 * Shows one notice's date and text from the launching intent and, when the intent names an
 * attachment, downloads that file from the school portal and opens it in another app. Clicking the
 * attachment button shows a blocking progress dialog and starts an AsyncTask. The task copies the
 * file into a SchoolApp/Notice folder on external storage on a background thread, then on the UI
 * thread dismisses the dialog and fires a view intent for the saved file. The static dialog and
 * the task field are shared by the click handler, the task and onDestroy.
 */
package com.aldarex.event;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.HomeActivity;
import com.aldarex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NoticeView extends AppCompatActivity {

    /**
     * Stays empty unless the intent names an attachment; it is set in the same step that makes the
     * download button visible, and the background task reads it.
     */
    String Filepath = "";

    Button attachment;
    TextView txtdate, txtnotice;
    String imgname, date, noti;

    /**
     * Static, so one dialog reference is shared by every instance of this activity; the click
     * handler creates it, and onPostExecute and onDestroy dismiss it after a null check.
     */
    public static ProgressDialog pd;

    AsyncTask<Void, Void, String> mFileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_view);

        txtdate = (TextView) findViewById(R.id.txtdate);
        txtnotice = (TextView) findViewById(R.id.noticeview);
        attachment = (Button) findViewById(R.id.noticattch);

        Intent in = getIntent();
        date = in.getStringExtra("DATE");
        imgname = in.getStringExtra("IMG");
        noti = in.getStringExtra("NOTI");

        txtdate.setText("Date :" + date);
        txtnotice.setText(noti);

        // An empty IMG extra means there is no attachment, so Filepath stays empty; otherwise the
        // name is appended as given to the portal's notice folder URL.
        if (!(imgname.equals(""))) {
            attachment.setVisibility(View.VISIBLE);
            Filepath = "https://portal.school.example/Mob_App/Notice/" + imgname;
        }

        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd = new ProgressDialog(NoticeView.this);
                pd.setTitle("Downloading...");
                pd.setMessage("Please wait...");
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.show();
                getFileFromServer();
            }
        });
    }

    /**
     * Downloads the attachment at Filepath on a background thread, then opens it with whatever app
     * handles its MIME type. Any failure during download is only logged, so onPostExecute receives
     * the path only if the whole file was copied.
     */
    private void getFileFromServer() {
        mFileTask = new AsyncTask<Void, Void, String>() {

            String imgpath;

            File file;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The stream is opened first, so an unreachable URL throws before any folder
                    // or file is created, and the outer catch turns that into a null result.
                    InputStream input = new URL(Filepath).openStream();

                    try {
                        File sdcard = Environment.getExternalStorageDirectory();
                        File folder = new File(sdcard.getAbsolutePath() + "/" + "SchoolApp" + "/Notice/");
                        // If the folder cannot be created, the FileOutputStream below throws and
                        // the catch returns null.
                        folder.mkdirs();

                        // Locale.US keeps the month abbreviation in English, so the name has the
                        // day, short month and four-digit year whatever the device language.
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        String formattedDate = df.format(Calendar.getInstance().getTime());

                        // The name holds only the day and the extension, so a second download on
                        // the same day with the same extension truncates and replaces the earlier
                        // file.
                        file = new File(folder,
                                "Notice_" + formattedDate+fileExt(Filepath));

                        OutputStream output = new FileOutputStream(file);

                        // The path is recorded before any bytes are copied; a read failure after
                        // this point clears it below, so a partial file is not opened.
                        imgpath = file.getAbsolutePath();

                        try {
                            byte[] buffer = new byte[2048];
                            int size;
                            while ((size = input.read(buffer, 0, buffer.length)) >= 0) {
                                output.write(buffer, 0, size);
                            }
                        } finally {
                            output.close();
                        }

                    } finally {
                        input.close();
                    }
                } catch (Exception e) {
                    Log.i("student", e.toString());
                    imgpath = null;
                }

                return imgpath;
            }

            @Override
            protected void onPostExecute(String filename) {
                try {
                    mFileTask = null;
                    // A null result means the stream or file could not be opened or the copy
                    // failed, and it is reported as "no file available".
                    if (filename != null && !(filename.equals(""))) {

                        if (pd != null) {
                            pd.dismiss();
                        }

                        File myFile = new File(filename);

                        Uri path = null;
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        // The extension comes from the saved file's name, which fileExt built from
                        // the URL; an unknown extension leaves type null.
                        String ext = MimeTypeMap.getFileExtensionFromUrl(myFile.getName());
                        String type = mime.getMimeTypeFromExtension(ext);

                        if (type == null)
                            type = "*/*";

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // File URIs are not allowed to be shared from API 24 on
                            path = FileProvider.getUriForFile(getApplicationContext(), "com.aldarex.provider", myFile);
                            // The read grant lets the receiving app open the content URI;
                            // getUriForFile above throws unless the authority matches a
                            // FileProvider the app declares, and the catch then only logs and
                            // dismisses.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            path = Uri.fromFile(myFile);
                        }
                        intent.setDataAndType(path, type);

                        // If no app can view the type, startActivity throws; the dialog is already
                        // dismissed and the catch logs the error, so the success toast is skipped.
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Download Successfully. Attachment in Storage/SchoolApp/Notice folder", Toast.LENGTH_LONG).show();

                    } else {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        Toast.makeText(getApplicationContext(), "No file available for download..", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("NoticeDetails", e.toString());

                    if (pd != null) {
                        pd.dismiss();
                    }

                }
            }

        };
        mFileTask.execute((Void) null, null, null);
    }

    /**
     * Returns the lower-cased extension with its leading dot, or null when the last path segment
     * has no dot. Example: a/Report.PDF?x=1 drops the query, keeps Report.PDF, takes .PDF and
     * returns .pdf; a trailing %20x after the extension is cut off in the same way.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        url = url.substring(url.lastIndexOf("/") + 1);
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf("."));
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase(Locale.US);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download's dialog belongs to this activity, so the download and its dialog end with it.
        if (mFileTask != null)
            mFileTask.cancel(true);
        if (pd != null)
            pd.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.faculty_query, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the action bar's up button; it returns to HomeActivity with
        // CLEAR_TOP, which closes the activities above an existing HomeActivity, and passes
        // position as the string 2, not an int.
        if (id == android.R.id.home) {
            Intent lm = new Intent(this, HomeActivity.class);
            lm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lm.putExtra("position", "2");
            startActivity(lm);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
