/*
 * Lets a teacher pick a class, section, period and date, checks the server for attendance already
 * saved for that choice, and hands the student rows to AttendanceView. The choices cascade:
 * onCreateView starts the class request, the class spinner's first selection requests that class's
 * sections, and the section spinner's first selection asks for saved attendance; changing the
 * period or date repeats that query once class and section ids exist. The saved-attendance reply
 * either fills list, so the button opens those rows, or clears it, so the button fetches bare
 * names and marks them with the chosen default. Each request is an AsyncTask whose onPostExecute
 * updates the views and dismisses one shared static progress dialog, and the class and section
 * data arrive through the classreply and secreply fields rather than task results.
 */
package com.aldarex.attendance;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.HomeActivity;
import com.aldarex.R;
import com.aldarex.worker.AttendanceDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Silences lint about a SimpleDateFormat built without a locale (the weekday check) and about a
 * touch listener that consumes clicks (the date field).
 */
@SuppressLint({ "SimpleDateFormat", "ClickableViewAccessibility" })
public class Attendance extends Fragment {
	Spinner EmpClass,EmpSec,Period;
	TextView alreadysvd, ntsaved;
	Button btnView;
	// These are static, so every instance of the fragment shares one controller, dialog, user
	// label, date field and set of running tasks; each onCreateView overwrites them.
	static Controller appController;
	static ProgressDialog pd;
	// Each task field is set when its request starts and reset to null in its onPostExecute;
	// mStuAttendanceSrch is used by both the saved-attendance and the student-name requests.
	static AsyncTask<Void, Void, String> mClassTask = null;
	static AsyncTask<Void, Void, String> mSectionTask = null;
	static AsyncTask<Void, Void, String> mStuAttendanceSrch = null;
	static TextView username;
	static EditText strtdt;
	// Parallel lists: classname.get(i) is shown in the spinner and classid.get(i) is its server
	// id; secname and secid pair up the same way.
	ArrayList<String> classname = new ArrayList<String>();
	ArrayList<String> secname = new ArrayList<String>();
	ArrayList<String> classid = new ArrayList<String>();
	ArrayList<String> secid = new ArrayList<String>();
	static String tag = "EduSoft---Attendance";
	// classreply and secreply hold the raw ';'-separated replies written by the parsers; the save*
	// fields hold the current selection and stay null until the first choice is made.
	String classreply, saveclassnm, saveclassid;
	String secreply, savesecnm, savesecid;
	String saveperiodid;
	// The date sent to the server; it is copied from the date field when a section or a date is
	// chosen.
	String strtdate;
	RadioGroup rddefault;
	RadioButton allP, allA;
	// Null means no saved attendance is known for the current choice, so the button fetches names;
	// non-null holds rows the button opens directly.
	List<AttendanceDetails> list;
	
