/*
 * Feeds a chat-style list in which each row is one Message shown in a TextView inflated from
 * sms_row. getView recycles rows through a ViewHolder kept in the view's tag, then sets the text
 * and the bubble style: status messages have no background and are left-aligned, the user's own
 * messages get a green bubble on the right, and messages from others get an orange bubble on the
 * left.
 */
package com.aldarex.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldarex.R;

import java.util.ArrayList;

@SuppressLint({ "ResourceAsColor", "RtlHardcoded" })
public class AwesomeAdapter extends BaseAdapter{

	 private Context mContext;
	    // Held by reference, so changes to the caller's list appear once the caller notifies the
	    // adapter of them.
	    private ArrayList<Message> mMessages;
	    public AwesomeAdapter(Context context, ArrayList<Message> messages) {
	        mContext = context;
	        mMessages = messages;
	    }
	    
	    @Override
	    public int getCount() {
	        return mMessages.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return mMessages.get(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        // The position doubles as the id, so ids are not stable when messages are inserted or
	        // removed.
	        return position;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        Message message = (Message) this.getItem(position);
	        
	        ViewHolder holder = null;
	        
	    	// A recycled row already carries its ViewHolder in its tag, so findViewById runs only
	    	// once for each inflated row.
	    	if(convertView == null){
	    		holder = new ViewHolder();
	    		convertView = LayoutInflater.from(mContext).inflate(R.layout.sms_row, parent, false);
	        	holder.message = (TextView) convertView.findViewById(R.id.message_text);
	        	
	        	convertView.setTag(holder);
	    	}
	    	else{
	    		holder = (ViewHolder) convertView.getTag();
	    	}	    	
	    	
	        holder.message.setText(message.getMessage());
	        
	        // The cast requires the TextView's parent in sms_row to be a LinearLayout; the same
	        // params object is changed in the branches below.
	        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.message.getLayoutParams();
	                	 
	 
	        // A status message has no background and uses a different text color
	        if(message.isStatusMessage())
	        {
	        	holder.message.setBackgroundDrawable(null);
				lp.gravity = Gravity.LEFT;
					        
		        holder.message.setTextColor(mContext.getResources().getColor(R.color.textFieldColor));
	        }
	        else
	        {
		        // Own messages get a green background and are aligned right
		        if(message.isMine())
		        {
		        	holder.message.setBackgroundResource(R.drawable.speech_bubble_green);
		        	lp.gravity = Gravity.RIGHT;
		        }
		        // If not mine then it is from sender to show orange background and align to left
		        else
		        {
		        	holder.message.setBackgroundResource(R.drawable.speech_bubble_orange);
		        	lp.gravity = Gravity.LEFT;
		        }
		        holder.message.setLayoutParams(lp);
		        holder.message.setTextColor(mContext.getResources().getColor(R.color.textColor));
	        }
	        return convertView;
	    }
	    
	    private static class ViewHolder
	    {
	    	TextView message;
	    }
}
