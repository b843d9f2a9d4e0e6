/*
 * Shows one stored query and, when present, its reply as a two-message conversation, and lets the
 * user type a reply. onCreate loads the row for the intent's id into static fields, and
 * sendMessage later copies them into the request. sendReplyToserver posts the reply on a
 * background thread. Only a response containing SendSuccessfully updates the local row, appends
 * the reply and hides the input, so no further reply can be typed here.
 */
package com.aldarex.Query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.HomeActivity;
import com.aldarex.R;
import com.aldarex.worker.AwesomeAdapter;
import com.aldarex.worker.DataHelper;
import com.aldarex.worker.Message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacultyQueryDetails extends AppCompatActivity {
	static String tag="NDPS --FacultyQueryDetails";
	Controller controller;
	DataHelper db;
	ListView lv;
	EditText text;
	Button send;
	/**
	 * The id and row fields are static, so they outlive this activity. If the intent has no extras
	 * or no row is found, values from an earlier opening stay in use.
	 */
	static long id=0;
	static String stuid,qfid,query,reply;
	static ProgressDialog sendmsg;
	static String stunm, subjectname, classsec,subjectid;
	String localTime;
	TextView stuname;
	AwesomeAdapter adapter;
	ArrayList<Message> messages;
	AsyncTask<Void, Void, String> mSendReply;
	static Random rand = new Random();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_faculty_query_details);
		 Bundle extras = getIntent().getExtras();
			if (extras != null) {
				id = extras.getLong("id");
			}
			db=new DataHelper(FacultyQueryDetails.this);
			controller=(Controller)getApplicationContext();
			
			lv = (ListView) findViewById(R.id.list);
			// The getString positions must match the column order of the cursor from
			// getQueryDetails; a change there shifts every field read below.
			Cursor queryCursor = db.getQueryDetails(id);
			if (queryCursor.getCount() != 0) {
			queryCursor.moveToFirst();
			stuid = queryCursor.getString(3);
			qfid = queryCursor.getString(7);
			query = queryCursor.getString(6);
			reply = queryCursor.getString(8);
			subjectname = queryCursor.getString(4);
			  subjectid = queryCursor.getString(10);
			stunm = queryCursor.getString(11);
			classsec = queryCursor.getString(12);
			}
			queryCursor.close();
			
			text = (EditText) findViewById(R.id.text);
			 send = (Button) findViewById(R.id.send);
			 stuname = (TextView)findViewById(R.id.stuname);
			 stuname.setText(stunm + "\n" + classsec);
			 // An empty reply string keeps the input visible; any other value hides both the text
			 // box and the Send button.
			 if (!reply.equals("")) {
					text.setVisibility(View.INVISIBLE);
					send.setVisibility(View.INVISIBLE);
				  }
	
				messages = new ArrayList<Message>();
				// The query is added with false and the reply with true. addNewMessage also uses
				// true for a sent reply, so AwesomeAdapter can keep the two sides apart.
				messages.add(new Message(query, false));
			if (!reply.equals("")) {
				messages.add(new Message(reply, true));
			}
			adapter = new AwesomeAdapter(this, messages);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
	}
	public void sendMessage(View v) {
		String msg=text.getText().toString().trim();
			// Blank or whitespace-only input is ignored. The box is cleared before the request, so
			// the text travels only in msg.
			if(msg.length()>0){
			text.setText("");
			 sendmsg = new ProgressDialog(FacultyQueryDetails.this);
			sendmsg.setTitle("Sending Reply..");
			sendmsg.setMessage("Please wait.");
			sendmsg.setCancelable(false);
			sendmsg.setIndeterminate(true);
			sendmsg.show();

			// The instant is formatted in GMT+05:30 whatever the device zone, so 09:00 UTC becomes
			// 14:30, and the trailing space from the pattern is kept.
			final Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
			final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ", Locale.US);
			TimeZone tz = TimeZone.getTimeZone("GMT+05:30");
			dateFormat.setTimeZone(tz);
			// Get local time
			 localTime = dateFormat.format(currentLocalTime);
			 Map<String, String> params = new HashMap<String, String>();
				params.put("EmpID", controller.getuserID(getApplicationContext()));
				params.put("StudentID", stuid);
				params.put("QFID", qfid);

				params.put("Reply", msg);
				params.put("Reply_Dt", localTime);
				params.put("Subject", subjectname);
				params.put("SubjectID",subjectid);
				params.put("CompanyID", controller.getCompanyID(getApplicationContext()));

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
				nameValuePairs.add(new BasicNameValuePair("EmpID", controller.getuserID(getApplicationContext())));
				nameValuePairs.add(new BasicNameValuePair("StudentID", stuid));
				nameValuePairs.add(new BasicNameValuePair("QFID", qfid));
				nameValuePairs.add(new BasicNameValuePair("Reply", msg));
				nameValuePairs.add(new BasicNameValuePair("Reply_Dt", localTime));
				nameValuePairs.add(new BasicNameValuePair("Subject", subjectname));
				nameValuePairs.add(new BasicNameValuePair("SubjectID", subjectid));
				nameValuePairs.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getApplicationContext())));

				sendReplyToserver("https://portal.school.example/AccsoftMob_TEHIS/AccSoftWebSRV/IsUserExist.asmx/ReplyToStudent", nameValuePairs,msg);
			}
	}
	private void sendReplyToserver(final String url, final List<NameValuePair> params, final String msg) {
		mSendReply = new AsyncTask<Void, Void, String>() {
			// If posting or parsing throws, resp stays empty and onPostExecute takes the Network
			// Error branch.
			String showmsg = "Network error... ", resp = "";
			@Override
			protected String doInBackground(Void... voids) {
				try {
					showmsg = controller.postServices(getApplicationContext(), url,	params);
					resp = controller.parseSendMsgXml(showmsg);
				} catch (Exception e) {
					Log.i("TEHIS", e.toString());
				}
				return resp;
			}
			@Override
			protected void onPostExecute(final String result) {
				try {
					mSendReply = null;
					// Success is detected by substring, so extra text around SendSuccessfully is
					// accepted.
					if (result.contains("SendSuccessfully")) {
						Toast.makeText(getApplicationContext(), "Send Successfully", Toast.LENGTH_LONG).show();
                        // The local row changes only after the server confirms, so a failed send
                        // leaves it as it was and keeps the input visible for another try.
                        db.updateQuery(msg,id,localTime);
						addNewMessage(new Message(msg, true));
						text.setVisibility(View.INVISIBLE);
						send.setVisibility(View.INVISIBLE);
					} else {
						Toast.makeText(getApplicationContext(), "Network Error!!!", Toast.LENGTH_LONG).show();
					}
					// The dialog was made non-cancelable, so this dismissal, reached on both
					// branches, is what closes it.
					if (sendmsg != null) {sendmsg.dismiss();}
				} catch (Exception e) {
					Log.i(tag, e.toString());
				}
			}
		};
		mSendReply.execute((Void) null, (Void) null, (Void) null);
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
			// Up navigation returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, passing the
			// string extra position as "3".
			Intent i = new Intent(this, HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("position", "3");
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		if (db != null) db.close();
		super.onDestroy();
	}
	void addNewMessage(Message m) {
		try{
		messages.add(m);
		adapter.notifyDataSetChanged(); 
		// Scrolls the list to the newly added last message.
		lv.setSelection(messages.size() - 1);	
	} catch (Exception e) {
		Log.i(tag, e.toString());
	}
	}
}
