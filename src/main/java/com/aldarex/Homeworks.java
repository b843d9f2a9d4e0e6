/*
 * Shows homework for the current class and section. On creation it checks connectivity, then
 * starts two background requests: one fills the subject spinner, the other shows homework for
 * today's date. Choosing a subject fetches the dates that have homework into a second spinner, and
 * choosing a date fetches that day's entries, which are drawn as text lines. If an entry names an
 * attachment, the button downloads it to external storage and opens it in a viewer. The fields
 * getsubid and GetHWdate carry the current selection into each request. Responses are records
 * separated by ';' with '#' between fields.
 */
package com.aldarex;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Homeworks extends Fragment {


    TextView hwtext;

    //sub task
    AsyncTask<Void, Void, String> TaskSubject,TaskHW;
    /**
     * Static, so the homework request and the download click share one dialog reference; each
     * assignment replaces the previous dialog, and onDestroyView dismisses whichever one is
     * current.
     */
    public static ProgressDialog pd;
    /**
     * Shown only while the subject list loads; the subject task's onPostExecute dismisses it on
     * every branch.
     */
    ProgressDialog subjectDialog;
    //Connection detector class
    Controller aController = null;
    private SimpleDateFormat dateFormatter;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;


    Button show,attch;
    /**
     * getsubid is sent as SubjectId and starts as "" unless the activity's intent supplies
     * "SubID". GetHWdate is sent as DateOfEntry: today's date at first, then the date chosen in
     * the date spinner.
     */
    String getsubid="",getdate,GetHWdate;
    Spinner subjecspn,spn_hwdate;
    LinearLayout layoutdis;
    /**
     * Full URL of the attachment found in the latest homework response, or "" when it had none;
     * the click handler reads it at click time.
     */
    String Filepath = "";

    /**
     * Subjectlist and Subjectid are parallel lists: index i of one belongs to index i of the
     * other, and index 0 holds the placeholder pair "-Select Subject-"/"0".
     */
    ArrayList<String> Subjectlist = new ArrayList<String>();
    ArrayList<String> Subjectid = new ArrayList<String>();
    /**
     * Dates for the selected subject; cleared before each date request so dates from the previous
     * subject don't remain.
     */
    ArrayList<String> HW_Date = new ArrayList<String>();

    /**
     * When offline, it only shows an alert and returns null, so no view is built and no request
     * starts. Any exception during setup is logged, and whatever rootView holds at that point is
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        try {
            aController = (Controller) getActivity().getApplicationContext();
            if (!aController.isInternetOn()) {
                aController.showAlertDialog(getContext(), "Internet Connection Error.",
                        "Please Connect to Internet Connection", false);

            } else {

                rootView= inflater.inflate(R.layout.activity_homeworks, container, false);
                Bundle bundle = getActivity().getIntent().getExtras();
                if (bundle != null) {
                    getsubid = bundle.getString("SubID", getsubid);
                }
                // Day, abbreviated month and year in the device's default locale, so the month
                // text follows the user's language.
                GetHWdate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());


                subjecspn=(Spinner) rootView.findViewById(R.id.subjecitem);
                spn_hwdate=(Spinner) rootView.findViewById(R.id.spndate);
                attch=(Button)rootView.findViewById(R.id.attchment);
                layoutdis = (LinearLayout) rootView.findViewById(R.id.layoutdishw);
                // Both tasks use AsyncTask.execute, which runs on the default serial executor, so
                // the subject request finishes before the homework request starts.
                getSubjects();
                getHomeWork();
            }
        } catch (Exception e) {
            Log.i("SchoolStatus",e.toString());
        }
        return rootView;
    }

    /**
     * Position 0 is the placeholder, so the spinner's first selection event after its adapter is
     * set starts no request. Any other position maps straight to Subjectid.get(pos) because the
     * two lists are parallel.
     */
    public class SbjlistOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, final int pos,
                                   long id) {
            try {
                if (pos != 0) {
                    getsubid = Subjectid.get(pos);
                    HW_Date.clear();
                    GetHomeWorkDate();
                }

            } catch (Exception e)
            {e.printStackTrace();}
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            return;
        }

    }
    /**
     * There is no placeholder in this spinner, so its initial selection of position 0 loads
     * homework for the first date at once. Each later selection reloads homework for the chosen
     * date with the current getsubid.
     */
    public class HWDateOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, final int pos,
                                   long id) {
            try {

                GetHWdate = HW_Date.get(pos);
                getHomeWork();

            } catch (Exception e)
            {e.printStackTrace();}
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            return;
        }

    }
    /**
     * Posts the class, section and session ids, then reads the "HwSub" element of the reply. Each
     * record is "id#name": for example "12#Math;15#Science" gives ids [0, 12, 15] and names
     * [-Select Subject-, Math, Science].
     */
    private void getSubjects(){

        subjectDialog = new ProgressDialog(getActivity());
        subjectDialog.setTitle("Loading");
        subjectDialog.setMessage("Please wait...");
        subjectDialog.setCancelable(false);
        subjectDialog.setIndeterminate(true);
        subjectDialog.show();
        TaskSubject = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> WEB_Parameter = new ArrayList<NameValuePair>(2);
                WEB_Parameter.add(new BasicNameValuePair("ClassId", aController.getcurrentclassid(getContext())));
                WEB_Parameter.add(new BasicNameValuePair("SectionId", aController.getcurrentsectionid(getContext())));
                WEB_Parameter.add(new BasicNameValuePair("SessionId", aController.getcurrentsession(getContext())));
                try {
                    String WEB_URL = "https://portal.school.example/MobileApi/WebService/IsUserExist.asmx/GetHWSub";
                    // If postServices or parsing throws, resp stays "", and onPostExecute then
                    // reports a network error.
                    showmsg = aController.postServices(getActivity(), WEB_URL, WEB_Parameter);
                    System.out.println("WEB_Parameter =" + WEB_Parameter);
                    resp = aController.parseRespXml(showmsg, "HwSub");
                } catch (Exception e) {
                    Log.i("SchoolApp", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                // A blank result (empty, as when the request failed, or spaces) or "false" is treated
                // as a network failure; any other text goes to the parsing branch.
                if (result.trim().equals("") || result.equals("false")) {
                    if (subjectDialog != null) {
                        subjectDialog.dismiss();
                    }
                    Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
                } else if (result.equalsIgnoreCase("No Record Found")) {
                    Toast.makeText(getActivity(), "No Subject Found..", Toast.LENGTH_SHORT).show();
                    if (subjectDialog != null) {
                        subjectDialog.dismiss();
                    }
                } else {
                    //Getting subid and subname
                    String[] array = result.split(";");
                    // The placeholder is inserted before the records so that list positions match
                    // the listener's pos != 0 test.
                    Subjectlist.add(0, "-Select Subject-");
                    Subjectid.add(0, "0");
                    for (int i = 0; i < array.length; i++) {
                        // parts[0] is the subject id and parts[1] the display name.
                        String parts[] = array[i].split("#");
                        Subjectid.add(parts[0]);
                        Subjectlist.add(parts[1]);
                    }
                    if (subjectDialog != null) {
                        subjectDialog.dismiss();
                    }
                    ArrayAdapter<String> comadapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Subjectlist);
                    subjecspn.setAdapter(comadapter);
                    // The listener is attached only after the adapter is set, so only a successful
                    // load enables subject selection.
                    subjecspn.setOnItemSelectedListener(new SbjlistOnItemSelectedListener());
                }
            }
        };
        TaskSubject.execute((Void) null, (Void) null, (Void) null);

    }

    /**
     * Posts class, section, subject id and date, and reads the "HW" element. The dialog is stored
     * in the static pd, which onPostExecute dismisses on every branch.
     */
    private void getHomeWork() {
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Loading");
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        TaskHW = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> WEB_Parameter = new ArrayList<NameValuePair>(3);
                WEB_Parameter.add(new BasicNameValuePair("ClassId", aController.getcurrentclassid(getContext())));
                WEB_Parameter.add(new BasicNameValuePair("SectionId", aController.getcurrentsectionid(getContext())));
                WEB_Parameter.add(new BasicNameValuePair("SubjectId", getsubid));
                WEB_Parameter.add(new BasicNameValuePair("DateOfEntry", GetHWdate));
                try {
                    String WEB_URL = "https://portal.school.example/MobileApi/WebService/IsUserExist.asmx/GetHomework";
                    showmsg = aController.postServices(getActivity(), WEB_URL, WEB_Parameter);
                    System.out.println("WEB_Parameter =" + WEB_Parameter);
                    resp = aController.parseRespXml(showmsg, "HW");
                } catch (Exception e) {
                    Log.i("SchoolApp", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                System.out.println("WEB_Homework ="+result);
                // Same failure markers as the subject request: a blank result or "false".
                if (result.trim().equals("") || result.equals("false")) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
                } else if (result.equalsIgnoreCase("No Record Found")) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    // Both the attachment button and the homework area are hidden, so nothing from
                    // a previously shown date stays on screen.
                    attch.setVisibility(View.GONE);
                    layoutdis.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "No Record Found...", Toast.LENGTH_SHORT).show();
                } else {
                    attch.setVisibility(View.GONE);
                    layoutdis.setVisibility(View.VISIBLE);
                    // Lines from the previous response are removed before the new entries are
                    // added.
                    layoutdis.removeAllViews();
                    // Each entry is "homework text#attachment file name or Not"
                    String[] entries = result.split(";");
                    // Reset so an attachment from the previous date is not offered again. When
                    // several entries have files, the last one wins: "Read page 4#Not;Essay#a.pdf"
                    // shows two lines and leaves Filepath ending in a.pdf.
                    Filepath = "";
                    for (int i = 0; i < entries.length; i++) {
                        String parts[] = entries[i].split("#");
                        String homework = parts[0];
                        TextView text = new TextView(getContext());
                        text.setTextSize(16);
                        text.setPadding(20, 5, 15, 5);
                        text.setTextColor(getResources().getColor(R.color.textShadow));
                        layoutdis.addView(text);
                        text.setText(homework);
                        // "Not" in any letter case marks an entry without an attachment.
                        if(!parts[1].equalsIgnoreCase("Not"))
                        {
                            Filepath = "https://portal.school.example/Files/Mob_App/HomeWork/" + parts[1];
                        }

                    }
                    if (pd != null) {
                        pd.dismiss();
                    }
                    // The button only becomes visible when at least one entry named a file.
                    if (!Filepath.equals("")) {
                        attch.setVisibility(View.VISIBLE);
                        attch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (!Filepath.trim().equals("")) {
                                        // Replaces the static pd with a download dialog; the
                                        // download task's onPostExecute dismisses it.
                                        pd = new ProgressDialog(getActivity());
                                        pd.setTitle("Downloading...");
                                        pd.setMessage("Please wait...");
                                        pd.setCancelable(false);
                                        pd.setIndeterminate(true);
                                        pd.show();
                                        getFileFromServer();
                                    }
                                } catch (Exception e) {
                                    Log.i("PortalApp", e.toString());
                                }
                            }
                        });
                    }
                }
            }
        };
        TaskHW.execute((Void) null, (Void) null, (Void) null);
    }

    /**
     * The background step copies the attachment URL's stream into SchoolApp/HomeWork on external
     * storage as "HW_" plus the date plus the extension. The UI step then opens that file with
     * ACTION_VIEW. Two downloads on the same day with the same extension get the same name, so the
     * later one replaces the earlier.
     */
    private void getFileFromServer() {
        mFileTask = new AsyncTask<Void, Void, String>() {
            String fullimgPath;
            File file;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    InputStream in = null;
                    try {
                        in = new java.net.URL(Filepath).openStream();
                        java.io.File mediaStorageDir = Environment.getExternalStorageDirectory();
                        File dir = new File(mediaStorageDir.getAbsolutePath() + "/SchoolApp/HomeWork/");
                        // Creates any missing folders in the path; an existing folder is left as
                        // it is.
                        dir.mkdirs();
                        // Uses Locale.US here, unlike GetHWdate, so the month abbreviation in the
                        // file name does not follow the device language.
                        String timeStamp = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
                        // fileExt returns null when the file name has no dot, giving a name ending
                        // in "null".
                        String mediaFile = "HW_" + timeStamp + fileExt(Filepath);
                        file = new File(dir, mediaFile);
                        OutputStream output = new FileOutputStream(file);
                        // The path is recorded before copying; a failed copy clears it below, so
                        // the partly written file is not opened.
                        fullimgPath = file.getAbsolutePath();
                        try {
                            byte[] buffer = new byte[2048];
                            int size = 0;
                            // read returns -1 at end of stream, which ends the loop; each chunk is
                            // written with its actual length.
                            while ((size = in.read(buffer, 0, buffer.length)) >= 0) {
                                output.write(buffer, 0, size);
                            }
                        } finally {
                            // The output is closed even when the copy throws; that exception then
                            // reaches the catch below, which clears fullimgPath.
                            output.close();
                        }
                    } catch (Exception e) {
                        Log.i("student", e.toString());
                        fullimgPath = null;
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (Exception e) {
                            Log.i("student", e.toString());
                        }
                    }
                } catch (Exception e) {
                    Log.i("student", e.toString());
                }
                // Null if the stream or the output file could not be opened or the copy failed;
                // onPostExecute then reports no file.
                return fullimgPath;
            }

            @Override
            protected void onPostExecute(String path) {
                try {
                    // Drops the reference to the finished task.
                    mFileTask = null;
                    if (path != null && !path.equals("")) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        File detailfile = new File(path);
                        MimeTypeMap map = MimeTypeMap.getSingleton();
                        String ext = MimeTypeMap.getFileExtensionFromUrl(detailfile.getName());
                        String type = map.getMimeTypeFromExtension(ext);

                        if (type == null)
                            type = "*/*";

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri data = null;
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            data = FileProvider.getUriForFile(getContext(), "com.aldarex.provider", detailfile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            data = Uri.fromFile(detailfile);
                        }

                        intent.setDataAndType(data, type);
                        // If no installed app handles the type, startActivity throws; the catch
                        // below logs it, and the success toast is skipped.
                        startActivity(intent);
                        Toast.makeText(getContext(), "Download Successfully. Attachment in Storage/SchoolApp/HomeWork/ folder", Toast.LENGTH_LONG).show();
                    } else {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        Toast.makeText(getContext(), "No file available for download..", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    Log.i("HomeworkDetails", e.toString());
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            }
        };
        mFileTask.execute((Void) null, (Void) null, (Void) null);
    }

    /**
     * Refers to the download in progress; set to null once it finishes.
     */
    AsyncTask<Void, Void, String> mFileTask;

    // Extension of the URL's file name, without query string, escapes or trailing path
    private String fileExt(String url) {
        // Worked example: "a/b/Report.PDF?v=2" loses its query and becomes "a/b/Report.PDF", then
        // "Report.PDF", then ".PDF", and the result is ".pdf", with the leading dot included.
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        url = url.substring(url.lastIndexOf("/") + 1);
        // No dot in the last path segment means there is no extension.
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf("."));
            // Cuts at the first '%', so ".pdf%20x" becomes ".pdf".
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase(Locale.US);
        }
    }

    /**
     * Posts class, section and subject id, reads the "HwSub" element of the reply, and fills the
     * date spinner with the dates separated by ';'. It is stored in TaskSubject, so that field
     * then refers to this task, and no progress dialog is shown.
     */
    private void GetHomeWorkDate() {

        TaskSubject = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> WEB_Parameter = new ArrayList<NameValuePair>(2);
                WEB_Parameter.add(new BasicNameValuePair("ClassId", aController.getcurrentclassid(getContext())));
                WEB_Parameter.add(new BasicNameValuePair("SectionId", aController.getcurrentsectionid(getContext())));
                WEB_Parameter.add(new BasicNameValuePair("SubjectId", getsubid));
                try {
                    String WEB_URL = "https://portal.school.example/MobileApi/WebService/IsUserExist.asmx/GetHWDate";
                    showmsg = aController.postServices(getActivity(), WEB_URL, WEB_Parameter);
                    System.out.println("WEB_Parameter =" + WEB_Parameter);
                    resp = aController.parseRespXml(showmsg, "HwSub");
                } catch (Exception e) {
                    Log.i("SchoolApp", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                System.out.println("WEB_Result_hwdate ="+result);
                // Only "false" counts as a network error here. "No Record Found" or a result of
                // exactly two spaces shows the emptied date list instead.
                if (result.equals("false")) {
                    Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
                } else if (result.equalsIgnoreCase("No Record Found") || result.equals("  ")) {
                    Toast.makeText(getActivity(), "Homework date not available...", Toast.LENGTH_SHORT).show();
                    // Setting the adapter on the just-cleared HW_Date removes the previous
                    // subject's dates from the spinner.
                    ArrayAdapter<String> comadapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, HW_Date);
                    spn_hwdate.setAdapter(comadapter);
                    attch.setVisibility(View.GONE);
                    layoutdis.setVisibility(View.GONE);
                } else {
                    String[] array = result.split(";");
                    for (int i = 0; i < array.length; i++) {
                        // Each date string is kept as the server sent it and is later sent back
                        // unchanged as DateOfEntry.
                        HW_Date.add(array[i]);
                    }
                    ArrayAdapter<String> comadapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, HW_Date);
                    spn_hwdate.setAdapter(comadapter);
                    spn_hwdate.setOnItemSelectedListener(new HWDateOnItemSelectedListener());
                }
            }
        };
        TaskSubject.execute((Void) null, (Void) null, (Void) null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The requests' results need this view and its activity, so they are dropped with them.
        if (TaskSubject != null)
            TaskSubject.cancel(true);
        if (TaskHW != null)
            TaskHW.cancel(true);
        // Dialogs are dismissed so they don't outlive the view they were shown over.
        if (subjectDialog != null)
            subjectDialog.dismiss();
        if (pd != null)
            pd.dismiss();
    }

}
