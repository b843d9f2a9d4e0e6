/*
 * Shows an employee's leave balance for a chosen session. Creating the view shows a blocking
 * progress dialog and starts an AsyncTask that posts the company ID, splits the reply into
 * parallel session lists and fills the spinner. Choosing a spinner entry stores that session's id
 * and reformatted start and end dates in sid, from and to. The Show button then posts those with
 * the employee ID, parseRespData rebuilds searchResults from the XML reply, and onPostExecute
 * binds it to a MyLeaveBalanceAdapter. Both tasks share the single ProgressDialog, which is
 * dismissed only on their result paths.
 */
package com.aldarex.leave;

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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.R;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LeaveBalance extends Fragment {
	 private static final String ARG_POSITION = "position";
	 private String tag = "LeaveBalance";
	 AsyncTask<Void, Void, String> mSessionListTask, mDataTask;
	 ProgressDialog pd;
	 ListView lv1;
	 Controller controller;
	 ArrayList<LeaveBalanceDetails> searchResults;
	 Spinner session;
	 Button show;
	 String sid,from,to;
	 /**
	  * Four parallel lists indexed alike: entry i of each belongs to the same session, with a
	  * placeholder at index 0.
	  */
	 List<String> sesslist = new ArrayList<String>();
	 List<String> sessid = new ArrayList<String>();
	 List<String> fromdt = new ArrayList<String>();
	 List<String> todt = new ArrayList<String>();
	 
	public LeaveBalance() {
	}

	
	/**
	 * Stores the page position in the arguments bundle so it survives fragment re-creation.
	 */
	public static LeaveBalance newInstance(int position) {
		LeaveBalance f = new LeaveBalance();
	    Bundle b = new Bundle();
	    b.putInt(ARG_POSITION, position);
	    f.setArguments(b);
	    return f;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    try {
	    // getArguments is null when the fragment was built without newInstance, so this throws and
	    // the catch logs it.
	    @SuppressWarnings("unused")
		int position = getArguments().getInt(ARG_POSITION);
	    } catch(Exception e) {
			Log.i("LeaveBalance",e.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
	    View view = inflater.inflate(
	          R.layout.fragment_leave_balance, container, false);
	    session = (Spinner)view.findViewById(R.id.session);
	    show = (Button)view.findViewById(R.id.show);
	    lv1=(ListView)view.findViewById(android.R.id.list);
	    searchResults=new ArrayList<LeaveBalanceDetails>();
	    pd = new ProgressDialog(getActivity());
	    // The cast assumes the application object is a Controller; both tasks use it for IDs and
	    // requests.
	    controller = (Controller)getActivity().getApplicationContext();
	    
	    pd.setTitle("Getting Session From Server...");
		pd.setMessage("Please wait.");
		// Not cancelable, so the dialog stays up until a task's result path dismisses it.
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
		// Runs once per view creation; the reply clears the session lists before filling them.
		getSessionList();


		show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
	    pd.setTitle("Getting Data From Server...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
	
		// Sends whatever sid, from and to currently hold; they are null until a non-placeholder
		// session has been selected.
		getDataFromServer();
			}
		}) ;
		    
	    return view;
	}
	
	
	protected void getDataFromServer() 
	{
		mDataTask = new AsyncTask<Void, Void, String>() {

			// Stays empty if postServices throws; an empty result is not the error text, so
			// onPostExecute takes the success path and shows the current searchResults.
			String resp = "";
			String showmsg = "Network error... ";

			@Override
			protected String doInBackground(Void... arg0) 
			{
				List<NameValuePair> param = null;
				try {
					param = new ArrayList<NameValuePair>(4);
					param.add(new BasicNameValuePair("ToDate",to));
					param.add(new BasicNameValuePair("FromDate",from ));
					param.add(new BasicNameValuePair("EmpId", controller.getuserID(getActivity())));
					param.add(new BasicNameValuePair("SessionID", sid));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				try 
				{
					// postServices returns "Network error... " when the request fails.
					showmsg = controller.postServices(getActivity(),"https://portal.school.example/MobileApp/WebService/IsUserExist.asmx/Get_LeaveBalData",param);
					// parseRespData returns "false" once the reply is read, or the error text when
					// it cannot be read (a failed request or a malformed reply).
					resp = parseRespData(showmsg);
				} catch (Exception e) {
					Log.i("TEHIS",e.toString());
				}
				return resp;
			}

			@Override
			protected void onPostExecute(final String result) {
				try {
				mDataTask = null;
				// Case-insensitive comparison against the error text that postServices or
				// parseRespData return.
				if (!result.equalsIgnoreCase("Network error... ")) {
				if(getActivity()==null)
		    		{
					   return;
		    		}
	    		// Both branches bind the same adapter; an empty list also shows the No Records
	    		// toast.
	    		if (searchResults.size() > 0) {
					lv1.setAdapter(new MyLeaveBalanceAdapter(getActivity(),searchResults));
					lv1.invalidate();
				} else {
					lv1.setAdapter(new MyLeaveBalanceAdapter(getActivity(),searchResults));
					lv1.invalidate();
					Toast.makeText(getActivity(), "No Records..",Toast.LENGTH_LONG).show();
				}
				if (pd != null) {
					pd.dismiss();
				}
				} else {
					if (pd != null) {
						pd.dismiss();
					}
					Toast.makeText(getActivity(), "Network error...", Toast.LENGTH_SHORT).show();
				}
				}	
				
				catch (Exception e) {
					Log.i(tag, e.toString());
				}
			}
		};
		mDataTask.execute(null, null, null);
	}




private void getSessionList() {
		
		mSessionListTask = new AsyncTask<Void, Void, String>() 
		{
			String resp = "";
			String showmsg = "Network error... ";
			@Override
			protected String doInBackground(Void... params) 
			{
				List<NameValuePair> param = null;
				try 
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("CompanyID",controller.getCompanyID(getActivity()));
					param = new ArrayList<NameValuePair>(1);
					param.add(new BasicNameValuePair("CompanyID",controller.getCompanyID(getActivity())));
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				try 
				{	
					showmsg = controller.postServices(getActivity(),"https://portal.school.example/MobileApp/WebService/IsUserExist.asmx/Get_SessionList",param);
					// The error text is passed through unchanged so onPostExecute can detect it;
					// otherwise the result of parseRespXml for Session is expected as
					// ';'-separated records of '#'-separated id, name, from-date and to-date.
					resp = showmsg.equals("Network error... ") ? showmsg : controller.parseRespXml(showmsg, "Session");
				} catch (Exception e) {
					Log.i("TEHIS",e.toString());
				}
				return resp;
			}

			@Override
			protected void onPostExecute(final String result) 
			{
                String[] records;
				try {
				mSessionListTask = null;
				if (!result.equalsIgnoreCase("Network error... "))
				{
		            		// Every record needs at least four '#'-separated fields; a shorter one
		            		// throws, leaving the lists partly filled; the catch closes the dialog.
		            		records = result.split(";");
		            		sessid.clear();
		            		sesslist.clear();
		            		fromdt.clear();
		            		todt.clear();
		               		// Seeding index 0 shifts every record by one, so record i lands at
		               		// list index i+1; e.g. "12#Term A#f#t" as the first record gives
		               		// sessid[1] = "12" and sesslist[1] = "Term A".
		               		sessid.add("0");
		    	            sesslist.add("--Select--");
		    	            fromdt.add("");
		    	            todt.add("");
		    				// An empty reply splits into one empty record, which has no fields[1]
		    				// and throws.
		    				for (int i = 0; i < records.length; i++) 
		    				{
		    					String[] fields = records[i].split("#");
		    					sessid.add(fields[0]);
		    		            sesslist.add(fields[1]);
		    		            fromdt.add(fields[2]);
			    	            todt.add(fields[3]);
		    				}
		    				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,sesslist);
		    				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    				session.setAdapter(dataAdapter);
		    				// The listener is attached after the adapter, so selections map into
		    				// the lists just rebuilt.
		    				session.setOnItemSelectedListener(new SessionOnItemSelectedListener());
							if (pd != null) {
								pd.dismiss();
							}
				}
				else
				{
					if (pd != null) {
						pd.dismiss();
					}
					Toast.makeText(getActivity(), "Network error...", Toast.LENGTH_SHORT).show();
				}
			}
				catch (Exception e) {
				Log.i(tag, e.toString());
				// Dismissed here too, so a malformed record does not leave the non-cancelable
				// dialog showing.
				if (pd != null) {
					pd.dismiss();
				}
			}
				}
		};
		    
		mSessionListTask.execute(null, null, null);	
	}
	
	
	
	/**
	 * Turns the chosen spinner entry into sid, from and to for the next Show request.
	 */
	public class SessionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
		{
			try {
				Object item = parent.getItemAtPosition(pos);
				// Looks the entry up by its display text, so when two sessions share a name the
				// first one's dates and id are used.
				int indx = sesslist.indexOf(item.toString());
				String dtstring= fromdt.get(indx);
				// The placeholder has an empty from-date, so choosing it leaves sid, from and to
				// at their previous values.
				if(!dtstring.equals(""))
				{
				// Reformats server timestamps from the pattern MM/dd/yyyy hh:mm:ss to dd-MMM-yyyy;
				// Locale.US keeps the month abbreviation in English whatever the device language.
				// A parse failure skips the rest of the block, so from may change while to and sid
				// do not.
				SimpleDateFormat curFormater = new SimpleDateFormat ("MM/dd/yyyy hh:mm:ss",Locale.US);
				Date dateObj = curFormater.parse(dtstring);
				SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
				from = postFormater.format(dateObj);

				dtstring=todt.get(indx);
				SimpleDateFormat curFormater1 = new SimpleDateFormat ("MM/dd/yyyy hh:mm:ss",Locale.US);
				Date dateObj1 = curFormater1.parse(dtstring);
				SimpleDateFormat postFormater1 = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
				to = postFormater1.format(dateObj1);
				sid = sessid.get(indx);
				}
				
			} catch (Exception e) {
				Log.i(tag, e.toString());

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}
	
	/**
	 * Rebuilds searchResults from each <Data> element, reading only the first LeavNm, OB, Added,
	 * Used and Bal child of each. Returns the network-error text when the reply cannot be read.
	 */
	public String parseRespData(String respData) 
	{
		try {
			
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			// Entity references in the server response are not expanded
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder=factory.newDocumentBuilder();
			// getBytes encodes with the platform default charset before the XML parser reads the
			// bytes.
			Document doc=builder.parse(new ByteArrayInputStream(respData.getBytes()));
			NodeList nList = doc.getElementsByTagName("Data");
			// Replaced only after parsing succeeds, so a reply that cannot be parsed leaves the
			// previous results in place; this runs on the background thread, and onPostExecute
			// reads the field afterwards.
			searchResults=new ArrayList<LeaveBalanceDetails>();
			for (int temp = 0; temp < nList.getLength(); temp++) {
			LeaveBalanceDetails details = new LeaveBalanceDetails();
			Node nNode = nList.item(temp);
			System.out.println("\nNode Name :" + nNode.getNodeName());
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
			Element eElement = (Element) nNode;
			// item(0) is null when a child element is missing, so getTextContent throws and the
			// method returns the error text with searchResults holding only the rows added so far.
			details.setlvname(eElement.getElementsByTagName("LeavNm").item(0).getTextContent());
			details.setob(eElement.getElementsByTagName("OB").item(0).getTextContent());
			details.setAdded(eElement.getElementsByTagName("Added").item(0).getTextContent());
			details.setUsed(eElement.getElementsByTagName("Used").item(0).getTextContent());
			details.setBalance(eElement.getElementsByTagName("Bal").item(0).getTextContent());
			}
			searchResults.add(details);
			}

		} catch (Exception e) {
			Log.i("TEHIS", e.toString());
			return "Network error... ";
		}
		// Any value other than the error text makes onPostExecute show the list.
		return "false";
	}


	
}
