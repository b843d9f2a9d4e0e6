/*
 * Shows a student's leave form and leave history, submits leave requests to a web service and then
 * alerts the teacher. When the view is created, two loads start side by side. One is an AsyncTask
 * that stores the class teacher's ID and device registration in the "NDPS" preferences and the
 * TeacherRegID field. The other is a Volley POST that fills four parallel lists shown through
 * LeaveListAdapter. The save button checks the form, copies it into the save fields and runs
 * SubmitLeaveToServer, whose success path resets the form, calls sendGCMAlertMedhod and reloads
 * the list; submitting and alerting read what the teacher lookup stored, so they depend on it
 * having finished first.
 */
package com.aldarex.leave;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.aldarex.Controller;
import com.aldarex.R;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

public class StudentLeaveActivity extends Fragment {

	private static final String ARG_POSITION = "position";
	/**
	 * Endpoint for the Volley history request in GetLeaveList; the other three services use URLs
	 * written inline and go through Controller.postServices instead.
	 */
	private static String URL_LeaveList = "https://portal.school.example/MobileApp/WebService/IsUserExistJson.asmx/GetStudentLeaveforApproval";

	String tag = "StuLeaveApplication";
	/**
	 * Created on each valid save click. Every result branch of the submit task dismisses it, and
	 * the other tasks may dismiss it too, always behind a null check because no dialog exists
	 * before the first save.
	 */
	ProgressDialog pd;

	EditText strtdt, enddt, reason;
	TextView stu, cls, sec;
	Button save;

	/**
	 * Set from GCM_REGID on the teacher-detail background thread and read later by
	 * sendGCMAlertMedhod, so it stays null until that request has completed.
	 */
	String TeacherRegID;

	/**
	 * Assigned in onCreateView after the touch listeners that use them are installed; they are
	 * only read when a touch ends, by which time both are set.
	 */
	DatePickerDialog.OnDateSetListener startDateListener, endDateListener;

	/**
	 * One calendar shared by both pickers, so each picker opens on the date chosen last in either
	 * field, or on today before any choice.
	 */
	Calendar myCalendar;

	private Drawable error_indicator;

	Controller appController;

	/**
	 * Copies of the form taken on the UI thread just before submitting, so the background task
	 * sends the values as they were at click time instead of reading the views.
	 */
	String savestrtdt = "";
	String saveenddt = "";
	String savereason = "";

	/**
	 * Handles to the running AsyncTasks, set when each task is started.
	 */
	AsyncTask<Void, Void, String> mSaveTask;
	AsyncTask<Void, Void, String> getTDetail;
	AsyncTask<Void, Void, String> sendGCMAlert;
	ListView List_LeaveStatus;

