/*
 * Shows a student's exam results for the class groups below. A spinner lists exams from a web
 * service, and picking one fetches and draws a marks or grades table. onCreateView starts
 * GetExamlist, whose callback fills ExamID and ExamName and installs ExamOnItemSelectedListener.
 * The listener clears the result lists, stores the exam id and calls one of five result methods;
 * each posts to GetResultBelow6 and rebuilds table tl. All but GetResultAssesment then chain
 * GetResultNA to fill tlNA. These steps share the result lists, the dialog pd and the task fields,
 * so lists must be cleared before a request appends to them.
 */
package com.aldarex;

import android.app.Dialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment that builds all its result tables in code, row by row, instead of from layout XML; only
 * the spinner, the two tables, the remark views and the help icon come from the inflated layout.
 */
public class ResultBelow6 extends Fragment {
	Spinner spnexam;
	Controller controller;
	/**
	 * Spinner labels. Index i matches index i of ExamID, and index 0 is the "--Select--"
	 * placeholder once the exam list has loaded.
	 */
	ArrayList<String> ExamName = new ArrayList<String>();
	/**
	 * Exam ids sent as the ExamId parameter. Index 0 holds "0" to pair with the placeholder, and
	 * onItemSelected never uses position 0.
	 */
	ArrayList<String> ExamID = new ArrayList<String>();
	/**
	 * tl holds the academic marks or grades and tlNA the non-academic grades. Each is emptied with
	 * removeAllViews before it is refilled, so rows from an earlier exam do not pile up.
	 */
	TableLayout tl,tlNA;
	TextView StuCls,StuName,StuRoll,txtName,txtremark,textremarktit;
	/**
	 * SubjectName through TeacherRemark, plus SubjectId below, are parallel lists. Entry i of each
	 * comes from one field of the i-th '#'-separated record, so they grow together and are cleared
	 * together in onItemSelected before each request.
	 */
	ArrayList<String> SubjectName = new ArrayList<String>();
	ArrayList<String> WrittenGrade = new ArrayList<String>();
	ArrayList<String> WrittenMaxmask = new ArrayList<String>();
	ArrayList<String> WrittenObtmask = new ArrayList<String>();
	ArrayList<String> PracticalObtmask = new ArrayList<String>();
	ArrayList<String> PracticalMaxmask = new ArrayList<String>();
	ArrayList<String> PracticalGrade = new ArrayList<String>();
	ArrayList<String> Totalmask = new ArrayList<String>();
	ArrayList<String> TotalObtmask = new ArrayList<String>();
	ArrayList<String> TotalGrade = new ArrayList<String>();
	ArrayList<String> TeacherRemark = new ArrayList<String>();
	/**
	 * Set when a request starts and set back to null in its own onPostExecute. TaskResult is
	 * shared by all five result methods, and the NA request keeps its own field.
	 */
	AsyncTask<Void, Void, String> TaskExam;
	AsyncTask<Void, Void, String> TaskResult;
	AsyncTask<Void, Void, String> TaskResultNA;
	/**
	 * The dialog currently on screen. onItemSelected replaces it with a new one, and each branch
	 * of the callbacks dismisses whichever dialog this field holds at that moment.
	 */
	ProgressDialog pd;	
	/**
	 * GetExamID is read on the background thread by each result request, so it must be assigned
	 * before the request starts. GetClassId is read once in onCreateView and picks the table
	 * layout.
	 */
	String GetExamID,GetExamName,GetClassId;
	LinearLayout layouttittle;
	ArrayList<String> SubjectId = new ArrayList<String>();
	/**
	 * Parallel lists for non-academic records, filled from fields 0, 1 and 2. They are cleared
	 * just before each GetResultNA call, because its parser only appends.
	 */
	ArrayList<String> SubjectNA = new ArrayList<String>();
	ArrayList<String> SubjectNARemarks = new ArrayList<String>();
	ArrayList<String> SubjectNAGrade = new ArrayList<String>();
	ImageView help;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Stays null when there is no connection, so the fragment then has no UI. An exception
		// during setup is swallowed, and whatever was inflated up to that point is returned.
		View view=null;
		try{			
			 // The application object, cast to Controller. Every stored value used here (company,
			 // session, class, section, user) and every network call goes through it.
			 controller = (Controller) getActivity().getApplicationContext();
					 if (!controller.isInternetOn()) {
			    	 controller.showAlertDialog(getContext(), "Internet Connection Error.","Please Connect to Internet Connection", false);
			 		}else{
						// The widgets are looked up only on this connected branch, so every later
						// callback assumes they were found here.
						view= inflater.inflate(R.layout.activity_result_below6, container, false);
						spnexam = (Spinner)view.findViewById(R.id.spnexam);
						tl=(TableLayout)view.findViewById(R.id.tblresult);
						tlNA=(TableLayout)view.findViewById(R.id.tblresultna);
						help = (ImageView)view.findViewById(R.id.helpresult);
						txtremark = (TextView)view.findViewById(R.id.txtremark);
						textremarktit = (TextView)view.findViewById(R.id.txtremarktittle);
						layouttittle=(LinearLayout)view.findViewById(R.id.layouttittle); 
						txtName=(TextView)view.findViewById(R.id.txt_stuname);
						// Read only here. A change to the current class after the view is built
						// does not change which layout onItemSelected picks.
						GetClassId = controller.getcurrentclassid(getContext());
						txtName.setText("Name :- " +controller.getusername(getContext()));
						// Not cancelable, so it stays up until one of the three branches in
						// GetExamlist's callback dismisses it.
						pd = new ProgressDialog(getActivity());
						pd.setTitle("Loading...");
						pd.setMessage("Please wait...");
						pd.setCancelable(false);
						pd.setIndeterminate(true);
						pd.show();
						// Starts the exam list request. The spinner gets its adapter and selection
						// listener only when that request's callback succeeds, so no result
						// request can start before then.
						GetExamlist();
						help.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								 // Shows the gradedialog layout in an untitled, cancelable dialog;
								 // nothing in this class reads from it.
								 final Dialog d = new Dialog(getContext());
						          d.requestWindowFeature(Window.FEATURE_NO_TITLE);
						          d.setContentView(R.layout.gradedialog);
						          d.setCancelable(true);
								  d.show();
								
							}
						});		
			 }
		    
		}
		catch (Exception e) {
			
		}
		return view;
	}
	
	/**
	 * Loads the exams for the current company, session, class, section and student. It fills
	 * ExamID and ExamName and binds them to the spinner. Nothing is shown until the background
	 * post returns.
	 */
	private void GetExamlist() {
		try{
			TaskExam = new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {
					// All five values are read from Controller on the background thread at request
					// time, not captured when the fragment was created.
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(0);
					urlParameters.add(new BasicNameValuePair("CompanyId", controller.getCompanyID(getActivity())));
					urlParameters.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
					urlParameters.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
					urlParameters.add(new BasicNameValuePair("StudentId", controller.getuserID(getActivity())));
					

					try {
						String url = "https://portal.school.example/MobileService/WebService/IsUserExist.asmx/Get_ExamName";
						// Any exception in the post or the parse is only logged. resp then stays
						// "", and onPostExecute takes the no-data branch with a toast.
						showmsg = controller.postServices(getActivity(), url, urlParameters);
						resp = controller.parseRespXml(showmsg,"Exam");
					} catch (Exception e) {
						Log.i("StudentApp", e.toString());

					}
					return resp;

				}

				@Override
				protected void onPostExecute(String result) {
					String GetResult;
					  GetResult=result;
					  try {						  
					  // Only the field is cleared here; the task object finishes normally.
					  TaskExam = null;
					  
					  // Three kinds of reply mean no exams: blank text, "No Record Found" or
					  // "false" (case ignored for both). Unlike the result callbacks, this is an
					  // exact match rather than a contains test.
					  if (!GetResult.trim().equals("")&& !GetResult.equalsIgnoreCase("No Record Found")&& !GetResult.equalsIgnoreCase("false")) {
						     // The placeholder goes in first so spinner positions line up with
						     // ExamID. For example "12#Term 1;13#Term 2" gives ExamID
						     // ["0","12","13"] and ExamName ["--Select--","Term 1","Term 2"].
						     ExamID.add(0,"0");
						     ExamName.add(0,"--Select--");
							 // String.split drops trailing empty pieces, so a final ';' adds no
							 // record. A piece without '#' throws at CurerntRec[1], and the catch
							 // below only dismisses the dialog, so the spinner gets no adapter.
							 String[] RecArr = GetResult.split(";");
							 for(int i=0; i<RecArr.length;i++)
							 {
								 String[] CurerntRec = RecArr[i].split("#");
								 ExamID.add(CurerntRec[0]);
								 ExamName.add(CurerntRec[1]);
							 }
							 // Dismissed only after every record has parsed, so the dialog covers
							 // the whole exam list load.
							 if (pd!=null) {
								 pd.dismiss();
							 }
							 // The adapter wraps ExamName itself, so its index positions match
							 // ExamID.
							 ArrayAdapter examAdapter = new ArrayAdapter(getContext(),R.layout.spinner_itemnew,ExamName);						        
							 spnexam.setAdapter(examAdapter);
							 // If the spinner reports its first position, the listener ignores it
							 // because it is the placeholder at 0, so no request starts until the
							 // user picks an exam.
							 spnexam.setOnItemSelectedListener(new ExamOnItemSelectedListener());
					  }
					 
					  else {
						  // The no-data and failed-request paths end here: a toast, and the
						  // spinner stays without entries.
						  Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
						  if (pd!=null) {
							 pd.dismiss();
						  }	 		 
					  }	
					  } catch (Exception e) {
						  // Catches any exception in the callback, such as a malformed record, and
						  // only closes the dialog.
						  if (pd!=null) {
							  pd.dismiss();		
						  }	
					}
				}
			};
			// The task takes Void parameters, so the three nulls only fill the varargs.
			TaskExam.execute(null, null, null);
			} catch (Exception e) {
			}
	}
		
	/**
	 * Draws a grades table for non-assessment exams in class ids 5, 6, 35 and 36, when the exam
	 * name is not "SEMESTER - 1". There are three columns: subject, written grade and internal
	 * assessment grade. After drawing, it chains GetResultNA.
	 */
	private void GetResult1to2() {
		try{
			TaskResult= new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {
					// The capacity of 4 is only a starting size; the list grows to hold all five
					// parameters. ExamId is taken from GetExamID, which onItemSelected set before
					// calling this method.
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(4);
					urlParameters.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
					urlParameters.add(new BasicNameValuePair("ExamId", GetExamID));
					urlParameters.add(new BasicNameValuePair("Studentid", controller.getuserID(getActivity())));
					

					try {
						String url = "https://portal.school.example/MobileService/WebService/IsUserExist.asmx/GetResultBelow6";
						showmsg = controller.postServices(getActivity(), url, urlParameters);
						// The reply is unwrapped under the "Result" tag. Any failure leaves resp
						// as "", which takes the no-data branch below.
						resp = controller.parseRespXml(showmsg,"Result");
					} catch (Exception e) {
						Log.i("StudentApp", e.toString());

					}
					return resp;

				}

				@Override
				protected void onPostExecute(String result) {
					String Result;
					  Result=result;
					  try {						  
						  TaskResult = null;
					  
					  // Uses contains("No Record"), so any reply mentioning it counts as empty,
					  // whatever follows those words.
					  if (!Result.trim().equals("") && !Result.equalsIgnoreCase("false") && !Result.contains("No Record")) {
						   // Dismissed before parsing, unlike the exam list, so a parse exception
						   // after this point leaves no dialog for the catch to close.
						   if (pd!=null) {
							 pd.dismiss();
					     }
						  String[] RecArr = Result.split(";");
					 
						 // Each record is read by position and needs at least twelve '#' fields.
						 // Field 0 is the subject; fields 1-3 go to WrittenMaxmask, WrittenObtmask
						 // and WrittenGrade; 4-6 to the Practical lists; 7-9 to the Total lists;
						 // 10 is the remark and 11 is SubjectId. A shorter record throws here,
						 // after the earlier records were appended.
						 for(int i=0; i<RecArr.length;i++)
						 {
							 String[] CurerntRec = RecArr[i].split("#");
							 SubjectName.add(CurerntRec[0]);
							 WrittenMaxmask.add(CurerntRec[1]);
							 WrittenObtmask.add(CurerntRec[2]);
							 WrittenGrade.add(CurerntRec[3]);
							 PracticalMaxmask.add(CurerntRec[4]);
							 PracticalObtmask.add(CurerntRec[5]);
							 PracticalGrade.add(CurerntRec[6]);
							 Totalmask.add(CurerntRec[7]);
							 TotalObtmask.add(CurerntRec[8]);
							 TotalGrade.add(CurerntRec[9]);	
							 TeacherRemark.add(CurerntRec[10]);
							 SubjectId.add(CurerntRec[11]);
						 }
						 // Returns with the lists filled but nothing drawn and no NA request.
						 if (tl==null) {
							 return;
						 }
						    help.setVisibility(View.VISIBLE);
						    txtremark.setVisibility(View.VISIBLE);
						    textremarktit.setVisibility(View.VISIBLE);
							tl.setVisibility(View.VISIBLE);	
							tlNA.setVisibility(View.VISIBLE);	
							layouttittle.setVisibility(View.VISIBLE);
							// Only the first record's remark is shown. If the reply produced no
							// records, this get throws and the catch ends the callback.
							txtremark.setText(TeacherRemark.get(0));
							// Clears the previous exam's header and rows before this exam's are
							// added.
							tl.removeAllViews();	
							TableRow row=new TableRow(getActivity());	
							// With width 0, the weights alone share out the row: param 3, param2 1
							// and param1 2 sum to 6. The subject column gets 3/6 of the width, the
							// written grade 1/6 and the internal assessment grade 2/6.
							TableRow.LayoutParams param = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,3);
							
							TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,2);
							TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,1);
							
							
							TextView tv=new TextView(getActivity());
							tv.setText("Subject\nName");
							tv.setGravity(Gravity.CENTER);
							tv.setTypeface(null,Typeface.BOLD);
							tv.setTextSize(15);
							tv.setPadding(5, 10, 5, 10);
							tv.setTextColor(getResources().getColor(R.color.Black));
							tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv, param);
							
							TextView tv1=new TextView(getActivity());
							tv1.setText("Written\nTest");
							tv1.setGravity(Gravity.CENTER);
							tv1.setTextSize(15);
							tv1.setTextColor(getResources().getColor(R.color.Black));
							tv1.setPadding(5, 10, 5, 10);
							tv1.setTypeface(null,Typeface.BOLD);
							tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv1, param2);
							
							TextView tv5=new TextView(getActivity());
							tv5.setText("Internal\nAssessment");
							tv5.setGravity(Gravity.CENTER);
							tv5.setTextSize(15);
							tv5.setTextColor(getResources().getColor(R.color.Black));
							tv5.setPadding(5, 10, 5, 10);
							tv5.setTypeface(null,Typeface.BOLD);
							tv5.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv5, param1);
							
							tl.addView(row,new TableLayout.LayoutParams
									(TableLayout.LayoutParams.WRAP_CONTENT,
									 TableLayout.LayoutParams.WRAP_CONTENT));	

							 // One row per parsed record, in the order the service returned them.
							 for(int i=0; i<SubjectName.size();i++)
							 {
								 	TableRow row3=new TableRow(getActivity());	
									// Even rows get row_bordernew and odd rows back_border1. For
									// example, records 0, 2 and 4 share one background and 1 and 3
									// the other.
									if (i%2==0) {
										row3.setBackgroundResource(R.drawable.row_bordernew);
									}
									if(i%2 !=0){
										row3.setBackgroundResource(R.drawable.back_border1);
									}
									
									TextView tv23=new TextView(getActivity());
									tv23.setText(SubjectName.get(i));
									tv23.setGravity(Gravity.LEFT);
									tv23.setTextSize(14);
									tv23.setTextColor(getResources().getColor(R.color.lblue));
									tv23.setPadding(5, 10, 5, 10);
									row3.addView(tv23, param);
									
									// Matched by substring, so any subject name containing
									// "INFORMATION TECHNOLOGY" gets this row. Its written cell is
									// a blank, and the third cell shows TotalGrade instead of the
									// practical grade.
									if(SubjectName.get(i).contains("INFORMATION TECHNOLOGY"))
									{
										TextView tv234=new TextView(getActivity());
										tv234.setText(" ");
										tv234.setGravity(Gravity.CENTER);
										tv234.setTextSize(14);
										tv234.setTextColor(getResources().getColor(R.color.lblue));
										tv234.setPadding(5, 10, 5, 10);
										row3.addView(tv234, param2);
										
										TextView tv234a=new TextView(getActivity());
										tv234a.setText(TotalGrade.get(i));
										tv234a.setGravity(Gravity.LEFT);
										tv234a.setTextSize(14);
										tv234a.setTextColor(getResources().getColor(R.color.lblue));
										tv234a.setPadding(5, 10, 5, 10);
										row3.addView(tv234a, param1);
										tl.addView(row3, new TableLayout.LayoutParams
												 (TableLayout.LayoutParams.WRAP_CONTENT,
												  TableLayout.LayoutParams.WRAP_CONTENT));
									}
									else
									{
										TextView tv234=new TextView(getActivity());
										tv234.setText(WrittenGrade.get(i));
										tv234.setGravity(Gravity.CENTER);
										tv234.setTextSize(14);
										tv234.setTextColor(getResources().getColor(R.color.lblue));
										tv234.setPadding(5, 10, 5, 10);
										row3.addView(tv234, param2);
										
										TextView tv234a=new TextView(getActivity());
										tv234a.setText(PracticalGrade.get(i));
										tv234a.setGravity(Gravity.CENTER);
										tv234a.setTextSize(14);
										tv234a.setTextColor(getResources().getColor(R.color.lblue));
										tv234a.setPadding(5, 10, 5, 10);
										row3.addView(tv234a, param1);
										
										// Any grade containing an uppercase "E" is drawn in red.
										// The written and practical cells are checked separately,
										// so one row can have one red cell and one blue cell.
										if(WrittenGrade.get(i).contains("E"))
											tv234.setTextColor(getResources().getColor(R.color.Red));
										if(PracticalGrade.get(i).contains("E"))
											tv234a.setTextColor(getResources().getColor(R.color.Red));
										
										tl.addView(row3,new TableLayout.LayoutParams
										 (TableLayout.LayoutParams.WRAP_CONTENT,
										  TableLayout.LayoutParams.WRAP_CONTENT));
									}
							 }
							 
					
						// The NA lists are cleared only here, just before the request that refills
						// them, because GetResultNA's parser appends.
						SubjectNA.clear();
						SubjectNARemarks.clear();
						SubjectNAGrade.clear();
						GetResultNA();
						
					  }
					 
					  else {
						  // Hides every result view, including help. With an earlier exam's table
						  // hidden, a no-data reply does not leave stale rows on screen.
						  tl.setVisibility(View.GONE);	
						  tlNA.setVisibility(View.GONE);
						  txtremark.setVisibility(View.GONE);
						  textremarktit.setVisibility(View.GONE);
						  layouttittle.setVisibility(View.GONE);
						  help.setVisibility(View.GONE);
						   Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT)
						  .show();
						  if (pd!=null) {
							 pd.dismiss();
						  }	 		 
					  }	
					  } catch (Exception e) {
						  // The catch only closes the dialog; the lists keep whatever was appended
						  // before the exception.
						  if (pd!=null) {
							  pd.dismiss();		
						  }	
					}
				}
			};
			TaskResult.execute(null, null, null);
			} catch (Exception e) {
			}
	}
	
	
	/**
	 * Draws a marks table for non-assessment exams in class ids 7, 8, 37, 38, 9 and 39, when the
	 * exam name is not "SEMESTER - 1". It shows written and internal assessment maximum and
	 * obtained marks, then chains GetResultNA.
	 */
	private void GetResult3to5() {
		try{
			TaskResult= new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(4);
					urlParameters.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
					urlParameters.add(new BasicNameValuePair("ExamId", GetExamID));
					urlParameters.add(new BasicNameValuePair("Studentid", controller.getuserID(getActivity())));
					

					try {
						String url = "https://portal.school.example/MobileService/WebService/IsUserExist.asmx/GetResultBelow6";
						showmsg = controller.postServices(getActivity(), url, urlParameters);
						resp = controller.parseRespXml(showmsg,"Result");
						// Prints the request parameters to standard output after the post and
						// parse have returned.
						System.out.println("WEB_Para= "+urlParameters);
					} catch (Exception e) {
						Log.i("StudentApp", e.toString());

					}
					return resp;

				}

				@Override
				protected void onPostExecute(String result) {
					String Result;
					  Result=result;
					  try {						  
						  TaskResult = null;
						  // Prints the raw parsed reply before it is checked.
						  System.out.println("WEB_Res= "+Result);
					  if (!Result.trim().equals("") && !Result.equalsIgnoreCase("false") && !Result.contains("No Record")) {
						   if (pd!=null) {
							 pd.dismiss();
					     }
						String[] RecArr = Result.split(";");
					 
						 for(int i=0; i<RecArr.length;i++)
						 {
							 String[] CurerntRec = RecArr[i].split("#");
							 SubjectName.add(CurerntRec[0]);
							 WrittenMaxmask.add(CurerntRec[1]);
							 WrittenObtmask.add(CurerntRec[2]);
							 WrittenGrade.add(CurerntRec[3]);
							 PracticalMaxmask.add(CurerntRec[4]);
							 PracticalObtmask.add(CurerntRec[5]);
							 PracticalGrade.add(CurerntRec[6]);
							 Totalmask.add(CurerntRec[7]);
							 TotalObtmask.add(CurerntRec[8]);
							 TotalGrade.add(CurerntRec[9]);	
							 TeacherRemark.add(CurerntRec[10]);
							 SubjectId.add(CurerntRec[11]);
						 }
						 if (tl==null) {
							 return;
						 }
						    // Unlike GetResult1to2, this layout leaves the help icon's visibility
						    // unchanged on both the success and no-data paths.
						    txtremark.setVisibility(View.VISIBLE);
						    textremarktit.setVisibility(View.VISIBLE);
							tl.setVisibility(View.VISIBLE);	
							tlNA.setVisibility(View.VISIBLE);	
							layouttittle.setVisibility(View.VISIBLE);
							txtremark.setText(TeacherRemark.get(0));
							tl.removeAllViews();	
							TableRow row=new TableRow(getActivity());	
							// The weights line up the two header rows. Row one has subject 2.0 +
							// written 1.0 + internal 1.0 = 4.0. Row two has blank 2.0 + four cells
							// of 0.5 = 4.0. So each 1.0 header sits over a Max/Obt pair of 0.5 +
							// 0.5.
							TableRow.LayoutParams param = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,0.5f);
							
							TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,2.0f);
							TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
							
							
							TextView tv=new TextView(getActivity());
							tv.setText("Subject Name");
							tv.setGravity(Gravity.CENTER);
							tv.setTypeface(null,Typeface.BOLD);
							tv.setTextSize(12);
							tv.setPadding(5, 10, 5, 10);
							tv.setTextColor(getResources().getColor(R.color.Black));
							tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv, param1);
							
							TextView tv1=new TextView(getActivity());
							tv1.setText("Written");
							tv1.setGravity(Gravity.CENTER);
							tv1.setTextSize(12);
							tv1.setTextColor(getResources().getColor(R.color.Black));
							tv1.setPadding(5, 10, 5, 10);
							tv1.setTypeface(null,Typeface.BOLD);
							tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv1, param2);
							
							TextView tv5=new TextView(getActivity());
							tv5.setText("Internal Assessment");
							tv5.setGravity(Gravity.CENTER);
							tv5.setTextSize(12);
							tv5.setTextColor(getResources().getColor(R.color.Black));
							tv5.setPadding(5, 10, 5, 10);
							tv5.setTypeface(null,Typeface.BOLD);
							tv5.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv5, param2);
							
							tl.addView(row,new TableLayout.LayoutParams
									(TableLayout.LayoutParams.WRAP_CONTENT,
									 TableLayout.LayoutParams.WRAP_CONTENT));	

						 	// The second header row has an empty first cell under "Subject Name",
						 	// followed by Max and Obt labels for written and then for internal
						 	// assessment.
						 	TableRow row1=new TableRow(getActivity());	
							
							TextView tv2=new TextView(getActivity());
							tv2.setGravity(Gravity.CENTER);
							tv2.setTypeface(null,Typeface.BOLD);
							tv2.setTextSize(12);
							tv2.setPadding(5, 10, 5, 10);
							tv2.setTextColor(getResources().getColor(R.color.Black));
							tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv2, param1);
							
							TextView tv3=new TextView(getActivity());
							tv3.setText("Max");
							tv3.setGravity(Gravity.CENTER);
							tv3.setTextSize(12);
							tv3.setTextColor(getResources().getColor(R.color.Black));
							tv3.setPadding(5, 10, 5, 10);
							tv3.setTypeface(null,Typeface.BOLD);
							tv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv3, param);
							
							TextView tv4=new TextView(getActivity());
							tv4.setText("Obt");
							tv4.setGravity(Gravity.CENTER);
							tv4.setTextSize(12);
							tv4.setTextColor(getResources().getColor(R.color.Black));
							tv4.setPadding(5, 10, 5, 10);
							tv4.setTypeface(null,Typeface.BOLD);
							tv4.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv4, param);
							
							TextView tv34=new TextView(getActivity());
							tv34.setText("Max");
							tv34.setGravity(Gravity.CENTER);
							tv34.setTextSize(12);
							tv34.setTextColor(getResources().getColor(R.color.Black));
							tv34.setPadding(5, 10, 5, 10);
							tv34.setTypeface(null,Typeface.BOLD);
							tv34.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv34, param);
							
							TextView tv5a=new TextView(getActivity());
							tv5a.setText("Obt");
							tv5a.setGravity(Gravity.CENTER);
							tv5a.setTextSize(12);
							tv5a.setTextColor(getResources().getColor(R.color.Black));
							tv5a.setPadding(5, 10, 5, 10);
							tv5a.setTypeface(null,Typeface.BOLD);
							tv5a.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv5a, param);
							
							tl.addView(row1,new TableLayout.LayoutParams
									(TableLayout.LayoutParams.WRAP_CONTENT,
									 TableLayout.LayoutParams.WRAP_CONTENT));

							 for(int i=0; i<SubjectName.size();i++)
							 {
								 	TableRow row3=new TableRow(getActivity());	
									if (i%2==0) {
										row3.setBackgroundResource(R.drawable.row_bordernew);
									}
									if(i%2 !=0){
										row3.setBackgroundResource(R.drawable.back_border1);
									}
									
									TextView tv23=new TextView(getActivity());
									tv23.setText(SubjectName.get(i));
									tv23.setGravity(Gravity.LEFT);
									tv23.setTextSize(12);
									tv23.setTextColor(getResources().getColor(R.color.lblue));
									tv23.setPadding(5, 10, 5, 10);
									row3.addView(tv23, param1);
									
									// Information technology rows have three cells of weight 2.0:
									// the name, a blank cell and the total as obtained over
									// maximum. For example, TotalObtmask "45" and Totalmask "50"
									// show "45 / 50".
									if(SubjectName.get(i).contains("INFORMATION TECHNOLOGY"))
									{
										TextView tv23a=new TextView(getActivity());
										tv23a.setText(" ");
										tv23a.setGravity(Gravity.CENTER);
										tv23a.setTextSize(12);
										tv23a.setTextColor(getResources().getColor(R.color.lblue));
										tv23a.setPadding(0, 10, 0, 10);
										row3.addView(tv23a, param1);
										
										TextView tv23b=new TextView(getActivity());
										tv23b.setText(TotalObtmask.get(i)+" / "+Totalmask.get(i));
										tv23b.setGravity(Gravity.LEFT);
										tv23b.setTextSize(12);
										tv23b.setTextColor(getResources().getColor(R.color.lblue));
										tv23b.setPadding(5, 10, 5, 10);
										row3.addView(tv23b, param1);
										tl.addView(row3, new TableLayout.LayoutParams
												 (TableLayout.LayoutParams.WRAP_CONTENT,
												  TableLayout.LayoutParams.WRAP_CONTENT));
									}
									else
									{
										// The four mark cells follow the header order: written
										// max, written obtained, practical max, practical
										// obtained. Each uses weight 0.5 to sit under its Max or
										// Obt label.
										TextView tv23a=new TextView(getActivity());
										tv23a.setText(WrittenMaxmask.get(i));
										tv23a.setGravity(Gravity.CENTER);
										tv23a.setTextSize(12);
										tv23a.setTextColor(getResources().getColor(R.color.lblue));
										tv23a.setPadding(5, 10, 5, 10);
										row3.addView(tv23a, param);
										
										TextView tv23b=new TextView(getActivity());
										tv23b.setText(WrittenObtmask.get(i));
										tv23b.setGravity(Gravity.CENTER);
										tv23b.setTextSize(12);
										tv23b.setTextColor(getResources().getColor(R.color.lblue));
										tv23b.setPadding(5, 10, 5, 10);
										row3.addView(tv23b, param);
										
										TextView tv23c=new TextView(getActivity());
										tv23c.setText(PracticalMaxmask.get(i));
										tv23c.setGravity(Gravity.CENTER);
										tv23c.setTextSize(12);
										tv23c.setTextColor(getResources().getColor(R.color.lblue));
										tv23c.setPadding(5, 10, 5, 10);
										row3.addView(tv23c, param);
										
										TextView tv23d=new TextView(getActivity());
										tv23d.setText(PracticalObtmask.get(i));
										tv23d.setGravity(Gravity.CENTER);
										tv23d.setTextSize(12);
										tv23d.setTextColor(getResources().getColor(R.color.lblue));
										tv23d.setPadding(5, 10, 5, 10);
										row3.addView(tv23d, param);
										
										// The grades are not shown in this layout; they only
										// decide whether the obtained-mark cells turn red when the
										// matching grade contains "E".
										if(WrittenGrade.get(i).contains("E"))
											tv23b.setTextColor(getResources().getColor(R.color.Red));
										if(PracticalGrade.get(i).contains("E"))
											tv23d.setTextColor(getResources().getColor(R.color.Red));
										
										tl.addView(row3, new TableLayout.LayoutParams
												 (TableLayout.LayoutParams.WRAP_CONTENT,
												  TableLayout.LayoutParams.WRAP_CONTENT));
									}
							 }
					
						// As in GetResult1to2, the NA lists are cleared right before the
						// non-academic request, since the academic table is already drawn.
						SubjectNA.clear();
						SubjectNARemarks.clear();
						SubjectNAGrade.clear();
						GetResultNA();
						
					  }
					  else
					  {
						  // This no-data path hides the tables and remark views but not the help
						  // icon.
						  tl.setVisibility(View.GONE);	
						  tlNA.setVisibility(View.GONE);
						  txtremark.setVisibility(View.GONE);
						  textremarktit.setVisibility(View.GONE);
						  layouttittle.setVisibility(View.GONE);
						   Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT)
						  .show();
						  if (pd!=null) {
							 pd.dismiss();
						  }
					  }
					  } catch (Exception e) 
					  {
						  if (pd!=null) {
							  pd.dismiss();		
						  }	
					}
				}
			};
			TaskResult.execute(null, null, null);
			} catch (Exception e) {
				
			}
	}
	
	/**
	 * Draws the marks table used when the exam name equals "SEMESTER - 1", case ignored, unless
	 * the exam already matched an assessment rule. It parses and lays out rows like GetResult3to5,
	 * with "Assignment Submission" as the second header, then chains GetResultNA.
	 */
	private void GetResult1to5() {
		try{
			TaskResult= new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(4);
					urlParameters.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
					urlParameters.add(new BasicNameValuePair("ExamId", GetExamID));
					urlParameters.add(new BasicNameValuePair("Studentid", controller.getuserID(getActivity())));
					

					try {
						String url = "https://portal.school.example/MobileService/WebService/IsUserExist.asmx/GetResultBelow6";
						showmsg = controller.postServices(getActivity(), url, urlParameters);
						resp = controller.parseRespXml(showmsg,"Result");
						System.out.println("WEB_Para= "+urlParameters);
					} catch (Exception e) {
						Log.i("StudentApp", e.toString());

					}
					return resp;

				}

				@Override
				protected void onPostExecute(String result) {
					String Result;
					  Result=result;
					  try {						  
						  TaskResult = null;
						  System.out.println("WEB_Res= "+Result);
					  if (!Result.trim().equals("") && !Result.equalsIgnoreCase("false") && !Result.contains("No Record")) {
						   if (pd!=null) {
							 pd.dismiss();
					     }
						String[] RecArr = Result.split(";");
					 
						 for(int i=0; i<RecArr.length;i++)
						 {
							 String[] CurerntRec = RecArr[i].split("#");
							 SubjectName.add(CurerntRec[0]);
							 WrittenMaxmask.add(CurerntRec[1]);
							 WrittenObtmask.add(CurerntRec[2]);
							 WrittenGrade.add(CurerntRec[3]);
							 PracticalMaxmask.add(CurerntRec[4]);
							 PracticalObtmask.add(CurerntRec[5]);
							 PracticalGrade.add(CurerntRec[6]);
							 Totalmask.add(CurerntRec[7]);
							 TotalObtmask.add(CurerntRec[8]);
							 TotalGrade.add(CurerntRec[9]);	
							 TeacherRemark.add(CurerntRec[10]);
							 SubjectId.add(CurerntRec[11]);
						 }
						 if (tl==null) {
							 return;
						 }
						    txtremark.setVisibility(View.VISIBLE);
						    textremarktit.setVisibility(View.VISIBLE);
							tl.setVisibility(View.VISIBLE);	
							tlNA.setVisibility(View.VISIBLE);	
							layouttittle.setVisibility(View.VISIBLE);
							txtremark.setText(TeacherRemark.get(0));
							tl.removeAllViews();	
							TableRow row=new TableRow(getActivity());	
							// Same weights as GetResult3to5, so both header rows sum to 4.0 and
							// the Max/Obt pairs sit under their headers.
							TableRow.LayoutParams param = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,0.5f);
							
							TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,2.0f);
							TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
							
							
							TextView tv=new TextView(getActivity());
							tv.setText("Subject Name");
							tv.setGravity(Gravity.CENTER);
							tv.setTypeface(null,Typeface.BOLD);
							tv.setTextSize(12);
							tv.setPadding(5, 10, 5, 10);
							tv.setTextColor(getResources().getColor(R.color.Black));
							tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv, param1);
							
							TextView tv1=new TextView(getActivity());
							tv1.setText("Written");
							tv1.setGravity(Gravity.CENTER);
							tv1.setTextSize(12);
							tv1.setTextColor(getResources().getColor(R.color.Black));
							tv1.setPadding(5, 10, 5, 10);
							tv1.setTypeface(null,Typeface.BOLD);
							tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv1, param2);
							
							TextView tv5=new TextView(getActivity());
							// The only header text that differs from GetResult3to5; the columns
							// below still come from the Practical lists.
							tv5.setText("Assignment Submission");
							tv5.setGravity(Gravity.CENTER);
							tv5.setTextSize(12);
							tv5.setTextColor(getResources().getColor(R.color.Black));
							tv5.setPadding(5, 10, 5, 10);
							tv5.setTypeface(null,Typeface.BOLD);
							tv5.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv5, param2);
							
							tl.addView(row,new TableLayout.LayoutParams
									(TableLayout.LayoutParams.WRAP_CONTENT,
									 TableLayout.LayoutParams.WRAP_CONTENT));	

						 	TableRow row1=new TableRow(getActivity());	
							
							TextView tv2=new TextView(getActivity());
							tv2.setGravity(Gravity.CENTER);
							tv2.setTypeface(null,Typeface.BOLD);
							tv2.setTextSize(12);
							tv2.setPadding(5, 10, 5, 10);
							tv2.setTextColor(getResources().getColor(R.color.Black));
							tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv2, param1);
							
							TextView tv3=new TextView(getActivity());
							tv3.setText("Max");
							tv3.setGravity(Gravity.CENTER);
							tv3.setTextSize(12);
							tv3.setTextColor(getResources().getColor(R.color.Black));
							tv3.setPadding(5, 10, 5, 10);
							tv3.setTypeface(null,Typeface.BOLD);
							tv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv3, param);
							
							TextView tv4=new TextView(getActivity());
							tv4.setText("Obt");
							tv4.setGravity(Gravity.CENTER);
							tv4.setTextSize(12);
							tv4.setTextColor(getResources().getColor(R.color.Black));
							tv4.setPadding(5, 10, 5, 10);
							tv4.setTypeface(null,Typeface.BOLD);
							tv4.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv4, param);
							
							TextView tv34=new TextView(getActivity());
							tv34.setText("Max");
							tv34.setGravity(Gravity.CENTER);
							tv34.setTextSize(12);
							tv34.setTextColor(getResources().getColor(R.color.Black));
							tv34.setPadding(5, 10, 5, 10);
							tv34.setTypeface(null,Typeface.BOLD);
							tv34.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv34, param);
							
							TextView tv5a=new TextView(getActivity());
							tv5a.setText("Obt");
							tv5a.setGravity(Gravity.CENTER);
							tv5a.setTextSize(12);
							tv5a.setTextColor(getResources().getColor(R.color.Black));
							tv5a.setPadding(5, 10, 5, 10);
							tv5a.setTypeface(null,Typeface.BOLD);
							tv5a.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv5a, param);
							
							tl.addView(row1,new TableLayout.LayoutParams
									(TableLayout.LayoutParams.WRAP_CONTENT,
									 TableLayout.LayoutParams.WRAP_CONTENT));

							 for(int i=0; i<SubjectName.size();i++)
							 {
								 	TableRow row3=new TableRow(getActivity());	
									if (i%2==0) {
										row3.setBackgroundResource(R.drawable.row_bordernew);
									}
									if(i%2 !=0){
										row3.setBackgroundResource(R.drawable.back_border1);
									}
									
									TextView tv23=new TextView(getActivity());
									tv23.setText(SubjectName.get(i));
									tv23.setGravity(Gravity.LEFT);
									tv23.setTextSize(12);
									tv23.setTextColor(getResources().getColor(R.color.lblue));
									tv23.setPadding(5, 10, 5, 10);
									row3.addView(tv23, param1);
									
									// Information technology rows again show the total marks as
									// "obtained / maximum" in place of the four mark cells.
									if(SubjectName.get(i).contains("INFORMATION TECHNOLOGY"))
									{
										TextView tv23a=new TextView(getActivity());
										tv23a.setText(" ");
										tv23a.setGravity(Gravity.CENTER);
										tv23a.setTextSize(12);
										tv23a.setTextColor(getResources().getColor(R.color.lblue));
										tv23a.setPadding(0, 10, 0, 10);
										row3.addView(tv23a, param1);
										
										TextView tv23b=new TextView(getActivity());
										tv23b.setText(TotalObtmask.get(i)+" / "+Totalmask.get(i));
										tv23b.setGravity(Gravity.LEFT);
										tv23b.setTextSize(12);
										tv23b.setTextColor(getResources().getColor(R.color.lblue));
										tv23b.setPadding(5, 10, 5, 10);
										row3.addView(tv23b, param1);
										tl.addView(row3, new TableLayout.LayoutParams
												 (TableLayout.LayoutParams.WRAP_CONTENT,
												  TableLayout.LayoutParams.WRAP_CONTENT));
									}
									else
									{
										TextView tv23a=new TextView(getActivity());
										tv23a.setText(WrittenMaxmask.get(i));
										tv23a.setGravity(Gravity.CENTER);
										tv23a.setTextSize(12);
										tv23a.setTextColor(getResources().getColor(R.color.lblue));
										tv23a.setPadding(5, 10, 5, 10);
										row3.addView(tv23a, param);
										
										TextView tv23b=new TextView(getActivity());
										tv23b.setText(WrittenObtmask.get(i));
										tv23b.setGravity(Gravity.CENTER);
										tv23b.setTextSize(12);
										tv23b.setTextColor(getResources().getColor(R.color.lblue));
										tv23b.setPadding(5, 10, 5, 10);
										row3.addView(tv23b, param);
										
										TextView tv23c=new TextView(getActivity());
										tv23c.setText(PracticalMaxmask.get(i));
										tv23c.setGravity(Gravity.CENTER);
										tv23c.setTextSize(12);
										tv23c.setTextColor(getResources().getColor(R.color.lblue));
										tv23c.setPadding(5, 10, 5, 10);
										row3.addView(tv23c, param);
										
										TextView tv23d=new TextView(getActivity());
										tv23d.setText(PracticalObtmask.get(i));
										tv23d.setGravity(Gravity.CENTER);
										tv23d.setTextSize(12);
										tv23d.setTextColor(getResources().getColor(R.color.lblue));
										tv23d.setPadding(5, 10, 5, 10);
										row3.addView(tv23d, param);
										
										if(WrittenGrade.get(i).contains("E"))
											tv23b.setTextColor(getResources().getColor(R.color.Red));
										if(PracticalGrade.get(i).contains("E"))
											tv23d.setTextColor(getResources().getColor(R.color.Red));
										
										tl.addView(row3, new TableLayout.LayoutParams
												 (TableLayout.LayoutParams.WRAP_CONTENT,
												  TableLayout.LayoutParams.WRAP_CONTENT));
									}
							 }
						// Non-academic grades are fetched only after the academic table is fully
						// built, so a failure there leaves the academic table on screen.
						SubjectNA.clear();
						SubjectNARemarks.clear();
						SubjectNAGrade.clear();
						GetResultNA();
					  }
					  else
					  {
						  tl.setVisibility(View.GONE);	
						  tlNA.setVisibility(View.GONE);
						  txtremark.setVisibility(View.GONE);
						  textremarktit.setVisibility(View.GONE);
						  layouttittle.setVisibility(View.GONE);
						   Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT)
						  .show();
						  if (pd!=null) {
							 pd.dismiss();
						  }	 
					  }
					  } catch (Exception e) {
						  if (pd!=null) {
							  pd.dismiss();		
						  }	
					}
				}
			};
			TaskResult.execute(null, null, null);
			} catch (Exception e) {
				
			}
	}

	
	/**
	 * Draws a grades table for exams whose name contains "Assessment" in class ids 5, 6, 35 and
	 * 36. Headers are MCQ and Assignment Submission over WrittenGrade and PracticalGrade, with the
	 * English subjects renamed, and then it chains GetResultNA.
	 */
	private void GetResultAssesment1_2() {
		try{
			TaskResult= new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(4);
					urlParameters.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
					urlParameters.add(new BasicNameValuePair("ExamId", GetExamID));
					urlParameters.add(new BasicNameValuePair("Studentid", controller.getuserID(getActivity())));
					

					try {
						String url = "https://portal.school.example/MobileService/WebService/IsUserExist.asmx/GetResultBelow6";
						showmsg = controller.postServices(getActivity(), url, urlParameters);
						resp = controller.parseRespXml(showmsg,"Result");
					} catch (Exception e) {
						Log.i("StudentApp", e.toString());

					}
					return resp;

				}

				@Override
				protected void onPostExecute(String result) {
					String Result;
					  Result=result;
					  try {						  
						  TaskResult = null;
					  
					  if (!Result.trim().equals("") && !Result.equalsIgnoreCase("false") && !Result.contains("No Record")) {
						   if (pd!=null) {
							 pd.dismiss();
					     }
						  String[] RecArr = Result.split(";");
					 
						 for(int i=0; i<RecArr.length;i++)
						 {
							 String[] CurerntRec = RecArr[i].split("#");
							 SubjectName.add(CurerntRec[0]);
							 WrittenMaxmask.add(CurerntRec[1]);
							 WrittenObtmask.add(CurerntRec[2]);
							 WrittenGrade.add(CurerntRec[3]);
							 PracticalMaxmask.add(CurerntRec[4]);
							 PracticalObtmask.add(CurerntRec[5]);
							 PracticalGrade.add(CurerntRec[6]);
							 Totalmask.add(CurerntRec[7]);
							 TotalObtmask.add(CurerntRec[8]);
							 TotalGrade.add(CurerntRec[9]);	
							 TeacherRemark.add(CurerntRec[10]);
							 SubjectId.add(CurerntRec[11]);
						 }

						 if (tl==null) {
							 return;
						 }
						    help.setVisibility(View.VISIBLE);
						    txtremark.setVisibility(View.VISIBLE);
							textremarktit.setVisibility(View.VISIBLE);
							tl.setVisibility(View.VISIBLE);	
							tlNA.setVisibility(View.VISIBLE);	
							layouttittle.setVisibility(View.VISIBLE);
							txtremark.setText(TeacherRemark.get(0));
							tl.removeAllViews();	
							TableRow row=new TableRow(getActivity());	
							// Same weights as GetResult1to2: 3 + 1 + 2 = 6, so the subject column
							// takes half the row.
							TableRow.LayoutParams param = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,3);
							
							TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,2);
							TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,1);
							
							
							TextView tv=new TextView(getActivity());
							tv.setText("Subject\nName");
							tv.setGravity(Gravity.CENTER);
							tv.setTypeface(null,Typeface.BOLD);
							tv.setTextSize(15);
							tv.setPadding(5, 10, 5, 10);
							tv.setTextColor(getResources().getColor(R.color.Black));
							tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv, param);
							
							TextView tv1=new TextView(getActivity());
							tv1.setText("MCQ");
							tv1.setGravity(Gravity.CENTER);
							tv1.setTextSize(15);
							tv1.setTextColor(getResources().getColor(R.color.Black));
							tv1.setPadding(5, 10, 5, 10);
							tv1.setTypeface(null,Typeface.BOLD);
							tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv1, param2);
							
							TextView tv5=new TextView(getActivity());
							tv5.setText("Assignment Submission");
							tv5.setGravity(Gravity.CENTER);
							tv5.setTextSize(15);
							tv5.setTextColor(getResources().getColor(R.color.Black));
							tv5.setPadding(5, 10, 5, 10);
							tv5.setTypeface(null,Typeface.BOLD);
							tv5.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv5, param1);
							
							tl.addView(row,new TableLayout.LayoutParams
									(TableLayout.LayoutParams.WRAP_CONTENT,
									 TableLayout.LayoutParams.WRAP_CONTENT));

							 for(int i=0; i<SubjectName.size();i++)
							 {
								 	TableRow row3=new TableRow(getActivity());	
									if (i%2==0) {
										row3.setBackgroundResource(R.drawable.row_bordernew);
									}
									if(i%2 !=0){
										row3.setBackgroundResource(R.drawable.back_border1);
									}
									
									TextView tv23=new TextView(getActivity());
									tv23.setText(SubjectName.get(i));
									// Both tests run because the second is not an else. "ENGLISH
									// II" contains "ENGLISH I", so it first becomes "English
									// Literature" and is then overwritten with "English Language".
									// "ENGLISH I" alone matches only the first.
									if(SubjectName.get(i).contains("ENGLISH I")) {
										tv23.setText("English Literature");
									} if(SubjectName.get(i).contains("ENGLISH II")) {
										tv23.setText("English Language");
									}
									tv23.setGravity(Gravity.LEFT);
									tv23.setTextSize(14);
									tv23.setTextColor(getResources().getColor(R.color.lblue));
									tv23.setPadding(5, 10, 5, 10);
									row3.addView(tv23, param);
									
									// The substring test uses the raw SubjectName, not the renamed
									// display text, so renaming never affects this branch.
									if(SubjectName.get(i).contains("INFORMATION TECHNOLOGY"))
									{
										TextView tv234=new TextView(getActivity());
										tv234.setText(" ");
										tv234.setGravity(Gravity.CENTER);
										tv234.setTextSize(14);
										tv234.setTextColor(getResources().getColor(R.color.lblue));
										tv234.setPadding(5, 10, 5, 10);
										row3.addView(tv234, param2);
										
										TextView tv234a=new TextView(getActivity());
										tv234a.setText(TotalGrade.get(i));
										tv234a.setGravity(Gravity.LEFT);
										tv234a.setTextSize(14);
										tv234a.setTextColor(getResources().getColor(R.color.lblue));
										tv234a.setPadding(5, 10, 5, 10);
										row3.addView(tv234a, param1);
										tl.addView(row3, new TableLayout.LayoutParams
												 (TableLayout.LayoutParams.WRAP_CONTENT,
												  TableLayout.LayoutParams.WRAP_CONTENT));
									}
									else
									{
										TextView tv234=new TextView(getActivity());
										tv234.setText(WrittenGrade.get(i));
										tv234.setGravity(Gravity.CENTER);
										tv234.setTextSize(14);
										tv234.setTextColor(getResources().getColor(R.color.lblue));
										tv234.setPadding(5, 10, 5, 10);
										row3.addView(tv234, param2);
										
										TextView tv234a=new TextView(getActivity());
										tv234a.setText(PracticalGrade.get(i));
										tv234a.setGravity(Gravity.CENTER);
										tv234a.setTextSize(14);
										tv234a.setTextColor(getResources().getColor(R.color.lblue));
										tv234a.setPadding(5, 10, 5, 10);
										row3.addView(tv234a, param1);
										
										// As in the other grade layouts, a grade containing "E" is
										// drawn in red in its own cell.
										if(WrittenGrade.get(i).contains("E"))
											tv234.setTextColor(getResources().getColor(R.color.Red));
										if(PracticalGrade.get(i).contains("E"))
											tv234a.setTextColor(getResources().getColor(R.color.Red));
										
										tl.addView(row3,new TableLayout.LayoutParams
										 (TableLayout.LayoutParams.WRAP_CONTENT,
										  TableLayout.LayoutParams.WRAP_CONTENT));
									}
							 }

						SubjectNA.clear();
						SubjectNARemarks.clear();
						SubjectNAGrade.clear();
						// The non-academic request follows here too, with the NA lists emptied
						// first so earlier results do not repeat.
						GetResultNA();
					  }
					  else {
						  tl.setVisibility(View.GONE);	
						  tlNA.setVisibility(View.GONE);
						  txtremark.setVisibility(View.GONE);
						  textremarktit.setVisibility(View.GONE);
						  layouttittle.setVisibility(View.GONE);
						  // The no-data path hides the help icon that the success path made
						  // visible.
						  help.setVisibility(View.GONE);
						   Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT)
						  .show();
						  if (pd!=null) {
							 pd.dismiss();
						  }
					  }
					  } catch (Exception e) {
						  if (pd!=null) {
							  pd.dismiss();		
						  }	
					}
				}
			};
			TaskResult.execute(null, null, null);
			} catch (Exception e) {
				
			}
	}
	/**
	 * Draws a marks table for exams whose name contains "Assessment" in class ids 7, 8, 37, 38, 9
	 * and 39. It uses GetResult3to5's two header rows with MCQ and Assignment Submission headings
	 * and renames the English subjects. This is the only result method that does not chain
	 * GetResultNA.
	 */
	private void GetResultAssesment() {
		try{
			TaskResult= new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(4);
					urlParameters.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
					urlParameters.add(new BasicNameValuePair("ExamId", GetExamID));
					urlParameters.add(new BasicNameValuePair("Studentid", controller.getuserID(getActivity())));
					

					try {
						String url = "https://portal.school.example/MobileService/WebService/IsUserExist.asmx/GetResultBelow6";
						showmsg = controller.postServices(getActivity(), url, urlParameters);
						resp = controller.parseRespXml(showmsg,"Result");
						// Like GetResult3to5, it prints the parameters and then the reply to
						// standard output.
						System.out.println("WEB_Para= "+urlParameters);
					} catch (Exception e) {
						Log.i("StudentApp", e.toString());

					}
					return resp;

				}

				@Override
				protected void onPostExecute(String result) {
					String Result;
					  Result=result;
					  try {						  
						  TaskResult = null;
						  System.out.println("WEB_Res= "+Result);
					  // The service signals no data as blank text (two spaces, or the empty string
					  // of a failed request), "false", or any text containing "No Record".
					  if (!Result.trim().equals("") && !Result.equalsIgnoreCase("false") && !Result.contains("No Record")) {
						   if (pd!=null) {
							 pd.dismiss();
					     }
						String[] RecArr = Result.split(";");
					 
						 for(int i=0; i<RecArr.length;i++)
						 {
							 String[] CurerntRec = RecArr[i].split("#");
							 SubjectName.add(CurerntRec[0]);
							 WrittenMaxmask.add(CurerntRec[1]);
							 WrittenObtmask.add(CurerntRec[2]);
							 WrittenGrade.add(CurerntRec[3]);
							 PracticalMaxmask.add(CurerntRec[4]);
							 PracticalObtmask.add(CurerntRec[5]);
							 PracticalGrade.add(CurerntRec[6]);
							 Totalmask.add(CurerntRec[7]);
							 TotalObtmask.add(CurerntRec[8]);
							 TotalGrade.add(CurerntRec[9]);	
							 TeacherRemark.add(CurerntRec[10]);
							 SubjectId.add(CurerntRec[11]);
						 }

						 if (tl==null) {
							 return;
						 }
						    txtremark.setVisibility(View.VISIBLE);
						    textremarktit.setVisibility(View.VISIBLE);
							tl.setVisibility(View.VISIBLE);	
							// This layout fetches no non-academic grades, so an earlier exam's stay hidden.
							tlNA.setVisibility(View.GONE);	
							layouttittle.setVisibility(View.VISIBLE);
							txtremark.setText(TeacherRemark.get(0));
							tl.removeAllViews();	
							TableRow row=new TableRow(getActivity());	
							// Weights as in GetResult3to5: both header rows total 4.0, with 0.5
							// per Max or Obt cell.
							TableRow.LayoutParams param = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,0.5f);
							
							TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,2.0f);
							TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
							
							
							TextView tv=new TextView(getActivity());
							tv.setText("Subject Name");
							tv.setGravity(Gravity.CENTER);
							tv.setTypeface(null,Typeface.BOLD);
							tv.setTextSize(12);
							tv.setPadding(5, 10, 5, 10);
							tv.setTextColor(getResources().getColor(R.color.Black));
							tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv, param1);
							
							TextView tv1=new TextView(getActivity());
							tv1.setText("MCQ");
							tv1.setGravity(Gravity.CENTER);
							tv1.setTextSize(12);
							tv1.setTextColor(getResources().getColor(R.color.Black));
							tv1.setPadding(5, 10, 5, 10);
							tv1.setTypeface(null,Typeface.BOLD);
							tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv1, param2);
							
							TextView tv5=new TextView(getActivity());
							tv5.setText("Assignment Submission");
							tv5.setGravity(Gravity.CENTER);
							tv5.setTextSize(12);
							tv5.setTextColor(getResources().getColor(R.color.Black));
							tv5.setPadding(5, 10, 5, 10);
							tv5.setTypeface(null,Typeface.BOLD);
							tv5.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row.addView(tv5, param2);
							
							tl.addView(row,new TableLayout.LayoutParams
									(TableLayout.LayoutParams.WRAP_CONTENT,
									 TableLayout.LayoutParams.WRAP_CONTENT));	

						 	TableRow row1=new TableRow(getActivity());	
							
							TextView tv2=new TextView(getActivity());
							tv2.setGravity(Gravity.CENTER);
							tv2.setTypeface(null,Typeface.BOLD);
							tv2.setTextSize(12);
							tv2.setPadding(5, 10, 5, 10);
							tv2.setTextColor(getResources().getColor(R.color.Black));
							tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv2, param1);
							
							TextView tv3=new TextView(getActivity());
							tv3.setText("Max");
							tv3.setGravity(Gravity.CENTER);
							tv3.setTextSize(12);
							tv3.setTextColor(getResources().getColor(R.color.Black));
							tv3.setPadding(5, 10, 5, 10);
							tv3.setTypeface(null,Typeface.BOLD);
							tv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv3, param);
							
							TextView tv4=new TextView(getActivity());
							tv4.setText("Obt");
							tv4.setGravity(Gravity.CENTER);
							tv4.setTextSize(12);
							tv4.setTextColor(getResources().getColor(R.color.Black));
							tv4.setPadding(5, 10, 5, 10);
							tv4.setTypeface(null,Typeface.BOLD);
							tv4.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv4, param);
							
							TextView tv34=new TextView(getActivity());
							tv34.setText("Max");
							tv34.setGravity(Gravity.CENTER);
							tv34.setTextSize(12);
							tv34.setTextColor(getResources().getColor(R.color.Black));
							tv34.setPadding(5, 10, 5, 10);
							tv34.setTypeface(null,Typeface.BOLD);
							tv34.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv34, param);
							
							TextView tv5a=new TextView(getActivity());
							tv5a.setText("Obt");
							tv5a.setGravity(Gravity.CENTER);
							tv5a.setTextSize(12);
							tv5a.setTextColor(getResources().getColor(R.color.Black));
							tv5a.setPadding(5, 10, 5, 10);
							tv5a.setTypeface(null,Typeface.BOLD);
							tv5a.setBackgroundDrawable(getResources().getDrawable(R.drawable.row_bordernew));
							row1.addView(tv5a, param);
							
							tl.addView(row1,new TableLayout.LayoutParams
									(TableLayout.LayoutParams.WRAP_CONTENT,
									 TableLayout.LayoutParams.WRAP_CONTENT));

							 for(int i=0; i<SubjectName.size();i++)
							 {
								 	TableRow row3=new TableRow(getActivity());	
									if (i%2==0) {
										row3.setBackgroundResource(R.drawable.row_bordernew);
									}
									if(i%2 !=0){
										row3.setBackgroundResource(R.drawable.back_border1);
									}
									
									TextView tv23=new TextView(getActivity());
									tv23.setText(SubjectName.get(i));
									// Same renaming trace as GetResultAssesment1_2: "ENGLISH II"
									// ends as "English Language" because the second test
									// overwrites the first.
									if(SubjectName.get(i).contains("ENGLISH I")) {
										tv23.setText("English Literature");
									} if(SubjectName.get(i).contains("ENGLISH II")) {
										tv23.setText("English Language");
									}
									tv23.setGravity(Gravity.LEFT);
									tv23.setTextSize(12);
									tv23.setTextColor(getResources().getColor(R.color.lblue));
									tv23.setPadding(5, 10, 5, 10);
									row3.addView(tv23, param1);
									
									// The test reads SubjectName, so a renamed English subject can
									// still take this branch if its raw name contains the phrase.
									if(SubjectName.get(i).contains("INFORMATION TECHNOLOGY"))
									{
										TextView tv23a=new TextView(getActivity());
										tv23a.setText(" ");
										tv23a.setGravity(Gravity.CENTER);
										tv23a.setTextSize(12);
										tv23a.setTextColor(getResources().getColor(R.color.lblue));
										tv23a.setPadding(0, 10, 0, 10);
										row3.addView(tv23a, param1);
										
										TextView tv23b=new TextView(getActivity());
										tv23b.setText(TotalObtmask.get(i)+" / "+Totalmask.get(i));
										tv23b.setGravity(Gravity.LEFT);
										tv23b.setTextSize(12);
										tv23b.setTextColor(getResources().getColor(R.color.lblue));
										tv23b.setPadding(5, 10, 5, 10);
										row3.addView(tv23b, param1);
										tl.addView(row3, new TableLayout.LayoutParams
												 (TableLayout.LayoutParams.WRAP_CONTENT,
												  TableLayout.LayoutParams.WRAP_CONTENT));
									}
									else
									{
										TextView tv23a=new TextView(getActivity());
										tv23a.setText(WrittenMaxmask.get(i));
										tv23a.setGravity(Gravity.CENTER);
										tv23a.setTextSize(12);
										tv23a.setTextColor(getResources().getColor(R.color.lblue));
										tv23a.setPadding(5, 10, 5, 10);
										row3.addView(tv23a, param);
										
										TextView tv23b=new TextView(getActivity());
										tv23b.setText(WrittenObtmask.get(i));
										tv23b.setGravity(Gravity.CENTER);
										tv23b.setTextSize(12);
										tv23b.setTextColor(getResources().getColor(R.color.lblue));
										tv23b.setPadding(5, 10, 5, 10);
										row3.addView(tv23b, param);
										
										TextView tv23c=new TextView(getActivity());
										tv23c.setText(PracticalMaxmask.get(i));
										tv23c.setGravity(Gravity.CENTER);
										tv23c.setTextSize(12);
										tv23c.setTextColor(getResources().getColor(R.color.lblue));
										tv23c.setPadding(5, 10, 5, 10);
										row3.addView(tv23c, param);
										
										TextView tv23d=new TextView(getActivity());
										tv23d.setText(PracticalObtmask.get(i));
										tv23d.setGravity(Gravity.CENTER);
										tv23d.setTextSize(12);
										tv23d.setTextColor(getResources().getColor(R.color.lblue));
										tv23d.setPadding(5, 10, 5, 10);
										row3.addView(tv23d, param);
										
										// Obtained-mark cells turn red by the matching grade field
										// even though the grade itself is not displayed.
										if(WrittenGrade.get(i).contains("E"))
											tv23b.setTextColor(getResources().getColor(R.color.Red));
										if(PracticalGrade.get(i).contains("E"))
											tv23d.setTextColor(getResources().getColor(R.color.Red));
										
										tl.addView(row3, new TableLayout.LayoutParams
												 (TableLayout.LayoutParams.WRAP_CONTENT,
												  TableLayout.LayoutParams.WRAP_CONTENT));
									}
							 }
						
					  }
					  else
					  {
						  // No-data path: every result view is hidden except the help icon, and a
						  // toast is shown.
						  tl.setVisibility(View.GONE);	
						  tlNA.setVisibility(View.GONE);
						  txtremark.setVisibility(View.GONE);
						  textremarktit.setVisibility(View.GONE);
						  layouttittle.setVisibility(View.GONE);
						   Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT)
						  .show();
						  if (pd!=null) {
							 pd.dismiss();
						  }	 
					  }
					  } catch (Exception e) {
						  // The catch only dismisses pd; because no NA request follows, nothing
						  // else runs after a failed parse.
						  if (pd!=null) {
							  pd.dismiss();		
						  }	
						
					}
				}
			};
			TaskResult.execute(null, null, null);
			} catch (Exception e) {
				
			}
	}
	
	/**
	 * Fetches non-academic grades for the same exam from the GetResultNonACBelow6 endpoint. It
	 * runs only after an academic table was drawn, and it rebuilds tlNA with a title row and one
	 * row per record.
	 */
	private void GetResultNA() {
		try{
			TaskResultNA = new AsyncTask<Void, Void, String>() {
				String showmsg = "Network error... ";
				String resp = "";

				@Override
				protected String doInBackground(Void... params) {
					// The capacity of 3 is only a starting size; the list grows to hold all five
					// parameters, which are the same ones the academic request sends.
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(3);
					urlParameters.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getActivity())));
					urlParameters.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
					urlParameters.add(new BasicNameValuePair("ExamId", GetExamID));
					urlParameters.add(new BasicNameValuePair("Studentid", controller.getuserID(getActivity())));
					

					try {
						String url = "https://portal.school.example/MobileService/WebService/IsUserExist.asmx/GetResultNonACBelow6";
						showmsg = controller.postServices(getActivity(), url, urlParameters);
						resp = controller.parseRespXml(showmsg,"Result");
					} catch (Exception e) {
						Log.i("StudentApp", e.toString());

					}
					return resp;

				}

				@Override
				protected void onPostExecute(String result) {
					String Result;
					  Result=result;
					  try {						  
						  // The NA request uses its own field, TaskResultNA, so it does not
						  // overwrite TaskResult.
						  TaskResultNA = null;
					  
					  // Tests for "No Record Found" as a substring, narrower than the result
					  // methods' "No Record" test. A reply containing only "No Record" would be
					  // parsed as data here.
					  if (!Result.trim().equals("") && !Result.equalsIgnoreCase("false") && !Result.contains("No Record Found")) {
						   // pd was already dismissed by the academic callback before this request
						   // started. This call matters only if a newer selection has replaced pd.
						   if (pd!=null) {
							 pd.dismiss();
					     }
						  String[] RecArr = Result.split(";");
					 
						 for(int i=0; i<RecArr.length;i++)
						 {
							 // Each record needs at least three '#' fields: 0 is the activity
							 // name, 1 goes to SubjectNARemarks and 2 is the grade. Fewer fields
							 // throw, and the catch leaves tlNA as it was.
							 String[] CurerntRec = RecArr[i].split("#");
							 SubjectNA.add(CurerntRec[0]);
							 SubjectNARemarks.add(CurerntRec[1]);
							 SubjectNAGrade.add(CurerntRec[2]);
						 }
						 // Returns with the NA lists filled but nothing drawn.
						 if (tlNA==null) {
							return;
						}
						tlNA.removeAllViews();	
						tlNA.setVisibility(View.VISIBLE);
						
						 // The title row is added first, so the record rows always follow it.
						 TableRow rowna=new TableRow(getActivity());	
						 TextView tvna=new TextView(getActivity());
						 tvna.setText("Non-Academic");
						 tvna.setGravity(Gravity.LEFT);
						 tvna.setTypeface(null,Typeface.BOLD);
						 tvna.setTextSize(15);
						 tvna.setPadding(0, 18, 0, 18);
						 tvna.setTextColor(getResources().getColor(R.color.Black));
						 rowna.addView(tvna);
						 tlNA.addView(rowna,new TableLayout.LayoutParams
							(TableLayout.LayoutParams.WRAP_CONTENT,
							 TableLayout.LayoutParams.WRAP_CONTENT));
							// These rows use no weights, so the table sizes the name and grade
							// columns to their content. Every row shares the row_bordernew
							// background, with no alternation.
							for(int i=0; i<SubjectNA.size();i++)
							 {
									TableRow rowna1=new TableRow(getActivity());	
									 rowna1.setBackgroundResource(R.drawable.row_bordernew);
									
									 TextView tvna1=new TextView(getActivity());
									 // Only fields 0 and 2 are drawn: name on the left and grade
									 // centred.
									 tvna1.setText(SubjectNA.get(i));
									 tvna1.setGravity(Gravity.LEFT);
									 tvna1.setTextSize(14);
									 tvna1.setTextColor(getResources().getColor(R.color.lblue1));
									 tvna1.setPadding(4, 18, 0, 18);
									 rowna1.addView(tvna1);
									 
									 TextView tvna3=new TextView(getActivity());
									 tvna3.setText(SubjectNAGrade.get(i));
									 tvna3.setGravity(Gravity.CENTER);
									 tvna3.setTextSize(14);
									 tvna3.setTextColor(getResources().getColor(R.color.lblue1));
									 tvna3.setPadding(0, 18, 0, 18);
									 rowna1.addView(tvna3);
									 
									 tlNA.addView(rowna1,new TableLayout.LayoutParams
											 (TableLayout.LayoutParams.WRAP_CONTENT,
											  TableLayout.LayoutParams.WRAP_CONTENT));
							 }
					  }
					  else
					  {
						   // The toast appears even though the academic table above is already
						   // drawn; only tlNA is hidden.
						   Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT)
						  .show();
						  tlNA.setVisibility(View.GONE);
						  if (pd!=null) {
							 pd.dismiss();
						  }	 
					  }
					  } catch (Exception e) 
					  {
						  // The catch only closes the dialog, so a partly built tlNA stays
						  // visible.
						  if (pd!=null) {
							  pd.dismiss();		
						  }	
					}
				}
			};
			TaskResultNA.execute(null, null, null);
			} catch (Exception e) {
				
			}
	}
	
	/**
	 * Turns a spinner choice into one result request. It resets the shared academic lists, records
	 * the chosen exam and routes by exam name and GetClassId.
	 */
	public class ExamOnItemSelectedListener implements AdapterView.OnItemSelectedListener
	 {
	  @Override
	  public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
	  {
		  // Position 0 is the "--Select--" placeholder with id "0", so choosing it sends no
		  // request and leaves the current table as it is.
		  if(pos != 0)
	    {
			  try{
				  // Set before any result method runs, because their background work reads
				  // GetExamID when it starts.
				  GetExamID=ExamID.get(pos);
				  GetExamName=ExamName.get(pos);
				  	// A new dialog for each selection. The callbacks dismiss whatever pd holds
				  	// when they run, so a quick second selection replaces the reference the first
				  	// request would close.
				  	pd = new ProgressDialog(getActivity());
					pd.setTitle("Getting result");
					pd.setMessage("Please wait...");
					pd.setCancelable(false);
					pd.setIndeterminate(true);
					pd.show();
			
				 // The result parsers only append, so without these clears a second exam would add
				 // its records after the first exam's and draw both.
				 SubjectName.clear();
				 WrittenMaxmask.clear();
				 WrittenObtmask.clear();
				 WrittenGrade.clear();
				 PracticalMaxmask.clear();
				 PracticalObtmask.clear();
				 PracticalGrade.clear();
				 Totalmask.clear();
				 TotalObtmask.clear();
				 TotalGrade.clear();
				 TeacherRemark.clear();
				 SubjectId.clear();
				
				// Choose the result layout by exam type and class group
				if(GetExamName.contains("Assessment") && (GetClassId.equals("5") || GetClassId.equals("6") || GetClassId.equals("35") || GetClassId.equals("36")))
				{
					// Checked first, and contains is case-sensitive: an exam named "Unit
					// Assessment" in class "35" comes here, while "unit assessment" falls through
					// to the later checks.
					GetResultAssesment1_2();
				}
				else if(GetExamName.contains("Assessment") && (GetClassId.equals("7") || GetClassId.equals("8") || GetClassId.equals("37") || GetClassId.equals("38") || GetClassId.equals("9") || GetClassId.equals("39")))
				{
					// The class ids match the GetResult3to5 group, but for assessment exams, which
					// this branch reaches before the "SEMESTER - 1" test.
					GetResultAssesment();
				}
				else if(GetExamName.equalsIgnoreCase("SEMESTER - 1"))
				{
					// Exact name with case ignored: "Semester - 1" matches and "SEMESTER-1" does
					// not. It applies to any class id, so classes "5" and "7" both get the
					// GetResult1to5 layout for that exam.
					GetResult1to5();
				}
				else if(GetClassId.equals("5") || GetClassId.equals("6") || GetClassId.equals("35") || GetClassId.equals("36"))
				{
					// Only exams that matched none of the name tests reach the class-group
					// fallbacks.
					GetResult1to2();
				}
				else if((GetClassId.equals("7") || GetClassId.equals("8") || GetClassId.equals("37") || GetClassId.equals("38")) || GetClassId.equals("9") || GetClassId.equals("39"))
				{
					// With a class id in neither group and no matching name, no result method
					// runs.
					GetResult3to5();
				}
	    		}
			  catch(Exception e){}			 
	    }
	  }

	  /**
	   * Nothing to reset: the spinner keeps showing the last table when no item is selected.
	   */
	  @Override
	  public void onNothingSelected(AdapterView<?> arg0) {
		  
	  }

	 }
}
