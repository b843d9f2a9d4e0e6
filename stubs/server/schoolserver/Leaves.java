package schoolserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in school server: staff leave (application, sessions, balance), students'
 * leave requests with the class teacher's alert, and parents' queries to teachers with their
 * replies. What the app sends is kept in the lists below.
 */
public class Leaves {

    public static final List<Map<String, String>> STAFF_LEAVES = new ArrayList<Map<String, String>>();
    public static final List<Map<String, String>> STUDENT_LEAVES = new ArrayList<Map<String, String>>();
    public static final List<Map<String, String>> LEAVE_ALERTS = new ArrayList<Map<String, String>>();
    /** The queries table's rows, then those sent since. */
    public static final List<Map<String, String>> QUERIES = Tables.where("queries");

    /** Leave types, the employee's colleagues, address and contact number for the leave form. */
    public static String Get_LeaveAppData(Map<String, String> f) {
        Map<String, String> emp = Tables.first("employees", "EmpID", f.get("EmpID"), "CompanyID", f.get("CompanyID"));
        if (emp == null)
            return doc("");
        String types = "", others = "";
        for (Map<String, String> t : Tables.where("leavetypes", "CompanyID", f.get("CompanyID")))
            types += (types.isEmpty() ? "" : ";") + t.get("LeaveID") + "#" + t.get("LeaveName");
        for (Map<String, String> e : Tables.where("employees", "CompanyID", f.get("CompanyID")))
            if (!e.get("EmpID").equals(emp.get("EmpID")))
                others += (others.isEmpty() ? "" : ";") + e.get("EmpID") + "#" + e.get("EmpName");
        Map<String, String> contact = Tables.first("employeecontacts", "EmpID", emp.get("EmpID"));
        return doc("<Data>" + el("LeaveName", types) + el("ReplEmp", others)
                + el("Address", contact == null ? "" : contact.get("Address")) + el("ContactNo", emp.get("Mobile")) + "</Data>");
    }

    public static String Save_LeaveApp(Map<String, String> f) {
        if (Tables.first("employees", "EmpID", f.get("EmpID"), "CompanyID", f.get("CompanyID")) == null
                || Tables.first("leavetypes", "LeaveID", f.get("LeaveID"), "CompanyID", f.get("CompanyID")) == null)
            return Tables.xml("Leave", "Invalid leave application");
        STAFF_LEAVES.add(f);
        return Tables.xml("Leave", " Submitted Successfully");
    }

    /** Sessions as id#name#from#to; a session named 2026-2027 runs from 1 April 2026 to 31 March 2027. */
    public static String Get_SessionList(Map<String, String> f) {
        String text = "";
        for (Map<String, String> s : Tables.where("sessions", "CompanyID", f.get("CompanyID"))) {
            String name = s.get("SessionName");
            text += (text.isEmpty() ? "" : ";") + s.get("SessionID") + "#" + name + "#04/01/" + name.substring(0, 4)
                    + " 12:00:00 AM#03/31/" + name.substring(5) + " 12:00:00 AM";
        }
        return Tables.xml("Session", text);
    }

    /** Per leave type of the session: opening and added days, the days of leave taken between the dates, balance. */
    public static String Get_LeaveBalData(Map<String, String> f) throws Exception {
        String rows = "";
        for (Map<String, String> b : Tables.where("leavebalances", "EmpID", f.get("EmpId"), "SessionID", f.get("SessionID"))) {
            double used = 0;
            for (Map<String, String> l : STAFF_LEAVES)
                if (l.get("EmpID").equals(b.get("EmpID")) && l.get("LeaveID").equals(b.get("LeaveID"))
                        && !date(l.get("FromDt")).before(date(f.get("FromDate"))) && !date(l.get("FromDt")).after(date(f.get("ToDate"))))
                    used += Double.parseDouble(l.get("totdays"));
            double ob = Double.parseDouble(b.get("OB")), added = Double.parseDouble(b.get("Added"));
            rows += "<Data>" + el("LeavNm", Tables.first("leavetypes", "LeaveID", b.get("LeaveID")).get("LeaveName"))
                    + el("OB", num(ob)) + el("Added", num(added)) + el("Used", num(used)) + el("Bal", num(ob + added - used)) + "</Data>";
        }
        return doc(rows);
    }

    /** The class teacher, and the ids of the teacher's devices each after a ','. */
    public static String getTeacherDeatail(Map<String, String> f) {
        Map<String, String> c = Tables.first("classes", "ClassID", f.get("ClassID"), "SectionID", f.get("SectionID"));
        Map<String, String> contact = c == null ? null : Tables.first("employeecontacts", "EmpID", c.get("ClassTeacherEmpID"));
        return doc("<Table>" + el("TeacherID", c == null ? "" : c.get("ClassTeacherEmpID"))
                + el("GCM_REGID", contact == null ? "" : "," + contact.get("DeviceID")) + "</Table>");
    }

