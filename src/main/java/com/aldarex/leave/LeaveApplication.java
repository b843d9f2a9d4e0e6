/*
 * Runs a leave application form inside a fragment: it loads the user's leave types and default
 * contact details from a web service, works out the number of leave days from two dates and two
 * half-day selectors, and posts the finished form back to the server. onCreateView wires the
 * widgets, then starts getLeaveReplList, whose background task fills leavenm, Address and
 * ContactNo through parseRespXml before onPostExecute builds the leave-type spinner. Date pickers,
 * the date text watchers and the two half-day spinners all lead into totaldays(), which writes the
 * whole-day count and then lets secondHalfDay and firstHalfDay trim it, in that order. The Save
 * handler re-runs totaldays(), checks the required fields, copies the form into the save* fields
 * and hands them to SubmitLeaveToServer, whose task returns to HomeActivity on a success message.
 * Both tasks share the single progress dialog field pd and the Controller taken from the
 * application context.
 */
package com.aldarex.leave;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.HomeActivity;
import com.aldarex.R;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The date fields use touch listeners that consume every event without calling performClick, which
 * is what this lint check reports.
 */
@SuppressLint("ClickableViewAccessibility")
public class LeaveApplication extends Fragment {

    /**
     * Bundle key under which newInstance stores the position and onCreate reads it back.
     */
    private static final String ARG_POSITION = "position";
    EditText strtdt, cntctaddr, cntctno, enddt, totaldays, submitdt,reason;
    Spinner lnm, strttype, tilltype;
    Calendar myCalendar;
    String tag = "LeaveApplication";
    Button save;
    /**
     * Filled by parseRespXml on the loading thread and copied into the contact fields in
     * onPostExecute; they stay empty strings if the response never set them.
     */
    String Address = "", ContactNo = "";
    /**
     * Each task reference is set back to null in its own onPostExecute.
     */
    AsyncTask<Void, Void, String> mLRListTask;
    AsyncTask<Void, Void, String> mSaveTask;
    /**
     * Shared by the loading and the saving flow; each flow creates a fresh non-cancelable dialog,
     * and every onPostExecute branch dismisses it.
     */
    ProgressDialog pd;
    /**
     * Filled only in the Save handler from the two half-day spinner positions: the *Half fields
     * are 1 or 0 flags, Int1st and Int2nd carry the position when it is 1 or 2.
     */
    int Int1st, Int2nd, Int1stHalf, Int2ndHalf;
    Controller appController;
    DatePickerDialog.OnDateSetListener startDateListener, endDateListener;
    /**
     * Raw LeaveName text from the server, in the id#name;id#name form split in getLeaveReplList's
     * onPostExecute.
     */
    String leavenm;
    /**
     * Parallel lists: leavename.get(i) and leaveid.get(i) come from the same id#name entry, and
     * LeaveOnItemSelectedListener relies on that shared index.
     */
    ArrayList<String> leavename = new ArrayList<String>();
    ArrayList<String> leaveid = new ArrayList<String>();
    private Drawable error_indicator;
    /**
     * Start date text captured once at view creation and sent as StartDate with the loading
     * request.
     */
    String strtdate = "";
    String repl;

    /**
     * watchDates guards the date-text watchers: it stays false until the first half-day adjustment
     * finishes, and is cleared while the fields are rewritten. This stops setText inside the
     * recalculation from starting another recalculation. totdaysflag is what totaldays() returns;
     * an invalid half-day combination sets it to false.
     */
    boolean totdaysflag, watchDates;
    /**
     * Snapshot of the form taken on the UI thread by the Save handler, except savestrttype,
     * savetilltype and the leave id and name, which the spinner listeners write; the background
     * save task reads only these strings.
     */
    String saveleaveid = "", saveleavename = "", savestrtdt = "", saveenddt = "", savestrttype = "", savetilltype = "", savetotaldays = "", savereason = "";
    String saveaddr = "", savecntctno = "", savesubmitdt = "", hDate, hDate2, savereplid = "0", savereplname = "";
    /**
     * Spinner positions of the start and end half-day selectors, written by the item-selected
     * listeners and mapped to the half-day codes on Save.
     */
    int savestrttypeid, savetilltypeid;
    TextView replp;



    public LeaveApplication() {
        totdaysflag = false;
        watchDates = false;
    }

