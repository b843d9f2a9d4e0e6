/*
 * Shows a contact screen: when the device is online it inflates the layout, turns its fixed text
 * views into tappable phone or email links, shows a blocking progress dialog and starts a
 * background load. The task posts to a web service through the application's Controller and pulls
 * out the "Contacts" part of the reply. On the main thread it then splits that text into two
 * parallel lists and draws them as a two-column table under a header row. When offline, only an
 * alert is shown and no view is inflated. onDestroyView cancels a pending load and dismisses the
 * dialog.
 */
package com.aldarex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

@SuppressLint("NewApi")
public class ContactActivity extends Fragment {

	/**
	 * Views from the inflated layout; each one gets linkified in onCreateView so its fixed text
	 * becomes a dial or mail link.
	 */
	TextView mail1, mail2, mail3, mail4, mail5, mail6, phone1, phone2;
	/**
	 * Table that receives the server rows; onPostExecute draws nothing if this was never found.
	 */
	TableLayout tl;
	TextView BoardingNo1;
	TextView SportNo1;
	TextView telp1;
	TextView telp2;
	TextView Mob1;
	TextView Mob2;
	TextView Mob3;
	TextView MobN1;
	TextView MobN2;
	TextView MobN3;
	TextView MobN4;
	TextView Email1;
	TextView Email2;
	TextView Email3;
	TextView Email4;
	
	/**
	 * Created and shown only in the online branch, so the null checks before each dismiss cover
	 * the offline path.
	 */
	ProgressDialog progressDialog;
	

	/**
	 * The application context is cast to Controller, so the app's Application class must be a
	 * Controller; otherwise the cast throws, the catch logs it and no view is returned.
	 */
	Controller aController;
	
	/**
	 * The pending load; onPostExecute sets it back to null, so onDestroyView cancels only a task
	 * that has not yet finished.
	 */
	AsyncTask<Void, Void, String> mContactTask;
	/**
	 * Parallel lists: index i in both describes one contact.
	 */
	ArrayList<String> contactNames= new ArrayList<String>();
	ArrayList<String> contactNumbers= new ArrayList<String>();
	
