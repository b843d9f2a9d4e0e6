/*
 * Shows the attendance list passed in by the launching screen and saves it to the server in two
 * steps when Save is pressed. The first background task posts a header record for the class,
 * section, date and period and keeps the id the server returns. Only on success does it start the
 * second task, which posts one request per student carrying that id. The progress dialog opened by
 * Save stays up across both tasks and is dismissed when the header post fails or when the row
 * posts finish. On success, and on Up or Back, the activity finishes and returns to HomeActivity
 * with position "1".
 */
package com.aldarex.attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.HomeActivity;
import com.aldarex.R;
import com.aldarex.worker.AttendanceDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceView extends AppCompatActivity {

    /**
     * Log tag for the activity's own messages; the network catch blocks log under "SCHOOL"
     * instead.
     */
    private String tag = "SchoolSoft--AttendanceView";
    /**
     * Created on each Save click and shared with both tasks, which dismiss it.
     */
    ProgressDialog pd;
    AttendanceBaseAdapter listAdapter;
    ArrayList<AttendanceDetails> searchResults;
    /**
     * Set from the application context in onClick and again inside each task before it is read.
     */
    static Controller controller;
    /**
     * attid starts at "0" and is overwritten with the first row's id on each save; it picks the
     * Edit flag for the row posts.
     */
    String classid, sectionid, dtdate, periodid, attid="0", attendance, studid;
    /**
     * Static id returned by the header post, written before the detail task starts and sent with
     * every row.
     */
    static String Attendanceid;
    /**
     * Each field holds the task started most recently for its step.
     */
    AsyncTask<Void, Void, String> mSendData;
	AsyncTask<Void, Void, String> mSendDetailData;
	Button save;
    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Every extra must be present: a missing one makes get(...).toString() throw, which
			// the catch only logs, leaving the adapter and the Save listener unset.
			try{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.frag_att);
				
				save=(Button) findViewById(R.id.save);
				searchResults = getIntent().getExtras().getParcelableArrayList("data");
				classid = getIntent().getExtras().get("classid").toString();
				sectionid = getIntent().getExtras().get("sectionid").toString();
				dtdate = getIntent().getExtras().get("dtdate").toString();
				periodid = getIntent().getExtras().get("periodid").toString();
	
				ListView lv1 = (ListView) findViewById(R.id.attlist);
				// The adapter holds this same list, so choices made in the rows change
				// searchResults directly.
				listAdapter = new AttendanceBaseAdapter(AttendanceView.this, searchResults);
	            lv1.setAdapter(listAdapter);
				
				save.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The dialog cannot be cancelled, so the screen stays blocked until a task
						// dismisses it.
						pd= new ProgressDialog(AttendanceView.this);
						controller=(Controller)getApplicationContext();
						pd.setTitle("Saving Data...");
				    	pd.setMessage("Please wait.");
				    	pd.setCancelable(false);
				    	pd.setIndeterminate(true);
				    	pd.show();
				    	
				    	// The first row's DailyAttandanceID is the saved record's id, "0" for a new one.
				    	AttendanceDetails p=(AttendanceDetails)listAdapter.getItem(0);
				    	// Needs at least one row, since getItem(0) on an empty list throws.
				    	sendDataToServer(p.getDailyAttandanceID());
				    	
					}
				});
				
				} catch (Exception e) {
		            Log.i(tag, e.toString());
		        }
			

		}
		
		/**
		 * Posts the header record with empty Attandance and StudentID fields, keeps the
		 * returned id in Attendanceid and then posts each row under it.
		 */
		private void sendDataToServer(String attid)
		{
			// Kept in the field so SaveAttendanceDetail can send Edit "0" for a new record or "1"
			// for an existing one.
			this.attid=attid;
			try{			
	  			mSendData = new AsyncTask<Void, Void, String>() {
	  				
	  				String showmsg="Network error... ",resp="";
	  				
	  				
	  				@Override
	  				protected String doInBackground(Void... arg0) {
	  					controller = (Controller) getApplicationContext();
	  					
	  					// Eleven pairs; the header sends blank attendance and student fields.
	  					List<NameValuePair> data = new ArrayList<NameValuePair>(11);
	  	     
		  					data.add(new BasicNameValuePair("CompanyID",controller.getCompanyID(getApplicationContext())));
		  					data.add(new BasicNameValuePair("SessionID",controller.getcurrentsession(getApplicationContext())));
		  					data.add(new BasicNameValuePair("EmpID",controller.getuserID(getApplicationContext())));
		  					data.add(new BasicNameValuePair("ClassID",classid.trim()));
		  					data.add(new BasicNameValuePair("SectionID",sectionid.trim()));
		  					data.add(new BasicNameValuePair("DtDate",dtdate));
		  					// FinYearID carries the same current-session value as SessionID.
		  					data.add(new BasicNameValuePair("FinYearID",controller.getcurrentsession(getApplicationContext())));
		  					data.add(new BasicNameValuePair("PeriodId",periodid));
		  					data.add(new BasicNameValuePair("AttandID",AttendanceView.this.attid));
		  					data.add(new BasicNameValuePair("Attandance",""));
		  					data.add(new BasicNameValuePair("StudentID",""));
		  										
	  					try {	  	  						
	  					// On failure resp is "" or "false", which onPostExecute reports as an error.
	  					showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/MobileService/Websrv/Attendance.asmx/SaveAttendance", data);  					  					
	  					resp = controller.parseRespXml(showmsg, "xml");	

	  					} catch (Exception e) {
	  						Log.i("SCHOOL", e.toString());
	  					}  					
	  					return resp;
	  					
	  				}
	  				@Override
	  				protected void onPostExecute(final String resp) {
	  					try{
		  					mSendData = null;
		  					// On error the progress dialog shown by the Save button is dismissed; on
		  					// success SaveAttendanceDetail posts the rows and closes it.
		  					if(resp.equalsIgnoreCase("") || resp.equalsIgnoreCase("false"))
		  					{
		  						if(pd!=null)
		  							pd.dismiss();
		  						Toast.makeText(AttendanceView.this, "Error", Toast.LENGTH_LONG).show();
		  					}
		  					else
		  					{  							
		  						// Any other reply is taken as the new header id, so a reply of
		  						// "57" makes every row post with AttandID 57.
		  						Attendanceid=resp;
		  						SaveAttendanceDetail();
		  					}
	  					}catch (Exception e)
	  				    {
	  				        Log.i(tag, e.toString());
	  				    }
	  				}
	  			};
	  			// The three null arguments are ignored by doInBackground.
	  			mSendData.execute((Void) null,(Void) null,(Void) null);
	  			}
	  			catch (Exception e) {
			        Log.i(tag, e.toString());
			    }
			
		}
		
		/**
		 * Posts every row in order on one background thread, then shows Error if any reply was
		 * "false" and otherwise returns home.
		 */
		protected void SaveAttendanceDetail()
		{
			
			try{
				mSendDetailData = new AsyncTask<Void, Void, String>() {
								
				String showmsg="Network error... ",resp="";
				// Set by any row whose reply is "false" and never reset, so one such reply marks
				// the whole save as failed.
				boolean failed;
				
				@Override
				protected String doInBackground(Void... arg0) {

					// Loops over searchResults and reads through the adapter, which holds that same
					// list.
					for(int i=0;i<searchResults.size();i++){
						AttendanceDetails p = (AttendanceDetails) listAdapter.getItem(i);
						controller = (Controller) getApplicationContext();
		
							// Thirteen pairs: the header's eleven fields filled with this row's
							// values, plus StudentName and Edit.
							List<NameValuePair> data = new ArrayList<NameValuePair>(13);
		    
							data.add(new BasicNameValuePair("CompanyID",controller.getCompanyID(getApplicationContext())));
		  					data.add(new BasicNameValuePair("SessionID",controller.getcurrentsession(getApplicationContext())));
		  					data.add(new BasicNameValuePair("EmpID",controller.getuserID(getApplicationContext())));
		  					data.add(new BasicNameValuePair("ClassID",classid.trim()));
		  					data.add(new BasicNameValuePair("SectionID",sectionid.trim()));
		  					data.add(new BasicNameValuePair("DtDate",dtdate));
		  					data.add(new BasicNameValuePair("FinYearID",controller.getcurrentsession(getApplicationContext())));
		  					data.add(new BasicNameValuePair("PeriodId",periodid));
		  					data.add(new BasicNameValuePair("AttandID",Attendanceid));
		  					data.add(new BasicNameValuePair("Attandance",p.getAttendance()));
		  					data.add(new BasicNameValuePair("StudentID",p.getStudentID())); 
		  					data.add(new BasicNameValuePair("StudentName",p.getStudentName()));
		  					// For example, a list whose first row had DailyAttandanceID "0" sends
		  					// Edit "0" on every row; any other id sends "1".
		  					if(attid.equalsIgnoreCase("0"))
		  					{
		  						data.add(new BasicNameValuePair("Edit","0"));
		  					}
		  					else
		  					{
		  						data.add(new BasicNameValuePair("Edit","1"));
		  					}	
									
	  					// A failed row is remembered and the loop goes on, so later students are
	  					// still sent.
	  					try {	  	  						
	  					showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/MobileService/Websrv/Attendance.asmx/SaveAttendanceDetail", data);  					  					
	  					resp = controller.parseRespXml(showmsg, "xml");	
	  					if(resp.equalsIgnoreCase("false"))
	  						failed=true;

	  					} catch (Exception e) {
	  						Log.i("SCHOOL", e.toString());
	  					}
	  					
					}
	  				// Only the last row's reply is returned; onPostExecute decides on failed
	  				// instead.
	  				return resp;
	  					
	  			}
	  				@Override
	  				protected void onPostExecute(final String resp) {
	  					try{
	  					mSendData = null;
	  					
	  					// Dismissed before the result is reported, on both outcomes.
	  					if(pd!=null)
						{
							pd.dismiss();
			        	}
	  					// A row that failed keeps the screen open, so Save can be pressed again.
	  					if(failed)
	  					{
	  						Toast.makeText(AttendanceView.this, "Error", Toast.LENGTH_LONG).show();
	  						return;
	  					}
	  					Toast.makeText(AttendanceView.this, "Saved Successfully.", Toast.LENGTH_LONG).show();					
						// Same return path as Up and Back: CLEAR_TOP reuses an existing
						// HomeActivity below this screen, and the position extra "1" goes with it.
						Intent i = new Intent(AttendanceView.this, HomeActivity.class);
				    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    	i.putExtra("position","1");
				    	finish();
						startActivity(i);	  					
						
	  					}catch (Exception e){
	  				        Log.i(tag, e.toString());
	  				        // Dismissed here too, so an exception while reporting does not leave
	  				        // the screen blocked.
	  				        if(pd!=null)
							{
								pd.dismiss();
				        	}
	  				    }
	  				}
				};
	  			mSendDetailData.execute((Void) null,(Void) null,(Void) null);
			}
			catch (Exception e) {
	           Log.i(tag, e.toString());
	       }
			
		}
		
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.faculty_query, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			
			// The action bar's Up button returns home the same way as Back and a completed save.
			if (id == android.R.id.home) {
				Intent i = new Intent(AttendanceView.this, HomeActivity.class);
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	i.putExtra("position","1");
		    	finish();
				startActivity(i);
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
		
		@Override
	    public void onBackPressed(){			 
				Intent i = new Intent(AttendanceView.this, HomeActivity.class);
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	i.putExtra("position","1");
		    	finish();
				startActivity(i);
	    }
	 
}