	// Wires the views, shows today's date and starts the class request behind a modal progress
	// dialog; any exception is logged and the possibly partial view is still returned.
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView=null;
		try{
			rootView = inflater.inflate(R.layout.frag_attendance, container,false);
			EmpClass = (Spinner) rootView.findViewById(R.id.spclass);
			EmpSec = (Spinner) rootView.findViewById(R.id.section);
			alreadysvd = (TextView) rootView
					.findViewById(R.id.txtalreadysvd);
			ntsaved = (TextView) rootView.findViewById(R.id.txtntsavedyet);
			btnView = (Button) rootView.findViewById(R.id.btnCreate);
			rddefault = (RadioGroup) rootView.findViewById(R.id.rddefault);
			allP = (RadioButton) rootView.findViewById(R.id.allp);
			allA = (RadioButton) rootView.findViewById(R.id.alla);
			username = (TextView) rootView.findViewById(R.id.usernm);
			// The application context is cast to Controller, which supplies the user, session and
			// company values and performs the POST requests.
			appController = (Controller) getActivity().getApplicationContext();
			username.setText(appController.getusername(getActivity()));
			
			// ----------- Date Of Attendance
			strtdt = (EditText) rootView.findViewById(R.id.strtdt);
			// The listener consumes every touch by returning true, so the field never opens the
			// keyboard itself; on finger lift it hides any open keyboard and shows a date picker
			// seeded from myCalendar.
			strtdt.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						// myCalendar and date are read when the touch happens, after onCreateView
						// has assigned them further down, so registering the listener first works.
						DatePickerDialog slctdt = new DatePickerDialog(
								getActivity(), date, myCalendar
										.get(Calendar.YEAR), myCalendar
										.get(Calendar.MONTH), myCalendar
										.get(Calendar.DAY_OF_MONTH));
						slctdt.show();
					}
					return true;
				}
			});
			// Starts at the current time, so the first picker opens on today.
			myCalendar = Calendar.getInstance();

			date = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is
					// stored unchanged.
					myCalendar.set(Calendar.YEAR, year);
					myCalendar.set(Calendar.MONTH, monthOfYear);
					myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					updateLabel();
				}

			};
			// A two-digit day, an English three-letter month and a four-digit year; updateLabel
			// uses the same pattern, so the field text and the DtDate value always share one
			// format.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",
					Locale.US);
			// The field shows today's date while strtdate is still null; strtdate picks it up when
			// a section is chosen.
			String todaydt = sdf.format(new  Date());
			strtdt.setText(todaydt);
			//====Progress Dialog====
			pd = new ProgressDialog(getActivity());
			appController = (Controller) getActivity()
					.getApplicationContext();
			// The dialog cannot be cancelled, so it stays up until a task handler dismisses it.
			pd.setTitle("Getting Class From Server...");
			pd.setMessage("Please wait.");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();

			// Runs after the dialog is shown; the class task's handler dismisses it on every path,
			// success or exception.
			getClassList();

			btnView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// list is set by getStudentsAttendance: null when nothing is saved or the
					// request failed, a row list when attendance already exists.
					if (list == null) {
						// Names can only be fetched once a class and a section are known.
						if (saveclassid != null && savesecid != null)
							getStudentNames();
					} else {
							// Both this branch and getStudentNames pass the same five extras: the
							// rows, class id, section id, the date text and the period id.
							Intent a = new Intent(getActivity(),
									AttendanceView.class);
							a.putParcelableArrayListExtra("data",
									(ArrayList<? extends Parcelable>) list);
							a.putExtra("classid", saveclassid);
							a.putExtra("sectionid", savesecid);
							a.putExtra("dtdate", strtdt.getText()
									.toString());
							a.putExtra("periodid", saveperiodid);
							// finish only schedules the host's teardown, so getActivity() still
							// returns it for startActivity on the next line.
							getActivity().finish();
							startActivity(a);

					}
				}
			});

			//=====Spinner for Period=======
			Period = (Spinner) rootView.findViewById(R.id.periodid);
			// The period choices come from the string array period_id; the selected text itself is
			// later sent as PeriodId.
			ArrayAdapter<String> periodadapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					getResources().getStringArray(R.array.period_id));
			periodadapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Period.setAdapter(periodadapter);
			// attach the listener to the spinner
			Period.setOnItemSelectedListener(new PeriodOnItemSelectedListener());
		}catch(Exception e){
			Log.i(tag, e.toString());
		}
		return rootView;
	}

	// Shows the picked date, copies it into strtdate and, when a class and section are chosen,
	// reloads saved attendance for that date. A Sunday only raises a notice; the date is still
	// used.
	private void updateLabel() {
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",
					Locale.US);

			strtdt.setText(sdf.format(myCalendar.getTime()));
			strtdate = strtdt.getText().toString();
			if (chkifItsSunday(myCalendar.getTime())) {
				Toast.makeText(getActivity(), "It's Sunday.", Toast.LENGTH_LONG).show();
			}
			// As for a period change, attendance is fetched only once a class and a section are known.
			if (saveclassid != null && savesecid != null) {
				getStudentsAttendance();
			}
		}catch(Exception e){
			Log.i(tag, e.toString());
		}
	}

	// ===========Class list============
		private void getClassList() {
			try{
				// Requests the classes of the logged-in employee for the current session and
				// company, then fills the class spinner.
				mClassTask = new AsyncTask<Void, Void, String>() {
					String showmsg = "Network error... ";
					String resp = "";
					@Override
					protected String doInBackground(Void... arg0) {

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								3);

						nameValuePairs.add(new BasicNameValuePair("EmpID",
								appController.getuserID(getActivity()
										.getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair("SessionID",
								appController.getcurrentsession(getActivity()
										.getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair(
								"CompanyID", appController
										.getCompanyID(getActivity()
												.getApplicationContext())));
						try {
							
							// If postServices throws, resp stays empty; on the first call
							// classreply is then still null, so the split in onPostExecute throws
							// and the handler logs it and dismisses the dialog.
							showmsg = appController
									.postServices(
											getActivity(),
											"https://portal.school.example/EduSoftMob_EDUAPP/EduSoftwebsrv/Attendance.asmx/Get_FacultyClass",
											nameValuePairs);
							
							// parseRespXml stores the reply in classreply; its own return value
							// carries no data.
							resp = parseRespXml(showmsg, "Class");
						} catch (Exception e) {
							Log.i("EDUAPP", e.toString());
						}
						return resp;
						
					}
					
					@Override
					protected void onPostExecute(String result) {
						try {
							
							// Cleared first so the finished task is no longer referenced.
							mClassTask = null;
							if (result.equalsIgnoreCase("Network error... ")) {
								if (pd != null)
									pd.dismiss();
							} else {
								// The class list is read from the classreply field that parseRespXml
								// fills, not from result, because parseRespXml always returns
								// "false". The field holds entries split by ';', each "id#name",
								// so "7#Class VII;8#Class VIII" gives ids 7 and 8 and names "Class
								// VII" and "Class VIII".
										String[] entries = classreply.split(";");
										for (int i = 0;i<entries.length;i++) {
											// An entry without '#' has no parts[1], so the
											// exception handler catches it, logs it and dismisses
											// the dialog, and no adapter is set.
											String[] parts = entries[i].split("#");
											classname.add(parts[1]);
											classid.add(parts[0]);
										}
									ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
											getActivity(),
											android.R.layout.simple_spinner_item, classname);
									typeAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									EmpClass.setAdapter(typeAdapter);
									// The listener is attached with the adapter, so the spinner's
									// first selection calls it and loads sections for the first
									// class without a tap.
									EmpClass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
									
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
				// execute runs doInBackground on a worker thread and onPostExecute on the main
				// thread, where the spinner may be touched.
				mClassTask.execute((Void) null, (Void) null, (Void) null);
			}catch(Exception e){
				Log.i(tag, e.toString());
			}
		}
		// Parses the reply as XML and copies the text of the first Class element under each
		// element named xml into classreply, so the last such element wins. If parsing fails, or
		// an xml element has no Class child, the exception is logged and classreply keeps its
		// previous value.
		protected String parseRespXml(String respStr, String _tag) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Refuse DOCTYPE declarations where the parser supports it
				try {
					// Parsers that do not know this feature throw ParserConfigurationException
					// here; it is ignored and parsing goes on with default settings.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				DocumentBuilder dBuilder = dbf.newDocumentBuilder();
				// getBytes uses the platform's default charset to turn the reply string back into
				// bytes for the parser.
				Document doc = dBuilder.parse(new java.io.ByteArrayInputStream(
						respStr.getBytes()));
				// On a Document this also matches the root element, so a reply whose root is named
				// xml is found.
				NodeList mainNodes = doc.getElementsByTagName("xml");
				for (int temp = 0; temp < mainNodes.getLength(); temp++) {
					Node classNode = mainNodes.item(temp);
					System.out.println("\nNode Name :" + classNode.getNodeName());
					if (classNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) classNode;
						classreply = eElement.getElementsByTagName("Class").item(0).getTextContent();
					}
				}
			} catch (Exception e) {
				Log.i("EDUAPP",e.toString());
			}
			// The return value is the same whether or not parsing worked. Callers have to read
			// classreply to get the data.
			return "false";
		}
		// Maps the chosen class name to its id and loads that class's sections. The lookup uses
		// indexOf on the names, so duplicate names resolve to the first matching id.
		public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int pos, long id) {
				try{
					int key = classname.indexOf(parent.getItemAtPosition(pos).toString());
							
					saveclassnm = parent.getItemAtPosition(pos).toString();
					saveclassid = classid.get(key);
					getSectionList();
				}catch(Exception e){
					Log.i(tag, e.toString());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		}
		
		
		
		
		// ===========Section names============
				protected String parseSecRespXml(String respStr, String _tag) {
					try {
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// Refuse DOCTYPE declarations where the parser supports it
						try {
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (ParserConfigurationException ignored) {
						}
						DocumentBuilder dBuilder = dbf.newDocumentBuilder();
						Document doc = dBuilder.parse(new java.io.ByteArrayInputStream(
								respStr.getBytes()));
						// Same scan as parseRespXml: the last xml element's first Section child
						// wins, and a parse failure leaves secreply unchanged.
						NodeList mainNodes = doc.getElementsByTagName("xml");
						for (int temp = 0; temp < mainNodes.getLength(); temp++) {
							Node classNode = mainNodes.item(temp);
							System.out.println("\nNode Name :" + classNode.getNodeName());
							if (classNode.getNodeType() == Node.ELEMENT_NODE) {
								Element eElement = (Element) classNode;
								// Same layout as the class reply: a string split by ';' with
								// entries of the form "id#name". It is stored in secreply for
								// getSectionList.
								secreply = eElement.getElementsByTagName("Section").item(0).getTextContent();
							}
						}
					} catch (Exception e) {
						Log.i("EDUAPP",e.toString());
					}
					return "false";
				}
		// Requests the sections of saveclassid and refills the section spinner; it runs on every
		// class selection, so each class change replaces the section list.
		private void getSectionList() {
			try {
				mSectionTask = new AsyncTask<Void, Void, String>() {
					String showmsg = "Network error... ";
					String resp = "";
					@Override
					protected String doInBackground(Void... arg0) {

						List<NameValuePair> sectionpair = new ArrayList<NameValuePair>(
								4);

						sectionpair.add(new BasicNameValuePair("EmpID",
								appController.getuserID(getActivity()
										.getApplicationContext())));
						sectionpair.add(new BasicNameValuePair("SessionID",
								appController.getcurrentsession(getActivity()
										.getApplicationContext())));
						sectionpair.add(new BasicNameValuePair(
								"CompanyID", appController
										.getCompanyID(getActivity()
												.getApplicationContext())));
						// saveclassid is read on the worker thread when the request is built, so
						// it reflects the selection at send time.
						sectionpair.add(new BasicNameValuePair("ClassID",
								saveclassid));

						try {
							showmsg = appController
									.postServices(
											getActivity(),
											"https://portal.school.example/EduSoftMob_EDUAPP/EduSoftwebsrv/Attendance.asmx/Get_FacultySection",
											sectionpair);
							resp = parseSecRespXml(showmsg,"Section");
						} catch (Exception e) {
							Log.i("EDUAPP",e.toString());
						}
						return resp;
					}
					@Override
					protected void onPostExecute(String result) {
						try {
							mSectionTask = null;
							if (result.equalsIgnoreCase("Network error... ")) {
								if (pd != null)
									pd.dismiss();
							} else {
									// Like the class list, this reads the secreply field, not result.
											String[] entries = secreply.split(";");
											// Drop the sections of the previously selected class
											secname.clear();
											secid.clear();
											for (int i = 0;i<entries.length;i++) {
												String[] parts = entries[i].split("#");
												secname.add(parts[1]);
												secid.add(parts[0]);
											}
									ArrayAdapter<String> secAdapter = new ArrayAdapter<String>(
											getActivity(),
											android.R.layout.simple_spinner_item, secname);
									secAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									// A new adapter resets the spinner, and its first selection
									// triggers SectionOnItemSelectedListener, which queries saved
									// attendance.
									EmpSec.setAdapter(secAdapter);
									EmpSec.setOnItemSelectedListener(new SectionOnItemSelectedListener());
									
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
				mSectionTask.execute((Void) null, (Void) null, (Void) null);
			} catch (Exception e) {
				Log.i(tag, e.toString());
			}
		}

		// Records the chosen section's id and the current date text, then asks for attendance
		// already saved for this class, section, date and period. Like the class listener,
		// duplicate names resolve to the first id.
		public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int pos, long id) {
				try{
					int key = secname.indexOf(parent.getItemAtPosition(pos).toString());
							
					savesecnm = parent.getItemAtPosition(pos).toString();
					savesecid = secid.get(key);
					// Taken from the field here because, until a date is picked, today's date
					// exists only as the field's text.
					strtdate = strtdt.getText().toString();
					getStudentsAttendance();
				}catch(Exception e){
					Log.i(tag, e.toString());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		}

		// Records the period text. It also fires when the period adapter is attached; if class and
		// section are still unknown then, only the period is stored.
		public class PeriodOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int pos, long id) {
				try{
					saveperiodid = parent.getItemAtPosition(pos).toString();
					if (saveclassid != null && savesecid != null) {
						getStudentsAttendance();
					}
				}catch(Exception e){
					Log.i(tag, e.toString());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		}

		
		//================= Already saved Attendance  ==========================
		private void getStudentsAttendance() {
			// Queries GetStuAtt for the date, session, company, class, section and period, and
			// from the reply decides whether the button edits saved rows or fetches names.
			try {
				mStuAttendanceSrch = new AsyncTask<Void, Void, String>() {
					String showmsg = "Network error... ";
					String resp = "";
					@Override
					protected String doInBackground(Void... arg0) {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								6);
						nameValuePairs.add(new BasicNameValuePair("DtDate",
								strtdate));
						nameValuePairs.add(new BasicNameValuePair(
								"SessionID", appController
										.getcurrentsession(getActivity()
												.getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair(
								"CompanyID", appController
										.getCompanyID(getActivity()
												.getApplicationContext())));
						// trim removes surrounding spaces from ids taken from the split reply;
						// both ids are non-null here because every caller checks or has just set
						// them.
						nameValuePairs.add(new BasicNameValuePair("ClassID",
								saveclassid.trim()));
						nameValuePairs.add(new BasicNameValuePair("SectionId",
								savesecid.trim()));
						nameValuePairs.add(new BasicNameValuePair("PeriodId",
								saveperiodid));
						try {
							showmsg = appController
									.postServices(
											getActivity(),
											"https://portal.school.example/EduSoftMob_EDUAPP/EduSoftwebsrv/Attendance.asmx/GetStuAtt",
											nameValuePairs);
							resp = parseStuSearchRespXml(showmsg);
						} catch (Exception e) {
							Log.i("EDUAPP",e.toString());
						}
						return resp;
					}
					// Reads the reply from the task's showmsg field, set just before the call, and
					// takes the text of the first Attendance element under each Data element, the
					// last one winning. It returns "false" when there is none or parsing fails,
					// otherwise the server's text, such as "No Records" or the rows.
					private String parseStuSearchRespXml(String showmsg2) {
						String str = "false";
						try {
							DocumentBuilderFactory dbf = DocumentBuilderFactory
									.newInstance();
							// Refuse DOCTYPE declarations where the parser supports it
							try {
								dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							} catch (ParserConfigurationException ignored) {
							}
							DocumentBuilder dBuilder = dbf
									.newDocumentBuilder();
							Document doc = dBuilder
									.parse(new java.io.ByteArrayInputStream(
											showmsg.getBytes()));
							NodeList mainNodes = doc
									.getElementsByTagName("Data");
							for (int temp = 0; temp < mainNodes.getLength(); temp++) {
								Node empNode = mainNodes.item(temp);
								System.out.println("\nNode Name :"
										+ empNode.getNodeName());
								if (empNode.getNodeType() == Node.ELEMENT_NODE) {
									Element eElement = (Element) empNode;
									str = eElement.getElementsByTagName("Attendance").item(0).getTextContent();

								}
							}
						} catch (Exception e) {
							Log.i("EDUAPP",e.toString());
						}
						return str;
					}
					@Override
					protected void onPostExecute(String result) {
						try {
							mStuAttendanceSrch = null;
							// With no saved records, list is cleared, so the button's "View Students"
							// fetches this class's names instead of opening the earlier rows.
							if (result.equalsIgnoreCase("No Records")) {
								list = null;
								// The visibility changes sit inside the null check on pd.
								if (pd != null) {
									pd.dismiss();
									ntsaved.setVisibility(View.VISIBLE);
									alreadysvd.setVisibility(View.GONE);
									rddefault.setVisibility(View.VISIBLE);
									btnView.setText("View Students");
								}
							}else if (result.equalsIgnoreCase("false")) {
								// The request or its reply failed: list is cleared so that the button
								// fetches names, not an empty list.
								list = null;
								if (pd != null)
									pd.dismiss();
								Toast.makeText(getActivity(), "Network error...", Toast.LENGTH_SHORT).show();
							}else {
								// Each ';' entry has six '#' fields: mark, enrolment number,
								// student id, name, daily attendance id and detail id. For example
								// "P#E1#101#S1#9#33" gives mark P, enrolment E1, student 101, name
								// S1 and ids 9 and 33. An entry with fewer fields throws, which is
								// logged and dismisses the dialog.
								list = new ArrayList<AttendanceDetails>();
								String[] strSplit = result.split(";");
								if (strSplit.length > 0) {
									for (int i = 0; i < strSplit.length; i++) {
										String[] fields = strSplit[i].split("#");
										AttendanceDetails det = new AttendanceDetails();
										det.setAttendance(fields[0]);
										det.setEnrolmentNo(fields[1]);
										det.setStudentID(fields[2]);
										det.setStudentName(fields[3]);
										det.setDailyAttandanceID(fields[4]);
										det.setDailyAttandanceDetailID(fields[5]);
										
										list.add(det);
									}
									if (pd != null)
										pd.dismiss();
									// Saved rows exist: the default-mark radio group is hidden
									// because marks come from the server, and the button becomes
									// Modify.
									ntsaved.setVisibility(View.GONE);
									alreadysvd.setVisibility(View.VISIBLE);
									rddefault.setVisibility(View.GONE);
									btnView.setText("Modify");
								}
							}
							
						} catch (Exception e) {
							Log.i(tag, e.toString());
							if (pd != null)
								pd.dismiss();
						}
					}
				};
				// The task is started from the main thread, as AsyncTask requires, by each
				// listener or updateLabel that calls this.
				mStuAttendanceSrch.execute((Void) null, (Void) null, (Void) null);
			} catch (Exception e) {
				Log.i(tag, e.toString());
			}
		}
		//================= list of student names  ==========================
				private void getStudentNames() {
					try {
						// Fetches the student names for the class and section through GetStuName,
						// with no period parameter, marks each with the chosen default and opens
						// AttendanceView at once.
						mStuAttendanceSrch = new AsyncTask<Void, Void, String>() {
							String showmsg = "Network error... ";
							String resp = "";
							@Override
							protected String doInBackground(Void... arg0) {
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
										5);
								nameValuePairs.add(new BasicNameValuePair("DtDate",
										strtdate));
								nameValuePairs.add(new BasicNameValuePair(
										"SessionID", appController
												.getcurrentsession(getActivity()
														.getApplicationContext())));
								nameValuePairs.add(new BasicNameValuePair(
										"CompanyID", appController
												.getCompanyID(getActivity()
														.getApplicationContext())));
								nameValuePairs.add(new BasicNameValuePair("ClassID",
										saveclassid.trim()));
								nameValuePairs.add(new BasicNameValuePair("SectionId",
										savesecid.trim()));
								
								try {
									showmsg = appController
											.postServices(
													getActivity(),
													"https://portal.school.example/EduSoftMob_EDUAPP/EduSoftwebsrv/Attendance.asmx/GetStuName",
													nameValuePairs);
									resp = parseStuSearchRespXml(showmsg);
								} catch (Exception e) {
									Log.i("EDUAPP",e.toString());
								}
								return resp;
							}
							// Same extraction as in getStudentsAttendance: the text of the last
							// Data element's first Attendance child, or "false" when none is found
							// or parsing fails.
							private String parseStuSearchRespXml(String showmsg2) {
								String str = "false";
								try {
									DocumentBuilderFactory dbf = DocumentBuilderFactory
											.newInstance();
									// Refuse DOCTYPE declarations where the parser supports it
									try {
										dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
									} catch (ParserConfigurationException ignored) {
									}
									DocumentBuilder dBuilder = dbf
											.newDocumentBuilder();
									Document doc = dBuilder
											.parse(new java.io.ByteArrayInputStream(
													showmsg.getBytes()));
									NodeList mainNodes = doc
											.getElementsByTagName("Data");
									for (int temp = 0; temp < mainNodes.getLength(); temp++) {
										Node empNode = mainNodes.item(temp);
										System.out.println("\nNode Name :"
												+ empNode.getNodeName());
										if (empNode.getNodeType() == Node.ELEMENT_NODE) {
											Element eElement = (Element) empNode;
											str = eElement.getElementsByTagName("Attendance").item(0).getTextContent();

										}
									}
								} catch (Exception e) {
									Log.i("EDUAPP",e.toString());
								}
								return str;
							}
							@Override
							protected void onPostExecute(String result) {
								try {
									mStuAttendanceSrch = null;
									if (result.equalsIgnoreCase("No Records")) {
										if (pd != null)
											pd.dismiss();
										// No names for this class and section: nothing opens and
										// list keeps its current value.
										Toast.makeText(getActivity(), "No students found.", Toast.LENGTH_LONG).show();
									}else if (result.equalsIgnoreCase("false")) {
										if (pd != null)
											pd.dismiss();
										Toast.makeText(getActivity(), "Network error...", Toast.LENGTH_SHORT).show();
									}else {
										// The default mark comes from the radio group: all present
										// when allP is checked, otherwise all absent.
										String attendance="";
										if (allP.isChecked()) {
											attendance = "P";
										}else {
											attendance = "A";
										}
										list = new ArrayList<AttendanceDetails>();
										String[] strSplit = result.split(";");
										if (strSplit.length > 0) {
											for (int i = 0; i < strSplit.length; i++) {
												String[] fields = strSplit[i].split("#");
												AttendanceDetails det = new AttendanceDetails();
												// A server mark of L is kept as sent and any other
												// mark is replaced by the default, so with allP
												// checked "A#E2#102#S2#0#0" becomes P while
												// "L#E3#103#S3#0#0" stays L.
												if (fields[0].equalsIgnoreCase("L")) {
													det.setAttendance(fields[0]);
												}else {
													det.setAttendance(attendance);
												}
												det.setEnrolmentNo(fields[1]);
												det.setStudentID(fields[2]);
												det.setStudentName(fields[3]);
												det.setDailyAttandanceID(fields[4]);
												det.setDailyAttandanceDetailID(fields[5]);
												
												list.add(det);
											}
											if (pd != null)
												pd.dismiss();
											Intent a = new Intent(getActivity(),
													AttendanceView.class);
											a.putParcelableArrayListExtra("data",
													(ArrayList<? extends Parcelable>) list);
											a.putExtra("classid", saveclassid);
											a.putExtra("sectionid", savesecid);
											a.putExtra("dtdate", strtdt.getText()
													.toString());
											a.putExtra("periodid", saveperiodid);
											getActivity().finish();
											startActivity(a);
										}
									}
									
								} catch (Exception e) {
									Log.i(tag, e.toString());
									if (pd != null)
										pd.dismiss();
								}
							}
						};
						mStuAttendanceSrch.execute((Void) null, (Void) null, (Void) null);
					} catch (Exception e) {
						Log.i(tag, e.toString());
					}
				}
	// Static, so the picker callback and the picked date are shared by every instance of the
	// fragment; both are assigned in onCreateView.
	static DatePickerDialog.OnDateSetListener date;
	static Calendar myCalendar;
	// Formats the full weekday name in the device's default locale and compares it with "Sunday",
	// so a match needs English day names.
	public static boolean chkifItsSunday(Date date) {
			SimpleDateFormat informat = new SimpleDateFormat("EEEE");
			String weekday = informat.format(date);
			if(weekday.equals("Sunday"))
				return true;
			else
				return false;
	}

	 // Replaces the current host with HomeActivity, finishing the host before starting the new
	 // screen.
	 public void onBackPressed()
	 {
		 	Intent inte = new Intent(getActivity(),HomeActivity.class);
			getActivity().finish();
			startActivity(inte);
	 }
}
