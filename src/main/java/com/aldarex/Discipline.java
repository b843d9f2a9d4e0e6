/*
 * Shows a student's discipline record for a chosen date and category: school "1", boarding "2" or
 * online class "4". onCreateView takes the category from an optional CId extra, loads the dates on
 * file with GetDisciplineDate, and wires up a radio group and a Show button. getrecords fetches
 * and renders the record for the current GetDate and GetCatgri. These shared fields link the
 * pieces: the spinner listener writes GetDate, while radio changes rewrite GetCatgri, empty
 * DisDate and reload the dates. Both requests read these fields on background threads. Their
 * onPostExecute runs on the UI thread, only after onCreateView has looked up every view.
 */
package com.aldarex;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Discipline extends Fragment {
	
	Controller controller;
	LinearLayout linearLayout,linearLayout1,LayoutRemark,layoutdis;
	Button show;
	private SimpleDateFormat dateFormatter;
	private DatePickerDialog fromDatePickerDialog;
	// "0" until a date is chosen, as for the spinner's placeholder.
	String GetDate="0",MsgType;
	TextView txttitle,panisment,mobp1,mobp2,mobp3;
	ProgressDialog loadingDialog;
	AsyncTask<Void, Void, String> TaskDis;
	AsyncTask<Void, Void, String> TaskDisDate;
	RadioGroup GroupDis;
	RadioButton Distype,schoolradio,boardingradio,Onlineclassradio;
	String Msgboarding="0";
	/**
	 * GetCatgri stays "1", the school category, when no CId extra is given.
	 */
	String GetDisType,GetCatgri="1";
	
	Spinner disdate;
	/**
	 * Backs the date spinner directly, so a spinner position is an index into this list; index 0
	 * holds the placeholder.
	 */
	ArrayList<String> DisDate = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		
		try{
			
			
			controller = (Controller)getActivity().getApplicationContext();
			
			if(!controller.isInternetOn()){
				controller.showAlertDialog(getContext(), "Internet Connection Error.","Please Connect to Internet Connection", false);
			}
			else{
				view = inflater.inflate(R.layout.activity_discipline, container,false);
				
				Bundle extras = getActivity().getIntent().getExtras();
		        // When opened with a CId extra, records for today are fetched at once, as dd-MMM-yyyy
		        // in Locale.US (e.g. 05-Mar-2024), so the month name does not change with the
		        // device language.
		        if (extras != null && extras.containsKey("CId")) {
		        	GetCatgri = extras.getString("CId");
		        	SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
		            GetDate = dateFormatter.format(new Date());
		            // Called before the views below are looked up; onPostExecute cannot touch them
		            // until onCreateView has returned on the UI thread.
		            getrecords();
		        }
		        
		        // Loads the dates for the current category, including one taken from the CId
		        // extra.
		        GetDisciplineDate();
				
				show = (Button)view.findViewById(R.id.showdis);
				
				
				LayoutRemark = (LinearLayout)view.findViewById(R.id.lay_remark);
				mobp1 = (TextView)view.findViewById(R.id.mobp1);
				mobp2 = (TextView)view.findViewById(R.id.mobp2);
				mobp3 = (TextView)view.findViewById(R.id.mobp3);
				panisment = (TextView)view.findViewById(R.id.pnis);
				txttitle = (TextView)view.findViewById(R.id.txtdistittle);
				linearLayout = (LinearLayout)view.findViewById(R.id.layoutdis);
				linearLayout1 = (LinearLayout)view.findViewById(R.id.layoutshow);
				layoutdis = (LinearLayout)view.findViewById(R.id.ll1);
				disdate = (Spinner) view.findViewById(R.id.disdate);
				
				GroupDis = (RadioGroup)view.findViewById(R.id.distype);
				schoolradio = (RadioButton)view.findViewById(R.id.schoold);
				boardingradio = (RadioButton)view.findViewById(R.id.boardingd);
				Onlineclassradio = (RadioButton)view.findViewById(R.id.onlineclass);
				
				// CId maps to a radio: "1" school, "2" boarding, "4" online class.
				if(GetCatgri.equals("1")){
					// These radios are checked before the listener is attached below, so the
					// preset does not trigger a second date request.
					schoolradio.setChecked(true);
				}
				if(GetCatgri.equals("2")){
					boardingradio.setChecked(true);
				}
				if(GetCatgri.equals("4")){
					Onlineclassradio.setChecked(true);
				}
				
				GroupDis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each switch hides the results, empties DisDate and requests that
						// category's dates. The boarding and online branches skip this when that
						// category is already selected, but re-checking school always reloads.
						if (checkedId == R.id.schoold) {
									
							linearLayout1.setVisibility(View.GONE);
							GetCatgri = "1";
							
							DisDate.clear();
							GetDisciplineDate();
							
						}else if (checkedId == R.id.boardingd) {
							if(!(GetCatgri.equals("2"))){
								linearLayout1.setVisibility(View.GONE);
								GetCatgri = "2";
								
								DisDate.clear();
								GetDisciplineDate();
								
							}
						}
						else if (checkedId == R.id.onlineclass) {
							if(!(GetCatgri.equals("4"))){
								linearLayout1.setVisibility(View.GONE);
								GetCatgri = "4";
								
								DisDate.clear();
								GetDisciplineDate();
								
							}
						}
							
					}
				});
				
				
				
			    show.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						// "0" means no date is chosen, either because none was picked yet or
						// because the placeholder is selected.
						if(!GetDate.equals("0")){
						getrecords();
						}
						else{
					      Toast.makeText(getContext(),"Select Date!!", Toast.LENGTH_SHORT).show();
					    }
					}
				});
				
			}
		}
		catch(Exception e){
		}
		
		return view;
	}
	private void getrecords(){
		// A non-cancelable dialog covers the request; each branch of onPostExecute, the catch
		// included, dismisses it.
		loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setTitle("Loading...");
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
        loadingDialog.show();
    	
		TaskDis = new AsyncTask<Void, Void, String>()
		{
			String showmsg = "Network error...";
			String resp = "";
			@Override
			protected String doInBackground(Void... arg0)
			{  
				String URL ="";
				final List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getActivity())));
				postParameters.add(new BasicNameValuePair("StudentId",controller.getuserID(getActivity())));
				// GetDate and GetCatgri are read when doInBackground runs, so the values current
				// at that moment are sent.
				postParameters.add(new BasicNameValuePair("CurDate",GetDate));
				postParameters.add(new BasicNameValuePair("CategoryId",GetCatgri));
				
				try{
					URL = "https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/Get_DisciplineRecord";
				showmsg = controller.postServices(getActivity(),URL, postParameters);
				// The service answers with XML. Only the "Discipline" element's text is used, and
				// it is "false" on failure, which reaches the network-error branch.
				resp = controller.parseRespXml(showmsg, "Discipline");
				System.out.println("WEB_Para= "+postParameters);
				}
				catch (Exception e) {
					Log.i("SchRunStatus",e.toString());
				}
				return resp;
			}	
			@Override
				protected void onPostExecute(String result) {
				try{
					System.out.println("WEB_Res= "+result);
						// "No Record" (case-insensitive) hides the results, while a blank or
						// "false" reply falls through to the network-error toast.
						if(result.equalsIgnoreCase("No Record")){
					           
							Toast.makeText(getContext(), "No Record Found...", Toast.LENGTH_SHORT).show();
							linearLayout1.setVisibility(View.GONE);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
					    }
						else if(!(result.trim().equals("")) && !(result.equals("false"))){
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					    linearLayout1.setVisibility(View.VISIBLE);
					    
					    txttitle.setText(controller.getusername(getContext()).toString().toUpperCase()
					    		              +" Indiscipline Record :-");
					    
					    
					    // The reply is a header and an item list joined by ":"; anything after a
					    // second ":" is not read. For example, "2#late,noisy#p1#p2#p3#warning:Came
					    // late;Missed class" yields the rows "1. Came late" and "2. Missed class"
					    // and MsgType "2". It also yields the remarks "· late" and "· noisy",
					    // mobp1 to mobp3 "p1", "p2", "p3", and the punishment "warning".
					    String[] parts=result.split(":");
					    String header=parts[0];
					    String[] items=parts[1].split(";");
					    
					    // Old rows are removed first so that repeated Show presses do not pile up.
					    linearLayout.removeAllViews();
            		    for (int i = 0; i < items.length; i++){
            		    	
            		    	 TextView txt = new TextView(getContext());
            		    	 
            		         txt.setTextSize(16);
            		         txt.setPadding(5, 5, 5, 5);
            		         txt.setTextColor(getResources().getColor(R.color.newclr1));
            		         linearLayout.addView(txt);
            		         
            		         txt.setText((i + 1) + ". " + items[i]);
            		    }
            		    String[] headerFields=header.split("#");
            		    MsgType = headerFields[0];
					    String[] remarks=headerFields[1].split(",");
					    
					    LayoutRemark.removeAllViews();
            		    for (int i1 = 0; i1 < remarks.length; i1++){
            		    	
            		    	 TextView txt = new TextView(getContext());
            		    	 
            		         txt.setTextSize(16);
            		         txt.setPadding(5, 5, 5, 5);
            		         txt.setTextColor(getResources().getColor(R.color.newclr1));
            		         LayoutRemark.addView(txt);
            		         
            		         txt.setText("" + "\u00b7" + " " + remarks[i1]);
            		    }
            		    
            		    // The header needs at least six "#"-separated fields. A shorter one throws
            		    // here, and the catch only dismisses the dialog, so the panel stays
            		    // visible with what was already set.
            		    panisment.setText(headerFields[5]);
            		    mobp1.setText(headerFields[2]);
            		    mobp2.setText(headerFields[3]);
            		    mobp3.setText(headerFields[4]);
            		    
            		    // MsgType is the record's category as the reply gives it; a type-1 record
            		    // while the category contains "2", or a type-2 record while it contains
            		    // "1", hides the panel.
            		    if((MsgType.equals("1")) && (GetCatgri.contains("2"))){
            		    	linearLayout1.setVisibility(View.GONE);
            		    }
            		    if((MsgType.equals("2")) && (GetCatgri.contains("1"))){
            		    	linearLayout1.setVisibility(View.GONE);
            		    }
            		    // Checking a radio fires the listener above. For example, with GetCatgri
            		    // "1" and MsgType "2", the panel is hidden, GetCatgri becomes "2" and the
            		    // date list reloads.
            		    if(MsgType.equals("2")){
            		    	boardingradio.setChecked(true);
            		    }
            		    if(MsgType.equals("4")){
            		    	Onlineclassradio.setChecked(true);
            		    }
					    
					    
					    
					}
					else{
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						linearLayout1.setVisibility(View.GONE);
						  Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
				    }
				    }
				    catch(Exception e){
					    if (loadingDialog != null) {
					         loadingDialog.dismiss();
				        }
				    }
			     }
		      };
		      
		      TaskDis.execute((Void[])null);
		
	}
	
	private  void GetDisciplineDate()
	{
		
		try
		{
			TaskDisDate = new AsyncTask<Void, Void, String>()
			{
				String showmsg = "Network error... ";
				String resp = "";
				
				@Override
				protected String doInBackground(Void... arg0)
				{  
					final List<NameValuePair> postParameters = new ArrayList<NameValuePair>(2);
					postParameters.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getActivity())));
					postParameters.add(new BasicNameValuePair("StudentId",controller.getuserID(getActivity())));
					postParameters.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getActivity())));
					postParameters.add(new BasicNameValuePair("CategoryId", GetCatgri));
					try{
						String URL = "https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/Get_DisciplineDate";
						showmsg = controller.postServices(getActivity(),URL, postParameters);
						resp = controller.parseRespXml(showmsg, "Discipline");
						System.out.println("WEB_P = "+postParameters);
					}
					catch (Exception e) {
						Log.i("StudentApp",e.toString());
					}
					return resp;
				}	
				@Override
				protected void onPostExecute(String result) {
					try{
		           	    System.out.println("WEB_R= "+result);
		           	    TaskDisDate = null;
					// Blank text, as from a failed request, means no dates, like "No Record".
					if(!result.trim().equals("") && !result.equalsIgnoreCase("No Record") &&
						!result.equalsIgnoreCase("false")){
						layoutdis.setVisibility(View.VISIBLE);
						
						// The placeholder goes first so the spinner opens on "-- Select Date --",
						// which the listener maps to "0". The list is not cleared here; the radio
						// listener empties it before each reload.
						DisDate.add(0,"-- Select Date --");
						// Dates are appended in the order the reply gives them, e.g. "a;b" gives
						// the entries placeholder, a, b.
						String[] datear = result.split(";");
						 for (int i = 0; i < datear.length; i++) {
							 String mdate=datear[i];
							 DisDate.add(mdate);
				         }
						 
						 ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(getContext(),R.layout.spinner_itemnew, DisDate);
				 		 disdate.setAdapter(dateAdapter);
				 		 // The listener reads the chosen date from DisDate, so the list and the
				 		 // adapter must stay the same object.
				 		 disdate.setOnItemSelectedListener(new DateOnItemSelectedListener());
				 		 
					}
					else{
						Toast.makeText(getActivity(),"No Date Found..", Toast.LENGTH_SHORT).show();
					    layoutdis.setVisibility(View.GONE);
					}
				}
				catch(Exception e){}
					
				}
			};
			
			TaskDisDate.execute((Void[])null);
			
		}
		catch (Exception e) {
		}
		
	}
/**
 * An inner class, so that it can write the fragment's GetDate and read DisDate.
 */
public class DateOnItemSelectedListener implements AdapterView.OnItemSelectedListener
{

	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
	{
		try
		{
			// Position 0 is the placeholder; any other position is used as the index into DisDate,
			// matching the adapter's list.
			if (pos == 0)
			{
				GetDate = "0";
			}
			else
			{
				GetDate = DisDate.get(pos);
			}
			
		}
		catch (Exception e)
		{

		}

	}

	/**
	 * With no selection, GetDate keeps its last value.
	 */
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

}

	

}
