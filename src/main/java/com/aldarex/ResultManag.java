/*
 * Shows one student's marks for an exam picked from a spinner. onCreateView checks connectivity,
 * binds the views, shows a progress dialog and calls GetExamlist, whose AsyncTask fills the
 * parallel ExamID and ExamName lists and attaches ExamOnItemSelectedListener. Each real selection
 * clears the per-subject lists and runs at most one fetch routine, chosen from the exam name and
 * the class id read at start-up. Three routines post through Controller in an AsyncTask and split
 * '#'/';' text; five post through Volley with a HurlStack that trusts a bundled certificate and
 * parse a JSON array. Each appends to the shared lists, then rebuilds tl from them.
 */
package com.aldarex;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All callbacks share the fragment's fields: the exam lists, the per-subject lists that each fetch
 * routine appends to, the views found in onCreateView and the dialog pd. onPostExecute and the
 * Volley listeners run on the main thread, so the list and view updates happen there.
 * doInBackground and Volley's getParams read GetExamID and Controller values off the main thread.
 */
public class ResultManag extends Fragment{
    Spinner spnexam;
    LinearLayout LayoutResult,Layout_HY;
    TextView txtName;
    /**
     * ExamID and ExamName are parallel: entry i of each describes spinner item i. Index 0 is the
     * "--Select--" placeholder with id "0", added by GetExamlist. Neither list is cleared in this
     * class, so a second GetExamlist run would add its exams after the existing entries.
     */
    ArrayList<String> ExamName = new ArrayList<String>();
    ArrayList<String> ExamID = new ArrayList<String>();
    /**
     * Per-subject lists kept parallel by index. Each parsing loop adds one entry, for every
     * subject row, to each list it fills, so index i in SubjectName lines up with index i in the
     * other lists that routine filled. The text routines fill these four and TeacherRemark. The
     * notebook lists are filled by GetResult6to10 and its variant, and two of them also by the
     * JSON routines.
     */
    ArrayList<String> SubjectName = new ArrayList<String>();
    ArrayList<String> SubjectGrade = new ArrayList<String>();
    ArrayList<String> SubjectMaxmask = new ArrayList<String>();
    ArrayList<String> SubjectObtmask = new ArrayList<String>();
    ArrayList<String> NoteBookObtmask = new ArrayList<String>();
    ArrayList<String> NoteBookMaxmask = new ArrayList<String>();
    ArrayList<String> NoteBookGrade = new ArrayList<String>();
    ArrayList<String> TeacherRemark = new ArrayList<String>();
    /**
     * Filled only by GetResult, from fields 8, 9 and 10 of each text row.
     */
    ArrayList<String> MaxMaskTehory = new ArrayList<String>();
    ArrayList<String> ObtMaskTehory = new ArrayList<String>();
    ArrayList<String> MaskPercentage = new ArrayList<String>();


    /**
     * These pairs are filled from JSON keys by the five Volley routines. GetResult also fills
     * MaxMaskPT and ObtMaskPT, from fields 6 and 7. The HY pair backs both the H.Y column of the
     * half-yearly tables and the P.B column of the pre-board tables.
     */
    ArrayList<String> MaxMaskPT = new ArrayList<String>();
    ArrayList<String> ObtMaskPT = new ArrayList<String>();
    ArrayList<String> MaxMaskSE = new ArrayList<String>();
    ArrayList<String> ObtMaskSE = new ArrayList<String>();
    ArrayList<String> MaxMaskTotal = new ArrayList<String>();
    ArrayList<String> ObtMaskTotal = new ArrayList<String>();
    ArrayList<String> MaxMaskHY = new ArrayList<String>();
    ArrayList<String> ObtMaskHY = new ArrayList<String>();
    ArrayList<String> MaxMaskUT = new ArrayList<String>();
    ArrayList<String> ObtMaskUT = new ArrayList<String>();
    ArrayList<String> MaxMaskMA = new ArrayList<String>();
    ArrayList<String> ObtMaskMA = new ArrayList<String>();
    ArrayList<String> MaxMaskQT = new ArrayList<String>();
    ArrayList<String> ObtMaskQT = new ArrayList<String>();
    ArrayList<String> AbsUT = new ArrayList<String>();
    ArrayList<String> AbsQT = new ArrayList<String>();
    ArrayList<String> AbsHY = new ArrayList<String>();
    ArrayList<String> AbsPT = new ArrayList<String>();
    ArrayList<String> AbsNB = new ArrayList<String>();
    ArrayList<String> AbsSE = new ArrayList<String>();
    /**
     * onItemSelected sets GetExamID and GetExamName just before a fetch starts. They are read
     * later, when the request builds its parameters and when rows are drawn, so a new selection
     * made while a fetch is running changes what that fetch reads. GetClassId is read once in
     * onCreateView and drives the choice of routine.
     */
    String GetExamID,GetExamName,GetClassId;

    /**
     * Legend views in the results layout. The JSON routines switch TxtSE, TxtMA, TxtNB and TxtPT
     * on or off and rewrite TxtHY. A routine that does not set one of them leaves it in the state
     * an earlier selection gave it.
     */
    TextView txtremark, TxtSE,TxtMA,TxtHY,TxtPT, TxtNB;
    TableLayout tl;

    /**
     * Hold the tasks that were started; each onPostExecute sets its own field back to null once it
     * runs.
     */
    AsyncTask<Void, Void, String> TaskExam;
    AsyncTask<Void, Void, String> TaskResult;
    Controller controller;
    /**
     * Every non-placeholder selection replaces pd with a new dialog. Callbacks dismiss whatever
     * dialog the field holds when they run, which after a quick second selection is the newer one.
     */
    ProgressDialog pd;
    /**
     * Holds the ListMsg of the last JSON object read by the Volley routine that ran most recently.
     * It is compared only right after the loop that sets it.
     */
    String Status;

    /**
     * Builds the view and starts the exam-list fetch. The progress dialog shown here is closed by
     * GetExamlist's onPostExecute on each of its paths.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // Controller is the application object. If the application class is anything else the
            // cast throws, the catch below swallows the exception, and a null view is returned
            // because view is still unset.
            controller = (Controller) getActivity().getApplicationContext();
            // With no connection an alert is shown and null is returned, so the fragment has no
            // view, none of the view fields below is bound, and no fetch starts.
            if (!controller.isInternetOn()) {
                controller.showAlertDialog(getContext(), "Internet Connection Error.",
                        "Please Connect to Internet Connection", false);
                return null;
            }
            view = inflater.inflate(R.layout.activity_result_manag, container, false);
            spnexam = (Spinner) view.findViewById(R.id.spnexam);
            LayoutResult = (LinearLayout) view.findViewById(R.id.lay_result);
            Layout_HY = (LinearLayout) view.findViewById(R.id.lay_hy);
            tl = (TableLayout) view.findViewById(R.id.tblresult);
            txtremark = (TextView) view.findViewById(R.id.txtremark);
            txtName = (TextView) view.findViewById(R.id.txt_stuname);
            TxtSE = (TextView) view.findViewById(R.id.txtse);
            TxtMA = (TextView) view.findViewById(R.id.txtma);
            TxtHY = (TextView) view.findViewById(R.id.txthy);
            TxtNB = (TextView) view.findViewById(R.id.txtnb);
            TxtPT = (TextView) view.findViewById(R.id.txtpt);

            // The dispatch in onItemSelected uses this copy. GetResult6to10 and its variant read
            // the class id from Controller again when they post.
            GetClassId = controller.getcurrentclassid(getContext());
            txtName.setText("Name :- "+controller.getusername(getContext()));

            // The user cannot cancel this dialog, so it stays on screen until code dismisses it.
            // Each branch of GetExamlist's onPostExecute does so.
            pd = new ProgressDialog(getActivity());
            pd.setTitle("Loading...");
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
            GetExamlist();
        } catch (Exception ex) {
        }
        // Any exception after the inflate, such as a failed cast, is swallowed, and the partly
        // bound view is still returned.
        return view;
    }

    /**
     * Fetches the exam list for the current company, session, class, section and student.
     * doInBackground posts the form pairs through Controller and extracts the "Exam" part of the
     * reply. onPostExecute turns that text into spinner items.
     */
    private void GetExamlist() {
        try {
            TaskExam = new AsyncTask<Void, Void, String>() {
                String showmsg="Network error... ";
                String resp = "";
                @Override
                protected String doInBackground(Void... arg0) {

                    // Capacity 0 only sizes the backing array; the list grows as the five pairs
                    // are added. The keys are server field names and must keep their exact
                    // spelling and case.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
                    nameValuePairs
                            .add(new BasicNameValuePair("CompanyId", controller.getCompanyID(getActivity())));
                    nameValuePairs
                            .add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
                    nameValuePairs
                            .add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
                    nameValuePairs
                            .add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
                    nameValuePairs
                            .add(new BasicNameValuePair("StudentId", controller.getuserID(getActivity())));
            try {
                String WEB_POST = "https://results-host.example/MobileApp/WebService/IsUserExist.asmx/Get_ExamName";
                // showmsg holds the raw reply only so parseRespXml can pick out the "Exam"
                // element. If either call throws, the exception is logged, resp stays "", and
                // onPostExecute shows "No Data found..".
                showmsg = controller.postServices(getActivity(),WEB_POST, nameValuePairs);
                resp = controller.parseRespXml(showmsg, "Exam");
            } catch (Exception e) {
                Log.i("StudentApp", e.toString());
            }
            return resp;
        }

        @Override
        protected void onPostExecute(final String resp) {
            try {
                TaskExam = null;
                // Blank text and "No Record Found" are treated as "no exams". The comparison is
                // case-insensitive but exact.
                if (resp.trim().equals("") || resp.equalsIgnoreCase("No Record Found")) {

                    Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
                    if (pd!=null){pd.dismiss();}
                } else {
                    // The placeholder goes in at index 0, before the real exams, so spinner
                    // position 0 never maps to an exam. onItemSelected ignores position 0 for this
                    // reason.
                    ExamID.add(0, "0");
                    ExamName.add(0, "--Select--");
                    // The reply is a ';'-separated list of id#name pairs. For example,
                    // "5#Mock;7#Half Yearly" gives ExamID ["0","5","7"] and ExamName
                    // ["--Select--","Mock","Half Yearly"].
                    String[] sepemp = resp.split(";");

                    for (int i = 0; i < sepemp.length; i++) {
                        // Without a limit, split drops trailing empty strings. An entry with no
                        // '#', or one with an empty name such as "5#", therefore gives a
                        // one-element array, and index 1 throws. The catch below then dismisses
                        // pd, no adapter is set, and the spinner stays empty.
                        String[] sepemp1 = sepemp[i].split("#");
                        ExamID.add(sepemp1[0]);
                        ExamName.add(sepemp1[1]);
                    }
                    if (pd!=null){pd.dismiss();}
                    // The adapter wraps ExamName itself, so the spinner shows whatever that list
                    // holds.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_itemnew, ExamName);
                    spnexam.setAdapter(adapter);
                    // The listener is attached after the adapter. Because the placeholder comes
                    // first, the first callback the spinner makes reports position 0 and starts
                    // nothing.
                    spnexam.setOnItemSelectedListener(new ExamOnItemSelectedListener());
                }
            } catch (Exception ex) {
                if (pd!=null){pd.dismiss();}
            }
        }
    };
    // The three null arguments fill the Void varargs; doInBackground ignores them.
    TaskExam.execute((Void)null,(Void)null,(Void)null);
}catch(Exception ex){}
}

/**
 * An inner class, so it reads and writes the fragment's fields directly. Each real selection
 * resets the result state, then picks at most one fetch routine, which appends to the lists and
 * redraws tl.
 */
public class ExamOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

