/*
 * Lets a student compose and send a new query. onCreate shows the current time, opens a blocking
 * progress dialog and starts getSubjectList, whose background post fills empid, subj and subjid
 * from a '#'-separated reply. Send is refused until the query text and subjid are both non-empty.
 * It then posts the query through sendQueryToserver, which on success stores a copy locally
 * through DataHelper. Whatever the outcome, that task returns to HomeActivity and finishes this
 * activity.
 */
package com.aldarex.Query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.aldarex.Controller;
import com.aldarex.HomeActivity;
import com.aldarex.R;
import com.aldarex.worker.DataHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StudentNewQuery extends AppCompatActivity
{
	private RadioGroup querytype;
	private RadioButton querycatogaries;
	/**
	 * These start empty. subjid stays empty until getSubjectList succeeds, and that emptiness is
	 * what blocks Send.
	 */
	private String empid = "", subjid = "",subj="";
	EditText query;
	Button send;
	TextView date;
	private Drawable error_indicator;
	String Gettype;
	Spinner subject;
	/**
	 * Shared statics: pd covers the subject fetch and sendmsg covers the send. The callbacks
	 * dismiss each one only when it is non-null.
	 */
	public static ProgressDialog pd, sendmsg;
	Controller controller = null;
	AsyncTask<Void, Void, String> mFacultyListTask;
	AsyncTask<Void, Void, String> mSendQuery;
	
	/**
	 * These are parallel lists indexed together by FacultyNameOnItemSelectedListener. Entry i of
	 * each must describe the same subject, so they must stay equal in length and order.
	 */
	List<String> flistid = new ArrayList<String>();
	List<String> subjlistid = new ArrayList<String>();
	List<String> subjlist = new ArrayList<String>();
	private static String tag = "StudentNewQuery";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_studentnewquery);

			controller = (Controller) getApplicationContext();
			error_indicator = getResources().getDrawable( R.drawable.greenerror_icon);

			subject = (Spinner) findViewById(R.id.subject);
			// The subject spinner starts hidden; empid, subj and subjid are filled by
			// getSubjectList.
			subject.setVisibility(View.GONE);
			querytype = (RadioGroup) findViewById(R.id.querytype);
			send = (Button) findViewById(R.id.send);
			date = (TextView) findViewById(R.id.date);

			// The current instant is formatted in GMT+05:30 whatever the device zone, then
			// reparsed with Date.parse and rendered in the 12-hour display pattern.
			final Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
			final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ", Locale.US);
			TimeZone tz = TimeZone.getTimeZone("GMT+05:30");
			dateFormat.setTimeZone(tz);


			// Get local time
			String dateLocalTime = dateFormat.format(currentLocalTime);
			
			String displayDate = new SimpleDateFormat("MMM dd,yyyy  hh:mm a", Locale.US).format(Date.parse(dateLocalTime));
			System.out.println(dateLocalTime);
			// The displayed text is reused as Query_Dt in the request and as the date stored
			// locally, so both receive this format.
			this.date.setText(displayDate);
			query = (EditText) findViewById(R.id.query);
			pd = new ProgressDialog(this);
			pd.setTitle("Getting Subject List From Server...");
			pd.setMessage("Please wait...");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			// The dialog is non-cancelable and stays up until getSubjectList's onPostExecute
			// dismisses it, which each of its branches does.
			pd.show();
			getSubjectList();
			send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int selected = querytype.getCheckedRadioButtonId();
					querycatogaries = (RadioButton) findViewById(selected);
					Gettype = (String) querycatogaries.getText();
					// A token is fetched on each tap and sent as GcmID.
					String refreshedToken = FirebaseInstanceId.getInstance().getToken();
					// Checks run in order. Empty query text shows the error icon and focuses the
					// field. Next, an empty subjid shows Select Subject. Only after both pass is
					// the request sent.
					if (query.getText().toString().equals("")) {
						query
								.setError(
										getResources()
												.getString(R.string.empty),
										error_indicator);
						query.setFocusable(true);
						query.requestFocus();
					} else if (subjid.equals("")) {
						Toast.makeText(getApplicationContext(),
								"Select Subject",
								Toast.LENGTH_SHORT).show();
					} else {
						sendmsg = new ProgressDialog(StudentNewQuery.this);
						sendmsg.setTitle("Sending Query...");
						sendmsg.setMessage("Please wait...");
						sendmsg.setCancelable(false);
						sendmsg.setIndeterminate(true);
						sendmsg.show();
						Controller aController = (Controller) getApplicationContext();
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);

						nameValuePairs.add(new BasicNameValuePair("EmpID", empid));
						nameValuePairs.add(new BasicNameValuePair("StudentID", aController.getuserID(getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair("ClassID", aController.getcurrentclassid(getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair("SectionID", aController.getcurrentsectionid(getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair("Query", query.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("Query_Dt", date.getText().toString()));
						// Subject and SubjectID go out as the fixed values Communication and 0.
						// The fetched subj and subjid serve only the check above and the local
						// copy.
						nameValuePairs.add(new BasicNameValuePair("Subject", "Communication"));
						nameValuePairs.add(new BasicNameValuePair("SubjectID","0"));
						nameValuePairs.add(new BasicNameValuePair("CompanyID", aController.getCompanyID(getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair("GcmID", refreshedToken));

						sendQueryToserver("https://portal.school.example/AccsoftMob_TEHIS/AccSoftWebSRV/IsUserExist.asmx/Querytofaculty_TEHIS", nameValuePairs);
						System.out.println("WEB_P= " + nameValuePairs);

					}
				}
			});
		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}

	private void sendQueryToserver(final String url, final List<NameValuePair> params) {
		mSendQuery = new AsyncTask<Void, Void, String>() {
			String showmsg = "Network error... ", resp = "";
			@Override
			protected String doInBackground(Void... voids) {
				try {
					// Exceptions from posting or parsing are logged and leave resp empty, which
					// leads to the Network Error branch.
					showmsg = controller.postServices(getApplicationContext(), url,	params);
					resp = controller.parseSendMsgXml(showmsg);
				} catch (Exception e) {
					Log.i("TEHIS", e.toString());
				}
				return resp;
			}
			@Override
			protected void onPostExecute(final String result) {
				System.out.println("WEB_R= " + result);
				mSendQuery = null;
				if (result.contains("SendSuccessfully")) {
					Toast.makeText(getApplicationContext(), "Sent Successfully", Toast.LENGTH_LONG).show();
					// The second space-separated token of the result is stored as the query's
					// server id; for example, "SendSuccessfully 42" gives "42".
					String rid[] = result.split(" ");
					   /* add new Query */
					DataHelper db=new DataHelper(getApplicationContext());
					// A fresh DataHelper writes the local copy, with the class and section names
					// joined by one space.
					db.addNewQuery(empid,"",subj,date.getText().toString(),query.getText().toString(),controller.getuserID(getApplicationContext()),rid[1],"","",subjid,controller.getusername(getApplicationContext()),controller.getcurrentclassname(getApplicationContext())+ " "+controller.getcurrentsectionname(getApplicationContext()));
				} else {
					Toast.makeText(getApplicationContext(), "Network Error!!!", Toast.LENGTH_LONG).show();
				}
				if (sendmsg != null) {
					sendmsg.dismiss();
				}
				// This runs after success and failure alike, so the composed text is discarded
				// when sending fails.
				Intent i = new Intent(StudentNewQuery.this, HomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("position", "3");
				startActivity(i);
				StudentNewQuery.this.finish();
			}
		};
		mSendQuery.execute((Void) null, (Void) null, (Void) null);
	}
	private void getSubjectList() {
		mFacultyListTask = new AsyncTask<Void, Void, String>() {
			String showmsg = "Network error... ", resp = "";
			@Override
			protected String doInBackground(Void... voids) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getApplicationContext())));
				nameValuePairs.add(new BasicNameValuePair("SectionID", controller.getcurrentsectionid(getApplicationContext())));
				nameValuePairs.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getApplicationContext())));
				try {
					showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/AccsoftMob_TEHIS/AccSoftWebSRV/IsUserExist.asmx/Get_EmployeeList_TEHIS", nameValuePairs);
					resp = controller.parseRespXml(showmsg,	"Employee");
				} catch (Exception e) {
					Log.i("TEHIS", e.toString());
				}
				return resp;
			}
			@Override
			protected void onPostExecute(final String result) {
				try {
					mFacultyListTask = null;
					// These sentinel results, compared ignoring case, only close the dialog. They
					// leave empid, subj and subjid empty, so Send keeps showing Select Subject.
					if (result.equalsIgnoreCase("Network error... ")
							|| result.equalsIgnoreCase(" ") || result.equalsIgnoreCase("false")) {
						if (pd != null)	{ pd.dismiss();	}
					} else {
						// response format: empid#subject#subjectid
						String respval[] = result.split("#");
						// Only the first three '#' fields are used. Fewer than three throws; the
						// catch below logs it and closes the dialog, and Send stays refused.
						empid = respval[0];
						 // For a reply like a#b#c, empid above gets a, subj gets b and subjid gets
						 // c.
						 subj=respval[1];
						subjid=respval[2];	 
						 if (pd != null) {pd.dismiss();}
					}
					
				} catch (Exception e) {
					Log.i("StudentNewQuery", e.toString());
					if (pd != null) {pd.dismiss();}
				}
			}
		};
		mFacultyListTask.execute((Void) null, (Void) null, (Void) null);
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
		//noinspection SimplifiableIfStatement
		if (id ==  android.R.id.home) {
			// Up navigation returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and the string
			// extra position set to "3", the same as the send task does.
			Intent i = new Intent(StudentNewQuery.this, HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("position", "3");
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
//spinner
	public class FacultyNameOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		public FacultyNameOnItemSelectedListener() {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			try {
				// indexOf returns -1 for an unknown label, and the first get call then throws. The
				// catch logs it, and all three fields keep their previous values.
				int index = subjlist.indexOf(parent.getItemAtPosition(pos)
						.toString());
				empid = flistid.get(index);
				subjid = subjlistid.get(index);
				subj = subjlist.get(index);
			} catch (Exception e) {
				Log.i(tag, e.toString());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
