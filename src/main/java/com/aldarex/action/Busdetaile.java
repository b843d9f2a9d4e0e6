/*
 * Shows a logged-in student's school bus details in a fragment. A spinner picks the pickup or drop
 * route. Each selection clears the shared staff lists, cancels any running fetch and starts an
 * AsyncTask that posts the company, session and student IDs from the application Controller to the
 * bus-detail web service. On the UI thread, onPostExecute splits the parsed Bus value into pickup
 * and drop parts around "@#", fills the bus, driver and conductor views, and rebuilds the table
 * from name/number pairs. The listener and the current task share FacultyName, FacultyNum and
 * TaskBusDetail, so the listener's clear-then-fetch order keeps the table to one route.
 */
package com.aldarex.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Views are bound once in onCreateView and are only changed afterwards from the tasks'
 * onPostExecute, which runs on the UI thread.
 */
public class Busdetaile extends Fragment {
    /**
     * Key under which newInstance stores the position in the argument bundle, read back in
     * onCreate.
     */
    private static final String ARG_POSITION = "position";
    Controller appController;
    ProgressDialog pd;
    TextView txtbusno,txtbusvno,txtdrivername,txtdriverno,txtconductorname,txtconductorno,usernametxt;
    TableLayout tl;
    /**
     * Parallel lists: entry i of FacultyName and entry i of FacultyNum come from the same
     * name#number pair, and the table is built by walking both with one index.
     */
    ArrayList<String> FacultyName = new ArrayList<String>();
    ArrayList<String> FacultyNum = new ArrayList<String>();
    /**
     * Last parsed bus fields, overwritten on each successful reply and copied into the text views
     * right after parsing.
     */
    String BusVechilno,Busno,Busdrivername,Busdriverno,Buscondectorname,Buscondectorno;
    /**
     * Spinner entries; index 0 selects the pickup fetch and any other index the drop fetch.
     */
    String[] Pickdroplist = new String[]{"Pickup route","Drop route"};
    /**
     * The current fetch, or null once its onPostExecute has run; the spinner listener cancels it
     * before starting another.
     */
    AsyncTask<Void, Void, String> TaskBusDetail;
    Spinner spnpickdrop;
    /**
     * Arguments set through setArguments are kept by the framework when the fragment is
     * re-created, which constructor parameters would not be, so the position travels in a Bundle.
     */
    public static Busdetaile newInstance(int position) {
        Busdetaile f = new Busdetaile();

        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When no arguments were set, getArguments() returns null and the resulting exception is
        // only logged.
        try
        {
            getArguments().getInt(ARG_POSITION);
        }
        catch (Exception ex){
            Log.i("BusDetail",ex.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        View fragmentView = null;
        // Any failure while binding views is swallowed; if inflation itself failed, null is
        // returned as the fragment's view.
        try {

            fragmentView = inflater.inflate(R.layout.activity_busdetaile, container, false);
            appController = (Controller)getActivity().getApplicationContext();
            usernametxt = (TextView)fragmentView.findViewById(R.id.usertxt1);
            // Uppercasing with Locale.US keeps the result independent of the device language, for
            // example of Turkish dotted and dotless i.
            usernametxt.setText(appController.getusername(getContext()).toString().toUpperCase(Locale.US));

            // This spinner gets its adapter and listener below. When first laid out it reports its
            // initial selection, position 0, so the pickup fetch starts without a tap.
            spnpickdrop = (Spinner) fragmentView.findViewById(R.id.spnpicdropn);

            tl = (TableLayout) fragmentView.findViewById(R.id.tblbus);
            txtbusno = (TextView) fragmentView.findViewById(R.id.busno);
            txtbusvno = (TextView) fragmentView.findViewById(R.id.busvechelno);
            txtconductorname = (TextView) fragmentView.findViewById(R.id.condcname);
            txtconductorno = (TextView) fragmentView.findViewById(R.id.condcno);
            txtdrivername = (TextView) fragmentView.findViewById(R.id.drivername);
            txtdriverno = (TextView) fragmentView.findViewById(R.id.driverno);

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_itemnew, Pickdroplist);

            // attaching data adapter to spinner
            spnpickdrop.setAdapter(dataAdapter);

            // Spinner click listener
            spnpickdrop.setOnItemSelectedListener(new PickdropOnItemSelectedListener());
        }
        catch (Exception ex){

        }
        return fragmentView;
    }
    /**
     * Starts an asynchronous fetch of the full bus reply and shows only its pickup part; the
     * method returns at once and every view change happens later in onPostExecute.
     */
    private void GetBusDetailePickup() {
        try {

            // The request runs off the main thread; only onPostExecute touches views. Each new
            // task replaces the field reference; the spinner listener cancels the one before it.
            TaskBusDetail = new AsyncTask<Void, Void, String>() {
                // Starts as the error text so that, if postServices throws, onPostExecute still
                // finds a value beginning with "Network error".
                String showmsg = "Network error... ";
                // Stays empty when the request or parsing throws; that empty string is what
                // doInBackground then returns.
                String resp = "";

                @Override
                protected String doInBackground(Void... params) {
                    // Requestparameter packing..
                    List<NameValuePair> list = new ArrayList<NameValuePair>(2);
                    // All three values are read from the Controller for the current activity and
                    // sent as form pairs with the request.
                    list.add(new BasicNameValuePair("CompanyID", appController.getCompanyID(getActivity())));
                     list.add(new BasicNameValuePair("SessionId", appController.getcurrentsession(getActivity())));
                    list.add(new BasicNameValuePair("Studentid", appController.getuserID(getActivity())));

                    try {
                        // The raw reply is kept in showmsg so onPostExecute can test its error
                        // prefix as well as the parsed result.
                        showmsg = appController
                                .postServices(
                                        getActivity(),
                                        "https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/Get_BUSDetail", list);

                        // Parsing the xml response.
                        resp = appController.parseRespXml(showmsg, "Bus");

                    } catch (Exception e) {
                        Log.i("StudentApp", e.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(final String success) {
                    try {
                        // Cleared first so the spinner listener does not cancel a task that has
                        // already finished.
                        TaskBusDetail = null;
                        // A failed request keeps showmsg's "Network error... " text; a reply
                        // without a Bus element parses as "false". The parser
                        // returning a single space is the no-data signal. Any other value is
                        // treated as a route string and parsed.
                        if (showmsg.startsWith("Network error") || success.equals("false")) {
                            Toast.makeText(getActivity(), "Network error...", Toast.LENGTH_SHORT).show();
                        } else if (success.equalsIgnoreCase(" ")) {
                            Toast.makeText(getActivity(),
                                    "No Data found..",
                                    Toast.LENGTH_SHORT).show();
                            if (pd != null)
                                pd.dismiss();

                        } else  {
                            // Pickup route is before "@#", drop route after it; a student with
                            // a pickup route only gets no drop part.
                            String[] parts = success.split("@#");
                            // Example: for the reply "V1#B2#DN#DP#CN#CP;F1#P1@F2#P2@#V3#B4#...",
                            // splitting on "@#" gives the pickup part
                            // "V1#B2#DN#DP#CN#CP;F1#P1@F2#P2" and a drop part starting "V3".
                            String route = parts[0];
                            String dropRoute = parts.length > 1 ? parts[1] : "";
                            // Within a route, ';' separates the bus section from the staff
                            // section; a route without ';' makes sections[1] throw, which lands in
                            // the catch at the end that only dismisses the dialog.
                            String[] sections = route.split(";");
                            String busPart=sections[0];
                            String facultyPart = sections[1];
                            // Six '#'-separated fields in fixed order: vehicle number, bus number,
                            // driver name, driver phone, conductor name, conductor phone; fewer
                            // than six throws an index error into the same catch.
                            String[] Businfo = busPart.split("#");
                            BusVechilno = Businfo[0];
                            Busno = Businfo[1];
                            Busdrivername = Businfo[2];
                            Busdriverno = Businfo[3];
                            Buscondectorname = Businfo[4];
                            Buscondectorno = Businfo[5];
                            txtbusno.setText("Bus No : "+Busno);
                            txtbusvno.setText("Vehicle No : "+BusVechilno);
                            txtdrivername.setText(Busdrivername);
                            txtdriverno.setText(Busdriverno);
                            txtconductorname.setText(Buscondectorname);
                            txtconductorno.setText(Buscondectorno);
                            // Linkify turns phone-number text into tappable links that open the
                            // dialer.
                            Linkify.addLinks(txtdriverno, Linkify.PHONE_NUMBERS);
                            Linkify.addLinks(txtconductorno, Linkify.PHONE_NUMBERS);
                            String[] Facultysplit = facultyPart.split("@");
                            // This appends to the fragment-level lists. The spinner listener
                            // clears them and cancels the previous fetch before each new one, so
                            // the table shows only the route just loaded.
                            for(int i=0 ; i<Facultysplit.length;i++){
                                // In the example, "F1#P1@F2#P2" splits into two entries, giving
                                // names F1 and F2 with numbers P1 and P2; an entry without '#'
                                // throws and stops the table build.
                                String[] nameAndNumber = Facultysplit[i].split("#");
                                FacultyName.add(nameAndNumber[0]);
                                FacultyNum.add(nameAndNumber[1]);
                            }
                            if (pd != null) {
                                pd.dismiss();
                            }
                            // tl is bound in onCreateView; when it is null the parsed staff stay
                            // in the lists but no rows are drawn.
                            if(tl==null){
                                return;
                            }
                            else {
                                // Old rows are removed before adding, so the table reflects
                                // exactly the current contents of the two lists.
                                tl.removeAllViews();
                                for (int i = 0; i < FacultyName.size(); i++) {
                                    TableRow newrow = new TableRow(getActivity());
                                    newrow.setBackgroundResource(R.drawable.row_border);
                                    TextView nameCell = new TextView(getActivity());
                                    nameCell.setText(FacultyName.get(i));
                                    nameCell.setGravity(Gravity.CENTER);
                                    nameCell.setTextSize(14);
                                    nameCell.setTextColor(getResources().getColor(R.color.newclr));
                                    // Zero left and right padding with 10 top and bottom;
                                    // setPadding takes raw pixels, not dp.
                                    int Pixel = 0;
                                    nameCell.setPadding(Pixel, 10, Pixel, 10);
                                    nameCell.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border1));

                                    newrow.addView(nameCell);


                                    TextView numberCell = new TextView(getActivity());
                                    numberCell.setText(FacultyNum.get(i));
                                    numberCell.setGravity(Gravity.CENTER);
                                    numberCell.setTextSize(14);
                                    numberCell.setTextColor(getResources().getColor(R.color.newclr));
                                    numberCell.setPadding(Pixel, 10, Pixel, 10);
                                    Linkify.addLinks(numberCell, Linkify.PHONE_NUMBERS);
                                    numberCell.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border1));
                                    newrow.addView(numberCell);


                                    // Each row holds a name cell followed by a linkified number
                                    // cell, so staff numbers are dialable like the driver's.
                                    tl.addView(newrow, new TableLayout.LayoutParams(android.widget.TableLayout.LayoutParams.WRAP_CONTENT,
                                            android.widget.TableLayout.LayoutParams.WRAP_CONTENT));
                                }
                            }
                        }
                    } catch (Exception ex) {

                        // Parse and view errors end up here; the only recovery is dismissing the
                        // progress dialog if one exists, leaving the earlier views as they were.
                        if (pd != null) {
                            pd.dismiss();
                        }

                    }
                }
            };
            // execute runs doInBackground on the AsyncTask executor and then onPostExecute on the
            // main thread; doInBackground ignores the Void arguments.
            TaskBusDetail.execute((Void) null, (Void) null, (Void) null);

        }

        catch (Exception ex){

        }
    }
    /**
     * Sends the same request and applies the same reply checks as the pickup fetch but shows the
     * part after "@#"; it differs in handling a missing drop part and in the cell background
     * drawable.
     */
    private void GetBusDetaileDrop() {
        try {

            TaskBusDetail = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... params) {
                    // Requestparameter packing..
                    List<NameValuePair> list = new ArrayList<NameValuePair>(2);
                    list.add(new BasicNameValuePair("CompanyID", appController.getCompanyID(getActivity())));
                    list.add(new BasicNameValuePair("SessionId", appController.getcurrentsession(getActivity())));
                    list.add(new BasicNameValuePair("Studentid", appController.getuserID(getActivity())));

                    try {
                        showmsg = appController
                                .postServices(
                                        getActivity(),
                                        "https://portal.school.example/MobileApp/WebSRV/IsUserExist.asmx/Get_BUSDetail", list);

                        // Parsing the xml response.
                        resp = appController.parseRespXml(showmsg, "Bus");

                    } catch (Exception e) {
                        Log.i("StudentApp", e.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(final String success) {
                    try {
                        TaskBusDetail = null;
                        // The same three outcomes as the pickup task: request failure or "false",
                        // the single-space no-data value, or a route string.
                        if (showmsg.startsWith("Network error") || success.equals("false")) {
                            Toast.makeText(getActivity(), "Network error...", Toast.LENGTH_SHORT).show();
                        } else if (success.equalsIgnoreCase(" ")) {
                            Toast.makeText(getActivity(),
                                    "No Data found..",
                                    Toast.LENGTH_SHORT).show();
                            if (pd != null)
                                pd.dismiss();

                        } else  {
                            // Drop route is the part after "@#"
                            String[] parts = success.split("@#");
                            // A pickup route alone has no drop part: none of its bus stays shown.
                            if (parts.length < 2) {
                                for (TextView t : new TextView[]{txtbusno, txtbusvno, txtdrivername, txtdriverno, txtconductorname, txtconductorno})
                                    t.setText("");
                                tl.removeAllViews();
                                Toast.makeText(getActivity(), "No Data found..", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // With the earlier example this is "V3#B4#...", parsed with the same
                            // ';', '#' and '@' layout as the pickup route.
                            String route = parts[1];
                            String[] sections = route.split(";");
                            String busPart=sections[0];
                            String facultyPart = sections[1];
                            String[] Businfo = busPart.split("#");
                            BusVechilno = Businfo[0];
                            Busno = Businfo[1];
                            Busdrivername = Businfo[2];
                            Busdriverno = Businfo[3];
                            Buscondectorname = Businfo[4];
                            Buscondectorno = Businfo[5];
                            txtbusno.setText("Bus No : "+Busno);
                            txtbusvno.setText("Vehicle No : "+BusVechilno);
                            txtdrivername.setText(Busdrivername);
                            txtdriverno.setText(Busdriverno);
                            txtconductorname.setText(Buscondectorname);
                            txtconductorno.setText(Buscondectorno);
                            Linkify.addLinks(txtdriverno, Linkify.PHONE_NUMBERS);
                            Linkify.addLinks(txtconductorno, Linkify.PHONE_NUMBERS);

                            String[] Facultysplit = facultyPart.split("@");
                            // Appends to the shared lists, which the listener emptied before this
                            // fetch began.
                            for(int i=0 ; i<Facultysplit.length;i++){
                                String[] nameAndNumber = Facultysplit[i].split("#");
                                FacultyName.add(nameAndNumber[0]);
                                FacultyNum.add(nameAndNumber[1]);
                            }

                            if (pd != null) {
                                pd.dismiss();
                            }
                            if(tl==null){
                                return;
                            }
                            else {
                                tl.removeAllViews();
                                for (int i = 0; i < FacultyName.size(); i++) {
                                    TableRow newrow = new TableRow(getActivity());
                                    newrow.setBackgroundResource(R.drawable.row_border);
                                    TextView nameCell = new TextView(getActivity());
                                    nameCell.setText(FacultyName.get(i));
                                    nameCell.setGravity(Gravity.CENTER);
                                    nameCell.setTextSize(14);
                                    nameCell.setTextColor(getResources().getColor(R.color.newclr));
                                    int Pixel = 0;
                                    nameCell.setPadding(Pixel, 10, Pixel, 10);
                                    // Drop-route cells use the back_border drawable, where pickup
                                    // cells use back_border1.
                                    nameCell.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));

                                    newrow.addView(nameCell);


                                    TextView numberCell = new TextView(getActivity());
                                    numberCell.setText(FacultyNum.get(i));
                                    numberCell.setGravity(Gravity.CENTER);
                                    numberCell.setTextSize(14);
                                    numberCell.setTextColor(getResources().getColor(R.color.newclr));
                                    numberCell.setPadding(Pixel, 10, Pixel, 10);
                                    Linkify.addLinks(numberCell, Linkify.PHONE_NUMBERS);
                                    numberCell.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                    newrow.addView(numberCell);


                                    tl.addView(newrow, new TableLayout.LayoutParams(android.widget.TableLayout.LayoutParams.WRAP_CONTENT,
                                            android.widget.TableLayout.LayoutParams.WRAP_CONTENT));
                                }
                            }
                        }
                    } catch (Exception ex) {

                        if (pd != null) {
                            pd.dismiss();
                        }

                    }
                }
            };
            // Starts the drop fetch; the reference kept in TaskBusDetail lets the next spinner
            // selection cancel it.
            TaskBusDetail.execute((Void) null, (Void) null, (Void) null);

        }

        catch (Exception ex){

        }
    }
    /**
     * Routes each spinner selection to a fresh fetch; as an inner class it reads and resets the
     * fragment's lists and task field directly.
     */
    public class PickdropOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            try {
                // A fetch still running for the previous selection would add its rows too.
                if (TaskBusDetail != null)
                    TaskBusDetail.cancel(true);
                // Position 0 is "Pickup route" and every other position, here only 1, is treated
                // as drop; both branches clear the lists first because each onPostExecute only
                // appends.
                if(pos==0) {
                    FacultyName.clear();
                    FacultyNum.clear();
                    GetBusDetailePickup();
                }
                else{
                    FacultyName.clear();
                    FacultyNum.clear();
                    GetBusDetaileDrop();
                }

            } catch (Exception ex){

            }

        }

        /**
         * Nothing happens when the selection is cleared; the route already shown stays on screen.
         */
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }


}
