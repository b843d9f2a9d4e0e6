/*
 * Handles Google Cloud Messaging callbacks for the app. On registration, if Controller reports the
 * device as not yet registered, the new device id and the sign-up form values held in
 * RegisterActivity's static fields are sent to the server. The reply is handled on the main
 * thread, where success saves the profile, adds a local user and opens HomeActivity. Incoming
 * messages carry a JSON object that is stored through DataHelper by type, passed to
 * Controller.displayMessageOnScreen and shown as a notification whose tap opens HomeActivity at a
 * page chosen by type.
 */
package com.aldarex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.aldarex.worker.DataHelper;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	private Controller aController = null;
	/**
	 * Text of the last received message; generateNotification passes it as an extra for some
	 * types, so onMessage sets it before that call.
	 */
	public String msg;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String devid) {
		try {
			if (aController == null)
				aController = (Controller) getApplicationContext();
			Log.i(TAG, "Device registered");
			Log.i(TAG, "Your device registred with GCM");
			// Registration with the server happens only once; when Controller already holds the
			// registered flag, the callback does nothing more.
			if(!aController.getisregvalue(context)){
				// The server call runs on this service's worker thread; its reply is kept in
				// postresult for the runnable posted below.
				postresult = aController.register(context,
						RegisterActivity.name, RegisterActivity.email,
						RegisterActivity.mobileno, devid,
						RegisterActivity.codeno,
						RegisterActivity.selectedcategory,
						RegisterActivity.selectedRole);
				
				
				// The toasts, the dialog dismissal and the activity start run on the main looper.
				Handler handler = new Handler(getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Success is recognised by the substring "Registered" in a comma-separated
						// reply of at least ten fields; otherwise the whole reply is shown as a toast.
						if (postresult.contains("Registered") && postresult.split(",").length >= 10) {
							Toast.makeText(getApplicationContext(), "Registered Successfully...",
									Toast.LENGTH_LONG).show();
							if (aController == null)
								aController = (Controller) getApplicationContext();

							// Fields 1 to 9 are passed in order. A reply of 11 fields gives
							// motherName from index 10 and an empty last value, while one of
							// exactly 10 fields leaves both empty.
							String[] arr_result = postresult.split(",");
							DataHelper db = new DataHelper(getApplicationContext());
							String motherName="";
							if(arr_result.length>10){
								motherName=arr_result[10];
							}
							
							// With at least 12 fields index 11 is stored too; otherwise an empty
							// string takes its place. Both branches read indexes up to 9.
							if(arr_result.length>=12){
								aController.saveProfile(
										getApplicationContext(), true, true,
										arr_result[1],
										RegisterActivity.name,
										RegisterActivity.email,
										RegisterActivity.mobileno,
										RegisterActivity.codeno,
										RegisterActivity.selectedcategory,
										RegisterActivity.codeno, arr_result[2],
										arr_result[3], arr_result[4],
										arr_result[5], arr_result[6],
										arr_result[7], arr_result[8],
										arr_result[9],motherName,arr_result[11]);
								db.adduser(arr_result[1],
										RegisterActivity.name,
										RegisterActivity.email,
										RegisterActivity.mobileno,
										RegisterActivity.selectedcategory,
										RegisterActivity.codeno, arr_result[9], motherName,arr_result[11]);
								
							}else{
								aController.saveProfile(
										getApplicationContext(), true, true,
										arr_result[1],
										RegisterActivity.name,
										RegisterActivity.email,
										RegisterActivity.mobileno,
										RegisterActivity.codeno,
										RegisterActivity.selectedcategory,
										RegisterActivity.codeno, arr_result[2],
										arr_result[3], arr_result[4],
										arr_result[5], arr_result[6],
										arr_result[7], arr_result[8],
										arr_result[9],motherName,"");
								db.adduser(arr_result[1],
										RegisterActivity.name,
										RegisterActivity.email,
										RegisterActivity.mobileno,
										RegisterActivity.selectedcategory,
										RegisterActivity.codeno, arr_result[9], motherName,"");
								
							}

							

							// The registration screen's progress dialog is closed on every
							// outcome.
							if (RegisterActivity.pd != null) {
								RegisterActivity.pd.dismiss();
							}

							Intent i = new Intent(getApplicationContext(),
									HomeActivity.class);
							// Needed because the activity is started from a service rather than
							// from an activity context.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);

						} else{
							Toast.makeText(getApplicationContext(), postresult,
									Toast.LENGTH_LONG).show();
							if(RegisterActivity.pd != null){
								RegisterActivity.pd.dismiss();
							}
						}
					}
				});
				
			
			}

		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
			// A failure before the post still closes the registration dialog, so that screen is
			// not left blocked.
			if(RegisterActivity.pd != null){
				RegisterActivity.pd.dismiss();
			}
			
		}
	}

	@Override
	protected void onUnregistered(Context context, String devid) {
		try {
			if (aController == null)
				aController = (Controller) getApplicationContext();
			Log.i(TAG, "Device unregistered");
			aController.unregister(context, devid);
		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
		}
	}

	/**
	 * Server reply to registration, written on the worker thread in onRegistered and read later by
	 * the posted runnable.
	 */
	String postresult = "";

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			if (aController == null)
				aController = (Controller) getApplicationContext();
			
			Bundle extras = intent.getExtras();
			// The JSON payload travels as a string in the notification title extra. Missing
			// extras, bad JSON or a missing Message, Date, Msg_Type or Subject key throws, is
			// logged, and no notification is shown.
			String JsonMsg = extras.getString("gcm.notification.title");
			
			Log.i(TAG, "Received message");

			String msgDate = null;
			String msgType = null;
			String notificationsub="";

			JSONObject payload = new JSONObject(JsonMsg);
			msg = payload.getString("Message");
			msgDate = payload.getString("Date");
			msgType = payload.getString("Msg_Type");
			notificationsub = payload.getString("Subject");


			Log.i(TAG, "message" + JsonMsg);
			if (msgType.equals("QueryToFaculty")) {
				String EmpID = payload.getString("EmpID");
				String StudentID = payload.getString("StudentID");
				String QFID = payload.getString("QFID");
				String Query = payload.getString("Subject");
				String SubjectID = payload.getString("SubjectID");
				String StudentName = payload.getString("StudentName");
				String ClassName = payload.getString("ClassSec");

				DataHelper dh = new DataHelper(context);
				String getsubshort = "";
				// Subjects longer than 25 characters are cut to 25 and get "..." appended for the
				// short form, so a 30-character subject becomes 28 characters.
				if (Query.length() > 25) {
					getsubshort = Query.substring(0, 25) + "...";
				} else {
					getsubshort = Query;
				}
				dh.addNewQuery(EmpID, getsubshort, Query, msgDate, msg,
						StudentID, QFID, "", "", SubjectID, StudentName,
						ClassName);

			} else if (msgType.equals("ReplyToStudent")) {
				String QFID = payload.getString("QFID");
				DataHelper dh = new DataHelper(context);
				// QFID must be numeric; otherwise Long.parseLong throws, and after logging,
				// neither the screen update nor the notification happens.
				dh.updateSQuery(msg, Long.parseLong(QFID), msgDate);

			} else if (msgType.equals("FReplyToStudent")) {

				String QFID = payload.getString("QFID");

				DataHelper dh = new DataHelper(context);
				dh.updateSQuery(msg, Long.parseLong(QFID), msgDate);

			} else if(msgType.equalsIgnoreCase("exam") || msgType.equalsIgnoreCase("Result")|| msgType.equalsIgnoreCase("birthday")|| msgType.equalsIgnoreCase("Campus")|| msgType.equalsIgnoreCase("Holiday")|| msgType.equalsIgnoreCase("Other")|| msgType.equalsIgnoreCase("AFS")|| msgType.equalsIgnoreCase("attendance Status")|| msgType.equalsIgnoreCase("Behaviour") || msgType.equalsIgnoreCase("Note") || msgType.equalsIgnoreCase("Fees") || msgType.equalsIgnoreCase("TimeTable") || msgType.equalsIgnoreCase("LeaveApproval")|| msgType.equalsIgnoreCase("LeaveAlert")){
				String getsubshort = "";
				String getsub = payload.getString("Subject");
				String getimg = payload.getString("Img");
				String AbsImgUrl ="";
				if(getimg.equals("")){
					AbsImgUrl = "";
				}else{
					AbsImgUrl = "https://portal.school.example/AccsoftMob_TEHIS" + payload.getString("Img");
				}

				if (getsub.length() > 25) {
					getsubshort = getsub.substring(0, 25) + "...";
				} else {
					getsubshort = getsub;
				}
				DataHelper dh = new DataHelper(context);
				dh.addmsg(getsubshort, getsub, msg, msgDate, msgType,
						AbsImgUrl, msgType);

			}else if(msgType.equals("Syllabus")){
				String getsubshort = "";
				String getsub = payload.getString("Subject");
				String getimg = payload.getString("Img");
				String AbsImgUrl ="";
				if(getimg.equals("")){
					AbsImgUrl = "";
				}else{
					AbsImgUrl = "https://portal.school.example/AccsoftMob_TEHIS" + payload.getString("Img");
				}

				if (getsub.length() > 25) {
					getsubshort = getsub.substring(0, 25) + "...";
				} else {
					getsubshort = getsub;
				}
				DataHelper dh = new DataHelper(context);
				// Syllabus entries are stored the same way but with an empty last argument.
				dh.addmsg(getsubshort, getsub, msg, msgDate, msgType,
						AbsImgUrl, "");



			}


			// Types not matched above are not stored but still reach the screen update and the
			// notification.
			aController.displayMessageOnScreen(context, msgType);
			// notifies user
			generateNotification(context, notificationsub, msgType);
		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		try {
			if (aController == null)
				aController = (Controller) getApplicationContext();
			Log.i(TAG, "Received deleted messages notification");
			// total is the count reported by the library, formatted into the gcm_deleted string;
			// the empty type makes the tap open position 0.
			String message = getString(R.string.gcm_deleted, total);
			// notifies user
			generateNotification(context, message, "");
		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
		}
	}

	@Override
	public void onError(Context context, String errorId) {
		try {
			if (aController == null)
				aController = (Controller) getApplicationContext();
			Log.i(TAG, "Received error: " + errorId);
		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		try {
			if (aController == null)
				aController = (Controller) getApplicationContext();
			Log.i(TAG, "Received recoverable error: " + errorId);
		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
		}
		// The base class result decides whether the library retries.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Notifies user about new messages
	 */
	@SuppressWarnings("deprecation")
	private void generateNotification(Context context, String message,
			String type) {
		try {
			// Open HomeActivity on the page that matches the message type
			Intent intent = null;
			// Types are compared case-sensitively here, unlike the notice types in onMessage; any
			// unmatched type opens position 0.
			if (type.equals("QueryToFaculty") || type.equals("ReplyToStudent")
					|| type.equals("FReplyToStudent")) {
				intent = new Intent(context, HomeActivity.class);
				intent.putExtra("position", "3");
			} else if (type.equals("HomeWork")) {
				intent = new Intent(context, HomeActivity.class);
				intent.putExtra("position", "9");
				// HomeWork and discipline notifications carry msg, the text of the last message
				// this service instance received.
				intent.putExtra("SubID", msg);
			} else if (type.equals("School Discipline")
					|| type.equals("Hostel Discipline")) {
				intent = new Intent(context, HomeActivity.class);
				intent.putExtra("position", "7");
				intent.putExtra("CId", msg);
			} else if (type.equals("ResultPublish")) {
				intent = new Intent(context, HomeActivity.class);
				intent.putExtra("position", "11");
			} else if (type.equals("EveluationPublish")) {
				intent = new Intent(context, HomeActivity.class);
				intent.putExtra("position", "8");
			} else {
				intent = new Intent(context, HomeActivity.class);
				intent.putExtra("position", "0");
			}
			
			// Built through TaskStackBuilder so Back from the opened page leads to HomeActivity's
			// declared parent; request code 0 with FLAG_UPDATE_CURRENT makes each new notification
			// rewrite the extras of the one shared PendingIntent.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			
			// Adds the back stack
			stackBuilder.addParentStack(HomeActivity.class);
			// Adds the Intent to the top of the stack
			stackBuilder.addNextIntent(intent);
			// Gets a PendingIntent containing the entire back stack
			PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
			        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			Uri defaultSoundUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.notificationlogo)
					.setContentTitle("EHIS").setContentText(message)
					.setContentIntent(pendingIntent)
					.setSound(defaultSoundUri).setAutoCancel(true);

			// Get NotificationManager reference
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From API 26 a notification without a channel is not shown; this is FCM's channel.
				notificationManager.createNotificationChannel(new NotificationChannel("TEHIS_01",
						"SchoolApp", NotificationManager.IMPORTANCE_HIGH));
				builder.setChannelId("TEHIS_01");
			}

			// The fixed id 0 passed to notify means each notification replaces the previous one,
			// so only the newest is shown.
			Notification notification = builder.build();

			// Build Notification with NoitifcationManager
			notificationManager.notify(0, notification);
		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
		}

	}

}
