package schoolserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in school server: the school's attendance service. A teacher's classes and
 * sections, a class's students with their status of a date and period, saving it, and one
 * student's days. The past days come from stubs/data/attendance.txt; what the app saves is kept in
 * DAYS, where a student's row of a date and period is replaced, not added.
 */
public class Attendances {

    /** Every row of daily attendance: the table's and the saved ones. */
    static final List<Map<String, String>> DAYS = Tables.where("attendance");

    /** xml/Class: "id#name;..." of the classes the teacher is class teacher of or teaches in. */
    public static String Get_FacultyClass(Map<String, String> f) {
        Map<String, String> classes = new LinkedHashMap<String, String>();
        for (Map<String, String> c : Tables.where("classes", "CompanyID", f.get("CompanyID")))
            if (c.get("ClassTeacherEmpID").equals(f.get("EmpID"))
                    || Tables.first("subjects", "ClassID", c.get("ClassID"), "EmpID", f.get("EmpID")) != null)
                classes.put(c.get("ClassID"), c.get("ClassID") + "#" + c.get("ClassName"));
        return xml("xml", "Class", String.join(";", classes.values()));
    }

    /** xml/Section: "id#name;..." of the class's sections. */
    public static String Get_FacultySection(Map<String, String> f) {
        List<String> sections = new ArrayList<String>();
        for (Map<String, String> c : Tables.where("classes", "ClassID", f.get("ClassID"), "CompanyID", f.get("CompanyID")))
            sections.add(c.get("SectionID") + "#" + c.get("SectionName"));
        return xml("xml", "Section", String.join(";", sections));
    }

    /** Data/Attendance: the saved "status#scholarNo#studentID#name#attendanceID#detailID;..." of the date and period, or "No Records". */
    public static String GetStuAtt(Map<String, String> f) {
        List<String> rows = new ArrayList<String>();
        for (Map<String, String> s : students(f, f.get("SectionId"))) {
            Map<String, String> d = day(s.get("StudentID"), f.get("DtDate"), f.get("PeriodId"));
            if (d != null)
                rows.add(row(d.get("Status"), s, d.get("AttendanceID"), d.get("DetailID")));
        }
        return xml("Data", "Attendance", rows.isEmpty() ? "No Records" : String.join(";", rows));
    }

    /** Data/Attendance: every student of the class, not yet saved (ids 0), with the status of another period of the date or P; or "No Records". */
    public static String GetStuName(Map<String, String> f) {
        List<String> rows = new ArrayList<String>();
        for (Map<String, String> s : students(f, f.get("SectionId"))) {
            Map<String, String> d = day(s.get("StudentID"), f.get("DtDate"), null);
            rows.add(row(d == null ? "P" : d.get("Status"), s, "0", "0"));
        }
        return xml("Data", "Attendance", rows.isEmpty() ? "No Records" : String.join(";", rows));
    }

    /** The id of the class's attendance of the date and period: the saved one, else a new one. */
    public static synchronized String SaveAttendance(Map<String, String> f) {
        for (Map<String, String> s : students(f, f.get("SectionID"))) {
            Map<String, String> d = day(s.get("StudentID"), f.get("DtDate"), f.get("PeriodId"));
            if (d != null)
                return Tables.xml("xml", d.get("AttendanceID"));
        }
        return Tables.xml("xml", next("AttendanceID"));
    }

    /** Keeps one student's status under the attendance id, replacing the student's row of the date and period. */
    public static synchronized String SaveAttendanceDetail(Map<String, String> f) {
        Map<String, String> d = day(f.get("StudentID"), f.get("DtDate"), f.get("PeriodId"));
        if (d == null) {
            d = new HashMap<String, String>();
            d.put("DetailID", next("DetailID"));
            d.put("StudentID", f.get("StudentID"));
            d.put("DtDate", f.get("DtDate"));
            d.put("PeriodID", f.get("PeriodId"));
            DAYS.add(d);
        }
        d.put("AttendanceID", f.get("AttandID"));
        d.put("Status", f.get("Attandance"));
        return Tables.xml("xml", d.get("DetailID"));
    }

    /** Attendance: "date#status;..." of the student's days from FromDate to ToDate (a day's first period), or two spaces. */
    public static synchronized String Get_StuAtten(Map<String, String> f) throws ParseException {
        Date from = date(f.get("FromDate")), to = date(f.get("ToDate"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (Tables.first("students", "StudentID", f.get("StudentID"), "CompanyID", f.get("CompanyID")) != null)
            for (Map<String, String> d : DAYS)
                if (d.get("StudentID").equals(f.get("StudentID")) && !date(d.get("DtDate")).before(from)
                        && !date(d.get("DtDate")).after(to))
                    rows.add(d);
        rows.sort(new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                try {
                    int c = date(a.get("DtDate")).compareTo(date(b.get("DtDate")));
                    return c != 0 ? c : Integer.valueOf(a.get("PeriodID")).compareTo(Integer.valueOf(b.get("PeriodID")));
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Map<String, String> days = new LinkedHashMap<String, String>();
        for (Map<String, String> d : rows)
            if (!days.containsKey(d.get("DtDate")))
                days.put(d.get("DtDate"), d.get("DtDate") + "#" + d.get("Status"));
        return Tables.xml("Attendance", days.isEmpty() ? "  " : String.join(";", days.values()));
    }

    static List<Map<String, String>> students(Map<String, String> f, String section) {
        return Tables.where("students", "ClassID", f.get("ClassID"), "SectionID", section,
                "SessionID", f.get("SessionID"), "CompanyID", f.get("CompanyID"));
    }

    /** The student's row of the date and period (any period when null), or null. */
    static Map<String, String> day(String student, String date, String period) {
        for (Map<String, String> d : DAYS)
            if (d.get("StudentID").equals(student) && d.get("DtDate").equalsIgnoreCase(date)
                    && (period == null || d.get("PeriodID").equals(period)))
                return d;
        return null;
    }

    static String row(String status, Map<String, String> s, String attendanceID, String detailID) {
        return status + "#" + s.get("ScholarNo") + "#" + s.get("StudentID") + "#" + s.get("StudentName") + "#"
                + attendanceID + "#" + detailID;
    }

    /** One more than the highest value of the column. */
    static String next(String column) {
        int max = 0;
        for (Map<String, String> d : DAYS)
            max = Math.max(max, Integer.parseInt(d.get(column)));
        return String.valueOf(max + 1);
    }

    static Date date(String text) throws ParseException {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(text);
    }

    /** outer/tag holding the text: the two levels that the attendance screen parses itself. */
    static String xml(String outer, String tag, String text) {
        String inner = Tables.xml(tag, text);
        return "<" + outer + ">" + inner.substring(inner.indexOf('\n') + 1) + "</" + outer + ">";
    }
}
