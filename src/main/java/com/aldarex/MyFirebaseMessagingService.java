/*
 * Handles incoming push data messages. The payload's "title" entry holds a second JSON text, and
 * its Msg_Type decides which local DataHelper record is written. After that the controller is told
 * the type and a system notification is posted. onMessageReceived parses and stores the message,
 * then calls generateNotification, which picks a HomeActivity screen position from the same type
 * and builds the notification. The last message text is kept in the msg field so
 * generateNotification can pass it as an extra for some types. Any exception in either method is
 * logged, and the rest of that message is dropped.
 */
package com.aldarex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldarex.worker.DataHelper;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    /**
     * Set from each message's Message value and read later by generateNotification for the
     * HomeWork and discipline extras, so it must be assigned before that call.
     */
    public  String msg;
    private Controller aController = null;
    /**
     * Created only on API 26 and later, in the same branch that later registers it with the
     * NotificationManager.
     */
    NotificationChannel mChannel;
    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            aController = (Controller) getApplicationContext();
            Map<String, String> jsondata = message.getData();
            JSONObject jobject = new JSONObject(jsondata);
            Log.e("JSON_OBJECT", jobject.toString());
            Log.i(TAG, "Received message");
            String str = jobject.getString("title");

            JSONObject jsonobject = new JSONObject(str);
            // Message, Date, Msg_Type and Subject are read for every type, so a payload lacking
            // any of them is dropped in the catch below.
            msg = jsonobject.getString("Message");
            String dateTime = jsonobject.getString("Date");
            String msgType = jsonobject.getString("Msg_Type");
            String subject = jsonobject.getString("Subject");
            Log.i(TAG, "message" + str);
            // Type names in this branch and the two reply branches are matched case-sensitively,
            // unlike the notice types further down.
            if(msgType.equals("QueryToFaculty")){
                String eID=jsonobject.getString("EmpID");
                String sID=jsonobject.getString("StudentID");
                String qfID=jsonobject.getString("QFID");
                String sub=jsonobject.getString("Subject");
                String subID=jsonobject.getString("SubjectID");
                String sName=jsonobject.getString("StudentName");
                String cID=jsonobject.getString("ClassSec");
                // Titles are cut to 25 characters plus an ellipsis. A 30-character subject keeps
                // its first 25 characters and becomes 28 long, while subjects of 25 or fewer
                // characters stay as they are.
                String titl=sub;
                if(sub.length()>25){
                    titl=sub.substring(0,25);
                    titl=titl+"...";
                }
                DataHelper dh=new DataHelper(getApplicationContext());
                // The two empty strings are passed for two positions that this message supplies
                // nothing for.
                dh.addNewQuery(eID,titl,sub,dateTime,msg,sID,qfID,"","",subID,sName,cID);
            }
            else if(msgType.equals("ReplyToStudent")) {
                // Both reply types update the stored query whose id is QFID. A non-numeric QFID
                // makes Long.parseLong throw, so nothing is updated and no notification follows.
                String qfID = jsonobject.getString("QFID");
                DataHelper dh=new DataHelper(getApplicationContext());
                dh.updateSQuery(msg,Long.parseLong(qfID),dateTime);
            }else if(msgType.equals("FReplyToStudent")) {
                String qfID = jsonobject.getString("QFID");
                DataHelper dh=new DataHelper(getApplicationContext());
                dh.updateSQuery(msg,Long.parseLong(qfID),dateTime);
            }else if(msgType.equalsIgnoreCase("exam")||msgType.equalsIgnoreCase("Result")||
                    msgType.equalsIgnoreCase("birthday")||
                    msgType.equalsIgnoreCase("Campus")||msgType.equalsIgnoreCase("Holiday")
                    ||msgType.equalsIgnoreCase("Other")
                    ||msgType.equalsIgnoreCase("AFS")||
                    msgType.equalsIgnoreCase("attendance Status")||
                    msgType.equalsIgnoreCase("Behaviour")||
                    msgType.equalsIgnoreCase("Note")||
                    msgType.equalsIgnoreCase("Fees")||
                    msgType.equalsIgnoreCase("TimeTable")
                    ||msgType.equalsIgnoreCase("LeaveApproval")
                    ||msgType.equalsIgnoreCase("LeaveAlert")){
                // Every notice type listed in the condition above, matched ignoring case, is
                // stored the same way, with msgType passed both as the category and as the final
                // argument.
                String titl=jsonobject.getString("Subject");
                String url=jsonobject.getString("Img");
                // An empty Img stays empty; any other value is appended to the portal's MobileApp
                // base so the stored link is absolute.
                if(!url.equals("")){
                    url="https://portal.school.example/MobileApp"+jsonobject.getString("Img");
                }
                if(titl.length()>25){
                    titl=titl.substring(0,25);
                    titl=titl+"...";
                }
                DataHelper dh=new DataHelper(getApplicationContext());
                dh.addmsg(titl,subject,msg,dateTime, msgType,url,msgType);
            }else if(msgType.equals("Syllabus")){
                String titl=jsonobject.getString("Subject");
                String url=jsonobject.getString("Img");
                if(!url.equals("")){
                    url="https://portal.school.example/MobileApp"+jsonobject.getString("Img");
                }
                if(titl.length()>25){
                    titl=titl.substring(0,25);
                    titl=titl+"...";
                }
                DataHelper dh=new DataHelper(getApplicationContext());
                // Syllabus differs from the notice branch only in storing the fixed category
                // "Syllabus" and an empty last argument.
                dh.addmsg(titl,subject,msg,dateTime, "Syllabus",url,"");
            }
            // These two calls run for every type that parsed, including ones matched by no branch
            // above, so unknown types still produce a notification without being stored.
            aController.displayMessageOnScreen(getApplicationContext(), msgType);
            generateNotification(getApplicationContext(), subject, msgType);

        } catch (Exception e) {
            Log.i(TAG, e.toString());

        }
    }

    /**
     * Maps the type to a HomeActivity position extra, wraps that intent with HomeActivity's parent
     * stack, and posts one notification whose text is the message subject passed in as message.
     */
    private void generateNotification(Context context, String message, String type) {
        try {

            NotificationCompat.Builder mBuilder;
            NotificationManager mNotificationManager;
            Intent notificationIntent;
            // The position values are strings read by HomeActivity. Types not listed fall to
            // position 1, which covers all the stored notice types and Syllabus.
            if(type.equals("QueryToFaculty")||type.equals("ReplyToStudent")||type.equals("FReplyToStudent")) {
                notificationIntent=new Intent(context,HomeActivity.class);
                notificationIntent.putExtra("position","3");
            }
            else if(type.equals("HomeWork")) {
                notificationIntent=new Intent(context,HomeActivity.class);
                notificationIntent.putExtra("position","9");
                // Carries the last received Message text from the msg field rather than a
                // parameter, relying on onMessageReceived having set it just before.
                notificationIntent.putExtra("SubID",msg);
            }
            else if(type.equals("School Discipline")||type.equals("Hostel Discipline")){
                notificationIntent=new Intent(context,HomeActivity.class);
                notificationIntent.putExtra("position","7");
                notificationIntent.putExtra("CId",msg);
            }
            else if(type.equals("ResultPublish")){
                notificationIntent=new Intent(context,HomeActivity.class);
                notificationIntent.putExtra("position","11");
            }
            else if(type.equals("EveluationPublish")) {
                notificationIntent=new Intent(context,HomeActivity.class);
                notificationIntent.putExtra("position","8");
            }
            else if(type.equals("Notice")) {
                notificationIntent=new Intent(context,HomeActivity.class);
                notificationIntent.putExtra("position","2");
            }
            else if(type.equals("Download")) {
                notificationIntent=new Intent(context,HomeActivity.class);
                notificationIntent.putExtra("position","10");
            }
            else{
                notificationIntent =new Intent(context,HomeActivity.class);
                notificationIntent.putExtra("position","1");
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(HomeActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
            // PendingIntent whose extras are replaced, and FLAG_ONE_SHOT lets it fire once.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.notificationlogo);
            mBuilder = new NotificationCompat.Builder(context);
            String chanel_Id="TEHIS_01";
            // From API 23 the builder gets the large logo bitmap and the channel id; older
            // versions get the logo as the small icon and no channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mChannel = new NotificationChannel(
                            chanel_Id, "SchoolApp",
                            NotificationManager.IMPORTANCE_HIGH);
                }
                mBuilder
                        .setSmallIcon(R.drawable.notificationicon)
                        .setLargeIcon(icon)
                        .setContentTitle("SchoolApp")
                        .setContentText(message)
                        .setContentIntent(resultPendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setChannelId(chanel_Id)
                        .setAutoCancel(true);
            }
            else{
                mBuilder
                        .setSmallIcon(R.drawable.notificationlogo)
                        .setContentTitle("SchoolApp")
                        .setContentText(message)
                        .setContentIntent(resultPendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setAutoCancel(true);
            }
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an existing id does not add a second one, so repeating
                // this on every message is allowed.
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // The fixed id 0 means each new notification replaces the previous one, so only the
            // latest stays visible.
            mNotificationManager.notify(0, mBuilder.build());


        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }
}
