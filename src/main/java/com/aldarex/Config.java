/*
 * Holds constants shared across the app: the web service base addresses, the web folders for
 * student photos, action report images, notices, downloads, homework and gallery photos, a sender
 * id, a client id, the log tag, and a message action name with its extra key. As interface fields
 * they are implicitly public, static and final. Classevalution builds its request addresses from
 * SERVER_URL and logs with TAG.
 */
package com.aldarex;

public interface Config {

	// CONSTANTS
    static final String YOUR_SERVER_URL =  "https://portal.school.example/AccsoftMob_TEHIS/AccSoftWebSRV/IsUserExist.asmx/AccSoftMobRegistration_Company";
    /**
     * Service method names are appended after a slash, as in SERVER_URL + "/GetStuEvalSub".
     */
    static final String SERVER_URL =       "https://portal.school.example/AccsoftMob_TEHIS/AccSoftWebSRV/IsUserExist.asmx";
    static final String SERVER_URL_JSON =       "https://portal.school.example/AccsoftMob_TEHIS/AccSoftWebSRV/IsUserExistJson.asmx";
    static final String PROJECT_URL =       "https://portal.school.example/AccsoftMob_TEHIS";
    /**
     * These folder bases all end with a slash, so a file name can be appended directly.
     */
    static final String PHOTO_URL =        "https://portal.school.example/AccSoft2/StudentPhoto/";
    static final String PHOTO_URL_WINAct =        "https://portal.school.example/AccSoft2/actionReport/Images/";
    static final String NOTICE_URL =       "https://portal.school.example/AccSoft2/Mob_App/Notice/";
    static final String DOWNLOAD_URL =       "https://portal.school.example/AccSoft2/Mob_App/Download/";
    static final String HW_URL =           "https://portal.school.example/AccSoft2/Mob_App/HomeWork/";
    static final String ATT_SERVER_URL =   "https://portal.school.example/AccsoftMob_TEHIS/Accsoftwebsrv/";
    static final String GALLERY_PHOTO =    "https://portal.school.example/AccSoft2/Mob_App/PhotoGallery/";

    // Google project id
    static final String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID";

    static final String CLIENT_ID ="0";
    /**
     * Tag used on log messages.
     */
    static final String TAG = "TEHIS";

    static final String DISPLAY_MESSAGE_ACTION =
            "com.aldarex.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";
}
