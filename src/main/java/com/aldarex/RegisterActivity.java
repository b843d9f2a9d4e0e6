/*
 * Registers a student or faculty user in two network steps. onCreate checks connectivity, sets up
 * the form and validates it on click. A valid submit calls checktheID, which posts the code and
 * name; when the reply is an "@"-separated pair other than NA@NA, it asks whether the user is the
 * mother or father. Confirming fetches the Firebase token and calls startregistering. Its
 * comma-separated reply is saved through Controller and DataHelper before Help opens. The form
 * values and progress dialog live in static fields shared by the click handler and both tasks.
 */
package com.aldarex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.aldarex.worker.DataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity {

    // UI elements
    EditText txtName;
    EditText txtEmail;
    EditText mobno;
    /**
     * empno is shown for Faculty and scholarno for Student; whichever is visible supplies codeno.
     */
    EditText empno, scholarno;
    RadioGroup category;
    Button btnRegister;
    // Async task
    AsyncTask<Void, Void, String> mRegisterTask;
    /**
     * Holds the Firebase token fetched when the relation is confirmed and handed to
     * startregistering.
     */
    String registeredID;

    private Controller aController = null;
    private static String tag = "RegisterActivity";
    /**
     * Static so that both AsyncTasks read the values captured at submit time. selectedcategory is
     * reset to Student in onCreate and is otherwise changed only by the radio group.
     */
    static String name, email, mobileno, codeno, selectedcategory = "Student";
    /**
     * Shown during the existence check and dismissed by checktheID's result, by a failed
     * registration, or in onDestroy.
     */
    public static ProgressDialog pd;
    AsyncTask<Void, Void, String> makeRelation;
    String StudentCategory = "";
    AsyncTask<Void, Void, String> checkSiblingAsync;
    /**
     * Set by the relation dialog to Mother or Father before startregistering reads it.
     */
    public  static String selectedRole="";

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            aController = (Controller) getApplicationContext();

            // Without a connection the layout is never set, and onCreate returns after the alert.
            if (!aController.isInternetOn()) {

                aController.showAlertDialog(RegisterActivity.this,
                        "Internet Connection Error.",
                        "Please Connect to Internet Connection", false);
                return;
            }
            setContentView(R.layout.activity_register);
            String appUrl = "https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/MobRegistration_Company";
            String senderid = "YOUR_GCM_SENDER_ID";
            // Both strings are constants here, so this guard stops onCreate only if one of them is
            // empty.
            if (appUrl.length() == 0 || senderid.length() == 0) {
                aController.showAlertDialog(RegisterActivity.this,
                        "Configuration Error!",
                        "Please set your Server URL and GCM Sender ID", false);
                return;
            }
            txtName = (EditText) findViewById(R.id.txtname);
            txtEmail = (EditText) findViewById(R.id.txtEmail);
            mobno = (EditText) findViewById(R.id.mobileno);
            empno = (EditText) findViewById(R.id.empno);
            scholarno = (EditText) findViewById(R.id.enrolno);
            // The student fields show first, matching the default category "Student"; the
            // category choice below switches them.
            scholarno.setVisibility(View.VISIBLE);
            empno.setVisibility(View.GONE);
            txtEmail.setVisibility(View.GONE);
            selectedcategory = "Student";
            category = (RadioGroup) findViewById(R.id.category);
            category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    boolean faculty = checkedId == R.id.faculty;
                    selectedcategory = faculty ? "Faculty" : "Student";
                    scholarno.setVisibility(faculty ? View.GONE : View.VISIBLE);
                    empno.setVisibility(faculty ? View.VISIBLE : View.GONE);
                    txtEmail.setVisibility(faculty ? View.VISIBLE : View.GONE);
                }
            });

            btnRegister = (Button) findViewById(R.id.btnRegister);
            btnRegister.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // codeno is read here for the empty check and read again from the same field
                    // once the progress dialog is shown.
                    if (selectedcategory.equals("Student")) {

                        codeno = scholarno.getText().toString();
                    } else {
                        codeno = empno.getText().toString();
                    }

                    // Checks run in order and stop at the first failing field: name, mobile,
                    // faculty email, code, mobile longer than 15 characters, then faculty email
                    // format. Only that first field is marked and focused.
                    if (txtName.getText().toString().equals("")) {
                        txtName.setError(getResources().getString(R.string.empty));
                        txtName.setFocusable(true);
                        txtName.requestFocus();
                    } else if (mobno.getText().toString().equals("")) {
                        mobno.setError(getResources().getString(R.string.empty));
                        mobno.setFocusable(true);
                        mobno.requestFocus();
                    } else if (selectedcategory.equals("Faculty") && txtEmail.getText().toString().equals("")) {
                        txtEmail.setError(getResources().getString(R.string.empty));
                        txtEmail.setFocusable(true);
                        txtEmail.requestFocus();
                    } else if (codeno.equals("")) {
                        if (selectedcategory.equals("Student")) {
                            scholarno.setError(getResources().getString(R.string.empty));
                            scholarno.setFocusable(true);
                            scholarno.requestFocus();
                        } else {
                            empno.setError(getResources().getString(R.string.empty));
                            empno.setFocusable(true);
                            empno.requestFocus();
                        }
                    } else if (mobno.getText().toString().length() > 15) {
                        mobno.setError(getResources().getString(R.string.ph_no_not_proper));
                        mobno.setFocusable(true);
                        mobno.requestFocus();

                    } else if (selectedcategory.equals("Faculty") && !(Pattern.matches("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+", txtEmail.getText().toString())))
                    {
                        // The pattern must match the whole text and needs at least two letters
                        // after the last dot. Text ending in a dot and a single letter fails, as
                        // does text with no dot after the at sign.
                        txtEmail.setError(getResources().getString(R.string.email_not_proper));
                        txtEmail.setFocusable(true);
                        txtEmail.requestFocus();
                    }
                    else {

                        // The dialog is not cancelable, so the user waits until checktheID's
                        // result, or the blank-name branch below, dismisses it.
                        pd = new ProgressDialog(RegisterActivity.this);
                        pd.setTitle("Registering...");
                        pd.setMessage("Please wait.");
                        pd.setCancelable(false);
                        pd.setIndeterminate(true);
                        pd.show();
                        name = txtName.getText().toString();
                        email = txtEmail.getText().toString();
                        mobileno = mobno.getText().toString();
                        if (selectedcategory.equals("Student")) {
                            codeno = scholarno.getText().toString();
                        } else {
                            codeno = empno.getText().toString();
                        }
                        // A name made only of spaces passes the empty check above but is caught
                        // here after trim; in that case the progress dialog is dismissed again.
                        if (name.trim().length() > 0)
                            checktheID(codeno, txtName.getText().toString());
                        else {
                            pd.dismiss();
                            aController.showAlertDialog(RegisterActivity.this,
                                    "Registration Error!",
                                    "Please enter your details", false);
                        }
                    }

                }
            });
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    /**
     * Runs Controller.register off the UI thread with the static form values, the token s and
     * selectedRole, and acts on the returned text in onPostExecute.
     */
    private void startregistering(final String s) {
        final Context context = RegisterActivity.this;
        mRegisterTask = new AsyncTask<Void, Void, String>() {
            // Overwritten by register's return value, which onPostExecute then receives as result.
            String showmsg = "Network error...";

            @Override
            protected String doInBackground(Void... params) {

                showmsg = aController.register(context, name, email, mobileno, s, codeno, selectedcategory,selectedRole);
                return showmsg;
            }

            @Override
            protected void onPostExecute(String result) {
                try {


                    // Cleared first so a later attempt builds a fresh task. pd was already
                    // dismissed by checktheID's result, so the dismiss below only repeats that.
                    mRegisterTask = null;
                    // A successful reply is a comma-separated list; index 1 and indexes 2 to 9 are
                    // saved, 10 is the mother name when present, and 11 is used only when there
                    // are at least 12 items.
                    if (result.contains("Registered")) {



                        if (aController == null)
                            aController = (Controller) getApplicationContext();
                        String[] respArray = result.split(",");
                        DataHelper dh = new DataHelper(getApplicationContext());
                        String motherName = "";
                        // A 12-item reply sends both index 10 and index 11 to the profile, and an
                        // 11-item reply passes "" for the last value. With fewer than 10 items,
                        // respArray[9] throws; the catch logs it without saving or navigating.
                        if (respArray.length > 10) {
                            motherName = respArray[10];
                        }


                        if(respArray.length>=12){

                            aController.saveProfile(context, true, true, respArray[1], name, email, mobileno, codeno, selectedcategory, codeno, respArray[2], respArray[3], respArray[4], respArray[5], respArray[6], respArray[7], respArray[8], respArray[9], motherName,respArray[11]);
                            dh.adduser(respArray[1], name, email, mobileno, selectedcategory, codeno, respArray[9], motherName,respArray[11]);
                        }else{
                            aController.saveProfile(context, true, true, respArray[1], name, email, mobileno, codeno, selectedcategory, codeno, respArray[2], respArray[3], respArray[4], respArray[5], respArray[6], respArray[7], respArray[8], respArray[9], motherName,"");
                            dh.adduser(respArray[1], name, email, mobileno, selectedcategory, codeno, respArray[9], motherName,"");

                        }

                        Toast.makeText(getApplicationContext(), "Registered Successfully...", Toast.LENGTH_SHORT).show();
                        aController.setEmailid(email);

                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing Help in the
                        // task. This activity itself is not finished here.
                        Intent i = new Intent(context, Help.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);

                    } else if (result.contains("User does not exist")) {
                        Toast.makeText(getApplicationContext(), "User does not exist...", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                        if (pd != null)
                            pd.dismiss();
                    }


                } catch (Exception e) {
                    Log.i(tag, e.toString());
                }

            }
        };
        mRegisterTask.execute(null, null, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the static dialog here keeps it from outliving this activity's window.
        if (pd != null)
            pd.dismiss();
    }

    /**
     * Posts studentCode and studentName to the getRegisteredID service, and the reply decides
     * whether the relation dialog opens. The code sent is whichever one the form chose, so a
     * faculty code goes under the same parameter.
     */
    public void checktheID(final String code, final String name) {
        new Controller();
        makeRelation = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(2);
                nameValuePairList.add(new BasicNameValuePair("studentCode", code));
                nameValuePairList.add(new BasicNameValuePair("studentName", name));
                String getServiceUrl = "https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/getRegisteredID";
                try {
                    // The reply is kept in showmsg rather than returned. doInBackground returns
                    // the empty resp, and onPostExecute ignores its argument and reads showmsg.
                    showmsg = aController.postServices(RegisterActivity.this, getServiceUrl, nameValuePairList);
                } catch (Exception e) {
                    Log.i("SchoolApp", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String iread) {

                if(pd!=null)
                    pd.dismiss();

                // The result element is read as two parts joined by "@", and NA@NA means the code
                // and name matched nothing.
                String resp = aController.parseRespXml(showmsg, "result");
                String relation[] = resp.split("@");
                // A reply without "@", such as the "false" of a failed request, yields a one-item
                // array and is shown as a network error.
                if (relation.length < 2) {
                    Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                } else if (relation[0].toString().trim().equals("NA") && relation[1].toString().equals("NA")) {
                    // Only the first part is trimmed before comparing, so both parts must read
                    // exactly NA for this message.
                    Toast.makeText(RegisterActivity.this, "The information entered by you is not correct.Please enter correct information", Toast.LENGTH_LONG).show();
                } else {
                    final Dialog dialog = new Dialog(RegisterActivity.this);
                    dialog.setContentView(R.layout.relationdialog);
                    dialog.setTitle("Select Who are you ?");
                    dialog.setCancelable(true);


                    final RadioButton motherRadio = (RadioButton) dialog.findViewById(R.id.motherRadio);
                    final RadioButton fatherRadio = (RadioButton) dialog.findViewById(R.id.fatherRadio);
                    // Mother is preselected, and the confirm handler also falls back to Mother
                    // when neither button is checked.
                    motherRadio.setChecked(true);
                    Button btnConfirm = (Button) dialog.findViewById(R.id.confirmRelation);
                    Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (motherRadio.isChecked())
                                selectedRole = "Mother";
                            else if (fatherRadio.isChecked())
                                selectedRole = "Father";
                            else
                                selectedRole = "Mother";

                            // The token is fetched only after the role is chosen and passed
                            // straight to startregistering, which reads selectedRole and the
                            // static form values.
                            registeredID = FirebaseInstanceId.getInstance().getToken();
                            dialog.dismiss();
                            startregistering(registeredID);

                        }

                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Cancelling closes the whole registration screen, not just the
                            // dialog.
                            finish();
                        }
                    });
                    dialog.show();

                }
            }
        };
        // The parameters are unused; the task takes its inputs from the captured code and name.
        makeRelation.execute(null, null, null);
    }

}
