/*
 * Shows a list of ward action items fetched from a web service. Creating the view starts a
 * background post of the current class, section and user name taken from the Controller. When the
 * post finishes, the XML reply is parsed into two parallel fragment-level lists, image links and
 * descriptions, which the inner adapter reads by position. Tapping a row opens Wardimgshow with
 * that row's link and description, and each reload clears and refills the same lists in place.
 */
package com.aldarex.action;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.Controller;
import com.aldarex.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Wardlist extends Fragment {
    AsyncTask<Void, Void, String> geteventList;
    ListView eventList;
    ArrayList<String> vTitleArray = new ArrayList<String>();
    ArrayList<String> vDescArray = new ArrayList<String>();
    ArrayList<String> vDateArray = new ArrayList<String>();
    ArrayList<String> vLinkArray = new ArrayList<String>();
    Controller controller;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // The Controller cast requires the application object to be a Controller. Any
            // exception in these steps is only logged, and the returned view is whatever was
            // inflated, or null if inflation itself failed.
            view = inflater.inflate(R.layout.activity_waction,container,false);
            eventList = (ListView) view.findViewById(R.id.wardlist);
            controller = (Controller) getActivity().getApplicationContext();
            // Loading starts only after eventList is found, because onPostExecute sets the adapter
            // on it.
            loadAllEvent();
        }catch (Exception ex) { Log.i("NDPS--SchoolStatus",ex.toString());}
        return view;
    }


    public void loadAllEvent(){
        geteventList = new AsyncTask<Void,Void,String>(){
            String resp="";
            // showmsg is replaced by the service reply only when the post succeeds. Otherwise this
            // network-error text reaches the XML parser, which throws, and the lists keep what
            // they already held.
            String showmsg="Network error... ";

            @Override
            protected String doInBackground(Void... arg0) {
                // Capacity 3 matches the three values posted.
                List<NameValuePair> params = new ArrayList<NameValuePair>(3);

                params.add(new BasicNameValuePair("classid",controller.getcurrentclassid(getActivity())));
                params.add(new BasicNameValuePair("sectionid",controller.getcurrentsectionid(getActivity())));
                params.add(new BasicNameValuePair("studentname",controller.getusername(getActivity())));
                try {
                    showmsg = controller.postServices(getActivity(),"https://portal.school.example/MobileApp/WebService/IsUserExist.asmx/getWardInAction", params);

                }catch(Exception ex){
                    Log.i("TEHIS",ex.toString());
                }
                // The returned value is the still-empty resp; onPostExecute reads showmsg rather
                // than its argument.
                return resp;
            }


            @Override
            protected void onPostExecute(String result){
                // This runs on the UI thread after the post, so the lists are refilled and the
                // adapter is attached only once parsing has finished.
                resp =parseRespXml(showmsg,"Data");
                // A fresh adapter makes the list read the refilled lists.
                eventList.setAdapter(new getEventList());
                eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {

                        Intent intent = new Intent(getActivity(),Wardimgshow.class);
                        // position indexes both lists, which the parse loop keeps at the same
                        // length.
                        intent.putExtra("URL", vLinkArray.get(position));
                        intent.putExtra("DESC", vDescArray.get(position));
                        startActivity(intent);

                    }
                });




            }
        };
        // The three nulls fill the Void varargs, which doInBackground ignores.
        geteventList.execute(null, null, null);
    }
    /**
     * Parses the reply as a DOM, pairing the i-th actionImage text with the i-th description text,
     * and returns its input unchanged.
     */
    public String parseRespXml(String inputXML,String nodeName){

        try{
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting DOCTYPE declarations stops the parser from expanding entities declared
                // inside the reply.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the platform parser may not support this feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(inputXML.getBytes()));
            NodeList imageNodes = doc.getElementsByTagName("actionImage");
            NodeList descriptionNodes = doc.getElementsByTagName("description");
            // Clearing happens only after a successful parse, so an unparsable reply leaves the
            // previous rows showing.
            vLinkArray.clear();
            vDescArray.clear();
            // The loop stops at the shorter of the two element lists, and an empty description
            // reads as "", so both lists keep the same length.
            for (int i = 0; i<imageNodes.getLength() && i<descriptionNodes.getLength();i++){

                // The link is the element's first child node value, that is, its leading text. An
                // actionImage with no child throws here, and the catch leaves the lists filled up
                // to the previous pair.
                vLinkArray.add(imageNodes.item(i).getFirstChild().getNodeValue());
                // getTextContent joins all descendant text, so any nested markup in a description
                // is flattened into one string.
                vDescArray.add(descriptionNodes.item(i).getTextContent());
            }}catch(Exception ex){Log.i("TEHIS",ex.toString());
        }
        return inputXML;
    }
    class getEventList extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public getEventList() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {

            // The row count follows the link list; the description list always matches its length.
            return vLinkArray.size();
        }

        @Override
        public Object getItem(int position) {

            // The position itself serves as both item and id, since rows are looked up in the
            // lists directly.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new ward_row is inflated only when no old view is supplied, and
            // the description is reset on every bind.
            if(convertView == null)
                convertView = layoutInflater.inflate(R.layout.ward_row, null);
            TextView vTitle = (TextView)convertView.findViewById(R.id.title_action);
            TextView vDesc = (TextView)convertView.findViewById(R.id.vdoDesc);
            ImageView vImage = (ImageView) convertView.findViewById(R.id.icon_action);
            // The bounce animation restarts on the icon every time a row is bound, recycled rows
            // included.
            Animation animation= AnimationUtils.loadAnimation(getActivity(),R.anim.bounce);
            vImage.startAnimation(animation);
            String desc = vDescArray.get(position);
            // Descriptions longer than 80 characters are cut and get the "view video" suffix. A
            // 90-character text keeps all 90 characters, since min gives 90, while a 150-character
            // text keeps its first 100. Texts of 80 characters or fewer are shown whole.
            if (desc.length()>80){
                desc=desc.substring(0,Math.min(100, desc.length()))+"view video";
                vDesc.setText(desc);
            }else {
                vDesc.setText(desc);
            }

            return convertView;
        }

    }
}
