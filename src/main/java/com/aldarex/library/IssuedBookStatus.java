/*
 * Shows the issued-book status list passed in by the launching screen. onCreate reads a parcelable
 * list stored under the "data" extra, wraps it in BookStatusBaseAdapter and sets it on the list
 * view with id android.R.id.list. Any exception during setup, such as absent extras, is only
 * logged, leaving the list without an adapter. The home action navigates up to the parent
 * activity.
 */
package com.aldarex.library;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.aldarex.R;
import com.aldarex.worker.BookStatusDetails;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class IssuedBookStatus extends AppCompatActivity {
	
	// Variable Declaration:
	ListView lv1;
	/**
	 * The empty list created in onCreate is replaced straight away by the list taken from the
	 * intent.
	 */
	ArrayList<BookStatusDetails> searchResults;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_issued_book_status);
			
			// Point UI widgets:
		    lv1 = (ListView)findViewById(android.R.id.list);
		    
			// Use Array List, array Adapter and set to ListView:
			searchResults = new ArrayList<BookStatusDetails>();
			
			// Fetch Search Result Array List from intent:
			searchResults = getIntent().getExtras().getParcelableArrayList("data");
						
			// Both branches set the same adapter; the empty case only adds a long toast saying
			// there are no records.
			if (searchResults.size() > 0) {
				lv1.setAdapter(new BookStatusBaseAdapter(getApplicationContext(), searchResults));
				lv1.invalidate();
			} else {
				lv1.setAdapter(new BookStatusBaseAdapter(getApplicationContext(), searchResults));
				lv1.invalidate();
				Toast.makeText(getApplicationContext(), "No Records..",
						Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			Log.i("NDPS-IssueBookStatus", e.toString());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // Up navigation goes to the parent activity declared for this activity in the
	            // manifest.
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
}
