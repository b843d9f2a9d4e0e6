/*
 * Fragment that shows a student's fee totals. When its view is built it checks connectivity, binds
 * the labels and shows a blocking progress dialog. It then starts one background POST carrying
 * session, student, class, today's date and company identifiers taken from Controller.
 * onPostExecute writes the balance, paid and total amounts from the reply to the labels and closes
 * the dialog, and onDestroyView cancels a request still running. A spinner listener maps a chosen
 * due date to a due amount through the index-aligned dt and searchResults lists.
 */
package com.aldarex;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.worker.FeeDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeesActivity extends Fragment {

    private Controller aController = null;
    private ProgressDialog pdfees;

    /**
     * Due records read by the spinner listener; entry i must describe the date at position i of
     * dt.
     */
    ArrayList<FeeDetails>searchResults;

    Spinner duedate;
    Button pay;

    /**
     * Due-date labels; positions must match searchResults, since the listener finds a record by a
     * label's index here.
     */
    ArrayList<String> dt;

    /**
     * Running fee request; set to null once its result is handled, so onDestroyView only cancels a
     * task still in flight.
     */
    AsyncTask<Void, Void, String> mFeesTask;
    TextView amt,pamt,tamt,date;
    /**
     * Request date, set in the background step and shown in the date label, so the label shows the
     * same day that was sent.
     */
    String dte;
    String balanceAmount;
    String paidAmount;
    String totalAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        try {

            // The application object must be a Controller; any other type throws
            // ClassCastException, which the catch below logs before a null view is returned.
            aController = (Controller) getActivity().getApplicationContext();
            // Without a connection no view is created and no request is started; returning null
            // leaves the fragment without a UI.
            if (!aController.isInternetOn()) {
                aController.showAlertDialog(getContext(),
                        "Internet Connection Error.",
                        "Please Connect to Internet Connection",
                        false);
                return null;
            }
            rootView = inflater.inflate(R.layout.activity_fees,
                    container, false);

            duedate = (Spinner)rootView.findViewById(R.id.duedate);

            pay = (Button)rootView.findViewById(R.id.btn_pay);

            dt = new ArrayList<String>();

            amt = (TextView)rootView.findViewById(R.id.amt);

            pamt = (TextView)rootView.findViewById(R.id.paidamt);

            tamt = (TextView)rootView.findViewById(R.id.totalamt);

            date = (TextView)rootView.findViewById(R.id.dateshow);

            pdfees = new ProgressDialog(getActivity());
            pdfees.setMessage("Loading..");
            pdfees.setCancelable(false);
            pdfees.setIndeterminate(true);
            // The dialog is not cancelable, so it stays until onPostExecute dismisses it on both
            // the success and the error path, or until the view is destroyed.
            pdfees.show();

            getFees();

            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "Coming Soon..", Toast.LENGTH_SHORT).show();
                }
            });

        }catch (Exception e){
            // A failure here is only logged; the method then returns whatever rootView holds,
            // possibly null or a view whose dialog and request were never started.
            Log.i("FeesActivity", e.toString());
        }

        return rootView;
    }
    /**
     * Capitalises the first non-whitespace character of each word and lowercases the rest, keeping
     * whitespace runs as they are. For example "  hELLO wORLD" becomes "  Hello World". Null
     * returns null and an empty string returns empty.
     */
    public static String toTitleCase(String givenString) {
        if(givenString == null){
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder(givenString);
        final int len = stringBuilder.length();

        boolean capitalizeNext = true;
        for (int i = 0; i < len; i++) {
            final char c = stringBuilder.charAt(i);
            if (capitalizeNext) {
                if (!Character.isWhitespace(c)) {
                    stringBuilder.setCharAt(i, Character.toTitleCase(c));
                    capitalizeNext = false;
                }
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            } else {
                stringBuilder.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return stringBuilder.toString();
    }

    public class DueDateOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            try {
                // The selected label is looked up in dt; if it is absent, indexOf gives -1, get
                // throws, and the catch only logs, leaving the label unchanged.
                String itemname = parent.getItemAtPosition(pos).toString();
                int getindex = dt.indexOf(itemname);

                // The due amount must be a plain integer string; "150.50" throws
                // NumberFormatException and is only logged. A negative amount such as "-200" is
                // shown as 0, while "200" is shown as it is.
                int getamt = Integer.parseInt(searchResults.get(getindex).getDueAmt());

                if (getamt < 0) {
                    amt.setText("Due Amount :  0");
                } else {

                    amt.setText("Due Amount :  "+searchResults.get(getindex).getDueAmt());

                }
            }catch (Exception e) {
                Log.i("TEHIS", e.toString());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }



    private void getFees() {
        mFeesTask = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ";
            String resp = "";
            @Override
            protected String doInBackground(Void... p) {
                // Fixed US locale so the month abbreviation is English whatever the device
                // language.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US );
                dte = sdf.format(new Date( ));

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                nameValuePairs.add(new BasicNameValuePair("SessionID",aController.getcurrentsession(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("StudentID",aController.getuserID(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("ClassSemID",aController.getcurrentclassid(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("DateOfEntry",dte));
                nameValuePairs.add(new BasicNameValuePair("CompanyID",aController.getCompanyID(getActivity())));
                try {
                    showmsg = aController.postServices(getActivity(), "https://portal.school.example/AccsoftMob_TEHIS/AccSoftWebSRV/IsUserExist.asmx/Get_FeesDetailsTehis", nameValuePairs);
                    // Extracts the payload from the XML reply; if the post or the parse throws,
                    // resp stays empty and onPostExecute only closes the dialog.
                    resp = aController.parseRespXml(showmsg,"Employee");

                } catch (Exception ex) {
                    Log.i("TEHIS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String result) {

                try {
                    // Cleared first, so onDestroyView sees no running task once the result is
                    // being handled.
                    mFeesTask = null;
                    // An empty result or "No Records Found" leaves the labels untouched, so only the
                    // progress dialog is closed; "false" (no reply) also shows a network error.
                    if (result.equalsIgnoreCase("false")) {
                        Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
                    } else if (result.equalsIgnoreCase("No Records Found") || result.toString().trim().equalsIgnoreCase("")) {

                    } else {
                        // The reply is expected as balance#paid#total, so "1500#500#2000" gives
                        // balance 1500, paid 500 and total 2000. With fewer than three parts the
                        // indexing throws before any label changes, and the catch closes the
                        // dialog.
                        String[] parts = result.split("#");

                        balanceAmount=parts[0];
                        paidAmount=parts[1];
                        totalAmount=parts[2];
                        amt.setText("Total Balance Amount :-  "+balanceAmount);
                        pamt.setText("Total Paid Amount :-  "+paidAmount);
                        tamt.setText("Total Amount :-  " + totalAmount);
                        date.setText("Date : " + dte);
                    }


                    // Reached on every branch that did not throw, so the dialog closes whether or
                    // not the labels changed.
                    if (pdfees != null) {
                        pdfees.dismiss();
                    } else {
                        if (pdfees != null) {
                            pdfees.dismiss();
                        }
                    }
                } catch (Exception ex) {


                    // Exceptions from splitting or from a label update still close the dialog.
                    if (pdfees != null) {
                        pdfees.dismiss();
                    }
                    Log.i("NDPS--HomeActivity", ex.toString());
                }
            }
        };
        mFeesTask.execute(new Void[]{null, null, null});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The result fills this view, so the request and its dialog end with it.
        if (mFeesTask != null)
            mFeesTask.cancel(true);
        if (pdfees != null)
            pdfees.dismiss();
    }

}