        // Position 0 is the "--Select--" placeholder, so choosing it leaves the current table as
        // it is.
        if (position != 0)
            try {
            // A fresh dialog replaces pd; the chosen routine's callbacks dismiss it.
            pd =new ProgressDialog(getActivity());
            pd.setTitle("Getting result..");
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
            // The id and name at the same position belong together because GetExamlist built both
            // lists in one pass.
            GetExamID = ExamID.get(position);
            GetExamName = ExamName.get(position);

            // Every routine only appends, so these clears keep the previous exam's rows out of the
            // new table. Without them, a second selection would list both exams' subjects.
            SubjectName.clear();
            SubjectGrade.clear();
            SubjectMaxmask.clear();
            SubjectObtmask.clear();
            NoteBookGrade.clear();
            NoteBookMaxmask.clear();
            NoteBookObtmask.clear();
            TeacherRemark.clear();

            MaxMaskPT.clear();
            ObtMaskPT.clear();
            MaxMaskSE.clear();
            ObtMaskSE.clear();
            MaxMaskHY.clear();
            ObtMaskHY.clear();
            MaxMaskTotal.clear();
            ObtMaskTotal.clear();

            MaxMaskTehory.clear();
            ObtMaskTehory.clear();
            MaskPercentage.clear();
            MaxMaskMA.clear();
            ObtMaskMA.clear();
            MaxMaskPT.clear();
            ObtMaskPT.clear();

            MaxMaskQT.clear();
            ObtMaskQT.clear();
            AbsHY.clear();
            AbsQT.clear();
            AbsUT.clear();

            // Standard output goes to the Android log, so this shows up there alongside the Log
            // calls.
            System.out.println("WEB_ExamName= "+GetExamName);

            // The tests run in order and the first match wins. Names are matched with
            // case-sensitive contains, so "Mock" anywhere in the name sends every class to
            // GetResult before any class test runs. For example, "PRE-BOARD2 Term" with class "44"
            // fails the Mock, Half Yearly, PRE-BOARD3 and PRE-BOARD1 tests, then matches
            // PRE-BOARD2 and runs GetPreboard1_PB1.
            if (GetExamName.contains("Mock")) {
                GetResult();
            }
            else if(GetExamName.contains("Half Yearly") && (GetClassId.equals("10") || GetClassId.equals("11") || GetClassId.equals("12")
                    || GetClassId.equals("40")|| GetClassId.equals("41")|| GetClassId.equals("42"))){
                // Half-yearly exams for classes "10", "11", "12", "40", "41" and "42" use the
                // seven-column JSON table. Classes "13" and "43" take the next branch, whose table
                // has no S.E column.
                GetResultHalfyearly();
            }
            else if(GetExamName.contains("Half Yearly") &&(GetClassId.equals("13")|| GetClassId.equals("43"))){
                GetResultHalfyearly9th();
            }
            else if(GetExamName.contains("PRE-BOARD3") && (GetClassId.equals("14") || GetClassId.equals("44"))){ // 10th prebord 3
                // PRE-BOARD3 must be tested before the generic "PRE-BOARD" branch, because
                // contains("PRE-BOARD") is also true for it. The same holds for PRE-BOARD1 and
                // PRE-BOARD2 below.
                GetResult();
            }
            else if(GetExamName.contains("PRE-BOARD1") &&(GetClassId.equals("14") || GetClassId.equals("44"))){ // 10th prebord 1
                GetResult10th_PB1();
            }
            else if(GetExamName.contains("PRE-BOARD2") &&(GetClassId.equals("14") || GetClassId.equals("44"))){ // 10th prebord 2
                GetPreboard1_PB1();
            }
            else if(GetExamName.contains("PRE-BOARD") &&(GetClassId.equals("14") || GetClassId.equals("44"))){
                // Reached by any other name containing "PRE-BOARD" for classes "14" and "44", but
                // only after the three numbered variants above have failed.
                GetResult10th();
            }
            else if ((GetClassId.equals("10") || GetClassId.equals("11") || GetClassId.equals("12") ||
                    GetClassId.equals("40")|| GetClassId.equals("41")|| GetClassId.equals("42") || GetClassId.equals("14") || GetClassId.equals("43")||GetClassId.equals("44"))) {
                // Classes whose name rules all failed fall back to this list. "14", "43" and "44"
                // are in it too, so a Half Yearly exam for class "14", for example, lands here
                // rather than in a half-yearly routine.
                GetResult6to10();
            }

            // Continues the chain above, so each selection runs one routine.
            else if(GetClassId.equals("13")){
                // Class "13" reaches this only when the name matched neither Mock nor Half Yearly,
                // since "13" is absent from the list above.
                GetResult6to10withoutNotebook();

            }
            else if (GetClassId.equals("15") || GetClassId.equals("16") || GetClassId.equals("45") || GetClassId.equals("46")) {
                // These classes use the text routine for every exam name that is not handled
                // above. A class id outside all the lists in this chain starts no fetch.
                GetResult();
            }
        } catch (Exception ex) {}
    }
    /**
     * The listener has nothing to do when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}


    /**
     * Text fetch that posts four form pairs, reads the "Result" part of the reply and draws a
     * three-column table of subject, maximum and obtained marks. Used for Mock exams, for
     * PRE-BOARD3 in classes "14" and "44", and for classes "15", "16", "45" and "46".
     */
    private void GetResult() {
        try {
            TaskResult = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... arg0) {
                    // Capacity 3 is only an initial size; the list grows to hold the four pairs.
                    // The key is "Studentid" here, unlike "StudentId" in GetExamlist.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                    nameValuePairs.add(new BasicNameValuePair("CompanyId", controller.getCompanyID(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
                    // GetExamID is read here on the background thread, so the request uses its
                    // value when the task runs, not when GetResult was called.
                    nameValuePairs.add(new BasicNameValuePair("ExamId", GetExamID));
                    nameValuePairs.add(new BasicNameValuePair("Studentid", controller.getuserID(getActivity())));

                    try {
                        String WEB_POST = "https://results-host.example/MobileApp/WebService/IsUserExist.asmx/GetResult";

                        System.out.println("WEB_Para1"+nameValuePairs);
                        showmsg = controller.postServices(getActivity(), WEB_POST, nameValuePairs);
                        // Any network or parse exception leaves resp as "", which is blank and so
                        // means no result below.
                        resp = controller.parseRespXml(showmsg, "Result");
                    } catch (Exception e) {
                        Log.i("StudentApp", e.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(final String resp) {
                    try {
                        System.out.println("WEB_Res1"+resp);
                        TaskResult = null;
                        // Blank text (two spaces, or "") and "false" mean no result. The result panel
                        // is hidden so a previous exam's table is not left on screen.
                        if (resp.trim().equals("") || resp.equalsIgnoreCase("false")) {
                            LayoutResult.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                        else {
                            // Rows are separated by ';' and fields by '#'. Field 5 is never read;
                            // fields 6 to 10 feed the PT, theory and percentage lists. A row with
                            // fewer than 11 fields throws ArrayIndexOutOfBoundsException, and the
                            // outer catch then closes the dialog and leaves tl as it was.
                            String[] seprow = resp.split(";");
                            for (int j = 0; j < seprow.length; j++) {
                                // The limit -1 keeps trailing empty fields, so a row whose last
                                // fields are empty, such as a blank percentage, still has 11 parts.
                                String[] sepemp1 = seprow[j].split("#", -1);
                                // For example, the row "Maths#100#78#B1#Good
                                // work#x#20#18#80#60#78%" adds "Maths", "100", "78", "B1" and
                                // "Good work" to the first five lists. It adds "20" and "18" to
                                // the PT pair, "80" and "60" to the theory pair, and "78%" to
                                // MaskPercentage.
                                SubjectName.add(sepemp1[0]);
                                SubjectMaxmask.add(sepemp1[1]);
                                SubjectObtmask.add(sepemp1[2]);
                                SubjectGrade.add(sepemp1[3]);
                                TeacherRemark.add(sepemp1[4]);
                                MaxMaskPT.add(sepemp1[6]);
                                ObtMaskPT.add(sepemp1[7]);
                                MaxMaskTehory.add(sepemp1[8]);
                                ObtMaskTehory.add(sepemp1[9]);
                                MaskPercentage.add(sepemp1[10]);

                            }
                            if (pd != null) {
                                pd.dismiss();
                            }
                            int j;
                            // tl comes from onCreateView. If it is missing, the lists stay filled
                            // but nothing is drawn, and the dialog has already been closed.
                            if (tl == null)
                                return;
                            LayoutResult.setVisibility(View.VISIBLE);
                            // The JSON routines make Layout_HY visible, so this table hides it.
                            // GetResult6to10 and its variant leave it as they find it.
                            Layout_HY.setVisibility(View.GONE);
                            // Only the first row's remark is shown, as the remark for the whole
                            // result.
                            txtremark.setText(TeacherRemark.get(0));
                            // The previous exam's rows are removed before the header is added.
                            // Without this, each selection would append a new table under the old
                            // one.
                            tl.removeAllViews();
                            TableRow tr = new TableRow(getActivity());
                            // Width 0 with weights makes the cells share the row by weight: the
                            // subject column has weight 2 and each mark column 1. With three
                            // columns the subject takes 2/4, half the row, and each mark column a
                            // quarter. The same params objects are passed to every cell.
                            TableRow.LayoutParams maxrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f);
                            TableRow.LayoutParams obtrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

                            TextView tv_subname_n = new TextView(getActivity());
                            tv_subname_n.setText("Subject Name");
                            tv_subname_n.setGravity(Gravity.CENTER);
                            tv_subname_n.setTypeface(null, Typeface.BOLD);
                            tv_subname_n.setTextSize(15);
                            tv_subname_n.setPadding(5, 10, 5, 10);
                            tv_subname_n.setTextColor(getResources().getColor(R.color.Black));
                            tv_subname_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));

                            tr.addView(tv_subname_n, maxrowparams);

                            TextView max_mark_n = new TextView(getActivity());
                            max_mark_n.setText("Max.Mark");
                            max_mark_n.setGravity(Gravity.CENTER);
                            max_mark_n.setTextSize(15);
                            max_mark_n.setTextColor(getResources().getColor(R.color.Black));
                            max_mark_n.setPadding(5, 10, 5, 10);
                            max_mark_n.setTypeface(null, Typeface.BOLD);
                            max_mark_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                            tr.addView(max_mark_n, obtrowparams);


                            TextView obt_mark_n = new TextView(getActivity());
                            obt_mark_n.setText("Obt.Mark");
                            obt_mark_n.setGravity(Gravity.CENTER);
                            obt_mark_n.setTextSize(15);
                            obt_mark_n.setTextColor(getResources().getColor(R.color.Black));
                            obt_mark_n.setPadding(5, 10, 5, 10);
                            obt_mark_n.setTypeface(null, Typeface.BOLD);
                            obt_mark_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));

                            tr.addView(obt_mark_n, obtrowparams);
                            // The header row is added first, so data rows start at child index 1
                            // of tl.
                            tl.addView(tr, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                    android.widget.TableRow.LayoutParams.WRAP_CONTENT));

                            // One row per subject, in the order the server sent them.
                            for (j = 0; j < SubjectName.size(); j++) {
                                TableRow tr1 = new TableRow(getActivity());
                                // Even-indexed rows use row_bordernew and odd ones back_border1,
                                // so backgrounds alternate from the first data row.
                                if (j % 2 == 0)
                                    tr1.setBackgroundResource(R.drawable.row_bordernew);
                                if (j % 2 != 0)
                                    tr1.setBackgroundResource(R.drawable.back_border1);

                                TextView tv_subname = new TextView(getActivity());
                                tv_subname.setText(SubjectName.get(j));
                                tv_subname.setGravity(Gravity.LEFT);
                                tv_subname.setTextSize(13);
                                tv_subname.setTextColor(getResources().getColor(R.color.lblue));
                                tv_subname.setPadding(5, 10, 5, 10);
                                tr1.addView(tv_subname, maxrowparams);

                                TextView max_mark = new TextView(getActivity());
                                max_mark.setText(SubjectMaxmask.get(j));
                                max_mark.setGravity(Gravity.CENTER);
                                max_mark.setTextSize(13);
                                max_mark.setTextColor(getResources().getColor(R.color.lblue));
                                max_mark.setPadding(5, 10, 5, 10);

                                tr1.addView(max_mark, obtrowparams);
                                TextView obt_mark = new TextView(getActivity());
                                obt_mark.setText(SubjectObtmask.get(j));
                                obt_mark.setGravity(Gravity.CENTER);
                                obt_mark.setTextSize(13);
                                obt_mark.setTextColor(getResources().getColor(R.color.lblue));
                                obt_mark.setPadding(5, 10, 5, 10);
                                tr1.addView(obt_mark, obtrowparams);

                                // For class "14" or "44" with a PRE-BOARD2 or PRE-BOARD3 name, the
                                // mark cells are overwritten with theory fields 8 and 9, while the
                                // header still reads Max.Mark and Obt.Mark. The example row above
                                // would then show 80 and 60 instead of 100 and 78.
                                if(GetExamName.contains("PRE-BOARD2") || GetExamName.contains("PRE-BOARD3")) {
                                    if (GetClassId.equals("14") || GetClassId.equals("44")) { //for class10th only
                                        max_mark.setText(MaxMaskTehory.get(j));
                                        obt_mark.setText(ObtMaskTehory.get(j));
                                    }
                                }
                                // The test is a case-sensitive contains on field 10, so any
                                // percentage text with "Fail" in it, such as "Fail 28%", turns the
                                // obtained mark red. The other cells keep their colour.
                                if(MaskPercentage.get(j).contains("Fail")){
                                    obt_mark.setTextColor(getResources().getColor(R.color.Red));
                                }
                                tl.addView(tr1, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                        android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                            }


                        }
                    } catch (Exception ex) {
                        // Any runtime error while parsing or drawing ends here. The dialog is
                        // closed, and tl keeps whatever rows were added before the error.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            // execute runs doInBackground off the main thread and then onPostExecute back on it.
            TaskResult.execute((Void) null, (Void) null, (Void) null);
        } catch (Exception ex) {
        }
    }

    /**
     * Text fetch for the classes caught by the fallback list. It posts class, section, company,
     * session, exam and student, then draws subject and obtained-mark columns, plus an assignment
     * column only for "Periodic Test1".
     */
    private void GetResult6to10() {
        try {
            TaskResult = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... arg0) {
                    // Capacity 5 is an initial size; six pairs are added. ClassId and SectionId
                    // are read from Controller when the task runs, not taken from GetClassId.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                    nameValuePairs.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("CompanyId", controller.getCompanyID(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("ExamId", GetExamID));
                    nameValuePairs.add(new BasicNameValuePair("Studentid", controller.getuserID(getActivity())));

                    try {
                        // GetResult6to10withoutNotebook posts to the same endpoint with the same
                        // pairs; the two differ only in how the reply is drawn.
                        String WEB_POST = "https://results-host.example/MobileApp/WebService/IsUserExist.asmx/GetResult6To8";

                        System.out.println("WEB_Para"+nameValuePairs);
                        showmsg = controller.postServices(getActivity(), WEB_POST, nameValuePairs);
                        resp = controller.parseRespXml(showmsg, "Result");
                    } catch (Exception e) {
                        Log.i("StudentApp", e.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(final String resp) {
                    try {
                        System.out.println("WEB_Result"+resp);
                        TaskResult = null;
                        // Besides blank and "false", this routine also treats "No Record" (exact,
                        // in any case) as empty. On that path the result panel is hidden.
                        if (resp.trim().equals("") || resp.equalsIgnoreCase("false") || resp.equalsIgnoreCase("No Record")){
                            LayoutResult.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {
                            String[] seprow = resp.split(";");
                            for (int j = 0; j < seprow.length; j++) {
                                // Each row needs eight '#' fields: subject, max, obtained, grade,
                                // then the NoteBookMaxmask, NoteBookObtmask and NoteBookGrade
                                // values, then the remark. For example,
                                // "Science#40#33#A2#10#9#A1#Keep it up" adds 40 and 33 to the
                                // subject pair and 10 and 9 to the notebook pair. Fewer than eight
                                // fields throws into the catch below.
                                String[] sepemp1 = seprow[j].split("#", -1);
                                SubjectName.add(sepemp1[0]);
                                SubjectMaxmask.add(sepemp1[1]);
                                SubjectObtmask.add(sepemp1[2]);
                                SubjectGrade.add(sepemp1[3]);
                                NoteBookMaxmask.add(sepemp1[4]);
                                NoteBookObtmask.add(sepemp1[5]);
                                NoteBookGrade.add(sepemp1[6]);
                                TeacherRemark.add(sepemp1[7]);
                            }
                            if (pd != null) {
                                pd.dismiss();
                            }
                            if (tl == null)
                                return;
                            LayoutResult.setVisibility(View.VISIBLE);
                            // txtremark shows field 7 of the first row.
                            txtremark.setText(TeacherRemark.get(0));
                            tl.removeAllViews();
                            TableRow.LayoutParams maxrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f);
                            TableRow.LayoutParams obtrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

                            TableRow tr = new TableRow(getActivity());
                            TextView tv_subname_n = new TextView(getActivity());
                            tv_subname_n.setText("Subject\nName");
                            tv_subname_n.setGravity(Gravity.CENTER);
                            tv_subname_n.setTypeface(null, Typeface.BOLD);
                            tv_subname_n.setTextSize(14);
                            tv_subname_n.setPadding(5, 10, 5, 10);
                            tv_subname_n.setTextColor(getResources().getColor(R.color.Black));
                            tv_subname_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));

                            tr.addView(tv_subname_n, maxrowparams);

                            TextView obt_mark_n = new TextView(getActivity());
                            // The header carries one maximum for the whole column, taken from the
                            // first subject. For example, a first-row max of "40" gives the header
                            // text Obt.Mark with (40) on a second line.
                            obt_mark_n.setText("Obt.Mark\n("+SubjectMaxmask.get(0)+")");
                            obt_mark_n.setGravity(Gravity.CENTER);
                            obt_mark_n.setTextSize(14);
                            obt_mark_n.setTextColor(getResources().getColor(R.color.Black));
                            obt_mark_n.setPadding(5, 10, 5, 10);
                            obt_mark_n.setTypeface(null, Typeface.BOLD);
                            obt_mark_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                            tr.addView(obt_mark_n, obtrowparams);

                            TextView assignment_mark_n = new TextView(getActivity());

                            // Only the exact name "Periodic Test1", in any case, shows the
                            // assignment column. The same test in the row loop adds the matching
                            // cells, so header and rows stay in step.
                            if(GetExamName.equalsIgnoreCase("Periodic Test1")) {
                                assignment_mark_n.setText("Assignment\n(" + NoteBookMaxmask.get(0) + ")");
                            }
                            else{
                                // The hidden header cell is still added, but GONE takes it out of
                                // layout, so the row has two visible columns and the weights
                                // divide between them.
                                assignment_mark_n.setVisibility(View.GONE);
                            }
                            assignment_mark_n.setGravity(Gravity.CENTER);
                            assignment_mark_n.setTextSize(14);
                            assignment_mark_n.setTextColor(getResources().getColor(R.color.Black));
                            assignment_mark_n.setPadding(5, 10, 5, 10);
                            assignment_mark_n.setTypeface(null, Typeface.BOLD);
                            assignment_mark_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));

                            tr.addView(assignment_mark_n, obtrowparams);
                            tl.addView(tr, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                    android.widget.TableRow.LayoutParams.WRAP_CONTENT));

                            // Every list read here has one entry per parsed row, because each row
                            // added to all eight lists.
                            for (int j = 0; j < SubjectName.size(); j++) {
                                TableRow tr1 = new TableRow(getActivity());

                                if (j % 2 == 0)
                                    tr1.setBackgroundResource(R.drawable.row_bordernew);
                                if (j % 2 != 0)
                                    tr1.setBackgroundResource(R.drawable.back_border1);

                                TextView tv_subname = new TextView(getActivity());
                                tv_subname.setText(SubjectName.get(j));
                                tv_subname.setGravity(Gravity.LEFT);
                                tv_subname.setTextSize(13);
                                tv_subname.setTextColor(getResources().getColor(R.color.lblue));
                                tv_subname.setPadding(3, 10,0, 10);
                                tr1.addView(tv_subname, maxrowparams);

                                TextView obt_mark = new TextView(getActivity());
                                // This cell shows the obtained mark. The maximum appears only in the
                                // header.
                                obt_mark.setText(SubjectObtmask.get(j));
                                obt_mark.setGravity(Gravity.CENTER);
                                obt_mark.setTextSize(13);
                                obt_mark.setTextColor(getResources().getColor(R.color.lblue));
                                obt_mark.setPadding(0, 10, 0, 10);

                                tr1.addView(obt_mark, obtrowparams);

                                // This is a case-sensitive contains on the grade, so any grade
                                // text holding a capital E, for example "E1" or "E2", turns the
                                // obtained mark red.
                                if(SubjectGrade.get(j).contains("E")){
                                    obt_mark.setTextColor(getResources().getColor(R.color.Red));
                                }

                                // The assignment mark under the header's Assignment column.
                                if(GetExamName.equalsIgnoreCase("Periodic Test1")) {
                                    TextView assignment_mark = new TextView(getActivity());
                                    assignment_mark.setText(NoteBookObtmask.get(j));
                                    assignment_mark.setGravity(Gravity.CENTER);
                                    assignment_mark.setTextSize(13);
                                    assignment_mark.setTextColor(getResources().getColor(R.color.lblue));
                                    assignment_mark.setPadding(0, 10, 0, 10);
                                    tr1.addView(assignment_mark, obtrowparams);
                                }

                                tl.addView(tr1, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                        android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } catch (Exception ex) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            TaskResult.execute((Void) null, (Void) null, (Void) null);
        } catch (Exception ex) {
        }
    }

    /**
     * Same request and parse as GetResult6to10, drawn as two columns: subject and obtained mark.
     * The dispatch sends only class "13" here. The notebook values are parsed but not shown.
     */
    private void GetResult6to10withoutNotebook() {
        try {
            TaskResult = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... arg0) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                    nameValuePairs.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("CompanyId", controller.getCompanyID(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("ExamId", GetExamID));
                    nameValuePairs.add(new BasicNameValuePair("Studentid", controller.getuserID(getActivity())));

                    try {
                        String WEB_POST = "https://results-host.example/MobileApp/WebService/IsUserExist.asmx/GetResult6To8";

                        System.out.println("WEB_Para"+nameValuePairs);
                        showmsg = controller.postServices(getActivity(), WEB_POST, nameValuePairs);
                        resp = controller.parseRespXml(showmsg, "Result");
                    } catch (Exception e) {
                        Log.i("StudentApp", e.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(final String resp) {
                    try {
                        System.out.println("WEB_Result"+resp);
                        TaskResult = null;
                        if (resp.trim().equals("") || resp.equalsIgnoreCase("false") || resp.equalsIgnoreCase("No Record")){
                            LayoutResult.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {
                            // The parse matches GetResult6to10 field for field, so the reply must
                            // keep the eight-field layout even though only subject, max, obtained
                            // and remark are displayed.
                            String[] seprow = resp.split(";");
                            for (int j = 0; j < seprow.length; j++) {
                                String[] sepemp1 = seprow[j].split("#", -1);
                                SubjectName.add(sepemp1[0]);
                                SubjectMaxmask.add(sepemp1[1]);
                                SubjectObtmask.add(sepemp1[2]);
                                SubjectGrade.add(sepemp1[3]);
                                NoteBookMaxmask.add(sepemp1[4]);
                                NoteBookObtmask.add(sepemp1[5]);
                                NoteBookGrade.add(sepemp1[6]);
                                TeacherRemark.add(sepemp1[7]);
                            }
                            if (pd != null) {
                                pd.dismiss();
                            }
                            if (tl == null)
                                return;
                            LayoutResult.setVisibility(View.VISIBLE);
                            txtremark.setText(TeacherRemark.get(0));
                            tl.removeAllViews();
                            TableRow.LayoutParams maxrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f);
                            TableRow.LayoutParams obtrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

                            TableRow tr = new TableRow(getActivity());
                            TextView tv_subname_n = new TextView(getActivity());
                            tv_subname_n.setText("Subject\nName");
                            tv_subname_n.setGravity(Gravity.CENTER);
                            tv_subname_n.setTypeface(null, Typeface.BOLD);
                            tv_subname_n.setTextSize(14);
                            tv_subname_n.setPadding(5, 10, 5, 10);
                            tv_subname_n.setTextColor(getResources().getColor(R.color.Black));
                            tv_subname_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));

                            tr.addView(tv_subname_n, maxrowparams);

                            TextView obt_mark_n = new TextView(getActivity());
                            // As in GetResult6to10, the column maximum comes from the first
                            // subject only.
                            obt_mark_n.setText("Obt.Mark\n("+SubjectMaxmask.get(0)+")");
                            obt_mark_n.setGravity(Gravity.CENTER);
                            obt_mark_n.setTextSize(14);
                            obt_mark_n.setTextColor(getResources().getColor(R.color.Black));
                            obt_mark_n.setPadding(5, 10, 5, 10);
                            obt_mark_n.setTypeface(null, Typeface.BOLD);
                            obt_mark_n.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
                            tr.addView(obt_mark_n, obtrowparams);
                            tl.addView(tr, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                    android.widget.TableRow.LayoutParams.WRAP_CONTENT));

                            for (int j = 0; j < SubjectName.size(); j++) {
                                TableRow tr1 = new TableRow(getActivity());

                                if (j % 2 == 0)
                                    tr1.setBackgroundResource(R.drawable.row_bordernew);
                                if (j % 2 != 0)
                                    tr1.setBackgroundResource(R.drawable.back_border1);

                                TextView tv_subname = new TextView(getActivity());
                                tv_subname.setText(SubjectName.get(j));
                                tv_subname.setGravity(Gravity.LEFT);
                                tv_subname.setTextSize(13);
                                tv_subname.setTextColor(getResources().getColor(R.color.lblue));
                                tv_subname.setPadding(3, 10,0, 10);
                                tr1.addView(tv_subname, maxrowparams);

                                TextView obt_mark = new TextView(getActivity());
                                // This routine is called only with class "13", so the class test
                                // holds here and the subject test decides. A name equal to
                                // "COMPUTER APPLICATIONS" in any case gets "/100" appended; for
                                // example, "72" becomes "72/100".
                                if(GetClassId.equals("13") && SubjectName.get(j).equalsIgnoreCase("COMPUTER APPLICATIONS")){
                                    obt_mark.setText(SubjectObtmask.get(j)+"/100");
                                }else {
                                    obt_mark.setText(SubjectObtmask.get(j));
                                }
                                obt_mark.setGravity(Gravity.CENTER);
                                obt_mark.setTextSize(13);
                                obt_mark.setTextColor(getResources().getColor(R.color.lblue));
                                obt_mark.setPadding(0, 10, 0, 10);

                                tr1.addView(obt_mark, obtrowparams);

                                tl.addView(tr1, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                        android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } catch (Exception ex) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            TaskResult.execute((Void) null, (Void) null, (Void) null);
        } catch (Exception ex) {
        }
    }


    /**
     * Volley fetch for half-yearly exams of classes "10", "11", "12", "40", "41" and "42".
     * getParams supplies the form body and hurlStack the HTTPS connection. onResponse parses a
     * JSON array into the shared lists and draws a seven-column table.
     */
    private void GetResultHalfyearly() {
        // URL is the static field declared further down. Static fields are initialised when the
        // class loads, so their order in the file does not matter. GetResultHalfyearly9th,
        // GetResult10th and GetResult10th_PB1 post to the same URL.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Logs the whole body at debug level before parsing.
                Log.d("TAG", "Login Response: " + response.toString());
                int i;

                try {
                    // The response must be a JSON array. Anything else throws JSONException, which
                    // is printed and closes the dialog.
                    JSONArray jsonArray = new JSONArray(response);

                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Android's org.json getString returns the text "null" for a JSON null
                        // value, so the test below accepts both a JSON null and the literal text.
                        // A missing ListMsg key throws JSONException into the catch.
                        Status = jsonObject.getString("ListMsg");

                        // Only objects whose ListMsg is "null" count as subject rows. The others
                        // are skipped but still leave their ListMsg in Status. For example,
                        // [{ListMsg:null,...},{ListMsg:"There is No Record to View "}] adds one
                        // subject, yet the check after the loop still takes the no-record path,
                        // because Status comes from the last object.
                        if (Status.equalsIgnoreCase("null")) {
                            if (pd != null) {
                                // The dialog is dismissed as soon as any subject row is found; the
                                // later dismiss calls have no further effect.
                                pd.dismiss();
                            }
                            // Fourteen keys are read per row. If one is missing, getString throws,
                            // the rest of that row is not added, and the whole response is
                            // abandoned in the catch.
                            SubjectName.add(jsonObject.getString("SubjectName"));
                            MaxMaskPT.add(jsonObject.getString("MaxMarkspt"));
                            ObtMaskPT.add(jsonObject.getString("ObtMarkspt"));
                            MaxMaskSE.add(jsonObject.getString("MaxMarksSE"));
                            ObtMaskSE.add(jsonObject.getString("ObtMarksSE"));
                            MaxMaskTotal.add(jsonObject.getString("MaxMarksOL"));
                            ObtMaskTotal.add(jsonObject.getString("ObtMarksOL"));
                            MaxMaskHY.add(jsonObject.getString("MaxMarkshalf"));
                            ObtMaskHY.add(jsonObject.getString("ObtMarkshalf"));
                            MaxMaskMA.add(jsonObject.getString("MaxMarksMA"));
                            ObtMaskMA.add(jsonObject.getString("ObtMarksMA"));
                            NoteBookMaxmask.add(jsonObject.getString("MaxMarksNB"));
                            NoteBookObtmask.add(jsonObject.getString("ObtMarksNB"));
                            TeacherRemark.add(jsonObject.getString("TeacherRemark"));
                        }
                    }
                    // This must match exactly apart from case, including the trailing space. An
                    // empty array, or one with no subject row, also means no record; Status is
                    // then not read, as it may be null or left from an earlier response.
                    if (SubjectName.isEmpty() || Status.equalsIgnoreCase("There is No Record to View ")) {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                        LayoutResult.setVisibility(View.GONE);
                        Layout_HY.setVisibility(View.GONE);
                    }
                    else {

                        // At least one row passed the "null" test, so TeacherRemark.get(0) below
                        // exists.
                        if (tl == null)
                            return;

                        // Both panels are shown on success; the no-record branch hides both.
                        LayoutResult.setVisibility(View.VISIBLE);
                        Layout_HY.setVisibility(View.VISIBLE);

                        // Only TxtSE and TxtMA are switched on here. TxtNB and TxtPT keep whatever
                        // visibility an earlier routine set, and TxtHY keeps any text a pre-board
                        // routine wrote into it.
                        TxtSE.setVisibility(View.VISIBLE);
                        TxtMA.setVisibility(View.VISIBLE);


                        txtremark.setText(TeacherRemark.get(0));
                        tl.removeAllViews();
                        // Seven cells per row: the subject has weight 2 and each of the six mark
                        // columns weight 1, so the subject gets 2/8 of the width, a quarter, and
                        // each mark column 1/8.
                        TableRow.LayoutParams maxrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f);
                        TableRow.LayoutParams obtrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

                        TableRow tr = new TableRow(getActivity());
                        // The header row is filled with colorPrimary; the data rows below use the
                        // hy_border drawables instead.
                        tr.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_subname_n = new TextView(getActivity());
                        tv_subname_n.setText("Subjects");
                        tv_subname_n.setGravity(Gravity.CENTER);
                        tv_subname_n.setTypeface(null, Typeface.BOLD);
                        tv_subname_n.setTextSize(12);
                        tv_subname_n.setPadding(0, 20, 0, 20);
                        tv_subname_n.setTextColor(getResources().getColor(R.color.textShadow));

                        tr.addView(tv_subname_n, maxrowparams);

                        TextView tv_pt_n = new TextView(getActivity());
                        // Each header shows the column name with the first subject's maximum in
                        // brackets; for example, P.T with (10) beneath when that row's MaxMarkspt
                        // is "10". The header order is P.T, Por., S.E, M.A, H.Y, Total, and the
                        // row loop must add its cells in the same order.
                        tv_pt_n.setText("P.T\n("+MaxMaskPT.get(0)+")");
                        tv_pt_n.setGravity(Gravity.CENTER);
                        tv_pt_n.setTextSize(12);
                        tv_pt_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_pt_n.setPadding(0, 20, 0, 20);
                        tv_pt_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_pt_n, obtrowparams);

                        TextView tv_nb_n = new TextView(getActivity());
                        tv_nb_n.setText("Por.\n("+NoteBookMaxmask.get(0)+")");
                        tv_nb_n.setGravity(Gravity.CENTER);
                        tv_nb_n.setTextSize(12);
                        tv_nb_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_nb_n.setPadding(0, 20, 0, 20);
                        tv_nb_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_nb_n, obtrowparams);


                        TextView tv_se_n = new TextView(getActivity());
                        tv_se_n.setText("S.E\n("+MaxMaskSE.get(0)+")");
                        tv_se_n.setGravity(Gravity.CENTER);
                        tv_se_n.setTextSize(12);
                        tv_se_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_se_n.setPadding(0, 20, 0, 20);
                        tv_se_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_se_n, obtrowparams);

                        TextView tv_ma_n = new TextView(getActivity());
                        tv_ma_n.setText("M.A\n("+MaxMaskMA.get(0)+")");
                        tv_ma_n.setGravity(Gravity.CENTER);
                        tv_ma_n.setTextSize(12);
                        tv_ma_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_ma_n.setPadding(0, 20, 0, 20);
                        tv_ma_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_ma_n, obtrowparams);

                        TextView tv_hy_n = new TextView(getActivity());
                        tv_hy_n.setText("H.Y\n("+MaxMaskHY.get(0)+")");
                        tv_hy_n.setGravity(Gravity.CENTER);
                        tv_hy_n.setTextSize(12);
                        tv_hy_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_hy_n.setPadding(0, 20, 0, 20);
                        tv_hy_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_hy_n, obtrowparams);

                        TextView tv_Total_n = new TextView(getActivity());
                        tv_Total_n.setText("Total\n("+MaxMaskTotal.get(0)+")");
                        tv_Total_n.setGravity(Gravity.CENTER);
                        tv_Total_n.setTextSize(12);
                        tv_Total_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_Total_n.setPadding(0, 20, 0, 20);
                        tv_Total_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_Total_n, obtrowparams);


                        tl.addView(tr, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                android.widget.TableRow.LayoutParams.WRAP_CONTENT));

                        // One row per subject that passed the ListMsg test, in response order.
                        for (i = 0; i < SubjectName.size(); i++) {
                            TableRow tr1 = new TableRow(getActivity());
                            if (i % 2 == 0)
                                tr1.setBackgroundResource(R.drawable.hy_border);
                            if (i % 2 != 0)
                                tr1.setBackgroundResource(R.drawable.hy_border1);


                            TextView tv_subname0 = new TextView(getActivity());
                            tv_subname0.setText(SubjectName.get(i));
                            tv_subname0.setGravity(Gravity.LEFT);
                            tv_subname0.setTextSize(11);
                            tv_subname0.setTextColor(getResources().getColor(R.color.lblue));
                            tv_subname0.setPadding(3, 15, 0, 15);

                            tr1.addView(tv_subname0, maxrowparams);


                            TextView tv_pt = new TextView(getActivity());
                            // Rows show obtained values only; each column's maximum appears once,
                            // in the header.
                            tv_pt.setText(ObtMaskPT.get(i));
                            tv_pt.setGravity(Gravity.CENTER);
                            tv_pt.setTextSize(11);
                            tv_pt.setTextColor(getResources().getColor(R.color.lblue));
                            tv_pt.setPadding(0, 15, 0,15);

                            tr1.addView(tv_pt, obtrowparams);

                            TextView tv_nb = new TextView(getActivity());
                            tv_nb.setText(NoteBookObtmask.get(i));
                            tv_nb.setGravity(Gravity.CENTER);
                            tv_nb.setTextSize(11);
                            tv_nb.setTextColor(getResources().getColor(R.color.lblue));
                            tv_nb.setPadding(0, 15, 0, 15);
                            tr1.addView(tv_nb, obtrowparams);


                            TextView tv_se = new TextView(getActivity());
                            tv_se.setText(ObtMaskSE.get(i));
                            tv_se.setGravity(Gravity.CENTER);
                            tv_se.setTextSize(11);
                            tv_se.setTextColor(getResources().getColor(R.color.lblue));
                            tv_se.setPadding(0, 15, 0, 15);
                            tr1.addView(tv_se, obtrowparams);

                            TextView tv_ma = new TextView(getActivity());
                            tv_ma.setText(ObtMaskMA.get(i));
                            tv_ma.setGravity(Gravity.CENTER);
                            tv_ma.setTextSize(11);
                            tv_ma.setTextColor(getResources().getColor(R.color.lblue));
                            tv_ma.setPadding(0, 15, 0, 15);
                            tr1.addView(tv_ma, obtrowparams);


                            TextView tv_hy = new TextView(getActivity());

                            tv_hy.setText(ObtMaskHY.get(i));
                            tv_hy.setGravity(Gravity.CENTER);
                            tv_hy.setTextSize(11);
                            tv_hy.setTextColor(getResources().getColor(R.color.lblue));
                            tv_hy.setPadding(0, 15, 0, 15);
                            tr1.addView(tv_hy, obtrowparams);

                            TextView tv_Total = new TextView(getActivity());

                            tv_Total.setText(ObtMaskTotal.get(i));
                            tv_Total.setGravity(Gravity.CENTER);
                            tv_Total.setTextSize(11);
                            tv_Total.setTextColor(getResources().getColor(R.color.lblue));
                            tv_Total.setPadding(0, 15, 0, 15);
                            tr1.addView(tv_Total, obtrowparams);

                            tl.addView(tr1, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                    android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }

                catch (JSONException e) {
                    // A missing key also lands here. Any values added before it stay in the lists
                    // until the next selection clears them, and tl is not redrawn.
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                // pd was assigned in onItemSelected before this request was queued, so it is not
                // null here.
                pd.dismiss();
            }
        })
        {
            // Volley calls getParams when it builds the POST body and form-encodes the map. This
            // happens when the request is sent, so GetExamID is read then. The keys match the ones
            // GetResult sends, including "Studentid".
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("CompanyId",controller.getCompanyID(getActivity()));
                map.put("SessionId",controller.getcurrentsession(getActivity()));
                map.put("ExamId",GetExamID);
                map.put("Studentid",controller.getuserID(getActivity()));

                return map;
            }

        };
        // Each call creates and starts a new queue, hands it this one request, and uses hurlStack
        // so the connection trusts the bundled certificate.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext(), hurlStack);
        requestQueue.add(strReq);
    }

    /**
     * This field initialiser runs when the fragment is constructed, but createConnection runs
     * later, once per connection, on Volley's network thread. getContext() is therefore called at
     * connect time, and the certificate and trust managers are rebuilt for every connection.
     */
    HurlStack hurlStack = new HurlStack() {
        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            // The cast holds because every URL given to this stack uses https; an http URL would
            // make it throw ClassCastException.
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super.createConnection(url);
            try {
                // If building the factory fails, the trace is printed and the connection keeps the
                // platform's default socket factory, so the request still goes out against the
                // system trust store.
                httpsURLConnection.setSSLSocketFactory(getSSLSocketFactory(getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return httpsURLConnection;
        }
    };

    // Builds a TLS socket factory around the certificate bundled in res/raw.
    private SSLSocketFactory getSSLSocketFactory(Context context) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        // Reads one X.509 certificate from the raw resource; a malformed file throws
        // CertificateException to the caller.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = context.getResources().openRawResource(R.raw.ndps_edu_in);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();
        // load(null, null) creates an empty BKS key store, which then holds just this certificate
        // under the alias "ca". Trust managers built from it accept only chains that lead to that
        // certificate.
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        // The factory uses the platform's default algorithm. Initialising it with the key store
        // makes its managers check against that store instead of the system CAs.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // The managers are wrapped before the SSLContext is initialised, so the context uses the
        // logging wrapper.
        TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // platform pick its default source.
        sslContext.init(null, wrappedTrustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * Wraps the factory's first trust manager in one that delegates every call and logs a warning
     * before rethrowing any CertificateException. The wrapper rejects exactly what the delegate
     * rejects.
     */
    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        // Assumes the first manager is an X509TrustManager. Otherwise the cast throws
        // ClassCastException, which the catch in createConnection receives.
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[] { new X509TrustManager() {
            // Returns the delegate's accepted issuers, which come from the one-certificate key
            // store.
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return originalTrustManager.getAcceptedIssuers();
            }

            // Client checks go straight to the delegate, with the same log-and-rethrow pattern.
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                try {
                    originalTrustManager.checkClientTrusted(certs, authType);
                } catch (CertificateException e) {
                    Log.w("checkClientTrusted", e.toString());
                    throw e;
                }
            }

            // The delegate checks server chains against the bundled certificate. On failure the
            // reason is logged under checkServerTrusted and the same exception is rethrown, so the
            // handshake fails.
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                try {
                    originalTrustManager.checkServerTrusted(certs, authType);
                } catch (CertificateException e) {
                    Log.w("checkServerTrusted", e.toString());
                    throw e;
                }
            }
        }};
    }


    /**
     * Endpoint used only by GetPreboard1_PB1; the other JSON routines post to URL.
     */
    private static String URL1 = "https://results-host.example/MobileApp/WebService/IsUserExistJson.asmx/Get_Result_PreBoardII";

    /**
     * Fetches the PRE-BOARD2 result for classes "14" and "44" from URL1. It draws two columns: the
     * subject, and the HY-list mark under a P.B header. The response handling matches
     * GetResultHalfyearly up to the table.
     */
    private void GetPreboard1_PB1() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL1, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Login Response: " + response.toString());
                int i;

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Status = jsonObject.getString("ListMsg");

                        if (Status.equalsIgnoreCase("null")) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            SubjectName.add(jsonObject.getString("SubjectName"));
                            MaxMaskPT.add(jsonObject.getString("MaxMarkspt"));
                            ObtMaskPT.add(jsonObject.getString("ObtMarkspt"));
                            MaxMaskSE.add(jsonObject.getString("MaxMarksSE"));
                            ObtMaskSE.add(jsonObject.getString("ObtMarksSE"));
                            MaxMaskTotal.add(jsonObject.getString("MaxMarksOL"));
                            ObtMaskTotal.add(jsonObject.getString("ObtMarksOL"));
                            MaxMaskHY.add(jsonObject.getString("MaxMarkshalf"));
                            ObtMaskHY.add(jsonObject.getString("ObtMarkshalf"));
                            MaxMaskMA.add(jsonObject.getString("MaxMarksMA"));
                            ObtMaskMA.add(jsonObject.getString("ObtMarksMA"));
                            NoteBookMaxmask.add(jsonObject.getString("MaxMarksNB"));
                            NoteBookObtmask.add(jsonObject.getString("ObtMarksNB"));
                            TeacherRemark.add(jsonObject.getString("TeacherRemark"));
                        }
                    }
                    // Same no-record rule as the half-yearly routine: an empty subject list, or a
                    // last ListMsg equal to the no-record text when case is ignored.
                    if (SubjectName.isEmpty() || Status.equalsIgnoreCase("There is No Record to View ")) {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                        LayoutResult.setVisibility(View.GONE);
                        Layout_HY.setVisibility(View.GONE);
                    }
                    else {

                        if (tl == null)
                            return;

                        LayoutResult.setVisibility(View.VISIBLE);
                        Layout_HY.setVisibility(View.VISIBLE);

                        // All of TxtSE, TxtMA, TxtNB and TxtPT are hidden, and TxtHY gets new
                        // text. GetResultHalfyearly and GetResultHalfyearly9th do not set TxtHY,
                        // TxtNB or TxtPT back, so those stay as left here until GetResult10th
                        // runs.
                        TxtSE.setVisibility(View.GONE);
                        TxtMA.setVisibility(View.GONE);
                        TxtNB.setVisibility(View.GONE);
                        TxtPT.setVisibility(View.GONE);
                        TxtHY.setText("P.B = Pre-Board");

                        txtremark.setText(TeacherRemark.get(0));
                        tl.removeAllViews();
                        TableRow.LayoutParams maxrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f);
                        TableRow.LayoutParams obtrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

                        TableRow tr = new TableRow(getActivity());
                        tr.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_subname_n = new TextView(getActivity());
                        tv_subname_n.setText("Subjects");
                        // The Subjects header is left-aligned here, unlike the centred header in
                        // the seven-column routine.
                        tv_subname_n.setGravity(Gravity.LEFT);
                        tv_subname_n.setTypeface(null, Typeface.BOLD);
                        tv_subname_n.setTextSize(12);
                        tv_subname_n.setPadding(0, 20, 0, 20);
                        tv_subname_n.setTextColor(getResources().getColor(R.color.textShadow));

                        tr.addView(tv_subname_n, maxrowparams);

                        TextView tv_hy_n = new TextView(getActivity());
                        // The P.B header maximum comes from the first row's MaxMarkshalf.
                        tv_hy_n.setText("P.B\n("+MaxMaskHY.get(0)+")");
                        tv_hy_n.setGravity(Gravity.CENTER);
                        tv_hy_n.setTextSize(12);
                        tv_hy_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_hy_n.setPadding(0, 20, 0, 20);
                        tv_hy_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_hy_n, obtrowparams);

                        tl.addView(tr, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                android.widget.TableRow.LayoutParams.WRAP_CONTENT));

                        for (i = 0; i < SubjectName.size(); i++) {
                            TableRow tr1 = new TableRow(getActivity());
                            if (i % 2 == 0)
                                tr1.setBackgroundResource(R.drawable.hy_border);
                            if (i % 2 != 0)
                                tr1.setBackgroundResource(R.drawable.hy_border1);


                            TextView tv_subname0 = new TextView(getActivity());
                            tv_subname0.setText(SubjectName.get(i));
                            tv_subname0.setGravity(Gravity.LEFT);
                            tv_subname0.setTextSize(11);
                            tv_subname0.setTextColor(getResources().getColor(R.color.lblue));
                            tv_subname0.setPadding(3, 15, 0, 15);

                            tr1.addView(tv_subname0, maxrowparams);

                            // Subject names containing "INFORMATION TECHNOLOGY" (case-sensitive)
                            // show the mark as obtained / maximum, for example "42 / 50" from
                            // ObtMarkshalf 42 and MaxMarkshalf 50. Other subjects show the
                            // obtained value alone under the header's maximum.
                            if(SubjectName.get(i).contains("INFORMATION TECHNOLOGY")) {
                                TextView tv_hy = new TextView(getActivity());

                            tv_hy.setText(ObtMaskHY.get(i)+" / "+MaxMaskHY.get(i));
                            tv_hy.setGravity(Gravity.CENTER);
                            tv_hy.setTextSize(11);
                            tv_hy.setTextColor(getResources().getColor(R.color.lblue));
                            tv_hy.setPadding(0, 15, 0, 15);
                            tr1.addView(tv_hy, obtrowparams);
                            }
                            else{
                                TextView tv_hy = new TextView(getActivity());
                                tv_hy.setText(ObtMaskHY.get(i));
                                tv_hy.setGravity(Gravity.CENTER);
                                tv_hy.setTextSize(11);
                                tv_hy.setTextColor(getResources().getColor(R.color.lblue));
                                tv_hy.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_hy, obtrowparams);
                            }
                            tl.addView(tr1, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                    android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }

                catch (JSONException e) {
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("CompanyId",controller.getCompanyID(getActivity()));
                map.put("SessionId",controller.getcurrentsession(getActivity()));
                map.put("ExamId",GetExamID);
                map.put("Studentid",controller.getuserID(getActivity()));

                return map;
            }

        };
        // Same per-call queue and stack as in GetResultHalfyearly.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext(), hurlStack);
        requestQueue.add(strReq);
    }



    /**
     * Half-yearly endpoint, shared by GetResultHalfyearly, GetResultHalfyearly9th, GetResult10th
     * and GetResult10th_PB1. Their request bodies carry the same four keys, and they differ only
     * in how the reply is drawn.
     */
    private static String URL = "https://results-host.example/MobileApp/WebService/IsUserExistJson.asmx/Get_HalfYearly";
    /**
     * Half-yearly fetch for classes "13" and "43". It parses the same JSON keys as
     * GetResultHalfyearly but draws six columns without S.E, and gives COMPUTER APPLICATIONS and
     * INFORMATION TECHNOLOGY rows their own cell formats.
     */
    private void GetResultHalfyearly9th() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Login Response: " + response.toString());
                int i;

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Status = jsonObject.getString("ListMsg");

                        if (Status.equalsIgnoreCase("null")) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            SubjectName.add(jsonObject.getString("SubjectName"));
                            MaxMaskPT.add(jsonObject.getString("MaxMarkspt"));
                            ObtMaskPT.add(jsonObject.getString("ObtMarkspt"));
                            MaxMaskSE.add(jsonObject.getString("MaxMarksSE"));
                            ObtMaskSE.add(jsonObject.getString("ObtMarksSE"));
                            MaxMaskTotal.add(jsonObject.getString("MaxMarksOL"));
                            ObtMaskTotal.add(jsonObject.getString("ObtMarksOL"));
                            MaxMaskHY.add(jsonObject.getString("MaxMarkshalf"));
                            ObtMaskHY.add(jsonObject.getString("ObtMarkshalf"));
                            MaxMaskMA.add(jsonObject.getString("MaxMarksMA"));
                            ObtMaskMA.add(jsonObject.getString("ObtMarksMA"));
                            NoteBookMaxmask.add(jsonObject.getString("MaxMarksNB"));

                            NoteBookObtmask.add(jsonObject.getString("ObtMarksNB"));
                            TeacherRemark.add(jsonObject.getString("TeacherRemark"));
                        }
                    }
                    if (SubjectName.isEmpty() || Status.equalsIgnoreCase("There is No Record to View ")) {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                        LayoutResult.setVisibility(View.GONE);
                        Layout_HY.setVisibility(View.GONE);
                    } else {


                        if (tl == null)
                            return;

                        LayoutResult.setVisibility(View.VISIBLE);
                        Layout_HY.setVisibility(View.VISIBLE);

                        // Only TxtSE is changed here; TxtMA, TxtNB, TxtPT and TxtHY keep their
                        // earlier state.
                        TxtSE.setVisibility(View.GONE);


                        txtremark.setText(TeacherRemark.get(0));
                        tl.removeAllViews();
                        // Six cells: weight 2 for the subject and 1 for each of five marks, so the
                        // subject gets 2/7 of the row.
                        TableRow.LayoutParams maxrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f);
                        TableRow.LayoutParams obtrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

                        TableRow tr = new TableRow(getActivity());
                        tr.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_subname_n = new TextView(getActivity());
                        tv_subname_n.setText("Subjects");
                        tv_subname_n.setGravity(Gravity.CENTER);
                        tv_subname_n.setTypeface(null, Typeface.BOLD);
                        tv_subname_n.setTextSize(12);
                        tv_subname_n.setPadding(0, 20, 0, 20);
                        tv_subname_n.setTextColor(getResources().getColor(R.color.textShadow));

                        tr.addView(tv_subname_n, maxrowparams);

                        TextView tv_pt_n = new TextView(getActivity());
                        tv_pt_n.setText("P.T\n(" + MaxMaskPT.get(0) + ")");
                        tv_pt_n.setGravity(Gravity.CENTER);
                        tv_pt_n.setTextSize(12);
                        tv_pt_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_pt_n.setPadding(0, 20, 0, 20);
                        tv_pt_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_pt_n, obtrowparams);

                        TextView tv_nb_n = new TextView(getActivity());
                        tv_nb_n.setText("Por.\n(" + NoteBookMaxmask.get(0) + ")");
                        tv_nb_n.setGravity(Gravity.CENTER);
                        tv_nb_n.setTextSize(12);
                        tv_nb_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_nb_n.setPadding(0, 20, 0, 20);
                        tv_nb_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_nb_n, obtrowparams);


                        TextView tv_ma_n = new TextView(getActivity());
                        tv_ma_n.setText("M.A\n(" + MaxMaskMA.get(0) + ")");
                        tv_ma_n.setGravity(Gravity.CENTER);
                        tv_ma_n.setTextSize(12);
                        tv_ma_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_ma_n.setPadding(0, 20, 0, 20);
                        tv_ma_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_ma_n, obtrowparams);

                        TextView tv_hy_n = new TextView(getActivity());
                        tv_hy_n.setText("H.Y\n(" + MaxMaskHY.get(0) + ")");
                        tv_hy_n.setGravity(Gravity.CENTER);
                        tv_hy_n.setTextSize(12);
                        tv_hy_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_hy_n.setPadding(0, 20, 0, 20);
                        tv_hy_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_hy_n, obtrowparams);

                        TextView tv_Total_n = new TextView(getActivity());
                        tv_Total_n.setText("Total\n(" + MaxMaskTotal.get(0) + ")");
                        tv_Total_n.setGravity(Gravity.CENTER);
                        tv_Total_n.setTextSize(12);
                        tv_Total_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_Total_n.setPadding(0, 20, 0, 20);
                        tv_Total_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_Total_n, obtrowparams);


                        tl.addView(tr, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                android.widget.TableRow.LayoutParams.WRAP_CONTENT));

                        for (i = 0; i < SubjectName.size(); i++) {
                            TableRow tr1 = new TableRow(getActivity());
                            if (i % 2 == 0)
                                tr1.setBackgroundResource(R.drawable.hy_border);
                            if (i % 2 != 0)
                                tr1.setBackgroundResource(R.drawable.hy_border1);


                            TextView tv_subname0 = new TextView(getActivity());
                            tv_subname0.setText(SubjectName.get(i));
                            tv_subname0.setGravity(Gravity.LEFT);
                            tv_subname0.setTextSize(11);
                            tv_subname0.setTextColor(getResources().getColor(R.color.lblue));
                            tv_subname0.setPadding(3, 15, 0, 15);

                            tr1.addView(tv_subname0, maxrowparams);

                            // A case-sensitive contains on the subject. Such rows show "-" under
                            // P.T, Por., M.A and Total, and only the H.Y cell as obtained /
                            // maximum, for example "38 / 50". Each branch adds exactly five cells
                            // after the subject, so every row lines up with the six header cells.
                            if(SubjectName.get(i).contains("COMPUTER APPLICATIONS")) {
                                TextView tv_pt = new TextView(getActivity());
                                tv_pt.setText("-");
                                tv_pt.setGravity(Gravity.CENTER);
                                tv_pt.setTextSize(11);
                                tv_pt.setTextColor(getResources().getColor(R.color.lblue));
                                tv_pt.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_pt, obtrowparams);

                                TextView tv_nb = new TextView(getActivity());
                                tv_nb.setText("-");
                                tv_nb.setGravity(Gravity.CENTER);
                                tv_nb.setTextSize(11);
                                tv_nb.setTextColor(getResources().getColor(R.color.lblue));
                                tv_nb.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_nb, obtrowparams);

                                TextView tv_ma = new TextView(getActivity());
                                tv_ma.setText("-");
                                tv_ma.setGravity(Gravity.CENTER);
                                tv_ma.setTextSize(11);
                                tv_ma.setTextColor(getResources().getColor(R.color.lblue));
                                tv_ma.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_ma, obtrowparams);

                                TextView tv_hy1 = new TextView(getActivity());
                                try {
                                    tv_hy1.setText(ObtMaskHY.get(i)+" / "+ MaxMaskHY.get(i));
                                }catch(Exception ex){Log.e("Exception",ex.toString());}
                                tv_hy1.setGravity(Gravity.CENTER);
                                tv_hy1.setTextSize(11);
                                tv_hy1.setTextColor(getResources().getColor(R.color.lblue));
                                tv_hy1.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_hy1, obtrowparams);

                                TextView tv_Total1 = new TextView(getActivity());
                                tv_Total1.setText("-");
                                tv_Total1.setGravity(Gravity.CENTER);
                                tv_Total1.setTextSize(11);
                                tv_Total1.setTextColor(getResources().getColor(R.color.lblue));
                                tv_Total1.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_Total1, obtrowparams);
                            }
                            else{

                                TextView tv_pt = new TextView(getActivity());
                                try {
                                    tv_pt.setText(ObtMaskPT.get(i));
                                }catch(Exception ex){Log.e("Exception",ex.toString());}
                                tv_pt.setGravity(Gravity.CENTER);
                                tv_pt.setTextSize(11);
                                tv_pt.setTextColor(getResources().getColor(R.color.lblue));
                                tv_pt.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_pt, obtrowparams);

                                TextView tv_nb = new TextView(getActivity());
                                tv_nb.setText(NoteBookObtmask.get(i));
                                tv_nb.setGravity(Gravity.CENTER);
                                tv_nb.setTextSize(11);
                                tv_nb.setTextColor(getResources().getColor(R.color.lblue));
                                tv_nb.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_nb, obtrowparams);

                                TextView tv_ma = new TextView(getActivity());
                                try {
                                    tv_ma.setText(ObtMaskMA.get(i));
                                }catch(Exception ex){Log.e("Exception",ex.toString());}
                                tv_ma.setGravity(Gravity.CENTER);
                                tv_ma.setTextSize(11);
                                tv_ma.setTextColor(getResources().getColor(R.color.lblue));
                                tv_ma.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_ma, obtrowparams);

                                // Within the other branch, INFORMATION TECHNOLOGY rows show both
                                // H.Y and Total as obtained / maximum, for example "40 / 50" and
                                // "85 / 100". All other subjects show plain obtained values.
                                if (SubjectName.get(i).contains("INFORMATION TECHNOLOGY")) {
                                    TextView tv_hy = new TextView(getActivity());
                                    tv_hy.setText(ObtMaskHY.get(i)+" / "+MaxMaskHY.get(i));
                                    tv_hy.setGravity(Gravity.CENTER);
                                    tv_hy.setTextSize(11);
                                    tv_hy.setTextColor(getResources().getColor(R.color.lblue));
                                    tv_hy.setPadding(0, 15, 0, 15);
                                    tr1.addView(tv_hy, obtrowparams);

                                    TextView tv_Total = new TextView(getActivity());
                                    try {
                                        tv_Total.setText(ObtMaskTotal.get(i)+" / "+MaxMaskTotal.get(i));
                                    }catch(Exception ex){Log.e("Exception",ex.toString());}
                                    tv_Total.setGravity(Gravity.CENTER);
                                    tv_Total.setTextSize(11);
                                    tv_Total.setTextColor(getResources().getColor(R.color.lblue));
                                    tv_Total.setPadding(0, 15, 0, 15);
                                    tr1.addView(tv_Total, obtrowparams);
                                }
                                else {
                                    TextView tv_hy1 = new TextView(getActivity());
                                    try {
                                        tv_hy1.setText(ObtMaskHY.get(i));
                                    }catch(Exception ex){Log.e("EXCEPTION",ex.toString());}
                                    tv_hy1.setGravity(Gravity.CENTER);
                                    tv_hy1.setTextSize(11);
                                    tv_hy1.setTextColor(getResources().getColor(R.color.lblue));
                                    tv_hy1.setPadding(0, 15, 0, 15);
                                    tr1.addView(tv_hy1, obtrowparams);

                                    TextView tv_Total1 = new TextView(getActivity());
                                    try {
                                        tv_Total1.setText(ObtMaskTotal.get(i));
                                    }catch(Exception ex){Log.e("EXceptione",ex.toString());}
                                    tv_Total1.setGravity(Gravity.CENTER);
                                    tv_Total1.setTextSize(11);
                                    tv_Total1.setTextColor(getResources().getColor(R.color.lblue));
                                    tv_Total1.setPadding(0, 15, 0, 15);
                                    tr1.addView(tv_Total1, obtrowparams);
                                }
                            }

                            tl.addView(tr1, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                    android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }

                catch (JSONException e) {
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                // As in the other JSON routines, pd was set before the request was queued.
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("CompanyId", controller.getCompanyID(getActivity()));
                map.put("SessionId", controller.getcurrentsession(getActivity()));
                map.put("ExamId", GetExamID);
                map.put("Studentid", controller.getuserID(getActivity()));

                return map;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext(), hurlStack);
        requestQueue.add(strReq);
    }


    /**
     * Generic pre-board fetch for classes "14" and "44" when the name holds "PRE-BOARD" but none
     * of the numbered variants matched. It posts to the half-yearly URL and draws six columns,
     * with the HY lists under a P.B header.
     */
    private void GetResult10th() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Login Response: " + response.toString());
                int i;

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Status = jsonObject.getString("ListMsg");

                        if (Status.equalsIgnoreCase("null")) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            SubjectName.add(jsonObject.getString("SubjectName"));
                            MaxMaskPT.add(jsonObject.getString("MaxMarkspt"));
                            ObtMaskPT.add(jsonObject.getString("ObtMarkspt"));
                            MaxMaskSE.add(jsonObject.getString("MaxMarksSE"));
                            ObtMaskSE.add(jsonObject.getString("ObtMarksSE"));
                            MaxMaskTotal.add(jsonObject.getString("MaxMarksOL"));
                            ObtMaskTotal.add(jsonObject.getString("ObtMarksOL"));
                            MaxMaskHY.add(jsonObject.getString("MaxMarkshalf"));
                            ObtMaskHY.add(jsonObject.getString("ObtMarkshalf"));
                            MaxMaskMA.add(jsonObject.getString("MaxMarksMA"));
                            ObtMaskMA.add(jsonObject.getString("ObtMarksMA"));
                            NoteBookMaxmask.add(jsonObject.getString("MaxMarksNB"));
                            NoteBookObtmask.add(jsonObject.getString("ObtMarksNB"));
                            TeacherRemark.add(jsonObject.getString("TeacherRemark"));
                        }
                    }
                    if (SubjectName.isEmpty() || Status.equalsIgnoreCase("There is No Record to View ")) {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                        LayoutResult.setVisibility(View.GONE);
                        Layout_HY.setVisibility(View.GONE);
                    } else {


                        if (tl == null)
                            return;

                        LayoutResult.setVisibility(View.VISIBLE);
                        Layout_HY.setVisibility(View.VISIBLE);

                        // TxtMA, TxtNB and TxtPT are shown again after GetPreboard1_PB1 may have
                        // hidden them, while TxtSE stays hidden. TxtHY gets the pre-board text, as
                        // in that routine.
                        TxtMA.setVisibility(View.VISIBLE);
                        TxtNB.setVisibility(View.VISIBLE);
                        TxtPT.setVisibility(View.VISIBLE);
                        TxtSE.setVisibility(View.GONE);

                        TxtHY.setText("P.B = Pre-Board");

                        txtremark.setText(TeacherRemark.get(0));
                        tl.removeAllViews();
                        TableRow.LayoutParams maxrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f);
                        TableRow.LayoutParams obtrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

                        TableRow tr = new TableRow(getActivity());
                        tr.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_subname_n = new TextView(getActivity());
                        tv_subname_n.setText("Subjects");
                        tv_subname_n.setGravity(Gravity.CENTER);
                        tv_subname_n.setTypeface(null, Typeface.BOLD);
                        tv_subname_n.setTextSize(12);
                        tv_subname_n.setPadding(0, 20, 0, 20);
                        tv_subname_n.setTextColor(getResources().getColor(R.color.textShadow));

                        tr.addView(tv_subname_n, maxrowparams);

                        TextView tv_pt_n = new TextView(getActivity());
                        tv_pt_n.setText("P.T\n(" + MaxMaskPT.get(0) + ")");
                        tv_pt_n.setGravity(Gravity.CENTER);
                        tv_pt_n.setTextSize(12);
                        tv_pt_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_pt_n.setPadding(0, 20, 0, 20);
                        tv_pt_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_pt_n, obtrowparams);

                        TextView tv_nb_n = new TextView(getActivity());
                        tv_nb_n.setText("Por.\n(" + NoteBookMaxmask.get(0) + ")");
                        tv_nb_n.setGravity(Gravity.CENTER);
                        tv_nb_n.setTextSize(12);
                        tv_nb_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_nb_n.setPadding(0, 20, 0, 20);
                        tv_nb_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_nb_n, obtrowparams);


                        TextView tv_ma_n = new TextView(getActivity());
                        tv_ma_n.setText("M.A\n(" + MaxMaskMA.get(0) + ")");
                        tv_ma_n.setGravity(Gravity.CENTER);
                        tv_ma_n.setTextSize(12);
                        tv_ma_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_ma_n.setPadding(0, 20, 0, 20);
                        tv_ma_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_ma_n, obtrowparams);

                        TextView tv_hy_n = new TextView(getActivity());
                        // This column reads the HY lists; only its header text differs from the
                        // H.Y column of the half-yearly table.
                        tv_hy_n.setText("P.B\n(" + MaxMaskHY.get(0) + ")");
                        tv_hy_n.setGravity(Gravity.CENTER);
                        tv_hy_n.setTextSize(12);
                        tv_hy_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_hy_n.setPadding(0, 20, 0, 20);
                        tv_hy_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_hy_n, obtrowparams);

                        TextView tv_Total_n = new TextView(getActivity());
                        tv_Total_n.setText("Total\n(" + MaxMaskTotal.get(0) + ")");
                        tv_Total_n.setGravity(Gravity.CENTER);
                        tv_Total_n.setTextSize(12);
                        tv_Total_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_Total_n.setPadding(0, 20, 0, 20);
                        tv_Total_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_Total_n, obtrowparams);


                        tl.addView(tr, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                android.widget.TableRow.LayoutParams.WRAP_CONTENT));

                        for (i = 0; i < SubjectName.size(); i++) {
                            TableRow tr1 = new TableRow(getActivity());
                            if (i % 2 == 0)
                                tr1.setBackgroundResource(R.drawable.hy_border);
                            if (i % 2 != 0)
                                tr1.setBackgroundResource(R.drawable.hy_border1);


                            TextView tv_subname0 = new TextView(getActivity());
                            tv_subname0.setText(SubjectName.get(i));
                            tv_subname0.setGravity(Gravity.LEFT);
                            tv_subname0.setTextSize(11);
                            tv_subname0.setTextColor(getResources().getColor(R.color.lblue));
                            tv_subname0.setPadding(3, 15, 0, 15);

                            tr1.addView(tv_subname0, maxrowparams);

                            TextView tv_pt = new TextView(getActivity());
                            tv_pt.setText(ObtMaskPT.get(i));
                            tv_pt.setGravity(Gravity.CENTER);
                            tv_pt.setTextSize(11);
                            tv_pt.setTextColor(getResources().getColor(R.color.lblue));
                            tv_pt.setPadding(0, 15, 0, 15);

                            tr1.addView(tv_pt, obtrowparams);

                            TextView tv_nb = new TextView(getActivity());
                            tv_nb.setText(NoteBookObtmask.get(i));
                            tv_nb.setGravity(Gravity.CENTER);
                            tv_nb.setTextSize(11);
                            tv_nb.setTextColor(getResources().getColor(R.color.lblue));
                            tv_nb.setPadding(0, 15, 0, 15);
                            tr1.addView(tv_nb, obtrowparams);


                            TextView tv_ma = new TextView(getActivity());
                            tv_ma.setText(ObtMaskMA.get(i));
                            tv_ma.setGravity(Gravity.CENTER);
                            tv_ma.setTextSize(11);
                            tv_ma.setTextColor(getResources().getColor(R.color.lblue));
                            tv_ma.setPadding(0, 15, 0, 15);
                            tr1.addView(tv_ma, obtrowparams);

                            // INFORMATION TECHNOLOGY rows show P.B and Total as obtained /
                            // maximum, and other rows show plain values. Both branches add two
                            // cells, keeping six cells per row.
                            if(SubjectName.get(i).contains("INFORMATION TECHNOLOGY")) {
                                TextView tv_hy = new TextView(getActivity());
                                tv_hy.setText(ObtMaskHY.get(i)+" / "+MaxMaskHY.get(i));
                                tv_hy.setGravity(Gravity.CENTER);
                                tv_hy.setTextSize(11);
                                tv_hy.setTextColor(getResources().getColor(R.color.lblue));
                                tv_hy.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_hy, obtrowparams);

                                TextView tv_Total = new TextView(getActivity());
                                tv_Total.setText(ObtMaskTotal.get(i)+" / "+MaxMaskTotal.get(i));
                                tv_Total.setGravity(Gravity.CENTER);
                                tv_Total.setTextSize(11);
                                tv_Total.setTextColor(getResources().getColor(R.color.lblue));
                                tv_Total.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_Total, obtrowparams);
                            }
                            else {
                                TextView tv_hy1 = new TextView(getActivity());
                                tv_hy1.setText(ObtMaskHY.get(i));
                                tv_hy1.setGravity(Gravity.CENTER);
                                tv_hy1.setTextSize(11);
                                tv_hy1.setTextColor(getResources().getColor(R.color.lblue));
                                tv_hy1.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_hy1, obtrowparams);

                                TextView tv_Total1 = new TextView(getActivity());
                                tv_Total1.setText(ObtMaskTotal.get(i));
                                tv_Total1.setGravity(Gravity.CENTER);
                                tv_Total1.setTextSize(11);
                                tv_Total1.setTextColor(getResources().getColor(R.color.lblue));
                                tv_Total1.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_Total1, obtrowparams);
                            }
                            tl.addView(tr1, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                    android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }

                catch (JSONException e) {
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("CompanyId", controller.getCompanyID(getActivity()));
                map.put("SessionId", controller.getcurrentsession(getActivity()));
                map.put("ExamId", GetExamID);
                map.put("Studentid", controller.getuserID(getActivity()));

                return map;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext(), hurlStack);
        requestQueue.add(strReq);
    }


    /**
     * PRE-BOARD1 fetch for classes "14" and "44". It posts to URL with the same body as
     * GetResult10th and draws the same two-column layout as GetPreboard1_PB1.
     */
    private void GetResult10th_PB1() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Login Response: " + response.toString());
                int i;

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Status = jsonObject.getString("ListMsg");

                        if (Status.equalsIgnoreCase("null")) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            SubjectName.add(jsonObject.getString("SubjectName"));
                            MaxMaskPT.add(jsonObject.getString("MaxMarkspt"));
                            ObtMaskPT.add(jsonObject.getString("ObtMarkspt"));
                            MaxMaskSE.add(jsonObject.getString("MaxMarksSE"));
                            ObtMaskSE.add(jsonObject.getString("ObtMarksSE"));
                            MaxMaskTotal.add(jsonObject.getString("MaxMarksOL"));
                            ObtMaskTotal.add(jsonObject.getString("ObtMarksOL"));
                            MaxMaskHY.add(jsonObject.getString("MaxMarkshalf"));
                            ObtMaskHY.add(jsonObject.getString("ObtMarkshalf"));
                            MaxMaskMA.add(jsonObject.getString("MaxMarksMA"));
                            ObtMaskMA.add(jsonObject.getString("ObtMarksMA"));
                            NoteBookMaxmask.add(jsonObject.getString("MaxMarksNB"));

                            NoteBookObtmask.add(jsonObject.getString("ObtMarksNB"));
                            TeacherRemark.add(jsonObject.getString("TeacherRemark"));
                        }
                    }
                    if (SubjectName.isEmpty() || Status.equalsIgnoreCase("There is No Record to View ")) {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                        LayoutResult.setVisibility(View.GONE);
                        Layout_HY.setVisibility(View.GONE);
                    } else {


                        if (tl == null)
                            return;

                        LayoutResult.setVisibility(View.VISIBLE);
                        Layout_HY.setVisibility(View.VISIBLE);

                        // TxtMA, TxtNB and TxtPT are made visible and TxtSE hidden, the same
                        // legend state GetResult10th sets, while the table below has only the
                        // subject and P.B columns.
                        TxtMA.setVisibility(View.VISIBLE);
                        TxtNB.setVisibility(View.VISIBLE);
                        TxtPT.setVisibility(View.VISIBLE);
                        TxtSE.setVisibility(View.GONE);
                        TxtHY.setText("P.B = Pre-Board");
                        txtremark.setText(TeacherRemark.get(0));
                        tl.removeAllViews();
                        TableRow.LayoutParams maxrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f);
                        TableRow.LayoutParams obtrowparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

                        TableRow tr = new TableRow(getActivity());
                        tr.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView tv_subname_n = new TextView(getActivity());
                        tv_subname_n.setText("Subjects");
                        tv_subname_n.setGravity(Gravity.LEFT);
                        tv_subname_n.setTypeface(null, Typeface.BOLD);
                        tv_subname_n.setTextSize(12);
                        tv_subname_n.setPadding(0, 20, 0, 20);
                        tv_subname_n.setTextColor(getResources().getColor(R.color.textShadow));

                        tr.addView(tv_subname_n, maxrowparams);

                        TextView tv_hy_n = new TextView(getActivity());
                        // The P.B header uses the half-yearly maximum.
                        tv_hy_n.setText("P.B\n(" + MaxMaskHY.get(0) + ")");
                        tv_hy_n.setGravity(Gravity.CENTER);
                        tv_hy_n.setTextSize(12);
                        tv_hy_n.setTextColor(getResources().getColor(R.color.textShadow));
                        tv_hy_n.setPadding(0, 20, 0, 20);
                        tv_hy_n.setTypeface(null, Typeface.BOLD);
                        tr.addView(tv_hy_n, obtrowparams);

                        tl.addView(tr, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                android.widget.TableRow.LayoutParams.WRAP_CONTENT));

                        // Each data row has two cells, subject and P.B, with weights 2 and 1, so
                        // the subject takes two thirds of the width.
                        for (i = 0; i < SubjectName.size(); i++) {
                            TableRow tr1 = new TableRow(getActivity());
                            if (i % 2 == 0)
                                tr1.setBackgroundResource(R.drawable.hy_border);
                            if (i % 2 != 0)
                                tr1.setBackgroundResource(R.drawable.hy_border1);


                            TextView tv_subname0 = new TextView(getActivity());
                            tv_subname0.setText(SubjectName.get(i));
                            tv_subname0.setGravity(Gravity.LEFT);
                            tv_subname0.setTextSize(11);
                            tv_subname0.setTextColor(getResources().getColor(R.color.lblue));
                            tv_subname0.setPadding(3, 15, 0, 15);

                            tr1.addView(tv_subname0, maxrowparams);

                            // Same INFORMATION TECHNOLOGY rule as GetPreboard1_PB1: obtained /
                            // maximum for that subject, and the plain obtained value for the rest.
                            if(SubjectName.get(i).contains("INFORMATION TECHNOLOGY")) {
                                TextView tv_hy = new TextView(getActivity());
                            tv_hy.setText(ObtMaskHY.get(i)+" / "+MaxMaskHY.get(i));
                            tv_hy.setGravity(Gravity.CENTER);
                            tv_hy.setTextSize(11);
                            tv_hy.setTextColor(getResources().getColor(R.color.lblue));
                            tv_hy.setPadding(0, 15, 0, 15);
                            tr1.addView(tv_hy, obtrowparams);
                            }

                            else {

                                TextView tv_hy = new TextView(getActivity());
                                tv_hy.setText(ObtMaskHY.get(i));
                                tv_hy.setGravity(Gravity.CENTER);
                                tv_hy.setTextSize(11);
                                tv_hy.setTextColor(getResources().getColor(R.color.lblue));
                                tv_hy.setPadding(0, 15, 0, 15);
                                tr1.addView(tv_hy, obtrowparams);
                            }
                            tl.addView(tr1, new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT,
                                    android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }

                catch (JSONException e) {
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                // A failed request leaves the lists empty after the selection cleared them. tl
                // still shows the previous exam's rows, because neither is touched on this path.
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("CompanyId", controller.getCompanyID(getActivity()));
                map.put("SessionId", controller.getcurrentsession(getActivity()));
                map.put("ExamId", GetExamID);
                map.put("Studentid", controller.getuserID(getActivity()));

                return map;
            }

        };
        // Like every Volley fetch here, this starts its own queue with hurlStack. The response
        // arrives on the main thread, where onResponse updates the views.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext(), hurlStack);
        requestQueue.add(strReq);
    }


}