    /**
     * Stores the position in the argument bundle rather than a field, so the value survives when
     * the framework recreates the fragment through its no-argument constructor.
     */
    public static LeaveApplication newInstance(int position) {

        LeaveApplication f = new LeaveApplication();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A fragment built without newInstance has no arguments, so getArguments() returns
            // null and the resulting exception is only logged.
            int position = getArguments().getInt(ARG_POSITION);
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_leave_application, container, false);
        try {
            error_indicator = getResources().getDrawable(R.drawable.error_icon);
            lnm = (Spinner) v.findViewById(R.id.lnm);
            strttype = (Spinner) v.findViewById(R.id.strttype);
            tilltype = (Spinner) v.findViewById(R.id.tilltype);
            strtdt = (EditText) v.findViewById(R.id.strtdt);
            cntctaddr = (EditText) v.findViewById(R.id.cntct);
            cntctno = (EditText) v.findViewById(R.id.cntctno);
            enddt = (EditText) v.findViewById(R.id.tilldt);
            totaldays = (EditText) v.findViewById(R.id.totdys);
            submitdt = (EditText) v.findViewById(R.id.sbmtdt);

            // On finger lift the keyboard is hidden and a picker opens at myCalendar's date;
            // returning true consumes every touch so the field never gets the text cursor and can
            // only be changed through the picker.
            strtdt.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        // startDateListener and myCalendar are read when the touch happens, so
                        // assigning them further down in this method is still in time.
                        new DatePickerDialog(getActivity(), startDateListener, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                    return true;
                }
            });

            enddt.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        new DatePickerDialog(getActivity(), endDateListener, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                    return true;
                }
            });

            strtdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Ignored until watchDates is true. This skips the setText calls below during setup
                    // and the rewrites made inside the half-day adjustments.
                    if (watchDates)
                        totaldays();
                }
            });

            enddt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (watchDates)
                        totaldays();
                }

            });

            // One Calendar serves both pickers, so either picker opens at the date last chosen in
            // either of them, or today before any choice.
            myCalendar = Calendar.getInstance();
            startDateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Setting the date fields then writing the text lets the text watcher, once
                    // watchDates is true, recompute the total days.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateStartDate();
                }
            };

            endDateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateEndDate();
                }
            };

            // Every format and parse in this class uses this pattern with Locale.US, so the month
            // abbreviations written here parse back the same way in totaldays() and the Save
            // handler.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            submitdt.setText(df.format(new Date()));
            strtdt.setText(df.format(new Date()));
            enddt.setText(df.format(new Date()));
            // The submission date is always today and is not editable.
            submitdt.setEnabled(false);

            enddt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            reason = (EditText) v.findViewById(R.id.reason);
            save = (Button) v.findViewById(R.id.save);
            // Together with the Save button, these spinner listeners are the only callers that
            // reach totaldays() while watchDates is still false, so one of them turns date
            // watching on.
            strttype.setOnItemSelectedListener(new LeaveApplication.StrtTypeItemSelectedListener());
            tilltype.setOnItemSelectedListener(new LeaveApplication.TillTypeItemSelectedListener());

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // totaldays() recomputes the count and returns its flag; it is false until a
                    // calculation has run, and false again whenever a same-day half-day
                    // combination is rejected.
                    if (totaldays()) {
                        // The required fields are checked in order reason, address, number; only
                        // the first empty one gets an error and focus.
                        if (reason.getText().toString().equals("")) {
                            reason.setError(getResources().getString(R.string.empty), error_indicator);
                            reason.setFocusable(true);
                            reason.requestFocus();
                        } else if (cntctaddr.getText().toString().equals("")) {
                            cntctaddr.setError(getResources().getString(R.string.empty), error_indicator);
                            cntctaddr.setFocusable(true);
                            cntctaddr.requestFocus();
                        } else if (cntctno.getText().toString().equals("")) {
                            cntctno.setError(getResources().getString(R.string.empty), error_indicator);
                            cntctno.setFocusable(true);
                            cntctno.requestFocus();
                        } else if (!strtdt.getText().toString().equals("") && !enddt.getText().toString().equals("")) {
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                            Date startDate = null;
                            Date endDate = null;
                            try {
                                startDate = df.parse(strtdt.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                endDate = df.parse(enddt.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // totaldays() does not reject an end before the start, so it is caught
                            // here: start 10th and end 8th gives 8 - 10 + 1 = -1 days with the
                            // flag still true. Both dates are reset to today instead of
                            // submitting.
                            if (startDate.after(endDate)) {
                                SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                                enddt.setText(df1.format(new Date()));
                                strtdt.setText(df1.format(new Date()));
                                strtdt.setError("StartDate cannot be greater than end date", error_indicator);
                                strtdt.setFocusable(true);
                                strtdt.requestFocus();
                                // When watchDates is true the two setText calls above already
                                // recompute through the watchers; this call covers the case where
                                // it is false.
                                totaldays();
                            } else {
                                // A new dialog replaces the loading one held in pd; it is
                                // non-cancelable, so only the save task's onPostExecute can close
                                // it.
                                pd = new ProgressDialog(getActivity());
                                appController = (Controller) getActivity().getApplicationContext();
                                pd.setTitle("Submitting Leave...");
                                pd.setMessage("Please wait.");
                                pd.setCancelable(false);
                                pd.setIndeterminate(true);
                                pd.show();

                                // Field texts are copied into plain strings here on the UI thread
                                // so doInBackground reads no views.
                                savestrtdt = strtdt.getText().toString();
                                saveenddt = enddt.getText().toString();
                                savetotaldays = totaldays.getText().toString();
                                savereason = reason.getText().toString();
                                saveaddr = cntctaddr.getText().toString();
                                savecntctno = cntctno.getText().toString();
                                savesubmitdt = submitdt.getText().toString();

                                // A start spinner position above 0 marks a half day on the start
                                // date: position 2 gives Int1stHalf 1, Int1st 2 and halfDt1 equal
                                // to the start date; position 0 sends flag 0 with the fixed date
                                // 01-Jan-1900.
                                if (savestrttypeid > 0) {
                                    Int1stHalf = 1;
                                    if (savestrttypeid == 2)
                                        Int1st = 2;
                                    else if (savestrttypeid == 1)
                                        Int1st = 1;
                                    else Int1st = 0;
                                    hDate = strtdt.getText().toString();
                                } else {
                                    Int1stHalf = 0;
                                    hDate = "01-Jan-1900";
                                }

                                // Same mapping for the end spinner into Int2ndHalf, Int2nd and
                                // hDate2, with the end date as the half-day date.
                                if (savetilltypeid > 0) {
                                    Int2ndHalf = 1;
                                    if (savetilltypeid == 2)
                                        Int2nd = 2;
                                    else if (savetilltypeid == 1)
                                        Int2nd = 1;
                                    else Int2nd = 0;
                                    hDate2 = enddt.getText().toString();
                                } else {
                                    Int2ndHalf = 0;
                                    hDate2 = "01-Jan-1900";
                                }

                                SubmitLeaveToServer();
                            }
                        }
                    }

                }
            });

            // Still today's date here, as set just above, because no picker can have run yet.
            strtdate = strtdt.getText().toString();

            // The loading dialog is non-cancelable; getLeaveReplList's onPostExecute dismisses it
            // on every branch, including its own exception handler.
            pd = new ProgressDialog(getActivity());
            appController = (Controller) getActivity().getApplicationContext();
            pd.setTitle("Getting Data From Server...");
            pd.setMessage("Please wait.");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();

            getLeaveReplList();
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
        return v;
    }

    /**
     * Computes the inclusive day count between the two date fields: equal dates give 0 + 1 = 1,
     * the 1st to the 3rd gives 2 + 1 = 3. It writes that number, sets the flag true, then lets the
     * half-day methods adjust the text they read back. If either field is empty or fails to parse,
     * nothing is written and the flag from the previous run is returned.
     */
    private boolean totaldays() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));

            String date_first = strtdt.getText().toString();
            String date_second = enddt.getText().toString();

            if (!date_first.equals("") && !date_second.equals("")) {
                Date date1 = null;
                Date date2 = null;
                date1 = df.parse(date_first);
                date2 = df.parse(date_second);

                long difference = date2.getTime() - date1.getTime();

                System.out.println("Days: 1" + TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS));
                // Parsed in UTC, every day has 24 hours, so the span is whole days even across a
                // daylight-saving change of the device's zone, and TimeUnit.convert's truncation
                // loses nothing. An end before the start gives a negative or zero total.
                long days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) + 1;
                totaldays.setText(String.valueOf(days));
                totdaysflag = true;
                // Order matters: each method parses the text the previous one wrote. Start type
                // 2nd Half and end type 1st Half over three days gives 3, then 2.5 from
                // secondHalfDay, then 2.0 from firstHalfDay.
                secondHalfDay();
                firstHalfDay();
                Log.i(tag, "totaldays" + totdaysflag);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
        return totdaysflag;
    }


    /**
     * Applies the start-day half rule and the same-day combinations to the total already written
     * by totaldays(); it reads savestrttype and savetilltype, the label texts stored by the
     * spinner listeners.
     */
    public void secondHalfDay() {
        try {
            // Cleared so the setText calls below do not re-run totaldays() through the watchers,
            // and set back when the method ends, early returns included.
            watchDates = false;
            // A start of 2nd Half counts the first day as half, whether or not the dates match: 3
            // becomes 2.5.
            if (savestrttype.equals("2nd Half")) {
                Double total = 0.0;
                total = Double.valueOf(totaldays.getText().toString()) - 0.5;
                totaldays.setText(String.valueOf(total));
            }
            // On a single day, the three rejected combinations move both dates to today and clear
            // the flag; 1st Half to 2nd Half, or 2nd Half to Full Day, counts as 0.5.
            if (strtdt.getText().toString().equals(enddt.getText().toString())) {
                if (savestrttype.equals("1st Half") && savetilltype.equals("1st Half")) {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    strtdt.setText(df.format(new Date()));
                    enddt.setText(df.format(new Date()));
                    totdaysflag = false;
                    Toast.makeText(getActivity(), "Invalid Selection", Toast.LENGTH_SHORT).show();
                    return;
                } else if (savestrttype.equals("2nd Half") && savetilltype.equals("2nd Half")) {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    strtdt.setText(df.format(new Date()));
                    enddt.setText(df.format(new Date()));
                    totdaysflag = false;
                    Toast.makeText(getActivity(), "Invalid Selection", Toast.LENGTH_SHORT).show();
                    return;
                } else if (savestrttype.equals("2nd Half") && savetilltype.equals("1st Half")) {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    strtdt.setText(df.format(new Date()));
                    enddt.setText(df.format(new Date()));
                    totdaysflag = false;
                    Toast.makeText(getActivity(), "Invalid Selection", Toast.LENGTH_SHORT).show();
                    return;
                } else if (savestrttype.equals("1st Half") && savetilltype.equals("2nd Half")) {

                    totaldays.setText(String.valueOf(0.5));
                } else if (savestrttype.equals("2nd Half") && savetilltype.equals("Full Day")) {
                    totaldays.setText(String.valueOf(0.5));
                }
            }
        } catch (Exception e) {
            Log.i(tag, e.toString());
        } finally {
            watchDates = true;
        }
    }

    /**
     * Applies the end-day half rule for multi-day spans and repeats the same-day checks of
     * secondHalfDay on the total it leaves behind.
     */
    private void firstHalfDay() {
        try {
            watchDates = false;
            Double ttd = 0.0;
            // With different dates, an end of 1st Half counts the last day as half: 2.5 becomes
            // 2.0, and a plain 3 becomes 2.5.
            if (!strtdt.getText().toString().equals(enddt.getText().toString())) {
                if (savetilltype.equals("1st Half")) {
                    ttd = Double.valueOf(totaldays.getText().toString()) - 0.5;
                    totaldays.setText(String.valueOf(ttd));
                }
            } else {
                // After secondHalfDay rejects a combination, both dates are today and equal, so
                // this branch meets the same combination again and clears the flag a second time.
                if (strtdt.getText().toString().equals(enddt.getText().toString())) {
                    if (savestrttype.equals("1st Half") && savetilltype.equals("1st Half")) {
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        strtdt.setText(df.format(new Date()));
                        enddt.setText(df.format(new Date()));
                        totdaysflag = false;
                        Toast.makeText(getActivity(), "Invalid Selection", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (savestrttype.equals("2nd Half") && savetilltype.equals("2nd Half")) {
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        strtdt.setText(df.format(new Date()));
                        enddt.setText(df.format(new Date()));
                        // secondHalfDay has already reduced the single day to 0.5 for a 2nd Half
                        // start, so the text is put back to 1 along with the reset dates.
                        totaldays.setText("1");
                        totdaysflag = false;
                        Toast.makeText(getActivity(), "Invalid Selection", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (savestrttype.equals("2nd Half") && savetilltype.equals("1st Half")) {
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        strtdt.setText(df.format(new Date()));
                        enddt.setText(df.format(new Date()));
                        totaldays.setText("1");
                        totdaysflag = false;
                        Toast.makeText(getActivity(), "Invalid Selection", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (savestrttype.equals("1st Half") && savetilltype.equals("2nd Half")) {
                        ttd = 0.5;
                        totaldays.setText(String.valueOf(ttd));
                    } else if (savestrttype.equals("2nd Half") && savetilltype.equals("Full Day")) {
                        ttd = 0.5;
                        totaldays.setText(String.valueOf(ttd));
                    }
                }
            }
        } catch (Exception e) {
            Log.i(tag, e.toString());
        } finally {
            watchDates = true;
        }
    }

    /**
     * The new text fires the start date's watcher, which recomputes the total only when watchDates
     * is true.
     */
    private void updateStartDate() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            strtdt.setText(df.format(myCalendar.getTime()));
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    private void updateEndDate() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            enddt.setText(df.format(myCalendar.getTime()));
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    /**
     * Starts a one-off background load of the leave types and contact details. doInBackground
     * posts EmpID, StartDate and CompanyID through the Controller, and parseRespXml stores the
     * response data in fields; onPostExecute then runs on the UI thread and turns those fields
     * into the spinner and contact texts.
     */
    private void getLeaveReplList() {
        try {
            mLRListTask = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... params) {
                    List<NameValuePair> args = new ArrayList<NameValuePair>(3);
                    args.add(new BasicNameValuePair("EmpID", appController.getuserID(getActivity())));
                    args.add(new BasicNameValuePair("StartDate", strtdate)); //dd-MMM-yyyy
                    args.add(new BasicNameValuePair("CompanyID", appController.getCompanyID(getActivity())));
                    try {
                        showmsg = appController.postServices(getActivity(),
                                "https://portal.school.example/MobileService/WebSRV/IsUserExist.asmx/Get_LeaveAppData",
                                args);
                        // The data this load needs arrives through the leavenm, repl, Address and
                        // ContactNo fields written by parseRespXml, not through its return value.
                        resp = parseRespXml(showmsg, "ReplEmp");
                    } catch (Exception e) {
                        Log.i("StudentApp", e.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(final String success) {
                    try {
                        mLRListTask = null;
                        if (!success.equalsIgnoreCase("Network error... ")) {
                            // leavenm holds entries of the form id#name separated by ';'. For
                            // example, "3#Casual;4#Sick" gives ids [3, 4] and names [Casual, Sick]
                            // in matching order. An entry without '#', or a null leavenm, throws;
                            // the catch below still dismisses the dialog. Each call refills the
                            // lists.
                            String[] entries = leavenm.split(";");
                            leavename.clear();
                            leaveid.clear();
                            for (int i = 0; i < entries.length; i++) {
                                String[] idAndName = entries[i].split("#");
                                leavename.add(idAndName[1]);
                                leaveid.add(idAndName[0]);
                            }
                            // The adapter wraps the leavename list itself, so the spinner shows
                            // the names in the order the server sent them.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_item, leavename);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            lnm.setAdapter(dataAdapter);

                            // Set after the adapter so the listener finds leavename and leaveid
                            // already filled when it maps a name back to its id.
                            lnm.setOnItemSelectedListener(new LeaveApplication.LeaveOnItemSelectedListener());


                            // Overwrites anything already typed in the contact fields with the
                            // values from the response.
                            cntctaddr.setText(Address);
                            cntctno.setText(ContactNo);

                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        Log.i(tag, e.toString());
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            mLRListTask.execute((Void) null, null, null);
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    /**
     * Parses the response string as XML and, for each Data element, copies the text of its first
     * LeaveName, ReplEmp, Address and ContactNo children into fields; a later Data element
     * overwrites an earlier one. A missing child makes item(0) null and throws, leaving the fields
     * set before it, and the method returns the same fixed string in every case.
     */
    protected String parseRespXml(String result, String Column) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new ByteArrayInputStream(result.getBytes()));
            NodeList nList = doc.getElementsByTagName("Data");
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                System.out.println("\nNode Name :" + nNode.getNodeName());
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    leavenm = eElement.getElementsByTagName("LeaveName").item(0).getTextContent();
                    repl = eElement.getElementsByTagName("ReplEmp").item(0).getTextContent();
                    Address = eElement.getElementsByTagName("Address").item(0).getTextContent();
                    ContactNo = eElement.getElementsByTagName("ContactNo").item(0).getTextContent();
                }
            }
        } catch (Exception e) {
            Log.i("StudentApp", e.toString());
        }
        return "false";
    }

    /**
     * Sends the snapshot taken by the Save handler to the save service in a background task and
     * reacts to the Controller's parsed reply on the UI thread.
     */
    private void SubmitLeaveToServer() {
        try {
            mSaveTask = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... params) {
                    // FromDt and strtDt both carry the start date text; the half-day pairs come
                    // from the mapping done in the Save handler.
                    List<NameValuePair> args = new ArrayList<NameValuePair>(19);
                    args.add(new BasicNameValuePair("LeaveID", saveleaveid));
                    args.add(new BasicNameValuePair("CompanyID", appController.getCompanyID(getActivity())));
                    args.add(new BasicNameValuePair("CntctAddress", saveaddr));
                    args.add(new BasicNameValuePair("ContactNo", savecntctno));
                    args.add(new BasicNameValuePair("EmpID", appController.getuserID(getActivity())));
                    args.add(new BasicNameValuePair("FromDt", savestrtdt));//dd-MMM-yyyy
                    args.add(new BasicNameValuePair("halfDt1", hDate));
                    args.add(new BasicNameValuePair("halfDt2", hDate2));
                    args.add(new BasicNameValuePair("halfOpt1", String.valueOf(Int1st)));
                    args.add(new BasicNameValuePair("halfOpt2", String.valueOf(Int2nd)));
                    args.add(new BasicNameValuePair("Int1stHalf", String.valueOf(Int1stHalf))); //1st flag 1 or 0
                    args.add(new BasicNameValuePair("Int2ndHalf", String.valueOf(Int2ndHalf))); //2nd flag 1 or 0
                    args.add(new BasicNameValuePair("strtDt", savestrtdt));//dd-MMM-yyyy
                    args.add(new BasicNameValuePair("enddt", saveenddt));//dd-MMM-yyyy
                    args.add(new BasicNameValuePair("reason", savereason));
                    args.add(new BasicNameValuePair("replempid", savereplid));
                    args.add(new BasicNameValuePair("submitdt", savesubmitdt));//dd-MMM-yyyy
                    args.add(new BasicNameValuePair("totdays", savetotaldays));
                    args.add(new BasicNameValuePair("empnm", savereplname)); //Replacement person name
                    try {
                        showmsg = appController.postServices(getActivity(),
                                "https://portal.school.example/MobileService/WebSRV/IsUserExist.asmx/Save_LeaveApp",
                                args);
                        // resp stays the empty string if posting or parsing throws, so
                        // onPostExecute then shows an empty toast and only dismisses the dialog.
                        resp = appController.parseRespXml(showmsg, "Leave");
                    } catch (Exception e) {
                        Log.i("StudentApp", e.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(final String success) {
                    try {
                        mSaveTask = null;
                        // The server's reply is always shown to the user before it is checked.
                        Toast.makeText(getActivity(), success, Toast.LENGTH_LONG).show();
                        // Success is recognised only by this exact text, leading space included
                        // and case ignored; any other reply leaves the form open for another try.
                        if (success.equalsIgnoreCase(" Submitted Successfully")) {
                            if (pd != null)
                                pd.dismiss();
                            // The hosting activity is finished and HomeActivity started as a new
                            // task, so the form does not stay on the back stack.
                            Intent iRec = new Intent(getActivity(), HomeActivity.class);
                            iRec.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().finish();
                            startActivity(iRec);
                        } else if (pd != null)
                            pd.dismiss();
                    } catch (Exception e) {
                        Log.i(tag, e.toString());
                        if (pd != null)
                            pd.dismiss();
                    }
                }

            };
            mSaveTask.execute((Void) null, null, null);
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    /**
     * Maps the chosen leave name back to its id through the shared index of leavename and leaveid.
     * With duplicate names, indexOf returns the first, so the first matching id is used. A name
     * not in the list gives index -1, the get throws, and saveleaveid keeps its previous value.
     */
    public class LeaveOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
            try {
                String tmp = adapter.getItemAtPosition(pos).toString();
                int k = leavename.indexOf(tmp);
                saveleavename = adapter.getItemAtPosition(pos).toString();
                saveleaveid = leaveid.get(k);
            } catch (Exception e) {
                Log.i(tag, e.toString());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }


    /**
     * Stores the start half-day label and position, then recomputes the total so the half-day
     * rules apply at once; the first such call also turns on date watching.
     */
    public class StrtTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
            try {
                savestrttype = adapter.getItemAtPosition(pos).toString();
                savestrttypeid = adapter.getSelectedItemPosition();
                totaldays();
            } catch (Exception e) {
                Log.i(tag, e.toString());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Same as the start listener, for the end half-day label and position.
     */
    public class TillTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
            try {
                savetilltype = adapter.getItemAtPosition(pos).toString();
                savetilltypeid = adapter.getSelectedItemPosition();
                totaldays();
            } catch (Exception e) {
                Log.i(tag, e.toString());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}
