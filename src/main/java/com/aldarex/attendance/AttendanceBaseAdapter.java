/*
 * Binds each AttendanceDetails item to a row with five text fields and a radio group of P, A, L, E
 * and O buttons, and writes the user's choice back into the same list. getView inflates a row only
 * when no recycled view is given. It caches the row's views in a ViewHolder stored as the row's
 * tag and attaches one radio listener per inflated row. Because rows are reused, the listener
 * finds its item through the position stored as the radio group's tag on every bind, not through
 * the position the row was first built for. The checked map records the chosen button id per
 * position alongside the item's attendance letter.
 */
package com.aldarex.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldarex.R;
import com.aldarex.worker.AttendanceDetails;

import java.util.ArrayList;

/**
 * UseValueOf covers the new Integer boxing of positions, and InflateParams covers inflating rows
 * without a parent.
 */
@SuppressLint({ "UseValueOf", "InflateParams" })
public class AttendanceBaseAdapter extends BaseAdapter {
	
	// Maps an item position to the id of its checked radio button; the listener adds and removes
	// entries, and the map is read only when a new row is inflated.
	SparseIntArray checked = new SparseIntArray();
	int index;
	
	static
	class ViewHolder {
		TextView txtName;
		TextView txterno;	
		TextView txtDAid;
		TextView txtDADid;
		TextView txtStuId;		
	    RadioGroup rgatt;
	    RadioButton P;
	    RadioButton A;
	    RadioButton L;
	    RadioButton E;
	    RadioButton O;
	}

	// Each adapter keeps its own list.
	private ArrayList<AttendanceDetails> searchArrayList;

	private LayoutInflater mInflater;

	// Keeps the given list itself rather than a copy, so letters set by the listener show up in
	// the caller's list.
	public AttendanceBaseAdapter(Context context, ArrayList<AttendanceDetails> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {		
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	// The id follows the position, not the item.
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_attrow, null);
			holder = new ViewHolder();
						
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);			
			holder.txterno = (TextView) convertView.findViewById(R.id.txterno);
			holder.txtDAid = (TextView) convertView.findViewById(R.id.txtdaid);
			holder.txtDADid = (TextView) convertView.findViewById(R.id.txtdadid);			
			holder.txtStuId = (TextView) convertView.findViewById(R.id.txtstuid);			
			holder.rgatt = (RadioGroup) convertView.findViewById(R.id.rg1);
			holder.P=(RadioButton) convertView.findViewById(R.id.P);
			holder.A=(RadioButton) convertView.findViewById(R.id.A);
			holder.L=(RadioButton) convertView.findViewById(R.id.L);
			holder.E=(RadioButton) convertView.findViewById(R.id.E);
			holder.O=(RadioButton) convertView.findViewById(R.id.O);
			
			convertView.setTag(holder);
			
			// Radio group event
			holder.rgatt.setOnCheckedChangeListener(null);
			// This restore runs before the listener is attached, so it writes nothing back into
			// the list; the attendance check at the end of the bind then decides the shown button
			// for any P, A, O, L or E value.
			holder.rgatt.clearCheck();
			if (checked.indexOfKey(position) > -1)
            {
				holder.rgatt.check(checked.get(position));
            }
            else
            {
            	holder.rgatt.clearCheck();
            }
			// Created once per inflated row and kept across recycling.
			holder.rgatt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {				
			
	        	  @SuppressLint("DefaultLocale")
				@Override
			        public void onCheckedChanged(RadioGroup group, int checkedId) {
			            
			        	// Make sure the correct entity is updated, the one associated with the radio group
			            // the user just changed
			            
			        	Object tag = group.getTag();
			            // The tag is set on every bind, but a change fired before the first bind,
			            // or while a bind clears the row, finds no Integer and is ignored.
			            if (!(tag instanceof Integer)) {
			                return;
			            }
			        	
			            int position = (Integer) tag;
				        
				       // For example, tapping A in the row bound to position 3 arrives with tag 3
				       // and R.id.A, sets item 3's attendance to "A" and stores R.id.A under key 3
				       // in checked.
				       switch (checkedId) {
						case R.id.P:				            	
				            searchArrayList.get(position).setAttendance("P");
				            break;				            
				         case R.id.A:				            	
					        searchArrayList.get(position).setAttendance("A");
					        break;
				         case R.id.O:				            	
						     searchArrayList.get(position).setAttendance("O");
						     break;
				         case R.id.L:				            	
						     searchArrayList.get(position).setAttendance("L");
						     break;
				         case R.id.E:				            	
						     searchArrayList.get(position).setAttendance("E");
						     break;
				        }
				       
				       // clearCheck reports -1, which drops the position's entry instead of
				       // storing it.
				       if (checkedId > -1)
			            {
				    	   checked.put(position, checkedId);
			            }
			            else
			            {
			            	
			                if(checked.indexOfKey(position) > -1)
			                {
			                	checked.removeAt(checked.indexOfKey(position));			                    
			                }
			            }			            
			        }
			
			    });
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set before the checks below, so the listener fired by check() updates the item now
		// bound, not the one this row showed before.
		holder.rgatt.setTag(new Integer(position));
		
			holder.txtName.setText(searchArrayList.get(position).getStudentName());
			holder.txterno.setText(searchArrayList.get(position).getEnrolmentNo());
			holder.txtDAid.setText(searchArrayList.get(position).getDailyAttandanceID());
			holder.txtDADid.setText(searchArrayList.get(position).getDailyAttandanceDetailID());
			holder.txtStuId.setText(searchArrayList.get(position).getStudentID());
			// Any value other than P, A, O, L or E clears the recycled row's previous selection;
			// a null attendance throws here.
			if(searchArrayList.get(position).getAttendance().trim().equals("P")){
				holder.rgatt.check(holder.P.getId());
			}else if(searchArrayList.get(position).getAttendance().trim().equals("A")){
				holder.rgatt.check(holder.A.getId());
			}else if(searchArrayList.get(position).getAttendance().trim().equals("O")){
				holder.rgatt.check(holder.O.getId());
			}else if(searchArrayList.get(position).getAttendance().trim().equals("L")){
				holder.rgatt.check(holder.L.getId());
			}else if(searchArrayList.get(position).getAttendance().trim().equals("E")){
				holder.rgatt.check(holder.E.getId());
			}else{
				// Unchecking the old button tells the listener its id; without a tag the listener
				// ignores it, so this item keeps its own value.
				holder.rgatt.setTag(null);
				holder.rgatt.clearCheck();
				holder.rgatt.setTag(new Integer(position));
			}		
			updateAdapter(searchArrayList);
			
		return convertView;
	}

	// Replaces the list and tells the list view to rebind all rows.
	public void updateAdapter(ArrayList<AttendanceDetails> results) {

         searchArrayList = results;

         notifyDataSetChanged();

     }
	
}
