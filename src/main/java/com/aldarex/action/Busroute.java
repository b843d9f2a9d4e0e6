/*
 * Shows a student's bus routes and the stops on the selected route. onCreateView shows a blocking
 * progress dialog and calls GetRoute. GetRoute posts the company, session and student ids in the
 * background, then fills the parallel RouteID and PickDrop lists and gives the spinner its two
 * fixed labels. Choosing a label runs the listener, which copies that index's route id and
 * pick/drop value into Getrouteid and GetPickDrop, empties the four stop lists and starts
 * GetBusStop. GetBusStop reads those two fields on its worker thread, refills the lists and
 * rebuilds the table. Because the spinner reports its first selection, setting the adapter starts
 * a stop fetch for position 0.
 */
package com.aldarex.action;

import android.app.ProgressDialog;
import android.graphics.Color;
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
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Busroute extends Fragment {
	private static final String ARG_POSITION = "position";
	Controller appController;
	ProgressDialog pd;
	/**
	 * TaskRoute and TaskBusStop are set to null when their onPostExecute starts. The listener
	 * cancels TaskBusStop when it is still non-null.
	 */
	AsyncTask<Void, Void, String> TaskRoute,TaskBusStop;
	/**
	 * Parallel lists. RouteID and PickDrop take one entry per route record, in server order. The
	 * four stop lists take one entry per stop record and are read by the same index when the table
	 * rows are built.
	 */
	ArrayList<String>RouteName=new ArrayList<>();
	ArrayList<String>RouteID=new ArrayList<>();
	ArrayList<String>PickDrop=new ArrayList<>();
	ArrayList<String>StopName=new ArrayList<>();
	ArrayList<String>StopTime=new ArrayList<>();
	ArrayList<String>StopNumber=new ArrayList<>();
	ArrayList<String>UserStop=new ArrayList<>();
	Spinner spnpickdrop;
	TableLayout tl;
	/**
	 * Getrouteid and GetPickDrop are written on the UI thread by the listener and read by
	 * GetBusStop's doInBackground, so they must be set before GetBusStop is called.
	 */
	String Getrouteid,Getroutename,GetPickDrop;
	TextView usernametxt;

	/**
	 * Puts the pager position into the argument bundle, where the fragment manager keeps it when
	 * it recreates the fragment.
	 */
	public static Busroute newInstance(int position) {
		Busroute f = new Busroute();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			getArguments().getInt(ARG_POSITION);
		}catch(Exception e){
			Log.i("Busroute",e.toString());
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v=null;
		try {

			// If any step here throws, the catch swallows it and the method returns v as it
			// stands: null if inflation failed, otherwise a view whose route load may never have
			// started.
			v = inflater.inflate(R.layout.activity_busroute, container, false);
			spnpickdrop=(Spinner)v.findViewById(R.id.spnpicdrop);
			tl=(TableLayout)v.findViewById(R.id.tbl);
			usernametxt=(TextView)v.findViewById(R.id.usertxt);
			appController = (Controller) getActivity().getApplicationContext();
			// The fixed Locale.US keeps the upper-casing from depending on the device language,
			// where some locales map letters such as 'i' differently.
			usernametxt.setText(appController.getusername(getContext()).toString().toUpperCase(Locale.US));
			pd=new ProgressDialog(getActivity());
			pd.setTitle("Loading...");
			pd.setMessage("Please wait...");
			// The user cannot cancel the dialog. Every branch of GetRoute's onPostExecute,
			// including its catch, dismisses it.
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
			GetRoute();
		}catch (Exception e){

		}
		return v;
	}

	private void GetRoute()
	{
		try{
			TaskRoute=new AsyncTask<Void, Void, String>(){
				String showmsg="Network error... ";
				String resp="";
				@Override
				protected String doInBackground(Void... arg0) {
					// The 2 is only the starting capacity; the list grows to hold all three pairs.
					List<NameValuePair> params=new ArrayList<NameValuePair>(2);
					params.add(new BasicNameValuePair("CompanyID",appController.getCompanyID(getActivity())));
					params.add(new BasicNameValuePair("SessionId",appController.getcurrentsession(getActivity())));
					params.add(new BasicNameValuePair("Studentid",appController.getuserID(getActivity())));

					try {
						showmsg=appController.postServices(getActivity(),"https://portal.school.example/AppService/IsUserExist.asmx/Get_Route",params);
						// If the post throws, showmsg keeps "Network error... "; if the parse
						// throws, resp stays "" and onPostExecute takes the parse branch.
						resp=appController.parseRespXml(showmsg,"Route");
						System.out.println("WEB_P "+params);
					}
					catch (Exception e)
					{
						Log.i("StudentApp",e.toString());
					}
					return resp;
				}	@Override
					protected void onPostExecute(String result) {
					try{
						TaskRoute=null;
						System.out.println("WEB_R "+result);
						// A failed request keeps showmsg's "Network error... " text, and a reply
						// without a Route element parses as "false". Only a single
						// space counts as "no data"; an empty string splits into one record whose
						// field access throws, which the catch turns into a dismiss.
						if(showmsg.startsWith("Network error")||result.equals("false"))
						{
							Toast.makeText(getActivity(), "Network error...", Toast.LENGTH_SHORT).show();
							if (pd != null) {
								pd.dismiss();
							}
						}else if(result.equalsIgnoreCase(" "))
						{
							Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
							if (pd != null) {
								pd.dismiss();
							}
						}else
						{
							// Spinner labels are fixed, so position 0 and 1 map to the first and
							// second route records; this assumes the server returns pickup first,
							// then drop. A recreated view loads them again, so the lists start empty.
							RouteName.clear();
							RouteID.clear();
							PickDrop.clear();
							RouteName.add(0,"Pickup route");
							RouteName.add(1,"Drop route");
							// Records are separated by ';', fields by '#'
							String[] records= result.split(";");

							for(int i=0; i<records.length; i++)
							{
								String[] fields= records[i].split("#");
								// Only fields 0 (route id) and 2 (pick/drop value) are read. For
								// example, "12#North#P;13#North#D" gives RouteID [12, 13] and
								// PickDrop [P, D]. A record with fewer than three fields throws,
								// and the catch then dismisses the dialog without setting up the
								// spinner.
								RouteID.add(fields[0]);
								PickDrop.add(fields[2]);
							}
							if (pd != null) {
								pd.dismiss();
							}
							// The adapter shows the two labels in RouteName, not the server
							// records, so the spinner always has two items however many routes
							// came back.
							spnpickdrop.setAdapter(new ArrayAdapter<String>(getContext(),R.layout.spinner_itemnew, RouteName));
							spnpickdrop.setOnItemSelectedListener(new PickdropOnItemSelectedListener());

						}
					}catch (Exception e)
					{
						if (pd != null) {
							pd.dismiss();
						}
					}
				}
			};
			// The three null arguments are ignored, since doInBackground reads nothing from arg0.
			TaskRoute.execute((Void)null,(Void)null,(Void)null);

		}catch (Exception e)
		{

		}
	}
	private void GetBusStop()
	{
		try{
			TaskBusStop=new AsyncTask<Void, Void, String>(){
				String showmsg="Network error... ";
				String resp="";
				@Override
				protected String doInBackground(Void... arg0) {
					List<NameValuePair> params=new ArrayList<NameValuePair>(2);
					params.add(new BasicNameValuePair("CompanyID",appController.getCompanyID(getActivity())));
					params.add(new BasicNameValuePair("SessionId",appController.getcurrentsession(getActivity())));
					// Read on the worker thread, so these are the values the listener set just
					// before calling GetBusStop.
					params.add(new BasicNameValuePair("Routeid",Getrouteid));
					params.add(new BasicNameValuePair("PickDrop",GetPickDrop));
					params.add(new BasicNameValuePair("Studentid",appController.getuserID(getActivity())));

					try {
						showmsg=appController.postServices(getActivity(),"https://portal.school.example/AppService/IsUserExist.asmx/Get_BusStop",params);
						resp=appController.parseRespXml(showmsg,"BusStop");
					}
					catch (Exception e)
					{
						Log.i("StudentApp",e.toString());
					}
					return resp;
				}	@Override
					protected void onPostExecute(String result) {
					try{
						TaskBusStop=null;

						// Here two spaces or "false" count as no data. A failed request leaves
						// resp as "", which splits into one record [""]; reading fields[1] then
						// throws, and the catch dismisses the dialog, leaving the table as it was.
						if(result.equalsIgnoreCase("  ")||result.equalsIgnoreCase("false"))
						{
							Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
							if (pd != null) {
								pd.dismiss();
							}
						}else
						{
							// Records are separated by ';', fields by '#'
							String[] records= result.split(";");

							for(int i=0; i<records.length; i++)
							{
								// Each record has four fields: stop name, time, stop number and a
								// flag that is "1" for the student's own stop, for example "Main
								// Gate#07:30#1#0". The lists only grow here; the listener empties
								// them before each fetch.
								String[] fields= records[i].split("#");
								StopName.add(fields[0]);
								StopTime.add(fields[1]);
								StopNumber.add(fields[2]);
								UserStop.add(fields[3]);
							}
							if (pd != null) {
								pd.dismiss();
							}
							// The view can be gone when the reply arrives. The lists are still
							// filled, but no rows are drawn.
							if(tl==null)
							{
								return;
							}
							// Clears the previous route's header and rows so the table shows only
							// this reply.
							tl.removeAllViews();

							// The header row has three bold, bordered columns. Each stop row below
							// adds its cells in the same order so the columns line up.
							TableRow tr_head = new TableRow(getActivity());
							TextView label_STOPNAME = new TextView(getActivity());
							label_STOPNAME.setText("Stop Name");
							label_STOPNAME.setGravity(Gravity.CENTER);
							label_STOPNAME.setTypeface(null, Typeface.BOLD);
							label_STOPNAME.setTextSize(15);
							label_STOPNAME.setPadding(0,10,0,10);
							label_STOPNAME.setTextColor(getResources().getColor(R.color.Black));
							label_STOPNAME.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));

							tr_head.addView(label_STOPNAME);

							TextView label_TIME = new TextView(getActivity());
							label_TIME.setText("Time");
							label_TIME.setGravity(Gravity.CENTER);
							label_TIME.setTextSize(15);
							label_TIME.setTextColor(getResources().getColor(R.color.Black));
							label_TIME.setPadding(0,10,0,10);
							label_TIME.setTypeface(null, Typeface.BOLD);
							label_TIME.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));

							tr_head.addView(label_TIME);
							TextView label_no = new TextView(getActivity());
							label_no.setText("No.");
							label_no.setGravity(Gravity.CENTER);
							label_no.setTextSize(15);
							label_no.setTextColor(getResources().getColor(R.color.Black));
							label_no.setPadding(0,10,0,10);
							label_no.setTypeface(null, Typeface.BOLD);
							label_no.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
							tr_head.addView(label_no);

							tl.addView(tr_head, new TableLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));

							// Builds one row per stop from the parallel lists, indexed by z.
							for(int z=0 ; z<StopName.size();z++)
							{
								TableRow tr = new TableRow(getActivity());
								tr.setBackgroundResource(R.drawable.row_border);
								TextView STOPNAME = new TextView(getActivity());
								STOPNAME.setText(StopName.get(z));
								STOPNAME.setGravity(Gravity.CENTER);
								STOPNAME.setTextSize(15);
								STOPNAME.setTextColor(getResources().getColor(R.color.green));
								STOPNAME.setPadding(0,10,0,10);
								tr.addView(STOPNAME);

								TextView STOPTIME = new TextView(getActivity());
								STOPTIME.setText(StopTime.get(z));
								STOPTIME.setGravity(Gravity.CENTER);
								STOPTIME.setTextSize(15);
								STOPTIME.setTextColor(getResources().getColor(R.color.green));
								STOPTIME.setPadding(0,10,0,10);
								tr.addView(STOPTIME);

								TextView STOPNUMBER = new TextView(getActivity());
								STOPNUMBER.setText(StopNumber.get(z));
								STOPNUMBER.setGravity(Gravity.CENTER);
								STOPNUMBER.setTextSize(15);
								STOPNUMBER.setTextColor(getResources().getColor(R.color.green));
								STOPNUMBER.setPadding(0,10,0,10);
								tr.addView(STOPNUMBER);

								// Highlight the student's own stop
								if ((UserStop.get(z)).equals("1")) {
									// "#FFFF9B0F" is in ARGB form with opaque alpha, and "#59b322"
									// is in RGB form. Color.parseColor accepts both.
									STOPTIME.setTextColor(Color.parseColor("#FFFF9B0F"));
									STOPNUMBER.setTextColor(Color.parseColor("#FFFF9B0F"));
									STOPNAME.setTextColor(Color.parseColor("#FFFF9B0F"));
								}
								else
								{
									STOPTIME.setTextColor(Color.parseColor("#59b322"));
									STOPNUMBER.setTextColor(Color.parseColor("#59b322"));
									STOPNAME.setTextColor(Color.parseColor("#59b322"));
								}

								tl.addView(tr, new TableLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));

							}
						}
					}catch (Exception e)
					{
						if (pd != null) {
							pd.dismiss();
						}
					}
				}
			};
			TaskBusStop.execute((Void)null,(Void)null,(Void)null);

		}catch (Exception e)
		{

		}
	}
	/**
	 * Connects the spinner choice to the stop fetch. Its position indexes RouteID and PickDrop
	 * directly, so label 0 uses the first server record.
	 */
	public class PickdropOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

			try{
				// A stop fetch still running for the previous selection would add its stops too, or,
				// not yet started, read the route set below.
				if (TaskBusStop != null)
					TaskBusStop.cancel(true);
				// RouteID has one entry per server record: a label beyond it has no route to show.
				if (pos >= RouteID.size()) {
					// Without this, rows from the previous choice would stay on screen under the
					// "No Data found" message.
					tl.removeAllViews();
					Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
					return;
				}
				Getrouteid=RouteID.get(pos);
				GetPickDrop=PickDrop.get(pos);
				StopName.clear();
				StopNumber.clear();
				StopTime.clear();
				UserStop.clear();
				GetBusStop();
			}catch (Exception e)
			{

			}
		}

		@Override

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
}
