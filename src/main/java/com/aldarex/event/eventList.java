/*
 * Lists events fetched from the school portal and opens the selected one in eventDetail. When the
 * view is created and the device is online, a non-cancelable progress dialog is shown and an
 * AsyncTask posts the current session ID to the event service. On the UI thread the reply is
 * parsed into four parallel lists of title, date, link and description, which the inner adapter
 * and the click handler read by position. When offline, an alert is shown and no view, dialog or
 * request is created. onDestroyView cancels the request and dismisses the dialog.
 */
package com.aldarex.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class eventList extends Fragment {

    /**
     * The application object, cast to Controller; it supplies the connectivity check, the alert,
     * the session ID and the POST helper used here.
     */
    Controller controller;
    ProgressDialog progressDialog;
    AsyncTask<Void, Void, String> eventTask;

    ListView eventList;

    /**
     * Parallel lists: index i in each holds one part of the same event; parseRespXml refills them
     * and the adapter and click handler read them.
     */
    ArrayList<String> vTitleArray=new ArrayList<String>();
    ArrayList<String> vDescArray=new ArrayList<String>();
    ArrayList<String> vDateArray=new ArrayList<String>();
    ArrayList<String> vLinkArray=new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            controller = (Controller) getActivity().getApplicationContext();
            // Check Internet connection
            if (!controller.isInternetOn()) {
                controller.showAlertDialog(getContext(),
                        "Internet Connection Error.",
                        "Please Connect to Internet Connection", false);
                // Returning null leaves the fragment without a view, and everything below,
                // including the dialog and the request, is skipped.
                return null;
            } else {
                view = inflater.inflate(R.layout.fragment_eventlist,container,false);
                eventList=(ListView)view.findViewById(R.id.eventList);
            }
        } catch (Exception e) {
            Log.i("SchoolStatus", e.toString());
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        loadAllEvent();
        return view;
    }

    public void loadAllEvent(){
        eventTask = new AsyncTask<Void, Void, String>() {

            // Doubles as a failure marker: postServices overwrites it with the reply, so the
            // default text survives only when that call throws.
            String showmsg = "Network error... ";
            String resp = "";


            @Override
            protected String doInBackground(Void... params) {
                List<NameValuePair> userVal = new ArrayList<NameValuePair>(1);
                userVal.add(new BasicNameValuePair("sessionID", controller
                        .getcurrentsession(getActivity())));
                try {
                    showmsg = controller
                            .postServices(getActivity(),
                                    "https://portal.school.example/MobService/WebSRV/IsUserExist.asmx/getAllEventList",
                                    userVal);
                } catch (Exception e) {
                    Log.i("SchoolApp", e.toString());
                }
                // The returned value is always the empty resp; onPostExecute reads the reply from
                // the showmsg field instead.
                return resp;
            }

            @Override
            protected void onPostExecute(String respFromServer) {
                // Parsing on the UI thread refills the four lists before the adapter reads them.
                // On a network failure showmsg still holds the default text, parsing fails, the
                // lists are left empty and the failure is shown.
                if (showmsg.equals("Network error... "))
                    Toast.makeText(getContext(), "Network error...", Toast.LENGTH_SHORT).show();
                resp = parseRespXml(showmsg,"Data");
                eventList.setAdapter(new getEventList());
                if (progressDialog != null)
                    progressDialog.dismiss();
                eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent(getActivity(),eventDetail.class);
                        // The position indexes all four lists; the link goes out under the key
                        // URL, which eventDetail loads.
                        intent.putExtra("URL",vLinkArray.get(position));
                        intent.putExtra("DATE",vDateArray.get(position));
                        intent.putExtra("DESC",vDescArray.get(position));
                        startActivity(intent);
                    }
                });
            }
        };
        eventTask.execute((Void) null, null, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reply needs this view and its activity, so the request and its dialog end with them.
        if (eventTask != null)
            eventTask.cancel(true);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    class getEventList extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public getEventList() {
            // Needs the fragment to be attached, since getActivity supplies the inflater service.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            {
                // The count comes from the description list, the last one filled for each event, so
                // an event that failed to parse partway is left out and no list is indexed past its end.
                return vDescArray.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not event data; item ids are positions too.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, so both texts are set again on every call.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.event_list_row, null);
            }

            TextView txttitle = (TextView) convertView.findViewById(R.id.title_action);
            String title=vTitleArray.get(position);
            // Titles over 15 characters are cut: a 20-character title shows its first 15
            // characters followed by ..., while one of 15 or fewer is shown whole.
            txttitle.setText(title.length()>15?title.substring(0,15)+"...":title);
            TextView txtdesc = (TextView) convertView.findViewById(R.id.vdoDesc);
            String desc=vDescArray.get(position);
            // Descriptions over 80 characters show their first 80 plus " view video"; shorter ones
            // get " click to view." appended instead.
            txtdesc.setText(desc.length()>80?desc.substring(0,80)+" view video":desc+" click to view.");

            return convertView;
        }
    }


    /**
     * Fills the four lists from the vTitle, vDate, vLink and vDesc elements, matched by their
     * order in the document, and returns resp unchanged.
     */
    public String parseRespXml(String resp,String type) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // With expansion off, entity references stay as EntityReference nodes instead of being
            // replaced by their text.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // getBytes uses the platform default charset, so the reply is encoded with it before
            // the parser decodes the bytes.
            Document doc = db.parse(new ByteArrayInputStream(resp.getBytes()));

            NodeList vtitle = doc.getElementsByTagName("vTitle");
            NodeList vdate = doc.getElementsByTagName("vDate");
            NodeList vlink = doc.getElementsByTagName("vLink");
            NodeList vdesc = doc.getElementsByTagName("vDesc");

            // The lists are cleared only after a successful parse, so a reply that is not XML,
            // such as the default network error text, leaves whatever the lists already held.
            vTitleArray.clear();
            vDateArray.clear();
            vLinkArray.clear();
            vDescArray.clear();


            // The vTitle count drives the loop. An empty element gives an empty text; a missing
            // sibling element throws, and the exception leaves the lists partially filled.
            for(int i=0;i<vtitle.getLength();i++){
                vTitleArray.add(vtitle.item(i).getTextContent());
                vDateArray.add(vdate.item(i).getTextContent());
                vLinkArray.add(vlink.item(i).getTextContent());
                vDescArray.add(vdesc.item(i).getTextContent());
            }


        } catch (Exception e) {
            Log.i("SchoolApp", e.toString());
        }
        return resp;
    }


}
