/*
 * Shows one student's attendance for a chosen date range as two counters and a table. The view is
 * only built when the controller reports an internet connection. The date fields start at ten days
 * ago and today, and both are changed only through date picker dialogs. On a click of the show
 * button, the dates are checked, copied into fields, and handed to a background task that posts
 * them with the student and company IDs. The parsed reply then fills the parallel date and status
 * lists, the counters and the table rows.
 */
package com.aldarex.attendance;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StuAttenActivity extends Fragment {

	EditText fromDateEtxt, toDateEtxt;
	TextView absent,present,txt_stuname;
	Button show;
	String fromdt,todt;
	LinearLayout LayoutAtt;
	private SimpleDateFormat dateFormatter;
	private DatePickerDialog fromDatePickerDialog,toDatePickerDialog;
	Controller controller;
	/**
	 * Holds the running request; onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, String> mAttenTask=null;
	ProgressDialog progressDialog;
	/**
	 * Parallel lists: index i of adate and astatus describe the same day, so they are always
	 * cleared and filled together.
	 */
	ArrayList<String> adate=new ArrayList<String>();
	ArrayList<String> astatus=new ArrayList<String>();
	/**
	 * Static, so the counts are shared by every instance of this fragment; onPostExecute zeroes
	 * them before each reply is counted.
	 */
	static int presentCount;
	static int absentCount;
	TableLayout tl;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stays null when the connection check fails, and Android then shows no view for this
		// fragment; an exception part-way through returns whatever was inflated so far.
		View rootView=null;
		try 
		{
			controller=(Controller)getActivity().getApplicationContext();
			if (controller.isInternetOn())
			{
				rootView = inflater.inflate(R.layout.activity_stu_atten, container, false);
				dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
				fromDateEtxt = (EditText) rootView.findViewById(R.id.fromdate);
				// TYPE_NULL keeps the soft keyboard from opening, so the date text comes only from
				// the pickers set up in setDateTimeField.
				fromDateEtxt.setInputType(InputType.TYPE_NULL);
				fromDateEtxt.requestFocus();
				tl=(TableLayout)rootView.findViewById(R.id.tbl);
				LayoutAtt=(LinearLayout)rootView.findViewById(R.id.lay_atten); 
				toDateEtxt = (EditText) rootView.findViewById(R.id.todate);
				toDateEtxt.setInputType(InputType.TYPE_NULL);
				show = (Button) rootView.findViewById(R.id.btnShow);
				absent=(TextView)rootView.findViewById(R.id.absent);
				present=(TextView)rootView.findViewById(R.id.present);
				txt_stuname=(TextView)rootView.findViewById(R.id.txt_stuname);
				txt_stuname.setText("Name : "+controller.getusername(getContext()));
				// Must run before the next lines: it sets both fields to today, and the from-date
				// is then overwritten with the date ten days back.
				setDateTimeField();
				Calendar cal = Calendar.getInstance();
				// Calendar is lenient, so a day below 1 rolls back into the previous month; on the
				// 5th, day -5 becomes the 26th of a 31-day previous month.
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 10);
				fromDateEtxt.setText(dateFormatter.format(cal.getTimeInMillis()));
				show.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (fromDateEtxt.getText().toString().equals(""))
						{
							fromDateEtxt.setError(getResources().getString(R.string.empty)); 
							fromDateEtxt.setFocusable(true);
							fromDateEtxt.requestFocus();
						}
						else if (toDateEtxt.getText().toString().equals(""))
						{
							toDateEtxt.setError(getResources().getString(R.string.empty)); 
							toDateEtxt.setFocusable(true);
							toDateEtxt.requestFocus();
						}
						else
						{
							// Copied into fields because the background task reads fromdt and todt
							// rather than the views.
							fromdt=fromDateEtxt.getText().toString();
							todt=toDateEtxt.getText().toString();
							progressDialog=new ProgressDialog(getActivity());
							progressDialog.setTitle("Loading...");
							progressDialog.setMessage("Please wait...");
							// Not cancelable, so the user waits until onPostExecute dismisses it
							// in the branch that handles the reply.
							progressDialog.setCancelable(false);
							progressDialog.setIndeterminate(true);
							progressDialog.show();
							getAttendancefromserver();
						}

					}
				});
			}
			else
			{
				controller.showAlertDialog(getContext(),
						"Internet Connection Error.",
						"Please Connect to Internet Connection", false);
				return null;
			}	
		} catch (Exception e) {
			Log.i("StuAttenActivity",e.toString());
		}
		return rootView;
	}

	//Start ASynk for getting Attendance List
	private void getAttendancefromserver()
	{
		mAttenTask = new AsyncTask<Void, Void, String>() {
			String showmsg="Network error...";
			String resp="";
			@Override
			protected String doInBackground(Void... params) {	
				try 
				{
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
					// Four pairs match the capacity given above; the date strings go out in the
					// dd-MMM-yyyy form the fields hold.
					nameValuePairs.add(new BasicNameValuePair("StudentID",controller.getuserID(getActivity().getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("FromDate",fromdt));
					nameValuePairs.add(new BasicNameValuePair("ToDate",todt));
					nameValuePairs.add(new BasicNameValuePair("CompanyID",controller.getCompanyID(getActivity().getApplicationContext())));
					System.out.println("WEB_Parameters ="+nameValuePairs);
					showmsg = controller.postServices(getActivity(),"https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/Get_StuAtten", nameValuePairs);
					// If the post or parse throws, resp keeps its empty start value, and
					// onPostExecute reports a network error.
					resp=controller.parseRespXml(showmsg,"Attendance");
				} 
				catch (Exception e) 
				{
					Log.i("StuAttenActivity",e.toString());
				}
				return resp;
			}
			@Override
			protected void onPostExecute(final String result) {
				try 
				{
					System.out.println("WEB_Result ="+result);
					// Counters and lists are reset before any branch, so results from an earlier
					// request are never mixed into this one.
					mAttenTask = null;
					presentCount=0;
					absentCount=0;
					adate.clear();
					astatus.clear();
					// Two spaces is the reply treated as "no records", which hides the table and
					// zeroes the counters; an empty string or "false" is what a failed request or
					// reply gives, which says so and hides the previous table.
					if(result.equals("  "))
					{
						if (progressDialog != null)
							progressDialog.dismiss();
						Toast.makeText(getContext(),"No data found." ,Toast.LENGTH_SHORT) .show();
						LayoutAtt.setVisibility(View.GONE);
						present.setText(" "+presentCount);
						absent.setText(" "+absentCount);
					}
					else if (result.equals("") || result.equals("false"))
					{
						if (progressDialog != null)
							progressDialog.dismiss();
						Toast.makeText(getContext(),"Network error..." ,Toast.LENGTH_SHORT) .show();
						LayoutAtt.setVisibility(View.GONE);
					}
					else 
					{
						LayoutAtt.setVisibility(View.VISIBLE);
						// The reply is expected as "date#status;date#status;...", e.g.
						// "01-Mar-2024#P;02-Mar-2024#A" gives two rows, one present and one
						// absent. An entry with no '#' throws on parts[1], which skips the rest of
						// this method apart from closing the dialog in the catch.
						String []entries=result.split(";");
						for (int k = 0; k < entries.length; k++) 
						{
							String []parts=entries[k].split("#");
							adate.add(parts[0]);
							astatus.add(parts[1]);
						}
						// Statuses other than "P" or "A" are shown in the table but counted in
						// neither total; the labels end up with the final counts.
						for (int k = 0; k < astatus.size(); k++) {
							if(astatus.get(k).equals("P"))
							{
								presentCount++;
							}
							else if(astatus.get(k).equals("A"))
							{
								absentCount++;
							}
							present.setText(" "+presentCount);
							absent.setText(" "+absentCount);
						}
						if (tl == null)
							return;
						// Clears the previous request's rows before the header and new rows are
						// added.
						tl.removeAllViews();
						// Header row with bold "Date" and "Attendance Status" cells, added first
						// so it sits above the data rows.
						TableRow tr = new TableRow(getActivity());
						TextView label_Date = new TextView(getActivity());
						label_Date.setText("Date");
						label_Date.setGravity(Gravity.CENTER);
						label_Date.setTypeface(null,Typeface.BOLD);
						label_Date.setTextSize(18);
						label_Date.setTextColor(getResources().getColor(R.color.Black));
						label_Date.setPadding(0, 10, 0, 10);
						label_Date.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border) );	
						tr.addView(label_Date);
						TextView label_Attendance = new TextView(getActivity());
						label_Attendance.setText("Attendance Status");
						label_Attendance.setGravity(Gravity.CENTER);
						label_Attendance.setTextSize(18);
						label_Attendance.setTextColor(getResources().getColor(R.color.Black));
						label_Attendance.setPadding(0, 10, 0, 10);
						label_Attendance.setTypeface(null,Typeface.BOLD);
						label_Attendance.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border) );	
						tr.addView(label_Attendance);
						tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						// One row per entry, in reply order, using the same index into both lists.
						for(int i=0;i<adate.size();i++)
						{
							TableRow tr1 = new TableRow(getActivity());
							tr1.setBackgroundResource(R.drawable.row_border);
							TextView cell1 = new TextView(getActivity());
							cell1.setText(adate.get(i));
							cell1.setGravity(Gravity.CENTER); 
							cell1.setTextSize(15);
							cell1.setPadding(0, 10, 0, 10);
							cell1.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border) );	
							tr1.addView(cell1);
							TextView cell2 = new TextView(getActivity());
							cell2.setText(astatus.get(i));
							cell2.setGravity(Gravity.CENTER);
							cell2.setTextSize(15);
							cell2.setPadding(0, 10, 0, 10);
							cell2.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border) );
							tr1.addView(cell2);
							// Absent days are drawn with both cells in red, so they stand out from
							// present days.
							if(astatus.get(i).equals("A"))
							{
								cell2.setTextColor(Color.parseColor("#D61E10"));
								cell1.setTextColor(Color.parseColor("#D61E10"));
							}
							tl.addView(tr1, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						}
						// The dialog is closed only after the table is fully built.
						if (progressDialog != null)
							progressDialog.dismiss();
					}
				}
				catch (Exception e) 
				{
					Log.i("StuAttenActivity",e.toString());
					// Any failure while parsing or drawing still closes the dialog, so the screen
					// is not left blocked.
					if (progressDialog != null)
						progressDialog.dismiss();
				}
			}
		}; 
		// The three null arguments are ignored by doInBackground, which takes everything it needs
		// from fields.
		mAttenTask.execute((Void) null,(Void) null,(Void) null);
	}
	//End ASynk for getting Attendance List

	//Start DatePickerDialog
	private void setDateTimeField() 
	{
		// A click on either date field opens its picker, which replaces the keyboard blocked in
		// onCreateView.
		fromDateEtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fromDatePickerDialog.show();
			}
		});
		toDateEtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toDatePickerDialog.show();
			}
		});
		// Both pickers open on today's date, even though the from-date field is later set ten days
		// earlier.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// monthOfYear is zero-based like Calendar.MONTH, so (2024, 2, 1) formats as
				// "01-Mar-2024".
				newDate.set(year, monthOfYear, dayOfMonth);
				fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}
		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}
		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		// Locale.US keeps the month abbreviation in English whatever the device language, matching
		// dateFormatter.
		SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		// Starts both fields at today; onCreateView then moves the from-date back ten days.
		fromDateEtxt.setText(formatter1.format(new Date()));
		toDateEtxt.setText(formatter1.format(new Date()));
	}
	//End DatePickerDialog
}
