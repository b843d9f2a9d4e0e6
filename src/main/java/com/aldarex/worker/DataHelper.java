/*
 * Keeps the app's local SQLite store in four tables (student queries, alerts, users and posted
 * alerts), created together in onCreate and rebuilt empty by onUpgrade. Each add method packs its
 * arguments into ContentValues, inserts one row, then closes the handle, while the update and
 * delete methods do the same inside a try that only logs failures. Query methods return raw
 * Cursors over the readable database, newest row first, and the caller must close them. The CREATE
 * strings and every query share the same column-name constants, so a column can only be renamed in
 * one place.
 */
package com.aldarex.worker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataHelper
extends SQLiteOpenHelper
{
    /**
     * Raising this number makes the helper call onUpgrade on existing installs, which drops and
     * recreates every table, so all stored rows are lost.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "NDPS.db";

    // Table Names
    private static final String TABLE_USER = "user";
    private static final String TABLE_ALERT = "alert";
    private static final String TABLE_STUDENTQUERY = "studentquery";
    private static final String TABLE_POSTALERT = "postalert";
    // Common column names
    private static final String KEY_ID = "_id";
    private static final String KEY_USERID = "userid";
    private static final String KEY_STUDENTID = "stuid";
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBNO = "mobno";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_CODENO = "codeno";
    private static final String KEY_DATE = "alertdt";
    private static final String KEY_QUERYID = "queryid";
    private static final String KEY_REPLY = "reply";
    private static final String KEY_SUBJECTID = "subjectid";
    private static final String KEY_STUDENTNAME = "studentname";
    private static final String KEY_CLASSSEC = "classsec";
    private static final String KEY_RPLYDATETIME = "rplydt";
    /**
     * Same column name as KEY_ID, so postalert's key is also _id and the postalert lookups by id
     * filter on _id.
     */
    private static final String KEY_PALERTID = "_id";
    private static final String KEY_PALERTDATETIME = "palertdt";
    private static final String KEY_PALERTSUBJ = "palertsubj";
    private static final String KEY_PALERTTEXT = "palerttext";
    private static final String KEY_PALERT = "palert";
    
    // Query and user table - column names
    private static final String KEY_TEXT = "faculty";
    private static final String KEY_DATETIME = "datetime";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_FACULTYID = "facultyid";
    private static final String KEY_QUERY = "query";
    private static final String KEY_FATHERNAME = "fathername";
    private static final String KEY_MOTHERNAME = "mothername";
    private static final String KEY_PHOTO = "photo";
   
    
    // Alert Table - column names
    
    private static final String KEY_TYPE = "alerttype";
    private static final String KEY_FILE = "file";
    private static final String KEY_IMAGE = "img";
    private static final String KEY_MSG = "alertmsg";
    
  
    
    /**
     * Log tag for the exceptions that onCreate and the update and delete methods catch and only
     * log.
     */
    private String tag="NDPS----DataHelper";
    /**
     * Nothing is opened here; NDPS.db is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public DataHelper(Context context)
    {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
  
    
    
 
      @Override
      public void onCreate(SQLiteDatabase db) {
     
          
          // studentquery keeps both a local autoincrement _id and a separate TEXT queryid;
          // KEY_TEXT names the column faculty here and in the alert table.
          String CREATE_STUDENTQUERY_TABLE = "CREATE TABLE "
                  + TABLE_STUDENTQUERY + "(" + KEY_ID
                  + " integer primary key autoincrement ," + KEY_TEXT + " TEXT , "+KEY_FACULTYID+" TEXT , "+KEY_SUBJECTID+" TEXT , "+KEY_SUBJECT+" TEXT , "+KEY_DATETIME+" DATETIME , "+KEY_QUERY+" TEXT , "
                  + KEY_STUDENTID + " TEXT , "+KEY_REPLY+" TEXT , "+KEY_RPLYDATETIME+" datetime , "+KEY_QUERYID+" TEXT , "+KEY_STUDENTNAME+" TEXT , "+KEY_CLASSSEC+" TEXT  )";
          String CREATE_ALERT_TABLE = "CREATE TABLE "
                  + TABLE_ALERT + "(" + KEY_ID
                  + " integer primary key autoincrement ," + KEY_DATE + " TEXT , "+KEY_TEXT+" TEXT , "+KEY_SUBJECT+" TEXT , "+KEY_MSG+" TEXT , "+KEY_TYPE+" TEXT  , "
                  + KEY_FILE + " TEXT , "+ KEY_IMAGE +" TEXT )";
      
          String CREATE_USER_TABLE = "CREATE TABLE "
                  + TABLE_USER + "(" + KEY_USERID
                  + " integer primary key autoincrement ," + KEY_UID + " TEXT , "+KEY_NAME+" TEXT , "+KEY_EMAIL+" TEXT , "+KEY_MOBNO+" TEXT , "+KEY_CATEGORY+" TEXT , "
                  + KEY_CODENO + " TEXT ,"+KEY_FATHERNAME+" TEXT , "+KEY_MOTHERNAME+" TEXT , "+KEY_PHOTO+" TEXT )";
          
          String CREATE_POSTALERT_TABLE = "CREATE TABLE "
                  + TABLE_POSTALERT + "(" + KEY_PALERTID
                  + " integer primary key autoincrement ," + KEY_PALERTSUBJ + " TEXT , "+KEY_PALERTTEXT+" TEXT , "+KEY_PALERTDATETIME+" DATETIME , "+KEY_PALERT+" TEXT  )";
       
      // creating tables
        
      try 
      {
          // All four statements share one try, so if one fails, for example because its table
          // already exists, the remaining tables are not created and only a log line records it.
          db.execSQL(CREATE_STUDENTQUERY_TABLE);
          db.execSQL(CREATE_ALERT_TABLE);
          db.execSQL(CREATE_USER_TABLE);
          db.execSQL(CREATE_POSTALERT_TABLE);
          
          
      
        }
              catch(Exception exception){
          	Log.i(tag, exception.toString());
          }
      }
      
      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
      {
      Log.w("NDPS", "Upgrading database, this will drop tables and recreate.");
     
      // Tables must be dropped before onCreate runs, since its CREATE TABLE statements have no IF
      // NOT EXISTS and the first one to hit an existing table would stop the rest.
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENTQUERY);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALERT);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSTALERT);
     
      onCreate(db);
      }
      
      public Cursor queueStudentQuery()
      {
      	// Because _id is an integer primary key it aliases rowid, so ordering by rowid desc lists
      	// the latest insert first, e.g. rows 1, 2, 3 come back as 3, 2, 1.
      	return getReadableDatabase().rawQuery("SELECT "+ KEY_ID +","+KEY_TEXT+","+KEY_SUBJECT+","+KEY_DATETIME+","+KEY_QUERY+","+KEY_REPLY+","+KEY_STUDENTNAME+","+KEY_CLASSSEC+" FROM "+ TABLE_STUDENTQUERY +" order by rowid desc ", null);
      }
    
      /**
       * from goes into the palert column. The row id returned by insert is not passed back, and
       * closing the handle means the next helper call reopens the database.
       */
      public void addpostalert(String Content,String subj,String from, String datetime) 
      {
      	SQLiteDatabase db = getWritableDatabase();
      	ContentValues values = new ContentValues();
      	values.put(KEY_PALERTDATETIME, datetime);
      	values.put(KEY_PALERTSUBJ, subj);
      	values.put(KEY_PALERT, from);
      	values.put(KEY_PALERTTEXT, Content);
      	db.insert(TABLE_POSTALERT, null, values);
          db.close();    	
              
      }

      /**
       * userid is assigned by SQLite and no other column is unique, so two calls with the same uid
       * store two rows.
       */
      public void adduser(String uid,String name,String email, String number,String category,String codeno,String fname,String mname,String photo) 
      {
      	SQLiteDatabase db = getWritableDatabase();
      	ContentValues values = new ContentValues();
      	values.put(KEY_UID, uid);
      	values.put(KEY_NAME, name);
      	values.put(KEY_EMAIL, email);
      	values.put(KEY_MOBNO, number);
      	values.put(KEY_CATEGORY, category);
      	values.put(KEY_CODENO, codeno);
      	values.put(KEY_FATHERNAME, fname);
      	values.put(KEY_MOTHERNAME, mname);
      	values.put(KEY_PHOTO, photo);
      	db.insert(TABLE_USER, null, values);
          db.close();    	
              
      }
     
 /**
  * Argument order differs from column order: fctyid goes to facultyid, faculty to the faculty
  * column, stid to stuid and subid to subjectid; all twelve values are stored as given.
  */
 public void addNewQuery(String fctyid, String faculty, String subject, String date,String query,String stid,String qryid, String reply,String rplydt,String subid,String studentname,String classsec) 
    {

    	SQLiteDatabase db = getWritableDatabase();

    	ContentValues values = new ContentValues();

    	values.put(KEY_TEXT, faculty);
    	values.put(KEY_FACULTYID, fctyid);
    	values.put(KEY_STUDENTID, stid);
    	values.put(KEY_SUBJECT, subject);
    	values.put(KEY_DATETIME, date);
    	values.put(KEY_QUERY, query);
    	values.put(KEY_QUERYID, qryid);
    	values.put(KEY_REPLY, reply);
    	values.put(KEY_RPLYDATETIME, rplydt);
    	values.put(KEY_SUBJECTID, subid);
    	values.put(KEY_STUDENTNAME, studentname);
    	values.put(KEY_CLASSSEC, classsec);
    	
        db.insert(TABLE_STUDENTQUERY, null, values);
        db.close();    	
        
    }
 
 public Cursor queuePostAlert()
 {
	 // Every posted alert, newest first.
	 return getReadableDatabase().rawQuery("SELECT "+KEY_PALERTID+","+KEY_PALERTSUBJ+","+ KEY_PALERTTEXT +","+ KEY_PALERTDATETIME +","+KEY_PALERT+" FROM "+ TABLE_POSTALERT +" order by rowid desc ", null);
	 }

public Cursor queuePostAlert(long id)
{
	 // id is a long concatenated into the SQL; at most one row can match _id, so the ordering has
	 // no effect here.
	 return getReadableDatabase().rawQuery("SELECT "+KEY_PALERTID+","+KEY_PALERTSUBJ+","+ KEY_PALERTTEXT +","+ KEY_PALERTDATETIME +","+KEY_PALERT+" FROM "+ TABLE_POSTALERT +" where "+KEY_PALERTID+" = "+id+" order by rowid desc ", null);
 }

 /**
  * date goes into alertdt; filename and imgname are stored in the file and img columns as given.
  */
 public void addmsg(String faculty, String subject, String msg, String date,String type,String filename,String imgname) 
    {

    	SQLiteDatabase db = getWritableDatabase();

    	ContentValues values = new ContentValues();

    	values.put(KEY_DATE, date);
    	values.put(KEY_TEXT, faculty);
    	values.put(KEY_SUBJECT, subject);
    	values.put(KEY_MSG, msg);
    	values.put(KEY_TYPE, type);
    	values.put(KEY_FILE, filename);
    	values.put(KEY_IMAGE, imgname);
    	
        db.insert(TABLE_ALERT, null, values);
        db.close();    	
        
    }

 public Cursor queueAlertMsgs(long id)
 {
 	// Returns the single alert with this _id, or an empty Cursor if none matches.
 	return getReadableDatabase().rawQuery("SELECT "+ KEY_ID +","+KEY_SUBJECT+","+KEY_TEXT+","+KEY_DATE+","+KEY_TYPE+","+KEY_MSG+","+KEY_FILE+","+KEY_IMAGE+" FROM "+ TABLE_ALERT +" where "+KEY_ID +" = "+id+" order by rowid desc ", null);
 }

 public Cursor queueAlertMsgs(String type)
 {
 	// type is bound through the ? placeholder; String.valueOf turns a null type into the text
 	// "null", which matches only rows whose alerttype holds that literal string.
 	return getReadableDatabase().rawQuery("SELECT "+ KEY_ID +","+KEY_SUBJECT+","+KEY_TEXT+","+KEY_DATE+","+KEY_TYPE+","+KEY_MSG+","+KEY_FILE+","+KEY_IMAGE+" FROM "+ TABLE_ALERT +" where "+KEY_TYPE +" = ?  order by rowid desc ", new String[] { String.valueOf(type) });
 }

 public Cursor queueAlertMsgs()
 {
 	return getReadableDatabase().rawQuery("SELECT "+ KEY_ID +","+KEY_SUBJECT+","+KEY_TEXT+","+KEY_DATE+","+KEY_TYPE+","+KEY_MSG+","+KEY_FILE+","+KEY_IMAGE+" FROM "+ TABLE_ALERT +" order by rowid desc ", null);
 }
 
 public Cursor getQueryDetails(long recordNo)
  {
  	// Returns all thirteen stored columns of one query by its local _id, whereas queueStudentQuery
  	// returns only eight.
  	return getReadableDatabase().rawQuery("SELECT "+ KEY_ID +","+KEY_FACULTYID+","+KEY_TEXT+","+KEY_STUDENTID+","+KEY_SUBJECT+","+KEY_DATETIME+","+KEY_QUERY+","+KEY_QUERYID+","+KEY_REPLY+","+KEY_RPLYDATETIME+","+KEY_SUBJECTID+","+KEY_STUDENTNAME+","+KEY_CLASSSEC+" FROM "+ TABLE_STUDENTQUERY +" where "+KEY_ID+" = "+recordNo+" order by rowid desc ", null);
  }

/**
 * Sets reply and rplydt on the row whose local _id equals recordNo, leaving other columns
 * untouched; failures are only logged, so callers cannot tell whether a row changed.
 */
public void updateQuery(String reply,long recordNo,String date)
 { 
	 try
	 {
	 SQLiteDatabase sqLiteDatabase = getWritableDatabase();
	 ContentValues values = new ContentValues();

			
	 values.put(KEY_REPLY, reply);
	 values.put(KEY_RPLYDATETIME, date);
	 sqLiteDatabase.update(TABLE_STUDENTQUERY, values, " _id =  " + recordNo, null);
	 sqLiteDatabase.close();

 }
 catch (Exception e)
	{
		 Log.i(tag, e.getMessage()+" "+e.toString());
	}

	}
public void updateSQuery(String reply,long recordNo,String date)
{ 
	 try
	 {
	 SQLiteDatabase sqLiteDatabase = getWritableDatabase();
	 ContentValues values = new ContentValues();

			
	 values.put(KEY_REPLY, reply);
	 values.put(KEY_RPLYDATETIME, date);
	 // Same change as updateQuery but matched on the TEXT queryid column, so it updates every row
	 // sharing that queryid, or none.
	 sqLiteDatabase.update(TABLE_STUDENTQUERY, values, " queryid =  " + recordNo, null);
	 sqLiteDatabase.close();

 }
 catch (Exception e)
	{
		 Log.i(tag, e.getMessage()+" "+e.toString());
	}

	}

public void delAlert(long id)
{
	try
	{
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		// An id that matches nothing deletes zero rows without raising an error.
		sqLiteDatabase.delete(TABLE_ALERT, " _id =  " + id, null);
		sqLiteDatabase.close();
	}
	catch(Exception e)
	{
		Log.i(tag, e.getMessage()+" "+e.toString());

	}
}
 
}
