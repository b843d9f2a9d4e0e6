/*
 * Builds a student ID-card screen from stored session values and a web-service reply. onCreateView
 * checks connectivity through the application-wide Controller, inflates the layout, binds the
 * widgets with FindIds and starts GetIDCard. It then fills the name, class line and photo from
 * values the Controller already holds. GetIDCard posts the student, class, section and session ids
 * on a background thread. On the UI thread it splits the semicolon-separated reply into the card's
 * detail fields. FindIds must run before GetIDCard and before any setText, because every widget
 * field is null until it does.
 */
package com.aldarex;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DigitalId extends Fragment{
	
	View view;
	Controller controller;
	CircleImageView ImgStudent;
	TextView SName,SDetails,TextCall;
	LinearLayout LayDetail;
	TextView SType,SDOB,SBlood,SActivity,SFatherName,SMotherName,SFatherNo,SMotherNo,
	         SAddress,txtSession,SBusNo,SBusStop,DBusNo,DBusStop,Siblings,TxtHouse;
	String Get_SType,Get_SBlood,Get_SFatherNo,Get_SMotherNo,Get_SActivity,Get_SAddress,Get_txtSession;
	ProgressDialog progressDialog;
	/**
	 * Holds the running request; onPostExecute sets it back to null once the reply has been
	 * handled.
	 */
	AsyncTask<Void, Void, String> TaskIDCard;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Starts null so that the offline branch, or an exception before inflation, returns no
		// view; the catch below only logs.
		view = null;
		
		try{
			// The application object is cast to Controller, which supplies the connectivity check,
			// the stored student values and the HTTP and XML helpers used in this file.
			controller = (Controller)getActivity().getApplicationContext();
			if (!controller.isInternetOn()){
				controller.showAlertDialog(getContext(), "Internet Connection Error.","Please Connect to Internet Connection", false);
			}
			else{
				view = inflater.inflate(R.layout.activity_digitalid, container,false);
				
				FindIds();
				// The request runs in the background, and its onPostExecute can only run on the UI
				// thread after this method returns. So the name and class lines set below appear
				// first, and are set again from the same stored values when the reply arrives.
				GetIDCard();
				
				// Makes phone numbers in the call text tappable links.
				Linkify.addLinks(TextCall, Linkify.PHONE_NUMBERS);
				
				// An empty stored photo name skips loading, so the image view keeps what the
				// layout gives it.
				if(!controller.getcurrentphotoname(getContext()).equals("")){
				String photoUrl="";
				photoUrl = "https://portal.school.example/Portal/StudentPhoto/"+controller.getcurrentphotoname(getContext());
				// Spaces in the file name are encoded so the URL is valid, e.g. "my photo.jpg"
				// becomes "my%20photo.jpg".
				photoUrl=photoUrl.replaceAll(" ", "%20");
				
				// fit() scales the image to the view's size, and the pp drawable is shown if the
				// download fails.
				Picasso.with(getContext()).load(photoUrl).fit().error(R.drawable.pp).into(ImgStudent);
				}
				
				SName.setText(controller.getusername(getContext()).toString().toUpperCase());
				// The text reads like "Class - 5-A Scholar No. - S12", with the scholar number
				// upper-cased.
				SDetails.setText("Class - "+controller.getcurrentclassname(getContext())+"-"+controller.getcurrentsectionname(getContext())+" Scholar No. - "+
				                  controller.getscholarno(getContext()).toUpperCase());
			}
		}
		catch(Exception e){
			Log.i("Status", e.toString());
		}
		
		return view;
	}
	/**
	 * Binds each widget field to its view in the inflated layout; findViewById gives null for an
	 * id the layout lacks.
	 */
	private void FindIds(){
		ImgStudent = (CircleImageView)view.findViewById(R.id.id_image);
		TextCall = (TextView)view.findViewById(R.id.txt_call);
		
		SName = (TextView)view.findViewById(R.id.id_name);
		SDetails = (TextView)view.findViewById(R.id.id_details);
		SType = (TextView)view.findViewById(R.id.id_stutype);
		SDOB = (TextView)view.findViewById(R.id.id_dob);
		SBlood = (TextView)view.findViewById(R.id.id_bloodgrp);
		SActivity = (TextView)view.findViewById(R.id.id_activity);
		SFatherName = (TextView)view.findViewById(R.id.id_fathern);
		SMotherName = (TextView)view.findViewById(R.id.id_mothern);
		SFatherNo = (TextView)view.findViewById(R.id.id_fno);
		SMotherNo = (TextView)view.findViewById(R.id.id_mno);
		SAddress = (TextView)view.findViewById(R.id.id_address);
		txtSession = (TextView)view.findViewById(R.id.id_session);
		SBusNo= (TextView)view.findViewById(R.id.id_busno);
		SBusStop = (TextView)view.findViewById(R.id.id_busstop);
		DBusNo = (TextView)view.findViewById(R.id.id_busnod);
		DBusStop = (TextView)view.findViewById(R.id.id_busstopd);
		Siblings = (TextView)view.findViewById(R.id.id_sibling);
		TxtHouse = (TextView)view.findViewById(R.id.id_house);
		
		LayDetail = (LinearLayout)view.findViewById(R.id.lay_studetails);
		
	}
	private  void GetIDCard()
	{
		
		try
		{
			TaskIDCard = new AsyncTask<Void, Void, String>()
			{
				String showmsg = "Network error... ";
				String resp = "";
				
				@Override
				protected String doInBackground(Void... arg0)
				{  
					// Four parameters are sent, each read from the Controller using the host
					// activity.
					final List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
					postParameters.add(new BasicNameValuePair("StudentId",controller.getuserID(getActivity())));
					postParameters.add(new BasicNameValuePair("ClassID",controller.getcurrentclassid(getActivity())));
					postParameters.add(new BasicNameValuePair("SectionID",controller.getcurrentsectionid(getActivity())));
					postParameters.add(new BasicNameValuePair("SessionId",controller.getcurrentsession(getActivity())));
					try{
						String URL = "https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/DigitalIDCard";
						// postServices returns the raw reply, and parseRespXml keeps the text of
						// the "string" element. If either call throws, resp stays "" and
						// onPostExecute changes nothing.
						showmsg = controller.postServices(getActivity(),URL, postParameters);
						resp = controller.parseRespXml(showmsg, "string");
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
		           	    TaskIDCard = null;
					// Replies that are empty, exactly two spaces, "No Record" or "false"
					// (case-insensitive) leave the detail layout as it is.
					if(!result.equalsIgnoreCase("  ") && !result.equalsIgnoreCase("No Record") &&
						!result.equalsIgnoreCase("false") && !result.equalsIgnoreCase("")){
						
						LayDetail.setVisibility(View.VISIBLE);
						
						SName.setText(controller.getusername(getContext()).toString().toUpperCase());
						SDetails.setText("Class - "+controller.getcurrentclassname(getContext())+"-"+controller.getcurrentsectionname(getContext())+" Scholar No. - "+
				                  controller.getscholarno(getContext()).toUpperCase());
						
						// Fields are read by position: 0 birth date, 1–2 parents' names, 3 blood
						// group, 4–5 parents' numbers, 6 address, 7 activity, 8 boarder flag, 9
						// and 11 pickup bus and stop, 12 and 14 drop bus and stop, 15 siblings, 16
						// house, 17 session. A reply with fewer than 18 pieces throws at the first
						// missing index, and the empty catch leaves the remaining fields unset.
						String[] Value_ID = result.split(";");
						
				        SDOB.setText(Value_ID[0]);
					    SFatherName.setText(Value_ID[1]);
					    SMotherName.setText(Value_ID[2]);
					    SBlood.setText(Value_ID[3]);
					    SFatherNo.setText(Value_ID[4]);
					    SMotherNo.setText(Value_ID[5]);
					    SAddress.setText(Value_ID[6]);
					    SActivity.setText(Value_ID[7]);
					    
					    Get_SType = Value_ID[8];
					    
					    SBusNo.setText(Value_ID[9]);
					    SBusStop.setText(Value_ID[11]);
					    DBusNo.setText(Value_ID[12]);
					    DBusStop.setText(Value_ID[14]);
					    
					    Siblings.setText(Value_ID[15]);
					    TxtHouse.setText(Value_ID[16]);
					    txtSession.setText(Value_ID[17]);
					    
					    // Any value of field 8 other than "True" (in any case) shows Day-Scholar.
					    SType.setText("Day-Scholar");
						if(Get_SType.equalsIgnoreCase("True")){
						SType.setText("Boarder");
						}
						
						// Same photo load as in onCreateView, with the same space encoding and
						// fallback drawable.
						if(!controller.getcurrentphotoname(getContext()).equals("")){
							String photoUrl="";
							photoUrl = "https://portal.school.example/Portal/StudentPhoto/"+controller.getcurrentphotoname(getContext());
							photoUrl=photoUrl.replaceAll(" ", "%20");
							
							Picasso.with(getContext()).load(photoUrl).fit().error(R.drawable.pp).into(ImgStudent);
						}
						
					}
				}
				catch(Exception e){}
					
				}
			};
			
			// Started with no arguments; doInBackground does not use them.
			TaskIDCard.execute((Void[])null);
			
		}
		catch (Exception e) {
		}
		
	}
	
}
