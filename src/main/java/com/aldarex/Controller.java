/*
 * Shared application object that every screen reaches through getApplicationContext(). It posts
 * form fields to the server and turns the XML replies into plain strings, where "false" marks any
 * failure. It also keeps the registered person's profile in the SharedPreferences file PREFS.
 * saveProfile writes every key at once, and the getters read the keys back, returning "" for a key
 * that was never saved. register chains the three steps: it posts the fields, then reads the text
 * of the reply's root element.
 */
package com.aldarex;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.aldarex.worker.MySSLSocketFactory;
import com.google.firebase.FirebaseApp;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The application object: server calls, XML replies, alerts and the saved profile shared by every
 * screen.
 */
public class Controller extends Application {

    /**
     * Every profile write and read uses this name with MODE_PRIVATE. setEmailid goes through the
     * application object and the others through the passed Context, yet all of them reach the same
     * file.
     */
    private static final String PREFS = "NDPS";

    @Override
    public void onCreate() {
        // super.onCreate runs first so the Application is fully set up before Firebase is started
        // on it.
        super.onCreate();
        // Firebase's own init provider is not always run, so the app starts it itself.
        FirebaseApp.initializeApp(this);
    }

    public boolean isInternetOn() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either a missing ConnectivityManager or no active network gives null here, and both
        // cases report offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnectingToInternet() {
        // Only delegates, so both names give the same answer.
        return isInternetOn();
    }

    /**
     * The OK button has a null listener, so pressing it only dismisses the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, boolean status) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /**
     * Posts the pairs as a form and returns the reply's body, or "Network error... " when the
     * server cannot be reached.
     */
    public String postServices(Context context, String url, List<NameValuePair> params) {
        // Any failure inside, such as an unknown host, a timeout, a bad URL or an encoding error,
        // becomes the string "Network error... ". The XML parsers cannot parse that string, so
        // callers that pass it on get "false".
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("https", new MySSLSocketFactory(trustStore), 443));
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // A new client and connection manager are built on each call, so no connection or
            // state is kept between calls.
            DefaultHttpClient client = new DefaultHttpClient(new BasicClientConnectionManager(registry));
            HttpPost post = new HttpPost(url);
            // The pairs are sent as an application/x-www-form-urlencoded body in UTF-8. For
            // example, name=Ana and regId=x are sent as "name=Ana&regId=x".
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // UTF-8 is used only when the reply does not declare a charset. A reply with no body
            // makes EntityUtils throw, which also ends in "Network error... ".
            return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
        } catch (Exception e) {
            Log.i(Config.TAG, e.toString());
            return "Network error... ";
        }
    }

    /** The text of the first element named tag, or "false" when there is none. */
    public String parseRespXml(String xml, String tag) {
        try {
            NodeList nodes = parse(xml).getElementsByTagName(tag);
            // getTextContent joins all the text under the element. For example,
            // "<r><Book>a#b</Book></r>" with tag "Book" gives "a#b". A reply whose element
            // literally holds "false" cannot be told apart from a failure.
            return nodes.getLength() == 0 ? "false" : nodes.item(0).getTextContent();
        } catch (Exception e) {
            // Covers input that is not XML, including the "Network error... " string from
            // postServices.
            return "false";
        }
    }

    /** The text of the reply's root element, or "false" when the reply is no XML. */
    public String parseSendMsgXml(String xml) {
        try {
            // Returns the text of everything under the root element, joined with no separators.
            return parse(xml).getDocumentElement().getTextContent();
        } catch (Exception e) {
            return "false";
        }
    }

    private Document parse(String xml) throws Exception {
        // The string is encoded as UTF-8 before parsing. A null xml throws here, and both callers
        // turn that into "false".
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /** Registers this device for the person and returns the reply's text. */
    public String register(Context context, String name, String email, String mobile, String regId,
                           String code, String category, String role) {
        // The parameter names are the ones the registration endpoint reads. CompanyID comes from
        // Config rather than from the profile, because no profile exists before registering.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("mobileno", mobile));
        params.add(new BasicNameValuePair("regId", regId));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("category", category));
        params.add(new BasicNameValuePair("role", role));
        params.add(new BasicNameValuePair("CompanyID", Config.CLIENT_ID));
        // Yields the root element's text, or "false" when the post failed or the reply was not
        // XML.
        return parseSendMsgXml(postServices(context, Config.YOUR_SERVER_URL, params));
    }

    public void unregister(Context context, String regId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("regId", regId));
        // The reply is ignored, so a failed unregister goes unnoticed by the caller.
        postServices(context, Config.SERVER_URL + "/UnRegister", params);
    }

    public void displayMessageOnScreen(Context context, String message) {
        Intent intent = new Intent(Config.DISPLAY_MESSAGE_ACTION);
        // setPackage restricts delivery to this app's receivers, such as HomeActivity's
        // messageReceiver, which shows its entry again.
        intent.setPackage(context.getPackageName());
        intent.putExtra(Config.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    public void setEmailid(String email) {
        // Changes only EmailID. apply() updates the in-memory copy at once and writes to disk
        // later.
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("EmailID", email).apply();
    }

    /** Saves the whole profile; the arguments follow the registration reply's fields. */
    public void saveProfile(Context context, boolean isRegistered, boolean isActive, String userID,
                                String userName, String email, String mobile, String scholarNo,
                                String category, String code, String companyID, String session,
                                String classID, String sectionID, String className, String sectionName,
                                String spare, String fatherName, String motherName, String photo) {
        // All keys go into one editor and are applied together, so readers never see half a
        // profile. Each call overwrites every key listed.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("IsRegistered", isRegistered)
                .putBoolean("IsActive", isActive)
                .putString("UserID", userID)
                .putString("UserName", userName)
                .putString("EmailID", email)
                .putString("MobileNo", mobile)
                .putString("ScholarNo", scholarNo)
                .putString("Category", category)
                .putString("Code", code)
                .putString("CompanyID", companyID)
                .putString("SessionID", session)
                .putString("ClassID", classID)
                .putString("SectionID", sectionID)
                .putString("ClassName", className)
                .putString("SectionName", sectionName)
                .putString("Spare", spare)
                .putString("FatherName", fatherName)
                .putString("MotherName", motherName)
                .putString("PhotoName", photo)
                .apply();
    }

    public boolean getisregvalue(Context context) {
        // Stays false until saveProfile stores true. HomeActivity uses it to send the person to
        // RegisterActivity.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("IsRegistered", false);
    }

    private String get(Context context, String key) {
        // A missing key gives "" rather than null, so callers can call String methods on the
        // result before any profile exists.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public String getuserID(Context context) {
        return get(context, "UserID");
    }

    public String getusername(Context context) {
        return get(context, "UserName");
    }

    public String getscholarno(Context context) {
        return get(context, "ScholarNo");
    }

    public String getcategory(Context context) {
        return get(context, "Category");
    }

    public String getCompanyID(Context context) {
        return get(context, "CompanyID");
    }

    public String getcurrentsession(Context context) {
        return get(context, "SessionID");
    }

    public String getcurrentclassid(Context context) {
        return get(context, "ClassID");
    }

    public String getcurrentsectionid(Context context) {
        return get(context, "SectionID");
    }

    public String getcurrentclassname(Context context) {
        return get(context, "ClassName");
    }

    public String getcurrentsectionname(Context context) {
        return get(context, "SectionName");
    }

    public String getcurrentphotoname(Context context) {
        return get(context, "PhotoName");
    }
}