    /** Only day scholars of the class may apply, once for any day. */
    public static String SubmitStudentLeaveforApproval_SCHOOL(Map<String, String> f) throws Exception {
        Map<String, String> s = Tables.first("students", "StudentID", f.get("StudentID"), "ClassID", f.get("ClassID"),
                "SectionID", f.get("SectionID"), "SessionID", f.get("SessionID"), "CompanyID", f.get("CompanyID"));
        if (s == null || Boolean.parseBoolean(s.get("Boarder")))
            return Tables.xml("status", "You are Not Applicable");
        for (Map<String, String> l : STUDENT_LEAVES)
            if (l.get("StudentID").equals(f.get("StudentID")) && !date(l.get("LeaveTo")).before(date(f.get("LeaveFrm")))
                    && !date(l.get("LeaveFrm")).after(date(f.get("LeaveTo"))))
                return Tables.xml("status", "Leave Already Applied in this period.");
        f.put("Status", "Pending");
        STUDENT_LEAVES.add(f);
        return Tables.xml("status", "leave Appliation Successfully Applied");
    }

    public static String sendStuLveAlert_SCHOOL(Map<String, String> f) {
        if (Tables.first("employeecontacts", "EmpID", f.get("TeacherID"), "DeviceID", f.get("EmpDeviceID")) == null)
            return Tables.xml("status", "Device not registered");
        LEAVE_ALERTS.add(f);
        return Tables.xml("status", "Success");
    }

    /** The student's leave requests of the session, as bare JSON. */
    public static String GetStudentLeaveforApproval(Map<String, String> f) {
        String data = "";
        for (Map<String, String> l : STUDENT_LEAVES)
            if (l.get("StudentID").equals(f.get("StudentId")) && l.get("SessionID").equals(f.get("SessionId"))
                    && l.get("CompanyID").equals(f.get("CompanyID")))
                data += (data.isEmpty() ? "" : ",") + "{\"ApplyDate\":" + json(l.get("ApplyDt")) + ",\"LvFrom\":" + json(l.get("LeaveFrm"))
                        + ",\"LvTo\":" + json(l.get("LeaveTo")) + ",\"Reason\":" + json(l.get("Reason")) + ",\"status\":" + json(l.get("Status")) + "}";
        return "{\"Message\":" + json(data.isEmpty() ? "No Record Found" : "Success") + ",\"Data\":[" + data + "]}";
    }

    /** The class teacher as empid#subject#subjectid, or " " when the class has none. */
    public static String Get_EmployeeList_TEHIS(Map<String, String> f) {
        Map<String, String> c = Tables.first("classes", "ClassID", f.get("ClassId"), "SectionID", f.get("SectionID"), "CompanyID", f.get("CompanyID"));
        Map<String, String> s = c == null || c.get("ClassTeacherEmpID").isEmpty() ? null
                : Tables.first("subjects", "ClassID", c.get("ClassID"), "EmpID", c.get("ClassTeacherEmpID"));
        return Tables.xml("Employee", s == null ? " " : s.get("EmpID") + "#" + s.get("SubjectName") + "#" + s.get("SubjectID"));
    }

    public static String Querytofaculty_TEHIS(Map<String, String> f) {
        if (Tables.first("employees", "EmpID", f.get("EmpID"), "CompanyID", f.get("CompanyID")) == null)
            return Tables.xml("string", "Faculty not found");
        long id = 0;
        for (Map<String, String> q : QUERIES)
            id = Math.max(id, Long.parseLong(q.get("QFID")));
        Map<String, String> q = new HashMap<String, String>(f);
        q.put("QFID", String.valueOf(id + 1));
        q.put("Reply", "");
        QUERIES.add(q);
        return Tables.xml("string", "SendSuccessfully " + q.get("QFID"));
    }

    public static String ReplyToStudent(Map<String, String> f) {
        for (Map<String, String> q : QUERIES)
            if (q.get("QFID").equals(f.get("QFID")) && q.get("EmpID").equals(f.get("EmpID")) && q.get("StudentID").equals(f.get("StudentID"))) {
                q.put("Reply", f.get("Reply"));
                q.put("Reply_Dt", f.get("Reply_Dt"));
                return Tables.xml("string", "SendSuccessfully");
            }
        return Tables.xml("string", "Query not found");
    }

    static String doc(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<NewDataSet>" + body + "</NewDataSet>";
    }

    static String el(String tag, String text) {
        return "<" + tag + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + tag + ">";
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String num(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static Date date(String ddMMMyyyy) throws Exception {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(ddMMMyyyy);
    }
}