	/*Json Parsing Variable for Leave*/
	ArrayList<String> L_FromDate = new ArrayList<String>();
	/**
	 * Parallel lists filled index by index from the history response: entry i of each list belongs
	 * to the same leave, and LeaveListAdapter reads all four at the same position.
	 */
	ArrayList<String> L_ToDate = new ArrayList<String>();
	ArrayList<String> L_Reason = new ArrayList<String>();
	ArrayList<String> L_Status = new ArrayList<String>();
	/**
	 * Message field of the last history response; only "Success", ignoring case, shows the list.
	 */
	String JSONStatus;

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing arguments bundle makes this read throw; the exception is logged and
			// creation continues.
			getArguments().getInt(ARG_POSITION);
		} catch (Exception e) {
			Log.i("LeaveApplication", e.toString());
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = null;
		try {
			// The application object is the Controller, which supplies the connectivity check, the
			// stored user, class, section and session values, and the post helper used below.
			appController = (Controller) getActivity().getApplicationContext();
			if (!appController.isInternetOn()) {
				appController.showAlertDialog(getContext(), "Internet Connection Error.", "Please Connect to Internet Connection", false);
				// When offline, the alert is shown and no view is returned, so nothing below runs
				// and no request starts.
				return null;
			}
			rootView = inflater.inflate(R.layout.activity_student_leave,
					container, false);
			error_indicator = getResources().getDrawable(R.drawable.error_icon);
			
			stu = (TextView) rootView.findViewById(R.id.stu);
			cls = (TextView) rootView.findViewById(R.id.classname);
			sec = (TextView) rootView.findViewById(R.id.sectn);
			strtdt = (EditText) rootView.findViewById(R.id.strtdt);
			enddt = (EditText) rootView.findViewById(R.id.tilldt);
			List_LeaveStatus = (ListView) rootView.findViewById(R.id.list_leave);
			stu.setText(appController.getusername(getActivity()));
			cls.setText("Class : " + appController.getcurrentclassname(getActivity()));
			sec.setText("Section : " + appController.getcurrentsectionname(getActivity()));
			// Returning true consumes every touch, so the field never opens the keyboard; on
			// finger-up the keyboard is hidden and a picker opens on myCalendar's date, reporting
			// back through startDateListener.
			strtdt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						new DatePickerDialog(getActivity(), startDateListener,
								myCalendar.get(Calendar.YEAR),
								myCalendar.get(Calendar.MONTH),
								myCalendar.get(Calendar.DAY_OF_MONTH)).show();
					}
					return true;
				}
			});
			// Works like the start field but reports the chosen day to endDateListener.
			enddt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						new DatePickerDialog(getActivity(), endDateListener, myCalendar
								.get(Calendar.YEAR), myCalendar
								.get(Calendar.MONTH), myCalendar
								.get(Calendar.DAY_OF_MONTH)).show();
					}
					return true;
				}
			});

			myCalendar = Calendar.getInstance();
			// Both listeners write the picked day into the shared calendar and then reformat it
			// into their own field.
			startDateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					myCalendar.set(Calendar.YEAR, year);
					myCalendar.set(Calendar.MONTH, monthOfYear);
					myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					updateStartDate();
				}
			};
			endDateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					myCalendar.set(Calendar.YEAR, year);
					myCalendar.set(Calendar.MONTH, monthOfYear);
					myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					updateEndDate();
				}
			};

			// Both fields start at today in dd-MMM-yyyy with US month abbreviations; the save
			// click parses them back with the same pattern.
			SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
			strtdt.setText(df.format(new Date()));
			enddt.setText(df.format(new Date()));
			enddt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});

			reason = (EditText) rootView.findViewById(R.id.reason);

			save = (Button) rootView.findViewById(R.id.save);

			// The teacher lookup and the history request start here together; neither waits for
			// the other.
			getTeacherDetail();
			GetLeaveList();
			save.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Checks run in order: an empty reason stops with an error on the reason
					// field; otherwise both dates must be non-empty, and if either is empty the
					// click does nothing.
					if (reason.getText().toString().equals("")) {
						reason.setError(getResources().getString(R.string.empty), error_indicator);
						reason.setFocusable(true);
						reason.requestFocus();
					} 
					else if (!strtdt.getText().toString().equals("") && !enddt.getText().toString().equals("")) {
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
						Date strDate = null;
						try {
							strDate = sdf.parse(strtdt.getText().toString());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Date endDate = null;
						try {
							endDate = sdf.parse(enddt.getText().toString());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// after() is strict, so a start equal to the end passes; a start one day
						// later than the end resets both fields to today and flags the start
						// field.
						if (strDate.after(endDate)) {
							SimpleDateFormat dformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
							enddt.setText(dformat.format(new Date()));
							strtdt.setText(dformat.format(new Date()));
							strtdt.setError("StartDate cannot be greater than end date", error_indicator);
							strtdt.setFocusable(true);
							strtdt.requestFocus();
						} else {
							pd = new ProgressDialog(getActivity());
							appController = (Controller) getActivity().getApplicationContext();
							pd.setTitle("Submitting Leave...");
							pd.setMessage("Please wait.");
							pd.setCancelable(false);
							pd.setIndeterminate(true);
							pd.show();
							// Snapshot taken after the dialog is shown and before the task starts;
							// the task reads only these copies.
							savestrtdt = strtdt.getText().toString();
							saveenddt = enddt.getText().toString();
							savereason = reason.getText().toString();
							SubmitLeaveToServer();
						}
					}
				}
			});

		}catch (Exception e){
			Log.i(tag, e.toString());
		}
		return rootView;
	}

	private void updateStartDate() {
		try {
			SimpleDateFormat dformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
			strtdt.setText(dformat.format(myCalendar.getTime()));
		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}

	private void updateEndDate() {
		try {
			SimpleDateFormat dformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
			enddt.setText(dformat.format(myCalendar.getTime()));
		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}


	/**
	 * Runs the submission as an AsyncTask: the POST and the parsing of its response happen in
	 * doInBackground, and the outcome is shown in onPostExecute.
	 */
	private void SubmitLeaveToServer() {
		try {
			mSaveTask = new AsyncTask<Void, Void, String>() {

				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {

					List<NameValuePair> nameValuePairs;
					// Eleven pairs are added, so the list grows past its initial capacity of
					// eight. EmployeeID is the TeacherID stored by getTeacherDetail, or the empty
					// string if that lookup has not stored one yet.
					nameValuePairs = new ArrayList<NameValuePair>(8);
					SharedPreferences preferences = getActivity().getSharedPreferences("NDPS", Context.MODE_PRIVATE);

					SimpleDateFormat dformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

					nameValuePairs.add(new BasicNameValuePair("EmployeeID",preferences.getString("TeacherID", "")));
					nameValuePairs.add(new BasicNameValuePair("SessionID",appController.getcurrentsession(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("CompanyID",appController.getCompanyID(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("ClassID",appController.getcurrentclassid(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("SectionID",appController.getcurrentsectionid(getActivity())));
					// ApplyDt is the day of the application, today.
					nameValuePairs.add(new BasicNameValuePair("ApplyDt",dformat.format(new Date())));
					nameValuePairs.add(new BasicNameValuePair("LeaveFrm",savestrtdt.toString()));
					nameValuePairs.add(new BasicNameValuePair("LeaveTo",saveenddt.toString()));
					nameValuePairs.add(new BasicNameValuePair("Reason",savereason.toString()));
					nameValuePairs.add(new BasicNameValuePair("Status", ""));
					nameValuePairs.add(new BasicNameValuePair("StudentID",appController.getuserID(getActivity())));

					try {

						// postServices returns the raw response and parseRespXml extracts its
						// status element; an exception anywhere here is logged and leaves resp
						// empty.
						showmsg = appController.postServices(
								getActivity(),
								"https://portal.school.example/MobileApp/WebService/IsUserExist.asmx/SubmitStudentLeaveforApproval_SCHOOL",
										nameValuePairs);
						
						resp = appController.parseRespXml(showmsg, "status");
						System.out.println("WEB_P= "+nameValuePairs);
					} catch (Exception e) {
						Log.i("SchoolApp", e.toString());
					}
					return resp;
				}

				protected void onPostExecute(String result) {
					try {
						mSaveTask = null;
						
						System.out.println("WEB_Result= "+result);
						// Branches on the status text, ignoring case; an empty result from a
						// failed request falls to the final generic error branch. The dialog is
						// dismissed in each branch and in the catch.
						if (result.equalsIgnoreCase("You are Not Applicable")) {

							if (pd != null)
								pd.dismiss();

							Toast.makeText(getActivity(), "Sorry, only day-scholars can apply for leave..", Toast.LENGTH_LONG).show();
						} else if (result.equalsIgnoreCase("leave Appliation Successfully Applied")) {

							if (pd != null)
								pd.dismiss();

							Toast.makeText(getActivity(), "Leave Application successfully applied..", Toast.LENGTH_SHORT).show();

							SimpleDateFormat dformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
							strtdt.setText(dformat.format(new Date()));
							enddt.setText(dformat.format(new Date()));
							reason.setText("");
							// The teacher alert is sent only after a success, followed by a fresh
							// history load so the new leave shows in the list.
							sendGCMAlertMedhod();

							GetLeaveList();
						}
						else if (result.equalsIgnoreCase("Leave Already Applied in this period.")) {

							if (pd != null)
								pd.dismiss();

							Toast.makeText(getActivity(), "Leave Already Applied in this period", Toast.LENGTH_LONG).show();
						}else {
							if (pd != null)
								pd.dismiss();

							Toast.makeText(getActivity(), "Error !! try again later..", Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						Log.i(tag, e.toString());
						if (pd != null)
							pd.dismiss();
					}
				}

			};
			mSaveTask.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}

	/**
	 * Fetches the class teacher for the current section, class and session. The one response is
	 * parsed twice: TeacherID becomes the task result and GCM_REGID is kept in TeacherRegID.
	 */
	private void getTeacherDetail() {
		try {
			getTDetail = new AsyncTask<Void, Void, String>() {

				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {

					List<NameValuePair> nameValuePairs;
					nameValuePairs = new ArrayList<NameValuePair>(8);

					nameValuePairs.add(new BasicNameValuePair("SectionID",appController.getcurrentsectionid(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("ClassID",appController.getcurrentclassid(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("SessionID",appController.getcurrentsession(getActivity())));

					try {
						System.out.println("WEB_Para"+nameValuePairs);
						showmsg = appController.postServices(
								getActivity(),
								"https://portal.school.example/MobileApp/WebService/IsUserExist.asmx/getTeacherDeatail",
										nameValuePairs);
						resp = appController.parseRespXml(showmsg, "TeacherID");

						TeacherRegID = appController.parseRespXml(showmsg, "GCM_REGID");
					} catch (Exception e) {
						Log.i("SchoolApp", e.toString());
					}
					return resp;
				}

				protected void onPostExecute(String result) {
					try {

						System.out.println("WEB_Result"+result);
						mSaveTask = null;

						// Both values are committed synchronously to the "NDPS" preferences so
						// later submissions and alerts can read them; this also runs when the
						// request failed and the result is empty.
						SharedPreferences pref =getActivity().getSharedPreferences("NDPS", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();

						editor.putString("TeacherID", result); // Storing string
						editor.putString("TeacherRegID", TeacherRegID); // Storing string

						// commit changes
						editor.commit();

						// The stored TeacherID text is compared with "Submitted Successfully"; on
						// a match the form is reset and a toast shown, otherwise only the dialog
						// is dismissed.
						if (result.equalsIgnoreCase("Submitted Successfully")) {

							if (pd != null)
								pd.dismiss();

							SimpleDateFormat dformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
							strtdt.setText(dformat.format(new Date()));
							enddt.setText(dformat.format(new Date()));
							reason.setText("");
							Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
						} else {
							if (pd != null)
								pd.dismiss();
						}

					} catch (Exception e) {
						Log.i(tag, e.toString());
						if (pd != null)
							pd.dismiss();
					}
				}

			};
			getTDetail.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}



	/**
	 * Posts an alert about the new leave, addressed by the stored teacher ID and TeacherRegID. The
	 * apply date here is formatted with the device's default locale, while the other formatters
	 * fix Locale.US. The preferences are read on the UI thread before the task starts, and
	 * doInBackground uses them through the captured reference. The response status is only
	 * printed.
	 */
	public void sendGCMAlertMedhod(){
		SharedPreferences preferences = getActivity().getSharedPreferences("NDPS", Context.MODE_PRIVATE);
		final String currentDateandTime = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
		try {
			sendGCMAlert = new AsyncTask<Void, Void, String>() {

				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {

					List<NameValuePair> nameValuePairs;
					nameValuePairs = new ArrayList<NameValuePair>(8);

					SimpleDateFormat dformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

					try {

					// Msg joins the fixed text and the user name directly, and ClassSec carries
					// the section ID.
					nameValuePairs.add(new BasicNameValuePair("Msg","New Leave Request from" + appController.getusername(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("ApplyDate",currentDateandTime));
					nameValuePairs.add(new BasicNameValuePair("StudentName",appController.getusername(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("ClassSec", appController.getcurrentsectionid(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("ClassID", appController.getcurrentclassid(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("StudentID",appController.getuserID(getActivity())));
					nameValuePairs.add(new BasicNameValuePair("TeacherID",preferences.getString("TeacherID", ""))); 
					// The first character of the stored registration id is dropped before it is
					// sent. Without a finished getTeacherDetail and a non-empty GCM_REGID, substring
					// throws here and the catch below drops the alert.
					nameValuePairs.add(new BasicNameValuePair("EmpDeviceID", TeacherRegID.substring(1)));
					nameValuePairs.add(new BasicNameValuePair("EmpDeviceID2", ""));
					nameValuePairs.add(new BasicNameValuePair("CompanyID",appController.getCompanyID(getContext())));
					nameValuePairs.add(new BasicNameValuePair("SessionID",appController.getcurrentsession(getContext())));

						showmsg = appController.postServices(
								getActivity(),
								"https://portal.school.example/MobileApp/WebService/IsUserExist.asmx/sendStuLveAlert_SCHOOL",
								nameValuePairs);
						resp = appController.parseRespXml(showmsg, "status");
						System.out.println("WEB_Pera = "+nameValuePairs);
					} catch (Exception e) {
						Log.i("SchoolApp", e.toString());
					}
					return resp;
				}

				protected void onPostExecute(String result) {
					try {
						sendGCMAlert = null;
						System.out.println("WEB_Res = "+result);

					} catch (Exception e) {
						Log.i(tag, e.toString());
						if (pd != null)
							pd.dismiss();
					}
				}

			};
			sendGCMAlert.execute((Void) null, (Void) null, (Void) null);

		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}

	/**
	 * Loads the leave history with a Volley POST over hurlStack, creating a new request queue on
	 * each call. The response is JSON with a Message field and, on success, a Data array of leave
	 * objects.
	 */
	private void GetLeaveList () {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_LeaveList, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("TAG", "Response: " + response.toString());
				try {
					JSONObject jobj = new JSONObject(response);
					JSONStatus = jobj.getString("Message");

					// The lists are cleared only on a successful response, just before refilling,
					// so a reload replaces rows instead of adding to them; a failed load keeps the
					// old data but hides the list.
					if (JSONStatus.equalsIgnoreCase("Success")) {
						/* Need to clear previous data, here where the new adapter follows */
						L_FromDate.clear();
						L_ToDate.clear();
						L_Reason.clear();
						L_Status.clear();
						JSONArray jArray = jobj.getJSONArray("Data");
						// Each element must have ApplyDate, LvFrom, LvTo, Reason and status; a
						// missing key throws JSONException, which hides the whole list.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobject = jArray.getJSONObject(i);
							String jgetApplyDate = jobject.getString("ApplyDate");
							String jgetFromDate = jobject.getString("LvFrom");
							String jgetToDate = jobject.getString("LvTo");
							String jgetReason = jobject.getString("Reason");
							String jgetStatus = jobject.getString("status");

							L_FromDate.add(jgetFromDate);
							L_ToDate.add(jgetToDate);
							L_Reason.add(jgetReason);
							L_Status.add(jgetStatus);
						}

						/* Config for Main List*/
						List_LeaveStatus.setVisibility(View.VISIBLE);
						// A new adapter is set on every successful load instead of the old one
						// being notified.
						List_LeaveStatus.setAdapter(new LeaveListAdapter());
					} else {
						List_LeaveStatus.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();	
					List_LeaveStatus.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "Login Error: " + error.getMessage());
				// Any network or HTTP error also hides the list.
				List_LeaveStatus.setVisibility(View.GONE);

			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// Form parameters for the POST body, read from Controller when Volley builds the
				// request rather than when GetLeaveList is called.
				Map<String, String> params = new HashMap<String, String>();
				params.put("CompanyID", appController.getCompanyID(getContext()));
				params.put("StudentId", appController.getuserID(getContext()));
				params.put("ClassId", appController.getcurrentclassid(getContext()));
				params.put("SectionId", appController.getcurrentsectionid(getContext()));
				params.put("SessionId", appController.getcurrentsession(getContext()));
				return params;
			}
		};

		// Adding request to request queue
		Volley.newRequestQueue(getContext(), hurlStack).add(stringRequest);
	}


	/*====== SSL Certificate ==================*/
	HurlStack hurlStack = new HurlStack() {
		@Override
		protected HttpURLConnection createConnection(URL url) throws IOException {
			// The cast assumes an HTTPS URL. Each connection gets a socket factory built from the
			// bundled certificate; if building it throws, the error is printed and the connection
			// is returned as created.
			HttpsURLConnection connection = (HttpsURLConnection) super.createConnection(url);
			try {
				connection.setSSLSocketFactory(getSSLSocketFactory(getContext()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return connection;
		}
	};

	/**
	 * Reads the X.509 certificate from the raw resource, stores it as the single entry "ca" in an
	 * empty BKS keystore and builds trust managers from that keystore, so only chains that
	 * validate to this certificate are accepted. A new factory is built for every connection.
	 */
	private SSLSocketFactory getSSLSocketFactory(Context context) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		InputStream caInput = context.getResources().openRawResource(R.raw.ndps_edu_in);
		Certificate ca = cf.generateCertificate(caInput);
		caInput.close();

		KeyStore keyStore = KeyStore.getInstance("BKS");
		// Loading with null input creates an empty keystore, which has to happen before an entry
		// can be set.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);

		TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());

		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, wrappedTrustManagers, null);

		return sslContext.getSocketFactory();
	}

	/**
	 * Wraps the first trust manager, which is cast to X509TrustManager. Every check is delegated
	 * to it; a rejected certificate is logged under the check's name and rethrown, so the
	 * handshake still fails.
	 */
	private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
		final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];

		return new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return originalTrustManager.getAcceptedIssuers();
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				try {
					originalTrustManager.checkClientTrusted(certs, authType);
				} catch (CertificateException e) {
					Log.w("checkClientTrusted", e.toString());
					throw e;
				}
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				try {
					originalTrustManager.checkServerTrusted(certs, authType);
				} catch (CertificateException e) {
					Log.w("checkServerTrusted", e.toString());
					throw e;
				}
			}
		} };
	}
	/* =====================================*/


	/* ================== Leave List Support Class ========================*/
	class LeaveListAdapter extends BaseAdapter {

		/**
		 * Adapter over the four parallel lists: the row count comes from L_Reason, and each row
		 * shows the from and to dates joined by " to ", then the reason and the status.
		 */
		private LayoutInflater layoutInflater;
		public LeaveListAdapter() {
			layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
		}

		@Override
		public int getCount() {
			return L_Reason.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a leave record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			// Recycled rows are reused; a new row_leavelist view is inflated only when convertView
			// is null.
			if(rowView==null)
				rowView=layoutInflater.inflate(R.layout.row_leavelist, null);

			TextView tv_date = (TextView) rowView.findViewById(R.id.txt_date);
			TextView tv_reason = (TextView) rowView.findViewById(R.id.txt_reason);
			TextView tv_status = (TextView) rowView.findViewById(R.id.txt_status);

			tv_date.setText(L_FromDate.get(position) + " to " + L_ToDate.get(position));
			tv_reason.setText(L_Reason.get(position));
			tv_status.setText(L_Status.get(position));

			return rowView;
		}
	}

	/* ======================================================*/






}
