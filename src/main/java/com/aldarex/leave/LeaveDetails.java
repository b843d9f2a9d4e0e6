/*
 * Holds one leave request row as strings (employee name, leave name, status, date and total days)
 * for the leave list adapter, and can be written to and rebuilt from a Parcel.
 */
package com.aldarex.leave;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveDetails implements Parcelable {

	 String EmpName;
	 String LName;
	 String Status;
	 String dt;
	 String totDays;

	 public LeaveDetails() {
	 }


  public String getTotDays() {
	  return totDays;
  }
  
  public String getdt() {
	  return dt;
  }

  public String getLName() {
	  return LName;
  }
  public String getStatus() {
	  return Status;
  }
  public String getEmpName() {
	  return EmpName;
  }
  
  public void settotDays(String totDays) {
	  this.totDays = totDays;
  }
  
  public void setEmpName(String EmpName) {
	  this.EmpName = EmpName;
  }
  public void setdt(String dt) {
	  this.dt = dt;
  }
  public void setLName(String LName) {
	  this.LName = LName;
  }
  public void setStatus(String Status) {
	  this.Status = Status;
  }


  public LeaveDetails(Parcel in) {
	  readFromParcel(in);
  }

  /**
   * Lets the platform rebuild instances: createFromParcel reads the fields through readFromParcel,
   * and newArray sizes typed arrays.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	  public LeaveDetails createFromParcel(Parcel in) {
			return new LeaveDetails(in);
	  }

	  public LeaveDetails[] newArray(int size) {

	   return new LeaveDetails[size];
	  }

  };

  public int describeContents() {
	  return 0;
  }

  /**
   * The five fields written here must stay in the same order as in readFromParcel.
   */
  public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dt);
		dest.writeString(Status);
		dest.writeString(LName);
		dest.writeString(totDays);
		dest.writeString(EmpName);


  }

  /**
   * Reads dt, Status, LName, totDays and EmpName, following the write order rather than the
   * declaration order; strings written as null come back null.
   */
  private void readFromParcel(Parcel in) {
		dt = in.readString();
		Status = in.readString();
		LName = in.readString();
		totDays = in.readString();
		EmpName = in.readString();


  }
}