	private String tag = "ContactActivity";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stays null when offline or when a step before the inflate throws, so the fragment then
		// has no view.
		View rootView = null;
		try 
		{
		aController = (Controller) getActivity().getApplicationContext();			

		// check for Internet status
		if (aController.isInternetOn()) {
			// Internet Connection is Present make service calls
			

			rootView = inflater.inflate(R.layout.fragment_contact, container,
					false);
			phone1 = (TextView) rootView.findViewById(R.id.phn1);
			phone2 = (TextView) rootView.findViewById(R.id.phn2);

			telp1 = (TextView) rootView.findViewById(R.id.tel1);
			telp2 = (TextView) rootView.findViewById(R.id.tel2);

			mail1 = (TextView) rootView.findViewById(R.id.mail1);
			mail2 = (TextView) rootView.findViewById(R.id.mail2);
			mail3 = (TextView) rootView.findViewById(R.id.mail3);
			mail4 = (TextView) rootView.findViewById(R.id.mail4);
			mail5 = (TextView) rootView.findViewById(R.id.mail5);
			mail6 = (TextView) rootView.findViewById(R.id.mail6);

			Mob1 = (TextView) rootView.findViewById(R.id.mob_1);
			Mob2 = (TextView) rootView.findViewById(R.id.mob_2);
			Mob3 = (TextView) rootView.findViewById(R.id.mob_3);

			
			MobN1 = (TextView) rootView.findViewById(R.id.mobn_1);
			MobN2 = (TextView) rootView.findViewById(R.id.mobn_2);
			MobN3 = (TextView) rootView.findViewById(R.id.mobn_3);
			MobN4 = (TextView) rootView.findViewById(R.id.mobn_4);

			Email1 = (TextView) rootView.findViewById(R.id.mail_1);
			Email2 = (TextView) rootView.findViewById(R.id.mail_2);
			Email3 = (TextView) rootView.findViewById(R.id.mail_3);
			Email4 = (TextView) rootView.findViewById(R.id.mail_4);

			SportNo1 = (TextView) rootView.findViewById(R.id.txt_sportno1);
			BoardingNo1 = (TextView) rootView.findViewById(R.id.txt_boardingno1);

			
			Linkify.addLinks(phone1, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(phone2, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(telp1, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(telp2, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(mail1, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(mail2, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(mail3, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(mail4, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(mail5, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(mail6, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(Email1, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(Email2, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(Email3, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(Email4, Linkify.EMAIL_ADDRESSES);
			Linkify.addLinks(BoardingNo1, Linkify.PHONE_NUMBERS);			
			Linkify.addLinks(SportNo1, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(Mob1, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(Mob2, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(Mob3, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(MobN1, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(MobN2, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(MobN3, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(MobN4, Linkify.PHONE_NUMBERS);
			
			tl = (TableLayout) rootView.findViewById(R.id.tbl);
	        
			
			// The dialog cannot be cancelled. It is dismissed in onPostExecute, on success, on an
			// empty result, or on an exception, and in onDestroyView.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);			
			progressDialog.show();
			
			// Started after show(), so the dialog covers the screen until the reply has been
			// handled.
			getContactsfromserver();
			
		} else {
			aController.showAlertDialog(getContext(), "Internet Connection Error.",
					"Please Connect to Internet Connection", false);
		}
	
	} catch (Exception ex) {
		// Failures are only logged, and whatever rootView holds at that point is returned.
		Log.i(tag, ex.toString());
	}
	
		return rootView;
	}

	private void getContactsfromserver(){
	    mContactTask = new AsyncTask<Void, Void, String>() {
	    // Starts empty so that a failed request returns "", which onPostExecute treats as no data
	    // and answers only by dismissing the dialog.
	    String resp="";
	    // Overwritten with the raw server reply, which parseRespXml then reads for the "Contacts"
	    // element.
	    String showmsg="Network error...";	    	
	    @Override
	    protected String doInBackground(Void... params) {
	    	
	        try {
	        	// Empty list: the request carries no form values.
	        	ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
	        	
	        	String Url = "https://portal.school.example/MobileService/WebSRV/IsUserExist.asmx/Get_Contacts";
	        	showmsg=aController.postServices(getActivity(), Url,values);
	            resp=aController.parseRespXml(showmsg, "Contacts");
	           
	        } catch (Exception ex) {
	            Log.i(tag, ex.toString());
	        }
	        return resp;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        try {
	            mContactTask = null;
	            // A null result throws here and falls to the catch, which also dismisses the
	            // dialog.
	            if (!result.equals("")) {
	            	// Splits a reply such as "Office#123;Desk#a@b" into entries on ";" and then
	            	// into name and number on "#". That example gives two rows: ("Office", "123")
	            	// and ("Desk", "a@b"). The rows of an earlier load of this fragment are dropped
	            	// first, as a recreated view loads the list again.
	            	contactNames.clear();
	            	contactNumbers.clear();
	            	// String.split drops trailing empty strings, so "A#1;" yields one record, not
	            	// two.
	            	String[] records = result.split(";");
	            	for (int   i=0;i<records.length;i++)
	            	 {
	            		// A record without "#" has no fields[1], so the exception jumps to the
	            		// catch; no table is drawn for that reply, though names added before it
	            		// stay in the lists.
	            		String[] fields = records[i].split("#");
		            	contactNames.add(fields[0]);
		                contactNumbers.add(fields[1]);
	            	 }
	            	
		            // If the table was not found, the lists are still filled but nothing is drawn.
		            if(tl==null) 
		            { 
	            		return; 
	            	}
	            	// Clears everything under the table, both the layout's own children and the
	            	// rows drawn by an earlier load.
	            	tl.removeAllViews();
		        	TableRow tr = new TableRow(getActivity());	       
		        	// Both use width 0 with weights, so space is split by weight: name column
		        	// weight 1 and number column weight 2, giving one third and two thirds of the
		        	// row.
		        	TableRow.LayoutParams lp = new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 2.0f);
		        	TableRow.LayoutParams lp1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 1.0f);
		        	        	      
		        	TextView lblName = new TextView(getActivity());
		        	lblName.setText("Name");
		        	lblName.setGravity(Gravity.CENTER);
		        	lblName.setTypeface(null, Typeface.BOLD);
		        	lblName.setTextSize(18);
		        	lblName.setTextColor(getResources().getColor(R.color.Black));
		        	lblName.setPadding(0, 10, 0, 10);
		        	lblName.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border)); 
		        	tr.addView(lblName,lp1);	
		        	TextView lblContactNo = new TextView(getActivity());
		        	lblContactNo.setText("Contact No.");
		        	lblContactNo.setGravity(Gravity.CENTER);
		        	lblContactNo.setTextSize(18);
		        	lblContactNo.setTextColor(getResources().getColor(R.color.Black));
		        	lblContactNo.setPadding(0, 10, 0, 10);
		        	lblContactNo.setTypeface(null, Typeface.BOLD);
		        	lblContactNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border)); 
		        	tr.addView(lblContactNo,lp);				
		        	// Header row comes first, so data rows follow it in list order.
		        	tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		        	
		        	// contactNames and contactNumbers are filled in step, so the same index gives a
		        	// matching name and number.
		        	for (int i=0;i<contactNames.size();i++)
	            	{
	                    // A new row object each pass, because a view can be added to only one
	                    // parent.
	                    tr = new TableRow(getActivity());
	                    tr.setBackgroundResource(R.drawable.row_border);
	                    TextView c1 = new TextView(getActivity());
	                    c1.setText(contactNames.get(i)); 
	                    c1.setGravity(Gravity.CENTER);
	                    c1.setTextSize(15);
	                    c1.setPadding(0, 10, 0, 10);
	                    c1.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border)); 
	                    tr.addView(c1,lp1);  // Adding textView to tablerow.	
		                    
		                    TextView c2 = new TextView(getActivity());
		                    c2.setText(contactNumbers.get(i)); 
		                    c2.setGravity(Gravity.CENTER);
		                    c2.setTextSize(15);			         
					 	    c2.setTextColor(Color.BLACK);
						    // The link type is chosen per value: "a@b" becomes a mail link and
						    // "123" a dial link.
						    if(contactNumbers.get(i).contains("@"))
						    {
						    	Linkify.addLinks(c2, Linkify.EMAIL_ADDRESSES);
						    }
						    else
						    {
						    	Linkify.addLinks(c2, Linkify.PHONE_NUMBERS);	
						    }
						    c2.setPadding(0, 10, 0, 10);
		                    c2.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border)); 
		                    tr.addView(c2,lp);  
		        	        tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	            		
	            	}
		        	// Dismissed only after every row is added, so the user sees the finished
		        	// table.
		        	if (progressDialog != null)
		        		progressDialog.dismiss();
	        	}
	            else
	            {
	            	if (progressDialog != null)
	            		progressDialog.dismiss();
	            }
	            
	        } 
	        catch (Exception ex)
	        {
	            Log.i(tag, ex.toString());
	            if (progressDialog != null) 
	        		progressDialog.dismiss();
	        }	       
	    }
	};
	// The three nulls fill the Void varargs; doInBackground runs off the main thread, and
	// onPostExecute runs on it, where views may be changed.
	mContactTask.execute(null, null, null);
}

	@Override
	public void onDestroyView() {
		// The view goes; its load stops with it and onCreateView starts it again.
		if (mContactTask != null)
			mContactTask.cancel(true);
		// Dismissing here keeps the dialog from outliving its screen when the load is cancelled
		// before onPostExecute.
		if (progressDialog != null)
			progressDialog.dismiss();
		// Called last, after the fragment's own task and dialog have been stopped.
		super.onDestroyView();
	}
	

}
