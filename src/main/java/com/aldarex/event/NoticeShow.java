/*
 * Lists notices for the current class, section and student and opens one in NoticeView when
 * tapped. On creation it checks connectivity, shows a blocking dialog and starts a background post
 * to Get_Notice. The reply is split into parallel lists of text, attachment and date, which the
 * inner adapter reads by position and the click listener passes on as extras. Destroying the view
 * cancels the request and closes the dialog.
 */
package com.aldarex.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeShow extends Fragment {
	Controller controller;
	ListView listnotice;
	ProgressDialog loadingDialog;
	/**
	 * Parallel lists indexed by list position; getCount uses the size of NoticeDate, so all three
	 * must grow together.
	 */
	ArrayList<String> NoticeDate = new ArrayList<String>();
	ArrayList<String> NoticeText = new ArrayList<String>();
	ArrayList<String> NoticeAttch = new ArrayList<String>();

	AsyncTask<Void, Void, String> TaskNotice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = null;
		try {
			controller = (Controller) getActivity().getApplicationContext();
			// With no connection an alert is shown and null is returned, so the fragment has no
			// view and no request starts.
			if (!controller.isInternetOn()) {
				controller.showAlertDialog(getContext(), "Internet Connection Error.",
						"Please Connect to Internet Connection", false);
				return null;
			}

			view = inflater.inflate(R.layout.activity_noticeshow, container, false);
			listnotice = (ListView) view.findViewById(R.id.listViewnotice);

			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setTitle("Loading");
			loadingDialog.setMessage("Please wait...");
			loadingDialog.setCancelable(false);
			loadingDialog.setIndeterminate(true);
			loadingDialog.show();

			loadAllNotice();
		} catch (Exception e) {
			Log.i("TEHIS", e.toString());
		}
		return view;
	}

	private void loadAllNotice() {
		TaskNotice = new AsyncTask<Void, Void, String>() {
			String showmsg = "Network error... ", resp = "";

			@Override
			protected String doInBackground(Void... param) {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				// The class, section and student ids come from Controller; NDate is sent as a
				// fixed constant.
				params.add(new BasicNameValuePair("ClassId", controller.getcurrentclassid(getContext())));
				params.add(new BasicNameValuePair("SectionId", controller.getcurrentsectionid(getContext())));
				params.add(new BasicNameValuePair("NDate", "01-Jan-1999"));
				params.add(new BasicNameValuePair("Studentid", controller.getuserID(getContext())));

				try {
					showmsg = controller.postServices(getActivity(),
							"https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/Get_Notice",
							params);
					// Only the text of the Notice element is kept; if the post or parse throws,
					// resp stays empty.
					resp = controller.parseRespXml(showmsg, "Notice");
					System.out.println("WEB_Pera= " + params);
				} catch (Exception ex) {
					Log.i("TEHIS", ex.toString());
				}
				return resp;
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("WEB_Res= " + result);

				// Blank or 'false' replies count as a network error, including the empty resp left
				// when the request threw.
				if (result.trim().equals("") || result.equals("false")) {
					if (loadingDialog != null)
						loadingDialog.dismiss();
					Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();

				} else {
					// 'No Notice Found.' is matched ignoring case; the lists and adapter are left
					// as they were, so an earlier list stays shown.
					if (result.equalsIgnoreCase("No Notice Found.")) {
						Toast.makeText(getActivity(), "No Record Found..", Toast.LENGTH_SHORT).show();
						if (loadingDialog != null)
							loadingDialog.dismiss();
					} else {
						String[] rows = result.split(";");
						// The lists are cleared so that a second load replaces the notices.
						NoticeText.clear();
						NoticeAttch.clear();
						NoticeDate.clear();
						for (int row = 0; row < rows.length; row++) {
							// Reply rows are "text#attachment#date"; empty fields are kept, so a row
							// with an empty date still has three. A row with fewer fields throws
							// here, uncaught, on the UI thread.
							String[] arrRes = rows[row].split("#", -1);
							NoticeText.add(arrRes[0]);
							NoticeAttch.add(arrRes[1]);
							NoticeDate.add(arrRes[2]);
						}
						// A new adapter is set after the lists are filled, so the list redraws
						// with the new notices.
						listnotice.setAdapter(new GetList());
						if (loadingDialog != null)
							loadingDialog.dismiss();
						// The tapped position indexes the three lists directly, and its values go
						// to NoticeView as the DATE, IMG and NOTI extras.
						listnotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								Intent i = new Intent(getActivity(), NoticeView.class);
								i.putExtra("DATE", NoticeDate.get(position));
								i.putExtra("IMG", NoticeAttch.get(position));
								i.putExtra("NOTI", NoticeText.get(position));
								startActivity(i);
							}
						});
					}
				}
			}
		};
		TaskNotice.execute((Void) null, null, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The reply needs this view and its activity, so the request and its dialog end with them.
		if (TaskNotice != null)
			TaskNotice.cancel(true);
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/**
	 * Adapter over the three notice lists; getItem and getItemId both return the position itself,
	 * because rows are looked up by index.
	 */
	class GetList extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public GetList() {
			layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return NoticeDate.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as it is; both of its texts are overwritten below, so
				// no old notice shows through.
				convertView = layoutInflater.inflate(R.layout.notice_row, null);

			}

			TextView txtnoti = (TextView) convertView.findViewById(R.id.txtnotice);
			TextView txtdate = (TextView) convertView.findViewById(R.id.listdate);
			String notice = NoticeText.get(position);
			// Rows are numbered from 1, and text longer than 22 characters is cut to its first 22
			// plus '...'; for example, position 0 with a 30-character notice shows '1. ', then 22
			// characters and '...'.
			txtnoti.setText(
					(position + 1) + ". " + (notice.length() > 22 ? notice.substring(0, 22) + "..." : notice));
			txtdate.setText("Date :" + NoticeDate.get(position));

			return convertView;
		}
	}
}
