/*
 * A Parcelable record of one library issue made of fourteen string fields, including dates, the
 * flags for reissue, return, lost and wave, and the fine amounts. All fields are kept as text with
 * no parsing or checks. writeToParcel and readFromParcel use the same order, which here matches
 * declaration order, so CREATOR rebuilds an equal copy; Parcel accepts null strings, so fields
 * left unset by the no-arg constructor come back as null.
 */
package com.aldarex.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class BookStatusDetails implements Parcelable {
	/**
	 * Flags such as isreissue and islost and amounts such as fine are plain strings; callers must
	 * compare or convert them themselves.
	 */
	String issueno, isreissue, issuedate,  materialtype,
	titlename, accno, duedate, returneddate, isreturn,  iswave,
	late,  fine, islost,  lostfine;

	/**
	 * Leaves every field null until the setters are called.
	 */
	public BookStatusDetails() {
	}

	/**
	 * Used by CREATOR to rebuild an object that was written by writeToParcel.
	 */
	public BookStatusDetails(Parcel parcel) {
		readFromParcel(parcel);
	}
	public String getisreissue() {
		return isreissue;
	}
	public String getissuedate() {
		return issuedate;
	}
	public String getissueno() {
		return  issueno;
	}
	public String getmaterialtype() {
		return  materialtype;
	}
	public String gettitlename() {
		return  titlename;
	}
	public String getaccno() {
		return accno;
	}
	public String getduedate() {
		return duedate;
	}
	public String getreturneddate() {
		return returneddate;
	}

	public String getisreturn() {
		return isreturn;
	}

	public String getiswave() {
		return  iswave;
	}

	public String getlate() {
		return late;
	}

	public String getfine() {
		return fine;
	}

	public String getlostfine() {
		return  lostfine;
	}

	public String getislost() {
		return  islost;
	}
	
	public void setisreissue(String isreissue) {
		this.isreissue = isreissue;
	}
	public void setissueno(String issueno) {
		this.issueno = issueno;
	}
	public void setissuedate(String issuedate) {
		this.issuedate = issuedate;
	}
	public void setmaterialtype(String materialtype) {
		this.materialtype = materialtype;
	}
	
	public void settitlename(String titlename) {
		this.titlename = titlename;
	}
	
	public void setaccno(String accno) {
		this.accno = accno;
	}
	public void setduedate(String duedate) {
		this.duedate = duedate;
	}
	public void setreturneddate(String returneddate) {
		this.returneddate = returneddate;
	}

	public void setisreturn(String isreturn) {
		this.isreturn = isreturn;
	}

	public void setiswave(String iswave) {
		this.iswave = iswave;
	}

	public void setlate(String late) {
		this.late = late;
	}
	public void setfine(String fine) {
		this.fine = fine;
	}
	public void setlostfine(String lostfine) {
		this.lostfine = lostfine;
	}
	public void setislost(String islost) {
		this.islost = islost;
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// All fourteen fields are written in declaration order; readFromParcel must read them in
		// this same order.
		dest.writeString(issueno);
		dest.writeString(isreissue);
		dest.writeString(issuedate);
		dest.writeString(materialtype);
		dest.writeString(titlename);
		dest.writeString(accno);
		dest.writeString(duedate);
		dest.writeString(returneddate);
		dest.writeString(isreturn);
		dest.writeString(iswave);
		dest.writeString(late);
		dest.writeString(fine);
		dest.writeString(islost);
		dest.writeString(lostfine);
	}
	
	/**
	 * A field added to the class must be added in the same position here and in writeToParcel, or
	 * every later field shifts by one.
	 */
	private void readFromParcel(Parcel parcel) {
		issueno = parcel.readString();
		isreissue = parcel.readString();
		issuedate = parcel.readString();
		materialtype = parcel.readString();
		titlename = parcel.readString();
		accno = parcel.readString();
		duedate = parcel.readString();
		returneddate = parcel.readString();
		isreturn = parcel.readString();
		iswave = parcel.readString();
		late = parcel.readString();
		fine = parcel.readString();
		islost = parcel.readString();
		lostfine = parcel.readString();
    }
	
	/**
	 * A raw Creator; newArray returns an array of the requested size with every entry null.
	 */
	public static final Creator CREATOR = new Creator() {
        public BookStatusDetails createFromParcel(Parcel parcel) {
            return new BookStatusDetails(parcel);
        }

        public BookStatusDetails[] newArray(int size) {
            return new BookStatusDetails[size];
        }
    };
}
