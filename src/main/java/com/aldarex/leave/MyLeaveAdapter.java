/*
 * Binds a list of LeaveDetails to leaverow_view rows for a ListView, showing the date, total days
 * with leave name, and status, and tinting the status by its value. Rows are recycled through a
 * ViewHolder kept in each row's tag, so each row's three TextViews are looked up only once.
 */
package com.aldarex.leave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarex.R;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class MyLeaveAdapter extends BaseAdapter
{
       // Static, so every instance shares one list: constructing a new adapter replaces the list
       // that any existing instance reads.
       private static ArrayList<LeaveDetails> searchArrayList;

       private LayoutInflater mInflater;

       public MyLeaveAdapter(Context context, ArrayList<LeaveDetails> results) 
       {
              searchArrayList = results;
              mInflater = LayoutInflater.from(context);
       }

       public int getCount() 
       {
              return searchArrayList.size();
       }

       public Object getItem(int position) 
       {
              return searchArrayList.get(position);
       }

       public long getItemId(int position) 
       {
              // The id is just the position; rows carry no stable id of their own.
              return position;
       }

       public View getView(int position, View convertView, ViewGroup parent) 
       {
              ViewHolder holder;

              if (convertView == null)
              {
                     // Inflated with a null parent, so layout parameters from the row's root
                     // element are not applied.
                     convertView = mInflater.inflate(R.layout.leaverow_view, null);
                     holder = new ViewHolder();
                  
                     holder.txtdt = (TextView) convertView.findViewById(R.id.dt);
                     holder.txttotdays = (TextView) convertView.findViewById(R.id.totdays);
                     holder.txtstatus = (TextView) convertView.findViewById(R.id.status);
        
                     convertView.setTag(holder);
              } 
              else 
              {
                     // A recycled row already holds its ViewHolder in its tag.
                     holder = (ViewHolder) convertView.getTag();
              }
              
              holder.txtdt.setText(searchArrayList.get(position).getdt());
              // Shows total days, then the leave name, e.g. "3 - Sick".
              holder.txttotdays.setText(searchArrayList.get(position).getTotDays()+" - "+searchArrayList.get(position).getLName());
              holder.txtstatus.setText(searchArrayList.get(position).getStatus());
              
              // Only these three exact strings are coloured; any other status has no colour.
              if(holder.txtstatus.getText().equals("Approved")) 
    	      {
                holder.txtstatus.setBackgroundColor(Color.GREEN);
              }
              else if(holder.txtstatus.getText().equals("Rejected")) 
              {
            	  holder.txtstatus.setBackgroundColor(Color.RED);
              }
              else if(holder.txtstatus.getText().equals("Pending")) 
              {
            	  holder.txtstatus.setBackgroundColor(Color.BLUE);
              }
              else
              {
            	  // The reset is needed because a recycled row keeps the colour from its previous
            	  // status.
            	  holder.txtstatus.setBackgroundColor(Color.TRANSPARENT);
              }
             
              return convertView;
       }

       static class ViewHolder 
       {
              TextView txtdt,txttotdays,txtstatus;	       
       }
}
