/*
 * Binds a list of book status records to a list view, one row per record inflated from the
 * bookstatusrow layout. getCount and getItem read straight from the held list, and getItemId uses
 * the row position as the id. getView inflates a row only when the list view offers no recycled
 * view. It caches the row's twelve text fields in a ViewHolder stored as the view's tag, then
 * fills every field from the record at that position.
 */
package com.aldarex.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarex.R;
import com.aldarex.worker.BookStatusDetails;

import java.util.ArrayList;

public class BookStatusBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Each adapter keeps its own list; the caller's list is held, not copied.
	 */
	private ArrayList<BookStatusDetails> searchArrayList;
	 
	/**
	 * The context is used only to obtain the inflater; results must not be null, since getCount
	 * calls size on it.
	 */
	public BookStatusBaseAdapter(Context context, ArrayList<BookStatusDetails> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}
	 
	
	@Override
	public int getCount() {
		return searchArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow its record if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the row's root layout parameters from the XML are
			// not resolved against the list view.
			convertView = mInflater.inflate(R.layout.bookstatusrow, null);
			holder = new ViewHolder();
			holder.txtaccno = (TextView) convertView.findViewById(R.id.accno);
			holder.txtIssuedt = (TextView) convertView.findViewById(R.id.issuedate);
			holder.txtmattype = (TextView) convertView.findViewById(R.id.mattype);
		
			holder.txtTitlenm = (TextView) convertView.findViewById(R.id.titlename);
			holder.txtduedt = (TextView) convertView.findViewById(R.id.duedate);
			holder.txtreturndate = (TextView) convertView.findViewById(R.id.returneddate);
			holder.txtreturn = (TextView) convertView.findViewById(R.id.retun);
			holder.txtwave = (TextView) convertView.findViewById(R.id.wave);
			holder.txtlate = (TextView) convertView.findViewById(R.id.late);
			holder.txtfine = (TextView) convertView.findViewById(R.id.fine);
			holder.txtlost = (TextView) convertView.findViewById(R.id.lost);
			holder.txtlostfine = (TextView) convertView.findViewById(R.id.lostfine);
			
			
			// Keeping the holder as the tag lets a recycled row skip all twelve findViewById
			// lookups in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is set on each call, because a recycled row still shows the texts of
		// whatever record it displayed before.
		holder.txtaccno.setText(searchArrayList.get(position).getaccno());
		holder.txtIssuedt.setText(searchArrayList.get(position).getissuedate());
		holder.txtmattype.setText(searchArrayList.get(position).getmaterialtype());
	 
		holder.txtTitlenm.setText(searchArrayList.get(position).gettitlename());
		holder.txtduedt.setText(searchArrayList.get(position).getduedate());
		holder.txtreturndate.setText(searchArrayList.get(position).getreturneddate());
		holder.txtreturn.setText(searchArrayList.get(position).getisreturn());
		holder.txtwave.setText(searchArrayList.get(position).getiswave());
		holder.txtlate.setText(searchArrayList.get(position).getlate());
		holder.txtfine.setText(searchArrayList.get(position).getfine());
		holder.txtlost.setText(searchArrayList.get(position).getislost());
		holder.txtlostfine.setText(searchArrayList.get(position).getlostfine());
		return convertView;
	}
	
	/**
	 * Being static, a holder keeps no reference to the adapter that created it.
	 */
	static class ViewHolder {
		
		TextView txtaccno;
		TextView txtIssuedt;
		TextView txtmattype;
	 
		TextView txtTitlenm;
		TextView txtduedt;
		TextView txtreturndate;
		TextView txtreturn;
		TextView txtwave;
		TextView txtlate;
		TextView txtfine;
		TextView txtlost;
		TextView txtlostfine;
	}
}
