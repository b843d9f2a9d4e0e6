/*
 * Shows stored student queries as a list and opens the detail screen for a tapped row.
 * onCreateView opens a DataHelper, takes its query cursor and binds it to the list through a
 * SimpleCursorAdapter. A tap passes the row's id to FacultyQueryDetails. The helper and cursor are
 * kept in fields so onDestroy can close both.
 */
package com.aldarex.Query;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.R;
import com.aldarex.worker.DataHelper;

public class FacultyQuery extends Fragment{
	private static String tag="NDPS --- FacultyQuery";
	private Controller aController = null;
	SimpleCursorAdapter listAdapter;
	Cursor queryCursor;
	ListView lv;
	DataHelper db;
	  public FacultyQuery()
	    {
	    }
	  @Override
	    public View onCreateView(LayoutInflater inflater,
	            ViewGroup container, Bundle savedInstanceState)
	    {
		   View rootView = null;
		 
	        try{
		 rootView = inflater.inflate(
	                R.layout.activity_studentquery, container, false);   
		 aController = (Controller)getActivity().getApplicationContext();

		 db=new DataHelper(getActivity());
		 // The connectivity check only warns and does not stop setup; the list still loads from
		 // the local DataHelper cursor.
		 if (!aController.isConnectingToInternet()) {
				aController.showAlertDialog(getActivity(), "Internet Connection Error",
						"Please connect to working Internet connection", false);			}		
		 
		 FloatingActionButton myFab = (FloatingActionButton) rootView
		          .findViewById(R.id.fab);
		 myFab.setVisibility(View.GONE);
		 queryCursor=db.queueStudentQuery();
		 if(queryCursor.getCount()==0){
				Toast.makeText(getActivity(), "No Queries...", Toast.LENGTH_LONG).show();
		 }
                lv=  ((ListView) rootView.findViewById(android.R.id.list));
			   
 	        // Columns pair with view ids by position, so both arrays must keep the same length and
 	        // order. The cursor adapter requires the _id column, which also supplies the id handed
 	        // to onItemClick.
 	        String[] columns=new String[] {"studentname","classsec","subject","datetime","_id"};
            int resid[]=new int[]{R.id.stuname,R.id.classsec,R.id.label,R.id.lab,R.id.count};
         listAdapter=new SimpleCursorAdapter(getActivity(),R.layout.facquery_row,queryCursor,columns,resid,0);
         listAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Returning true tells the adapter this view was bound here. Every other view
				// returns false and gets the adapter's default text binding.
				if(view.getId()==R.id.count){
					// column 5 holds the reply; a marker is shown once one exists
					if(cursor.getString(5).equals("")){
						TextView stutxt = (TextView) view.findViewById(R.id.count);
						stutxt.setText("");
					}else{
						TextView stutxt = (TextView) view.findViewById(R.id.count);
						stutxt.setText("(2)");
					}
					return(true);
				}
		return(false);
			}  
        });
         lv.setAdapter(listAdapter);
		
 		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			@Override
 				public void onItemClick(AdapterView<?> myAdapter, View myView,int position, long id) {
                Log.v("onItemClick", "item clicked " + position);
                Intent i = new Intent( getActivity(),FacultyQueryDetails.class);	
            	// The id is the row's _id value, which FacultyQueryDetails reads back with
            	// getLong.
            	i.putExtra("id", id);
     			startActivity(i);
                getActivity().overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
          	    }
           
 	});  
		 } catch (Exception e) {
		 // Any failure during setup is only logged, and whatever view was inflated so far is
		 // returned.
		 Log.i(tag,e.toString()); 
	        }
		 return rootView;
	    }
	  @Override
	  public void onDestroy(){
		    super.onDestroy();
		    try{
		        if(db!=null){db.close();}	
		        if(queryCursor!=null){queryCursor.close();}				     			
  			} catch (Exception e) {
		    	 Log.i(tag,e.toString());
			}
	  }
}
