/*
 * Holds eleven text fields describing one library stock item and passes them between Android
 * components as a Parcelable. writeToParcel and readFromParcel handle the fields in one fixed
 * order, and CREATOR uses the Parcel constructor to rebuild an instance. The no-argument
 * constructor plus the setters fill an instance field by field instead.
 */
package com.aldarex.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class LibraryDetails implements Parcelable
{ 
	String title;
	String Status;
	String StockType;
	String Library;
	String Subject;
	String NoOfCopies;
	String Volume;
	String Edition;
	String Year;
	String Publisher;
	String Author;
	
	/**
	 * Fields stay null until their setters run; writeString and readString carry nulls through a
	 * parcel unchanged.
	 */
	public LibraryDetails()
	{
		
	}
	public LibraryDetails(Parcel in)
	{
	    readFromParcel(in);
	}
	public String getTitle() 
	{
		return title;
	}

	public String getSubject() 
	{
		return Subject;
	}

	public String getLibrary() 
	{
		return Library;
	}

	public String getStockType() 
	{
		return StockType;
	}
	
	public String getNoOfCopies() 
	{
		return NoOfCopies;
	}

	public String getStatus() 
	{
		return Status;
	}
	
	public String getVolume() 
	{
		return Volume;
	}
	
	public String getYear() 
	{
		return Year;
	}
	public String getAuthor() 
	{
		return Author;
	}
	public String getPublisher() 
	{
		return Publisher;
	}
	
	public String getEdition() 
	{
		return Edition;
	}
	
	public void setTitle(String title) 
	{
		this.title = title;
	}

	public void setAuthor(String author) 
	{
		this.Author = author;
	}
	public void setPublisher(String publish) 
	{
		this.Publisher = publish;
	}
	public void setYear(String year) 
	{
		this.Year= year;
	}
	public void setEdition(String edition) 
	{
		this.Edition = edition;
	}
	public void setVolume(String volume) 
	{
		this.Volume = volume;
	}
	public void setNoOfCopies(String copies) 
	{
		this.NoOfCopies = copies;
	}
	public void setStockType(String stocktype) 
	{
		this.StockType = stocktype;
	}
	public void setSubject(String subject) 
	{
		this.Subject = subject;
	}
	public void setLibrary(String lib) 
	{
		this.Library = lib;
	}
	public void setStatus(String status) 
	{
		this.Status = status;
	}
	@Override
	public int describeContents() 
	{
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
	// Order must match readFromParcel exactly: title, Status, StockType, Library, Subject,
	// NoOfCopies, Volume, Edition, Year, Publisher, Author. A new field must go at the same
	// position in both methods, or every later value shifts into the wrong field.
	dest.writeString(title);
	dest.writeString(Status);
	dest.writeString(StockType);
	dest.writeString(Library);
	dest.writeString(Subject);
	dest.writeString(NoOfCopies);
	dest.writeString(Volume);
	dest.writeString(Edition);
	dest.writeString(Year);
	dest.writeString(Publisher);
	dest.writeString(Author);
	}
	
	private void readFromParcel(Parcel in)
	{	
		title = in.readString();
		Status = in.readString(); 
		StockType= in.readString();
		Library= in.readString();
		Subject= in.readString();
		NoOfCopies= in.readString();
		Volume= in.readString();
		Edition= in.readString();
		Year= in.readString();
		Publisher= in.readString();
		Author= in.readString();
		}
	
	public static final Parcelable.Creator CREATOR =
	new Parcelable.Creator() 
	{
	public LibraryDetails createFromParcel(Parcel in) 
	{
	return new LibraryDetails(in);
	}
	public LibraryDetails[] newArray(int size) 
	{
	return new LibraryDetails[size];
	}
	};

}
