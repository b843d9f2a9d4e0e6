/*
 * Carries one fee due date and due amount between Android components as a Parcelable.
 */
package com.aldarex.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class FeeDetails implements Parcelable
{ 
	String DueDate;
	String DueAmt;

	public FeeDetails()
	{
		
	}
	public FeeDetails(Parcel in)
	{
	    readFromParcel(in);
	}
	
	public String getDueDate() 
	{
		return DueDate;
	}

	public String getDueAmt() 
	{
		return DueAmt;
	}

	public void setDueDate(String duedate) 
	{
	this.DueDate = duedate;
	}
	public void setDueAmt(String dueamt) 
	{
	this.DueAmt = dueamt;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
	// The amount is written first, then the date; readFromParcel must read in this same order or
	// the two values swap.
	dest.writeString(DueAmt);
	dest.writeString(DueDate);
	}
	
	private void readFromParcel(Parcel in)
	{	
		DueAmt = in.readString();
		DueDate = in.readString(); 
		}
	
	/**
	 * Rebuilds instances through the Parcel constructor when the object is read back from a
	 * parcel.
	 */
	public static final Parcelable.Creator CREATOR =
	new Parcelable.Creator() 
	{
	public FeeDetails createFromParcel(Parcel in) 
	{
	return new FeeDetails(in);
	}
	public FeeDetails[] newArray(int size) 
	{
	return new FeeDetails[size];
	}
	};

}
