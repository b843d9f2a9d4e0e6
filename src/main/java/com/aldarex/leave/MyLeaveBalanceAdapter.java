/*
 * Binds LeaveBalanceDetails rows to leavebal_row views for the leave balance ListView, one row per
 * leave type with its five values. Each row caches its TextViews in a ViewHolder stored as the
 * view tag, so findViewById runs only when a row is first inflated.
 */
package com.aldarex.leave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarex.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyLeaveBalanceAdapter extends BaseAdapter
{
       /**
        * Static, so all instances share it; LeaveBalance builds a new adapter for each reply,
        * which swaps the list for every instance.
        */
       private static ArrayList<LeaveBalanceDetails> searchArrayList;

       private LayoutInflater mInflater;

       public MyLeaveBalanceAdapter(Context context, ArrayList<LeaveBalanceDetails> results) 
       {
              searchArrayList = results;
              mInflater = LayoutInflater.from(context);
              notifyDataSetChanged();
       }

       public int getCount() 
       {
              // The size is read from the list on each call, so the list passed in must not be
              // null.
              return searchArrayList.size();
       }

       public Object getItem(int position) 
       {
              return searchArrayList.get(position);
       }

       public long getItemId(int position) 
       {
              return position;
       }

       public View getView(int position, View convertView, ViewGroup parent) 
       {
              ViewHolder holder;

              if (convertView == null)
              {
                     convertView = mInflater.inflate(R.layout.leavebal_row, null);
                     holder = new ViewHolder();
                     
                     holder.txtname = (TextView) convertView.findViewById(R.id.lvname);
                     holder.txtob = (TextView) convertView.findViewById(R.id.ob);
                     holder.txtadded = (TextView) convertView.findViewById(R.id.added);
                     holder.txtused = (TextView) convertView.findViewById(R.id.used);
                     holder.txtbal = (TextView) convertView.findViewById(R.id.bal);
                     convertView.setTag(holder);
              } 
              else 
              {
                     holder = (ViewHolder) convertView.getTag();
              }
              
              // Every field is rebound on each call, since a recycled view still shows the
              // previous row's text.
              holder.txtname.setText(searchArrayList.get(position).getlvname());
              holder.txtob.setText(searchArrayList.get(position).getob());
              holder.txtadded.setText(searchArrayList.get(position).getAdded());
              holder.txtused.setText(searchArrayList.get(position).getUsed());
              holder.txtbal.setText(searchArrayList.get(position).getBalance());


              // Records the position the row was last bound to.
              holder.id = position;
              return convertView;
       }

       static class ViewHolder 
       {
              TextView txtname,txtob,txtadded,txtused,txtbal;
              int id;
       }
}
