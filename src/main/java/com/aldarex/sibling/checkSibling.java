/*
 * Lets the signed-in student switch the app to a sibling's account. onAttach keeps the host
 * Activity, and onCreateView checks the connection, inflates the layout and starts a chain of
 * background tasks: checkSibling asks the server whether siblings exist, getsiblingID fills the
 * spinner, and choosing an entry runs switchStudent and then startregistering. The tasks share
 * state through fields: sibid and sibname stay aligned with spinner positions, getsibid holds the
 * chosen id, and studentName, mobile, code, mail and parent are set by switchStudent before
 * startregistering reads them. A successful registration saves the profile, stores the user
 * locally and reopens HomeActivity.
 */
package com.aldarex.sibling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.aldarex.Controller;
import com.aldarex.HomeActivity;
import com.aldarex.R;
import com.aldarex.worker.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class checkSibling extends Fragment {

    /**
     * Set only in onAttach, which runs before onCreateView, and only when the attached context is
     * an Activity; each task and the Controller lookup depend on it.
     */
    Activity activity_context;
    public Controller controller;
    Spinner spinnersibling;
    TextView SName, selectss;

    /**
     * Parallel lists: sibname backs the spinner and sibid holds the id at the same index, so a
     * spinner position can be used directly as an index into sibid.
     */
    ArrayList<String> sibname = new ArrayList<String>();
    ArrayList<String> sibid = new ArrayList<String>();
    /**
     * Written by the tasks' onPostExecute methods and read by later tasks, so the order of the
     * chain matters: getsibid is set before switchStudent, and the student fields are set before
     * startregistering.
     */
    String siblingName, siblingID, getsibid, mobile, studentName, code, parent, getsibname, mail;


    /**
     * Kept as fields so onDestroyView can cancel the two look-up tasks.
     */
    AsyncTask<Void, Void, String> getsiblingID;
    AsyncTask<Void, Void, String> checkSiblingAsync;
    AsyncTask<Void, Void, String> mRegisterTask;
    AsyncTask<Void, Void, String> switchStudent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        try {

            // The application object is the shared Controller, which supplies the network, parsing
            // and profile helpers used by every task.
            controller = (Controller) activity_context.getApplicationContext();
            // With no connection only a dialog is shown; view stays null, so the fragment has no
            // layout and no look-up starts.
            if (!controller.isInternetOn()) {
                controller.showAlertDialog(getContext(), "Internet Connection Error.",
                        "Please Connect to Internet Connection", false);
            } else {
                view = inflater.inflate(R.layout.checksibling, container, false);
                spinnersibling = view.findViewById(R.id.siblingview);
                // The spinner and its label stay hidden until checkSibling reports that at least
                // one sibling exists.
                spinnersibling.setVisibility(View.GONE);
                SName = view.findViewById(R.id.txt_stuname);
                selectss = view.findViewById(R.id.selectss);
                selectss.setVisibility(View.GONE);
                SName.setText("Name : " + controller.getusername(getContext()));

                checkSibling();
            }
        } catch (Exception e) {
            // Any exception, including a null activity_context, is only logged, and whatever view
            // was inflated so far (possibly null) is returned.
            Log.i("SchoolStatus", e.toString());
        }
        return view;
    }

    public void checkSibling() {
        checkSiblingAsync = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> vps = new ArrayList<NameValuePair>(1);
                vps.add(new BasicNameValuePair("studentId", controller.getuserID(activity_context)));
                try {
                    // The raw XML reply is kept in showmsg; resp stays "", so onPostExecute
                    // ignores its result argument and parses showmsg instead.
                    showmsg = controller.postServices(activity_context, "https://portal.school.example/mobile/service/IsUserExist.asmx/isSiblingExist", vps);

                } catch (Exception et) {
                    Log.i("SchoolPortal", et.toString());
                }

                return resp;
            }

            @Override
            protected void onPostExecute(String result) {

                String res = controller.parseRespXml(showmsg, "result");
                // " " or "false" count as a failed request and "NOT" means there are no siblings;
                // any other value shows the spinner and loads the list.
                if (res.equals(" ") || res.equals("false")) {
                    Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
                } else if (res.equals("NOT")) {
                    Toast.makeText(activity_context, "No Sibling Found", Toast.LENGTH_LONG).show();

                } else {
                    spinnersibling.setVisibility(View.VISIBLE);
                    selectss.setVisibility(View.VISIBLE);

                    getsiblingID();
                }
            }
        };
        checkSiblingAsync.execute(null, null, null);

    }

    @Override
    public void onDestroyView() {
        // The sibling look-ups end with the view that shows them; onCreateView starts them again.
        if (checkSiblingAsync != null)
            checkSiblingAsync.cancel(true);
        if (getsiblingID != null)
            getsiblingID.cancel(true);
        super.onDestroyView();
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other kind of context leaves activity_context unset.
        if (context instanceof Activity) {
            activity_context = (Activity) context;
        }
    }


    public void getsiblingID() {
        getsiblingID = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> vps = new ArrayList<NameValuePair>(1);
                vps.add(new BasicNameValuePair("StudentID", controller.getuserID(activity_context)));
                vps.add(new BasicNameValuePair("CompanyId", controller.getCompanyID(activity_context)));
                try {
                    showmsg = controller.postServices(activity_context, "https://portal.school.example/mobile/service/IsUserExist.asmx/getSiblingByID", vps);
                    // Unlike checkSibling, the reply is parsed here, so result carries the
                    // "result" text; if the request throws, resp stays "" and onPostExecute shows
                    // "No Sibling Found".
                    resp = controller.parseRespXml(showmsg, "result");


                } catch (Exception et) {
                    Log.i("SchoolPortal", et.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {
                // A failed request and an empty list are shown as checkSibling shows them.
                if (result.equals(" ") || result.equals("false")) {
                    Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
                    return;
                } else if (result.equals("")) {
                    Toast.makeText(activity_context, "No Sibling Found", Toast.LENGTH_LONG).show();
                    return;
                }
                // Index 0 is a "-Select-" placeholder with id "0", which keeps sibid and sibname
                // aligned with spinner positions; a recreated view fills both lists anew.
                sibid.clear();
                sibname.clear();
                sibid.add("0");
                sibname.add("-Select-");
                // entries are "id#name" separated by ';'
                String[] siblingEntries = result.split(";");

                // Example: "12#First;15#Second" gives sibid ["0","12","15"] and sibname
                // ["-Select-","First","Second"].
                for (int i = 0; i < siblingEntries.length; i++) {
                    String[] siblingFields = siblingEntries[i].split("#");
                    sibid.add(siblingFields[0]);
                    sibname.add(siblingFields[1]);
                }


                // The adapter uses sibname as its data, so the list shown and the ids in sibid
                // share one ordering.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sibname);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnersibling.setAdapter(dataAdapter);
                // The spinner starts at position 0, the placeholder, which the listener ignores,
                // so attaching it does not trigger a switch by itself.
                spinnersibling.setOnItemSelectedListener(new SiblingOnItemSelectedListener());

            }

        };
        getsiblingID.execute(null, null, null);

    }

    public class SiblingOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Position 0 is the "-Select-" entry; every other position indexes into sibid because
            // both lists were built in the same order.
            if (position != 0) {
                try {
                    // Stored in a field because switchStudent's background thread reads it instead
                    // of taking a parameter.
                    getsibid = sibid.get(position);
                    switchStudent();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public void switchStudent() {
        // Read once on the main thread; the same token goes to the switch request and is then
        // passed to startregistering for registration.
        final String regId = FirebaseInstanceId.getInstance().getToken();

        switchStudent = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> vps = new ArrayList<NameValuePair>(2);
                vps.add(new BasicNameValuePair("regID", regId));
                vps.add(new BasicNameValuePair("studentID", getsibid));
                try {
                    showmsg = controller.postServices(activity_context, "https://portal.school.example/mobile/service/IsUserExist.asmx/switchStudent", vps);

                } catch (Exception et) {
                    Log.i("SchoolPortal", et.toString());
                }
                return resp;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute(String result) {

                String parsedres = controller.parseRespXml(showmsg, "result");

                // The uppercase "FALSE" means no data, " " and "false" a failed request; every
                // other reply is split as comma-separated student data.
                if (parsedres.equals("FALSE")) {
                    Toast.makeText(activity_context, "Sorry Data Not Available...", Toast.LENGTH_LONG).show();
                } else if (parsedres.equals(" ") || parsedres.equals("false")) {
                    Toast.makeText(activity_context, "Network error...", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: "x,Name,555,C1,NA,P" gives studentName "Name", mobile "555", code
                    // "C1", mail "" and parent "P"; index 0 is not read.
                    String[] stdResponse = parsedres.split(",");
                    studentName = stdResponse[1].toString();
                    mobile = stdResponse[2].toString();
                    code = stdResponse[3].toString();
                    mail = stdResponse[4].toString();
                    // matches needs the whole string to equal "NA", so only that exact value is
                    // cleared to "".
                    if (mail.matches("NA")){
                        mail = "";
                    }
                    parent = stdResponse[5].toString();

                    // Called only after the fields above are set, because the registration task
                    // reads them instead of taking them as parameters.
                    startregistering(regId);
                }
            }
        };
        switchStudent.execute(null, null, null);
    }


    private void startregistering(final String regId) {
        // Captured once as the host Activity; registration, saveProfile and the Intent all use
        // this context.
        Context context = getActivity();
        mRegisterTask = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error...";

            @Override
            protected String doInBackground(Void... params) {
                // Registration runs off the main thread, and its text reply becomes result in
                // onPostExecute.
                showmsg = controller.register(context, studentName, mail, mobile, regId, code, "Student", parent);

                return showmsg;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute(String result) {

                try {
                    // The finished task is released; only the field is cleared, and nothing else
                    // is reset.
                    mRegisterTask = null;
                    // A substring test, so any reply containing "Registered" takes this path.
                    if (result.contains("Registered")) {
                        if (controller == null) {
                            controller = (Controller) activity_context.getApplicationContext();
                        }

                        // Index 1 is the first data value given to both saveProfile and adduser;
                        // the student fields saved alongside it come from switchStudent, not from
                        // this reply.
                        String[] stdResponse = result.split(",");
                        DataHelper db = new DataHelper(getActivity());
                        // The mother name at index 10 and the value at index 11 are optional; shorter
                        // replies store "" instead. Indexes 1 to 9 are always read, so a reply
                        // with fewer than ten fields throws and the empty catch hides it.
                        String motherName = stdResponse.length > 10 ? stdResponse[10] : "";

                        // Example: a 12-field reply passes stdResponse[11]; an 11-field reply
                        // takes the else branch, with motherName from index 10 and "" in the last
                        // place.
                        if (stdResponse.length >= 12) {


                            // The profile and the local DataHelper user are written with the same
                            // values, and code is passed twice to saveProfile.
                            controller
                                    .saveProfile(context, true, true,
                                            stdResponse[1], studentName, mail,
                                            mobile, code, "Student", code,
                                            stdResponse[2], stdResponse[3],
                                            stdResponse[4], stdResponse[5],
                                            stdResponse[6], stdResponse[7],
                                            stdResponse[8], stdResponse[9],
                                            motherName, stdResponse[11]);


                            db.adduser(stdResponse[1], studentName, mail,
                                    mobile, "Student", code, stdResponse[9], motherName,
                                    stdResponse[11]);
                        } else {

                            controller
                                    .saveProfile(context, true, true,
                                            stdResponse[1], studentName, mail,
                                            mobile, code, "Student", code,
                                            stdResponse[2], stdResponse[3],
                                            stdResponse[4], stdResponse[5],
                                            stdResponse[6], stdResponse[7],
                                            stdResponse[8], stdResponse[9],
                                            motherName, "");


                            db.adduser(stdResponse[1], studentName, mail,
                                    mobile, "Student", code, stdResponse[9], motherName, "");
                        }

                        Toast.makeText(getActivity(),
                                "Switch Successfully...", Toast.LENGTH_SHORT)
                                .show();


                        // mail may be "" here when the switch reply held "NA".
                        controller.setEmailid(mail);

                         /*----For Switch Student---*/

                        Intent i = new Intent(context, HomeActivity.class);
                        // With CLEAR_TOP, an existing HomeActivity in the task has the activities
                        // above it finished and receives this Intent instead of being stacked
                        // again.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The value is a String, so HomeActivity must read it as a string extra.
                        i.putExtra("position", "12");
                        startActivity(i);

                    }
                    else if (result.contains("Relationship")) {

                    }
                } catch (Exception e) {
                }
            }
        };
        mRegisterTask.execute(null, null, null);
    }


}
