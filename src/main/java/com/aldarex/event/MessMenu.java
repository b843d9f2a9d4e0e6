/*
 * Shows a weekly mess menu as a table. On creation it checks connectivity, fills the day spinner
 * from the fixed days array, shows a blocking dialog and starts a background request for week
 * names. That reply fills weekLabels and searchResults, which the week spinner's listener uses to
 * set weekId. Pressing Show starts a second request with weekId and dayIndex; its reply is split
 * into the parallel lists adate, menutype and menuitem and drawn as a header row plus one row per
 * entry. Both requests run as AsyncTasks whose onPostExecute changes views on the UI thread.
 */
package com.aldarex.event;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.R;
import com.aldarex.worker.FeeDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessMenu extends Fragment{
	    TableLayout tl;
	    String text;
	    /**
	     * Position in days, 0 for All through 6 for Saturday, sent as the DID parameter.
	     */
	    int dayIndex;

	    TextView amt;
	    Spinner day,week;
	    ArrayAdapter<String> daysadp;
	    Button show;
	    private ProgressDialog weekDialog;
	    ProgressDialog statusDialog;
	    /**
	     * The index in this array is the day number sent to the server, so reordering it changes
	     * what each request asks for.
	     */
	    String[]days={"All","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
	    /**
	     * Filled in the same order as searchResults, so an index into one finds the matching
	     * FeeDetails in the other.
	     */
	    ArrayList<String> weekLabels;

		/**
		 * Stays null until the week listener sets it from the second field of a week row, and is
		 * then sent as WID.
		 */
		String weekId;
		String indexValue;
		String dayname;
		AsyncTask<Void, Void, String> mWeekTask, mMenuTask;
		private Controller aController = null;
		/**
		 * Week rows parsed from the Get_WeekName reply; FeeDetails holds the label in its due-date
		 * field and the id in its due-amount field.
		 */
		ArrayList<FeeDetails> searchResults;

		/**
		 * Parallel lists for the menu table: entry i of each comes from the same reply row, and
		 * all three are cleared before each parse.
		 */
		ArrayList<String> adate = new ArrayList<String>();
		ArrayList<String> menutype = new ArrayList<String>();
		ArrayList<String> menuitem = new ArrayList<String>();

	  @Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
	    View mainview = null;
	    try{
	        mainview=	inflater.inflate(R.layout.activity_mess_menu, container, false);
	        // The application object is cast to Controller, which supplies the connectivity check,
	        // the HTTP post, the XML parse and the stored ids.
	        aController = (Controller) getActivity().getApplicationContext();
			// Check if Internet Connection present
			if (!aController.isConnectingToInternet()) {

				// Internet Connection is not present
				aController.showAlertDialog(getActivity(), "Internet Connection Error",
						"Please connect to working Internet connection", false);
				// stop executing code by return
				return null;
			}
	        // Views are looked up only after the connectivity check, so with no connection no view
	        // is returned and no request starts.
	        tl=(TableLayout) mainview.findViewById(R.id.tbl);
	        show=(Button)mainview.findViewById(R.id.shows);
	        week=(Spinner)mainview.findViewById(R.id.duedate);
	        day=(Spinner)mainview.findViewById(R.id.duedaten);
			weekLabels = new ArrayList<String>();

	        // The day spinner is backed by the fixed days array, so its position equals the index
	        // sent as DID.
	        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,days);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			day.setAdapter(adapter);
			weekDialog = new ProgressDialog(getActivity());
			weekDialog.setMessage("Loading..");
			weekDialog.setCancelable(false);
			weekDialog.setIndeterminate(true);
			// The loading dialog is shown before getWeeks and is dismissed only in that task's
			// onPostExecute.
			weekDialog.show();
			// getWeeks returns at once; the week spinner is filled later, when the task finishes.
			getWeeks();

			// Each press starts a new menu task without cancelling one already running, and
			// whichever finishes last draws the table.
			show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getMenuFromServer();
				}
			});
			day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// dayIndex is read later on the background thread when Show is pressed, so the
					// last selection wins.
					dayIndex = day.getSelectedItemPosition();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

	       }
	    catch(Exception e)
	    {

	    }
	    return mainview;
}

	  @Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts to Get_WeekName with no parameters and keeps the Week element of the reply. Rows are
	 * separated by ';' and each holds 'label#id'; for 'W1#5;W2#6' the spinner shows W1 and W2, and
	 * selecting W2 sets weekId to 6.
	 */
	private void getWeeks() {
		mWeekTask = new AsyncTask<Void, Void, String>() {
			// showmsg starts as fallback text and becomes the raw reply; resp stays empty if the
			// post or parse throws, and onPostExecute treats empty as no data.
			String showmsg = "Network error... ", resp = "";
			@Override
			protected String doInBackground(Void... params) {

				List<NameValuePair> valuePair = new ArrayList<NameValuePair>(0);
				try {
					showmsg = aController.postServices(
							getActivity(),
							"https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/Get_WeekName",
							valuePair);
					resp = aController.parseRespXml(showmsg,
							"Week");
				} catch (Exception ex) {
					Log.i("TEHIS", ex.toString());
				}
				return resp;
			}

			@Override
			protected void onPostExecute(final String result) {
				try {
					mWeekTask = null;
					// Replies of 'No Records Found', blank or 'false' only close the dialog, and
					// the week spinner is left without an adapter.
					if (!(result.equalsIgnoreCase("No Records Found") || result
							.toString().trim().equalsIgnoreCase("")  || result
							.equalsIgnoreCase("false"))) {
						searchResults = new ArrayList<FeeDetails>();

						String[] rows = result.split(";");
						if (rows.length > 0) {
							FeeDetails details;
							for (int i = 0; i < rows.length; i++) {
								// A row without '#' throws at detailStr[1]; the catch below then
								// closes the dialog, and the spinner is not filled.
								String[] detailStr = rows[i].split("#");
								details = new FeeDetails();
								details.setDueDate(detailStr[0]);
								details.setDueAmt(detailStr[1]);

								searchResults.add(details);
							}
							if (searchResults != null ) {
								for (int i = 0; i < searchResults.size(); i++) {
									// weekLabels is never cleared, so a second run would append
									// duplicate labels.
									weekLabels.add(searchResults.get(i).getDueDate());
								}
								ArrayAdapter<String> weekAdapter = new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_spinner_item, weekLabels);
								weekAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								week.setAdapter(weekAdapter);
								// Selecting a week maps the label back to its id through
								// weekLabels.indexOf. With duplicate labels, the first match wins.
								week.setOnItemSelectedListener(new WeekOnItemSelectedListener());
							}
						}
						// The dialog is closed on every path (success, no data or exception),
						// because it cannot be cancelled by the user.
						if (weekDialog != null)
							weekDialog.dismiss();

					} else {
						if (weekDialog != null)
							weekDialog.dismiss();

					}

				} catch (Exception ex) {
					if (weekDialog != null)
						weekDialog.dismiss();
					Log.i("NDPS--HomeActivity", ex.toString());
				}
			}
		};
		// The three null arguments fill the Void varargs, which doInBackground ignores.
		mWeekTask.execute((Void) null, null, null);


	 
	  }


	/**
	 * Fetches the menu for weekId and dayIndex. Each reply row is "date#type#items", and rows are
	 * separated by ';'.
	 */
	private void getMenuFromServer()
	 {
	 

		 mMenuTask=new AsyncTask<Void, Void, String>() {
			 String showmsg = "Network error...", resp = "";
			 @Override
			 protected String doInBackground(Void... params) {
				 // dayIndex is converted here, at send time, so it reflects the spinner as it is when
				 // the task runs.
				 String day = Integer.toString(dayIndex);
				 // Sends weekId as WID, the day index as text as DID and the stored company id as
				 // CompanyID. The capacity of 2 is only a starting size, and the list grows to
				 // three.
				 List<NameValuePair> valuePair = new ArrayList<NameValuePair>(2);
				 valuePair.add(new BasicNameValuePair("WID",weekId));
				 valuePair.add(new BasicNameValuePair("DID",day));
				 valuePair.add(new BasicNameValuePair("CompanyID",aController.getCompanyID(getActivity())));

				 try {
					 showmsg = aController
							 .postServices(
									 getActivity(),
									 "https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/GetMessMenu",
									 valuePair);
					 // Only the text of the MessMenu element is kept as resp.
					 resp = aController.parseRespXml(showmsg,
							 "MessMenu");

				 }
				 catch (Exception ex) {
					 Log.i("NDPS-SchRunStatus", ex.toString());
				 }
				 return resp;
			 }

			 @Override
			 protected void onPostExecute(final String result) {
				 try {
				 	mMenuTask=null;
					adate.clear();
					menutype.clear();
					menuitem.clear();

					// An empty result toasts showmsg: the raw reply when the post worked but
					// parsing gave nothing, or the 'Network error...' text when the post itself
					// threw.
					if(result.equals("")){
						Toast.makeText(getActivity(), showmsg, Toast.LENGTH_LONG).show();
					}
					else if(!result.equals("")){
						// Each row gives one table row; for example
						// 'Mon#Lunch#Rice;Mon#Dinner#Soup' gives two. split drops trailing empty
						// fields, so a row with an empty items field throws at arrRes[2] and the
						// catch ends the task without drawing.
						String[] rows=result.split(";");
						for (int i=0; i<rows.length; i++){
							String[] arrRes=rows[i].split("#");
							adate.add(arrRes[0]);
							menutype.add(arrRes[1]);
							menuitem.add(arrRes[2]);
						}

					// tl is null if setup threw before it was found; the parsed lists are then
					// kept, but nothing is drawn.
					if(tl==null)
						return;
					// Old rows are removed first, so each press replaces the table instead of
					// adding to it.
					tl.removeAllViews();
						// The header row has three bold, centred cells with a border background,
						// matching the three columns of each data row.
						TableRow tr = new TableRow(getActivity());
						TextView dayHeader = new TextView(getActivity());
						dayHeader.setText(" Day ");
						dayHeader.setGravity(Gravity.CENTER);
						dayHeader.setTypeface(null, Typeface.BOLD);
						dayHeader.setTextSize(15);
						dayHeader.setPadding(0, 10, 0, 10);
						dayHeader.setTextColor(getResources().getColor(R.color.Black));
						dayHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
						tr.addView(dayHeader);

						TextView menuTypeHeader = new TextView(getActivity());
						menuTypeHeader.setText(" Menu Type ");
						menuTypeHeader.setGravity(Gravity.CENTER);
						menuTypeHeader.setTextSize(15);
						menuTypeHeader.setTextColor(getResources().getColor(R.color.Black));
						menuTypeHeader.setPadding(0, 10, 0, 10);
						menuTypeHeader.setTypeface(null, Typeface.BOLD);
						menuTypeHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
						tr.addView(menuTypeHeader);

						TextView menuItemsHeader = new TextView(getActivity());
						menuItemsHeader.setText("Menu Items");
						menuItemsHeader.setGravity(Gravity.CENTER);
						menuItemsHeader.setTextSize(15);
						menuItemsHeader.setTextColor(getResources().getColor(R.color.Black));
						menuItemsHeader.setPadding(0, 10, 0, 10);
						menuItemsHeader.setTypeface(null, Typeface.BOLD);
						menuItemsHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
						tr.addView(menuItemsHeader);
						tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
					// Adds one green row per parsed entry, reading index i from all three lists,
					// which are equal in length because each reply row adds one item to each.
					for (int i = 0; i < adate.size(); i++) {
						 
								TableRow tr1 = new TableRow(getActivity());
								tr1.setBackgroundResource(R.drawable.row_border);
								TextView dayCell = new TextView(getActivity());
								dayCell.setText(adate.get(i));
								dayCell.setGravity(Gravity.CENTER);
								dayCell.setTextSize(15);
								dayCell.setTextColor(getResources().getColor(R.color.green));
								dayCell.setPadding(0, 10, 0, 10);
								tr1.addView(dayCell);

								TextView menuTypeCell = new TextView(getActivity());
								menuTypeCell.setText(menutype.get(i));
								menuTypeCell.setGravity(Gravity.CENTER);
								menuTypeCell.setTextSize(15);
								menuTypeCell.setTextColor(getResources().getColor(R.color.green));
								menuTypeCell.setPadding(0, 10, 0, 10);
								tr1.addView(menuTypeCell);

								TextView menuItemsCell = new TextView(getActivity());
								menuItemsCell.setText(menuitem.get(i));
								menuItemsCell.setGravity(Gravity.CENTER);
								menuItemsCell.setTextSize(15);
								menuItemsCell.setTextColor(getResources().getColor(R.color.green));
								menuItemsCell.setPadding(0, 10, 0, 10);
								tr1.addView(menuItemsCell);

								tl.addView(tr1, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
							}
							if(statusDialog!=null)
								statusDialog.dismiss();

					}
				 }
				 catch(Exception e){
					 if(statusDialog!=null)
						 statusDialog.dismiss();
				 }
			 }

		 };
		 mMenuTask.execute((Void) null,null, null);
	 
	 }

	/**
	 * Maps a selected week label back to its id: the label's index in weekLabels picks the
	 * FeeDetails in searchResults whose due-amount field holds the id. A label that is not found
	 * gives index -1, and the get then throws and is only logged.
	 */
	public class WeekOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			try {
				String selectedWeek = parent.getItemAtPosition(position)
						.toString();
				int stIndex = weekLabels.indexOf(selectedWeek);
				// The id must parse as an int that is not negative, or weekId keeps its old
				// value. A non-numeric id throws and is only logged.
				if (Integer.parseInt(searchResults.get(stIndex)
						.getDueAmt()) >= 0) {
					weekId = searchResults.get(stIndex)
							.getDueAmt();

				}
			} catch (Exception ex) {
				Log.i("TEHIS", ex.toString());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}


}
