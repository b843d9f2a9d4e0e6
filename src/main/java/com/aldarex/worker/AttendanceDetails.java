/*
 * A Parcelable holder for one student's attendance record made of six string fields with plain
 * getters and setters. writeToParcel and readFromParcel use the same field order, which places
 * StudentName before the two attendance ids rather than following declaration order, so CREATOR
 * can rebuild an equal object on the other side.
 */
package com.aldarex.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceDetails implements Parcelable{
	String Attendance;
	String EnrolmentNo;
	String StudentID;
	String DailyAttandanceID;
	String DailyAttandanceDetailID;
	String StudentName;
    
    public AttendanceDetails() {
	}
    
    /**
     * Used only by CREATOR; it fills the fields straight from the parcel.
     */
    public AttendanceDetails(Parcel parcel) {
        readFromParcel(parcel);
    }
    
    public String getAttendance(){return Attendance;}
    public String getEnrolmentNo(){return EnrolmentNo;}
    public String getStudentID(){return StudentID;}
    public String getDailyAttandanceDetailID(){return DailyAttandanceDetailID;}
    public String getDailyAttandanceID(){return DailyAttandanceID;}
    public String getStudentName(){return StudentName;}

    public void setAttendance(String attendance){this.Attendance = attendance;}
    public void setEnrolmentNo(String enrolmentNo){this.EnrolmentNo = enrolmentNo;}
    public void setStudentID(String studentID){this.StudentID = studentID;}
    public void setDailyAttandanceID(String dailyAttandanceID){this.DailyAttandanceID = dailyAttandanceID;}
    public void setStudentName(String studentName){this.StudentName = studentName;}
    public void setDailyAttandanceDetailID(String dailyAttandanceDetailID){this.DailyAttandanceDetailID = dailyAttandanceDetailID;}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		// The order here must match readFromParcel exactly; swapping two writes would silently
		// exchange those fields after unparcelling.
		dest.writeString(Attendance);
		dest.writeString(EnrolmentNo);
		dest.writeString(StudentID);
		dest.writeString(StudentName);
		dest.writeString(DailyAttandanceID);
		dest.writeString(DailyAttandanceDetailID);
	}
	
	private void readFromParcel(Parcel parcel) {
		Attendance = parcel.readString();
		EnrolmentNo = parcel.readString();
		StudentID = parcel.readString();
		StudentName = parcel.readString();
		DailyAttandanceID = parcel.readString();
		DailyAttandanceDetailID = parcel.readString();
    }
	
	/**
	 * A raw Creator; createFromParcel returns an AttendanceDetails, and newArray returns an array
	 * of the requested size with every entry null.
	 */
	public static final Creator CREATOR = new Creator() {
        public AttendanceDetails createFromParcel(Parcel parcel) {
            return new AttendanceDetails(parcel);
        }

        public AttendanceDetails[] newArray(int size) {
            return new AttendanceDetails[size];
        }
    };
    
}
