/*
 * Holds one leave-type row of a balance reply as five strings, filled by setters during XML
 * parsing and read by the balance list adapter; it can also travel in a Parcel.
 */
package com.aldarex.leave;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveBalanceDetails implements Parcelable {

	 String lvname;
	 String ob;
	 String Added;
	 String Used;
	 String Balance;


	 public LeaveBalanceDetails() {
	 }


  public String getlvname() {
	  return lvname;
  }
  
  public String getob() {
	  return ob;
  }

  public String getAdded() {
	  return Added;
  }
  public String getUsed() {
	  return Used;
  }
  public String getBalance() {
	  return Balance;
  }
  

  public void setlvname(String lvname) {
	  this.lvname = lvname;
  }
  
  public void setob(String ob) {
	  this.ob = ob;
  }
  public void setAdded(String Added) {
	  this.Added = Added;
  }
  public void setUsed(String Used) {
	  this.Used = Used;
  }
  public void setBalance(String Balance) {
	  this.Balance = Balance;
  }


  public LeaveBalanceDetails(Parcel in) {
	  readFromParcel(in);
  }

  /**
   * Rebuilds an instance from a Parcel by reading the strings back in the order writeToParcel
   * wrote them.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	  public LeaveBalanceDetails createFromParcel(Parcel in) {
			return new LeaveBalanceDetails(in);
	  }

	  public LeaveBalanceDetails[] newArray(int size) {

	   return new LeaveBalanceDetails[size];
	  }

  };

  public int describeContents() {
	  return 0;
  }

  /**
   * Writes lvname, ob, Added, Used and Balance in that order; readFromParcel must read the same
   * order, as Parcel strings carry no field names.
   */
  public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lvname);
		dest.writeString(ob);
		dest.writeString(Added);
		dest.writeString(Used);
		dest.writeString(Balance);


  }

  private void readFromParcel(Parcel in) {
		lvname = in.readString();
		ob = in.readString();
		Added = in.readString();
		Used = in.readString();
		Balance = in.readString();


  }
}
