/*
 * Shows one student's monthly evaluation in two steps: the year and month spinners load a subject
 * list, and choosing a subject loads that subject's evaluation rows into a table. Each step runs
 * as an AsyncTask that posts form parameters through Controller.postServices, takes one tag's text
 * with parseRespXml, and splits the ';' and '#' delimited text back on the UI thread. The spinner
 * listeners and both tasks share the selection fields GetYear, GetMonth and getsubid, the parallel
 * subject and evaluation lists, and one progressDialog reference. Subjects can only load once a
 * year and month are set, and evaluations only once a subject id has been chosen from the loaded
 * list.
 */
package com.aldarex;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Classevalution extends Fragment {
	/**
	 * Application context cast to Controller; it supplies the connectivity check, the stored
	 * class, section, company, user ids and name, and the posting and parsing calls.
	 */
	Controller aController = null;
	TableLayout evaluationTable;
	TextView txtevaltion,txt_stuname;

	/**
	 * Year labels for the year spinner, filled once in onCreateView.
	 */
	ArrayList<String> years = new ArrayList<String>();
	Spinner spnyear,spnmonth,spnsubject;
	int thisYear;
	/**
	 * Subject id sent with the evaluation request; "0" matches the placeholder entry's id.
	 */
	String getsubid = "0";
	/**
	 * Subjectlist and Subjectid are parallel: the spinner position of a name is also the index of
	 * its id, with index 0 holding the placeholder.
	 */
	ArrayList<String> Subjectlist = new ArrayList<String>();
	ArrayList<String> Subjectid = new ArrayList<String>();
	/**
	 * Head, Subhead and Grade are parallel, one entry per evaluation row, filled from the
	 * evaluation reply and cleared before each new request.
	 */
	ArrayList<String> Head = new ArrayList<String>();
	ArrayList<String> Subhead = new ArrayList<String>();
	ArrayList<String> Grade = new ArrayList<String>();
	/**
	 * Shared by both tasks; each load creates a new dialog and stores it here, and onPostExecute
	 * dismisses whatever this field holds at that point.
	 */
	ProgressDialog progressDialog;
	/**
	 * GetMonth holds the 1-based month number as text; GetYear holds the year label as chosen in
	 * the spinner.
	 */
	String GetYear,CurrentMonth, GetMonth;

	/**
	 * Spinner position plus one gives the month number sent to the server.
	 */
	static final String[] Months = new String[]{
			"January","February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December",
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		try {
			aController = (Controller) getActivity().getApplicationContext();
			// When offline, an alert is shown and no view is returned, so none of the spinners or
			// listeners below are set up.
			if (!aController.isInternetOn()) {
				aController.showAlertDialog(getContext(),
						"Internet Connection Error.",
						"Please Connect to Internet Connection", false);
				return null;
			}
			rootView = inflater.inflate(R.layout.activity_classevalution,
					container, false);

			evaluationTable = (TableLayout) rootView.findViewById(R.id.tblevalution);
			txtevaltion = (TextView) rootView.findViewById(R.id.txtevaltion);
			txt_stuname = (TextView) rootView.findViewById(R.id.txt_stuname);
			spnsubject = (Spinner) rootView.findViewById(R.id.spnsubj);

			Calendar cal = Calendar.getInstance();
			thisYear = cal.get(Calendar.YEAR);

			// Full month name from the device's date format, matched by text against the names in
			// Months to preselect the month spinner.
			CurrentMonth = (String) DateFormat.format("MMMM",  new Date());

			// Lists every year from 2018 through the current year, inclusive; in 2018 the list
			// holds one entry, and each later year adds one. The spinner starts on the first
			// entry, the earliest year.
			for (int i = 2018; i <= thisYear; i++) {
				years.add(Integer.toString(i));
			}
			ArrayAdapter<String> yearlist = new ArrayAdapter<String>(getContext(), R.layout.spinner_text,years);

			spnyear = (Spinner) rootView.findViewById(R.id.spnyear);
			spnyear.setAdapter(yearlist);
			spnyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView parent, View view, int position, long id) {
					// GetYear stays null until this fires, and the subject request sends it as-is.
					// The first call, on layout, only sets it; the month listener loads the subjects.
					boolean reload = GetYear != null;
					GetYear = spnyear.getSelectedItem().toString();
					// A later year reloads that year's subjects, as a month change does.
					if (reload) {
						Subjectlist.clear();
						Subjectid.clear();
						evaluationTable.setVisibility(View.GONE);
						txtevaltion.setVisibility(View.GONE);
						txt_stuname.setVisibility(View.GONE);
						getSubjects();
					}
				}

				public void onNothingSelected(AdapterView arg0) {

				}
			});

			ArrayAdapter<String> monthlist = new ArrayAdapter<String>(getContext(), R.layout.spinner_text, Months);
			spnmonth = (Spinner) rootView.findViewById(R.id.spnmonth);
			spnmonth.setAdapter(monthlist);
			// Selects the current month before the listener is attached, so the first month
			// callback reports this month.
			spnmonth.setSelection(monthlist.getPosition(CurrentMonth));
			spnmonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView parent,
										   View view, int position, long id) {
					// Position 0 (January) gives "1" and position 11 (December) gives "12".
					GetMonth = String.valueOf(position + 1);

					Subjectlist.clear();
					Subjectid.clear();
					evaluationTable.setVisibility(View.GONE);
					txtevaltion.setVisibility(View.GONE);
					txt_stuname.setVisibility(View.GONE);
					// Depends on GetYear already being set; the year listener reloads subjects only
					// on a later change.
					getSubjects();

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});


		} catch (Exception e) {
		}
		return rootView;
	}

	// SubjectList
	AsyncTask<Void, Void, String> TaskSubject;
	/**
	 * Shows a non-cancelable progress dialog, then posts class, section, company, year and month
	 * to GetStuEvalSub and fills the subject spinner from the reply. Each call clears and rebuilds
	 * the subject lists.
	 */
	private void getSubjects() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		TaskSubject = new AsyncTask<Void, Void, String>() {
			String resp = "";
			String showmsg = "Network error... ";
			@Override
			protected String doInBackground(Void... arg0) {

				// Capacity is only an initial size; five parameters are added and the list grows
				// to hold them.
				List<NameValuePair> parameters = new ArrayList<NameValuePair>(  4  );
				parameters.add( new BasicNameValuePair( "ClassId" , aController.getcurrentclassid(getContext())) );
				parameters.add( new BasicNameValuePair( "SectionId" , aController.getcurrentsectionid(getContext())) );
				parameters.add( new BasicNameValuePair( "CompanyId" , aController.getCompanyID(getContext())) );
				parameters.add( new BasicNameValuePair( "YearNo" , GetYear) );
				parameters.add( new BasicNameValuePair( "MonthId" , GetMonth) );

				try {
					// Service method name appended to the shared base address from Config.
					String URL_Services = Config.SERVER_URL + "/GetStuEvalSub";
					showmsg = aController.postServices(getActivity(), URL_Services,
							parameters);
					// On a thrown exception resp keeps its initial empty string, which the
					// network-failure check below matches.
					resp =  aController.parseRespXml(showmsg, "HwSub");

					System.out.println("WEB_Parameter "+parameters);
				} catch (Exception e) {
					Log.i(Config.TAG, e.toString());
				}
				// Returns the parsed tag text, or the empty string if posting or parsing threw.
				return resp;
			}

			protected void onPostExecute(String result) {
				System.out.println("WEB_Result "+result);
				// Blank text (a space, or the empty string of a failed request) or "false" is
				// treated as a network failure.
				if (result.trim().equals("") || result.equals("false")) {
					if (progressDialog != null) {

						progressDialog.dismiss();
					}
					Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
				} else if (result.equalsIgnoreCase("No Record Found")) {

					Toast.makeText(getActivity(), "No subject found..", Toast.LENGTH_SHORT).show();
					if (progressDialog != null) {
						progressDialog.dismiss();

					}
				} else {
					// Entries are "id#name" separated by ';'
					String temp[] = result.split(";");
					// The placeholder is inserted before the parsed rows so that spinner position
					// equals list index.
					// A reply that overlaps another load (a year and a month changed at once)
					// replaces the list rather than adding to it.
					Subjectlist.clear();
					Subjectid.clear();
					Subjectlist.add(0, "-Select Subject-");
					Subjectid.add(0, "0");

					// For the reply "12#Maths;15#Science", Subjectid becomes ["0","12","15"] and
					// Subjectlist becomes ["-Select Subject-","Maths","Science"].
					for (int i = 0; i < temp.length; i++) {
						String temp1[] = temp[i].split("#");
						Subjectid.add(temp1[0]);
						Subjectlist.add(temp1[1]);
					}

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					ArrayAdapter<String> sb_adapter = new ArrayAdapter<String>(
							getContext(), R.layout.spinner_text , Subjectlist);
					// The new adapter starts on position 0, the placeholder, which the listener
					// below treats as no subject chosen.
					spnsubject.setAdapter(sb_adapter);
					spnsubject.setOnItemSelectedListener(new SbjlistOnItemSelectedListener());
				}
			}
		};
		TaskSubject.execute(null, null, null);
	}

	/**
	 * Turns a subject spinner position into a subject id and starts the evaluation load; position
	 * 0, the placeholder, only hides the table.
	 */
	public class SbjlistOnItemSelectedListener implements
			OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
								   long row) {
			try {
					// Placeholder chosen: the table and caption are hidden, and getsubid keeps its
					// previous value.
					if(pos == 0){
						evaluationTable.setVisibility(View.GONE);
						txtevaltion.setVisibility(View.GONE);
					}else{
						// Position indexes straight into Subjectid because both lists share the
						// placeholder at index 0.
						getsubid = Subjectid.get(pos);

						// Cleared first because the evaluation reply is appended to these lists,
						// not assigned.
						Head.clear();
						Subhead.clear();
						Grade.clear();
						GetEvalution();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}


	AsyncTask<Void, Void, String> TaskEvalution;

	/**
	 * Shows a progress dialog, posts company, month, year, class, section, subject and student ids
	 * to Get_Eveluation, and rebuilds evaluationTable from the reply, grouped by head.
	 */
	private void GetEvalution() {

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Getting Result");
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		TaskEvalution = new AsyncTask<Void, Void, String>() {
			String resp = "";
			String showmsg = "Network error...";

			@Override
			protected String doInBackground(Void... arg0) {

				// Initial capacity of six; seven parameters follow, and the list grows to fit
				// them.
				List<NameValuePair> parameters = new ArrayList<NameValuePair>(6);
				parameters.add(new BasicNameValuePair("CompanyID", aController.getCompanyID(getActivity())));
				parameters.add(new BasicNameValuePair("MonthId", GetMonth));
				parameters.add(new BasicNameValuePair("YearNo", GetYear));
				parameters.add(new BasicNameValuePair("ClassId", aController.getcurrentclassid(getActivity())));
				parameters.add(new BasicNameValuePair("SectionId", aController.getcurrentsectionid(getActivity())));
				parameters.add(new BasicNameValuePair("SubjectId", getsubid));
				parameters.add(new BasicNameValuePair("StudentId", aController.getuserID(getActivity())));

				try {
					String URL_Services = Config.SERVER_URL + "/Get_Eveluation";
					showmsg = aController.postServices(getActivity(), URL_Services,
							parameters);
					resp = aController.parseRespXml(showmsg, "Event");
				} catch (Exception e) {
					Log.i("SchRunStatus", e.toString());
				}
				return resp;
			}

			protected void onPostExecute(String result) {

				try {
					// The finished task is dropped from the field before its result is handled.
					TaskEvalution = null;
					// Here the no-record text has a trailing period, unlike the subject check; the
					// subject check's text without it means the same.
					if (result.equals("No Record Found.") || result.trim().equals("") || result.equalsIgnoreCase("No Record Found")) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(getActivity(), "No Record Found..", Toast.LENGTH_LONG).show();
						evaluationTable.setVisibility(View.GONE);
						txtevaltion.setVisibility(View.GONE);
						txt_stuname.setVisibility(View.GONE);
					} else if (result.equals("false")) {
						// The request failed (parseRespXml gives "false"): no stale table stays.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
						evaluationTable.setVisibility(View.GONE);
						txtevaltion.setVisibility(View.GONE);
						txt_stuname.setVisibility(View.GONE);
					}else {

						// Table, caption and name are made visible before parsing, so they stay
						// visible if the parsing or row building below throws.
						evaluationTable.setVisibility(View.VISIBLE);
						txtevaltion.setVisibility(View.VISIBLE);
						txt_stuname.setVisibility(View.VISIBLE);
						txt_stuname.setText("Name : "+aController.getusername(getContext()));


						// Entries are "head#subhead#grade" separated by ';'
						String temp[] = result.split(";");
						// For "Reading#Fluency#A;Reading#Spelling#B;Maths#Tables#A", Head becomes
						// [Reading, Reading, Maths], Subhead [Fluency, Spelling, Tables] and Grade
						// [A, B, A].
						for (int i = 0; i < temp.length; i++) {
							String temp1[] = temp[i].split("#");
							Head.add(temp1[0]);
							Subhead.add(temp1[1]);
							Grade.add(temp1[2]);
						}

						if (evaluationTable == null) {
							return;
						}
						// Removes the previous subject's rows before the new ones are added.
						evaluationTable.removeAllViews();
						// The first group's rows are built here, before the loop, because the loop
						// only adds a heading when the head changes from this value.
						String currentHead = Head.get(0);

						// The head text is set to GONE, so this row holds the head name but takes
						// no visible space.
						TableRow hiddenRow = new TableRow(getActivity());
						TextView hiddenHead = new TextView(getActivity());
						hiddenHead.setText(currentHead);
						hiddenHead.setVisibility(View.GONE);
						hiddenHead.setGravity(Gravity.LEFT);
						hiddenHead.setTypeface(null, Typeface.BOLD);
						hiddenHead.setTextSize(18);
						hiddenHead.setTextColor(getResources().getColor(
								R.color.textFieldColor));
						hiddenHead.setPadding(0, 15, 0, 15);
						hiddenRow.addView(hiddenHead);

						// Two-column heading: the head name over the subhead column and "Remarks"
						// over the grade column.
						TableRow headingRow = new TableRow(getActivity());
						TextView headCell = new TextView(getActivity());
						headCell.setText(currentHead);
						headCell.setGravity(Gravity.CENTER);
						headCell.setTypeface(null, Typeface.BOLD);
						headCell.setTextSize(16);
						headCell.setPadding(0, 10, 0, 10);
						headCell.setTextColor(getResources().getColor(R.color.Black));
						headCell.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.back_border));
						headingRow.addView(headCell);

						TextView remarksHeader = new TextView(getActivity());
						remarksHeader.setText("Remarks");
						remarksHeader.setGravity(Gravity.CENTER);
						remarksHeader.setTextSize(16);
						remarksHeader.setTextColor(getResources().getColor(R.color.Black));
						remarksHeader.setPadding(0, 10, 0, 10);
						remarksHeader.setTypeface(null, Typeface.BOLD);
						remarksHeader.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.back_border));
						headingRow.addView(remarksHeader);

						evaluationTable.addView(hiddenRow,new TableLayout.LayoutParams(
								TableLayout.LayoutParams.FILL_PARENT,
								TableLayout.LayoutParams.FILL_PARENT));

						evaluationTable.addView(headingRow,new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
						// Rows are grouped by runs of equal consecutive heads. With the example
						// above: heading Reading, rows Fluency and Spelling, then heading Maths
						// and row Tables. A head that comes back after a different one gets a
						// second heading.
						for (int i = 0; i < Head.size(); i++) {
							if (currentHead.equals(Head.get(i))) {
								TableRow newrow = new TableRow(getActivity());
								newrow.setBackgroundResource(R.drawable.back_border);
								TextView label = new TextView(getActivity());
								label.setText(Subhead.get(i));
								label.setGravity(Gravity.LEFT);
								label.setTextSize(12);
								label.setTextColor(getResources().getColor(R.color.darkkklue));
								label.setPadding(5, 10, 5, 10);
								label.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
								newrow.addView(label);


								TextView value = new TextView(getActivity());
								value.setText(Grade.get(i));
								value.setGravity(Gravity.CENTER);
								value.setTextSize(12);
								value.setTextColor(getResources().getColor(R.color.darkkklue));
								value.setPadding(5, 10, 5, 10);
								value.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
								newrow.addView(value);

								evaluationTable.addView(newrow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
								continue;

							} else {
								// A new run begins, so its hidden row and heading row are added
								// before the data row at index i.
								currentHead = Head.get(i);
								TableRow nextHiddenRow = new TableRow(getActivity());
								TextView nextHiddenHead = new TextView(getActivity());
								nextHiddenHead.setText(currentHead);
								nextHiddenHead.setGravity(Gravity.LEFT);
								nextHiddenHead.setTypeface(null, Typeface.BOLD);
								nextHiddenHead.setTextSize(18);
								nextHiddenHead.setVisibility(View.GONE);
								nextHiddenHead.setTextColor(getResources().getColor(R.color.textFieldColor));
								nextHiddenHead.setPadding(0, 15, 0, 15);
								nextHiddenRow.addView(nextHiddenHead);

								TableRow nextHeadingRow = new TableRow(getActivity());
								TextView nextHeadCell = new TextView(getActivity());
								nextHeadCell.setText(currentHead);
								nextHeadCell.setGravity(Gravity.CENTER);
								nextHeadCell.setTypeface(null, Typeface.BOLD);
								nextHeadCell.setTextSize(16);
								nextHeadCell.setPadding(0, 10, 0, 10);
								nextHeadCell.setTextColor(getResources().getColor(R.color.Black));
								nextHeadCell.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
								nextHeadingRow.addView(nextHeadCell);

								TextView nextRemarksHeader = new TextView(getActivity());
								nextRemarksHeader.setText("Remarks");
								nextRemarksHeader.setGravity(Gravity.CENTER);
								nextRemarksHeader.setTextSize(16);
								nextRemarksHeader.setTextColor(getResources().getColor(R.color.Black));
								nextRemarksHeader.setPadding(0, 10, 0, 10);
								nextRemarksHeader.setTypeface(null, Typeface.BOLD);
								nextRemarksHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
								nextHeadingRow.addView(nextRemarksHeader);

								evaluationTable.addView(nextHiddenRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));

								evaluationTable.addView(nextHeadingRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));

								TableRow newrow = new TableRow(getActivity());
								newrow.setBackgroundResource(R.drawable.back_border);
								TextView label = new TextView(getActivity());
								label.setText(Subhead.get(i));
								label.setGravity(Gravity.LEFT);
								label.setTextSize(12);
								label.setTextColor(getResources().getColor(R.color.darkkklue));
								label.setPadding(5, 10, 5, 10);
								label.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
								newrow.addView(label);


								TextView value = new TextView(getActivity());
								value.setText(Grade.get(i));
								value.setGravity(Gravity.CENTER);
								value.setTextSize(12);
								value.setTextColor(getResources().getColor(R.color.darkkklue));
								value.setPadding(5, 10, 5, 10);
								value.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
								newrow.addView(value);

								evaluationTable.addView(newrow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));

								continue;
							}
						}
						// The dialog is dismissed only after every row has been added.
						if (progressDialog != null) {

							progressDialog.dismiss();
						}
					}
				} catch (Exception e) {

					// Any exception while parsing or building rows only dismisses the dialog; no
					// message is shown, and the table keeps whatever rows were already added.
					if (progressDialog != null) {
						progressDialog.dismiss();

					}
				}
			}
		};
		// Runs doInBackground off the UI thread; the result reaches onPostExecute on the UI
		// thread.
		TaskEvalution.execute(null, null, null);
	}
}
