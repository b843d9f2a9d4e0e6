package schoolserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in school server: exam results, monthly class evaluation and indiscipline
 * records (tables exams, marks, examremarks, nonacademic, evaluations, discipline). A mark is kept
 * per part of the paper as obtained/maximum; totals, grades and pass or fail are worked out here.
 */
public class Results {

    static final String[] PARTS = {"PT", "NB", "SE", "MA", "TH", "PR"};

    /** The exams of the class in the session, "id#name;...". */
    public static String Get_ExamName(Map<String, String> f) {
        List<String> exams = new ArrayList<String>();
        for (Map<String, String> e : Tables.where("exams", "ClassID", get(f, "ClassId"),
                "SessionID", get(f, "SessionId"), "CompanyID", get(f, "CompanyId")))
            exams.add(e.get("ExamID") + "#" + e.get("ExamName"));
        return Tables.xml("Exam", join(exams, "No Record Found"));
    }

    /** Marks of every part added up: subject#max#obt#grade#remark#subjectId#ptMax#ptObt#thMax#thObt#percent Pass|Fail. */
    public static String GetResult(Map<String, String> f) {
        List<String> rows = new ArrayList<String>();
        for (Map<String, String> m : marks(f)) {
            int[] t = total(m);
            float percent = 100f * t[0] / t[1];
            rows.add(subject(m) + "#" + t[1] + "#" + t[0] + "#" + grade(t[0], t[1]) + "#" + remark(m) + "#"
                    + m.get("SubjectID") + "#" + max(m, "PT") + "#" + obt(m, "PT") + "#" + max(m, "TH") + "#"
                    + obt(m, "TH") + "#" + String.format(Locale.US, "%.2f%% %s", percent, percent < 33 ? "Fail" : "Pass"));
        }
        return Tables.xml("Result", join(rows, "false"));
    }

    /** The written paper and the notebook: subject#max#obt#grade#nbMax#nbObt#nbGrade#remark. */
    public static String GetResult6To8(Map<String, String> f) {
        List<String> rows = new ArrayList<String>();
        for (Map<String, String> m : marks(f))
            rows.add(subject(m) + "#" + part(m, "TH") + "#" + part(m, "NB") + "#" + remark(m));
        return Tables.xml("Result", join(rows, "No Record"));
    }

    /** A bare JSON array, one object a subject, or one object carrying the no-record message. */
    public static String Get_HalfYearly(Map<String, String> f) {
        StringBuilder json = new StringBuilder();
        for (Map<String, String> m : marks(f)) {
            int[] t = total(m);
            json.append(json.length() == 0 ? "[" : ",").append("{\"ListMsg\":null,\"SubjectName\":").append(quote(subject(m)));
            String[][] keys = {{"pt", "PT"}, {"SE", "SE"}, {"half", "TH"}, {"MA", "MA"}, {"NB", "NB"}};
            for (String[] k : keys)
                json.append(",\"MaxMarks").append(k[0]).append("\":").append(quote(max(m, k[1])))
                        .append(",\"ObtMarks").append(k[0]).append("\":").append(quote(obt(m, k[1])));
            json.append(",\"MaxMarksOL\":\"").append(t[1]).append("\",\"ObtMarksOL\":\"").append(t[0])
                    .append("\",\"TeacherRemark\":").append(quote(remark(m))).append("}");
        }
        return json.length() == 0 ? "[{\"ListMsg\":\"There is No Record to View \"}]" : json.append("]").toString();
    }

    public static String Get_Result_PreBoardII(Map<String, String> f) {
        return Get_HalfYearly(f);
    }

    /** Written and practical parts with their total: 12 fields a subject, the subject id last. */
    public static String GetResultBelow6(Map<String, String> f) {
        List<String> rows = new ArrayList<String>();
        for (Map<String, String> m : marks(f)) {
            int[] t = total(m);
            rows.add(subject(m) + "#" + part(m, "TH") + "#" + part(m, "PR") + "#" + t[1] + "#" + t[0] + "#"
                    + grade(t[0], t[1]) + "#" + remark(m) + "#" + m.get("SubjectID"));
        }
        return Tables.xml("Result", join(rows, "No Record Found"));
    }

    /** The non-academic grades: name#remark#grade. */
    public static String GetResultNonACBelow6(Map<String, String> f) {
        List<String> rows = new ArrayList<String>();
        if (exam(f))
            for (Map<String, String> n : Tables.where("nonacademic", "StudentID", get(f, "Studentid"), "ExamID", get(f, "ExamId")))
                rows.add(n.get("Activity") + "#" + n.get("Remark") + "#" + n.get("Grade"));
        return Tables.xml("Result", join(rows, "No Record Found"));
    }

    /** The subjects evaluated in the class and section in the month: "id#name;...". */
    public static String GetStuEvalSub(Map<String, String> f) {
        Set<String> subjects = new LinkedHashSet<String>();
        for (Map<String, String> s : Tables.where("students", "ClassID", get(f, "ClassId"),
                "SectionID", get(f, "SectionId"), "CompanyID", get(f, "CompanyId")))
            for (Map<String, String> e : Tables.where("evaluations", "StudentID", s.get("StudentID"),
                    "Year", get(f, "YearNo"), "Month", get(f, "MonthId")))
                subjects.add(e.get("SubjectID") + "#" + subject(e));
        return Tables.xml("HwSub", join(new ArrayList<String>(subjects), "No Record Found"));
    }

    /** The student's evaluation in the subject and month: "head#subhead#grade;...". */
    public static String Get_Eveluation(Map<String, String> f) {
        List<String> rows = new ArrayList<String>();
        for (Map<String, String> e : Tables.where("evaluations", "StudentID", get(f, "StudentId"), "Year", get(f, "YearNo"),
                "Month", get(f, "MonthId"), "SubjectID", get(f, "SubjectId")))
            rows.add(e.get("Head") + "#" + e.get("SubHead") + "#" + e.get("Grade"));
        return Tables.xml("Event", join(rows, "No Record Found."));
    }

    /** The dates (dd-MMM-yyyy) of the student's records in the category and session. */
    public static String Get_DisciplineDate(Map<String, String> f) {
        Set<String> dates = new LinkedHashSet<String>();
        for (Map<String, String> d : Tables.where("discipline", "StudentID", get(f, "StudentId"),
                "SessionID", get(f, "SessionId"), "CategoryID", get(f, "CategoryId")))
            dates.add(date(d));
        return Tables.xml("Discipline", join(new ArrayList<String>(dates), "No Record"));
    }

    /** The record of the date: "category#remark,remark#note1#note2#note3#punishment:item;item". */
    public static String Get_DisciplineRecord(Map<String, String> f) {
        for (Map<String, String> d : Tables.where("discipline", "StudentID", get(f, "StudentId"), "CategoryID", get(f, "CategoryId")))
            if (date(d).equalsIgnoreCase(get(f, "CurDate")))
                return Tables.xml("Discipline", d.get("CategoryID") + "#" + d.get("Remarks") + "#" + d.get("Note1") + "#"
                        + d.get("Note2") + "#" + d.get("Note3") + "#" + d.get("Punishment") + ":" + d.get("Items"));
        return Tables.xml("Discipline", "No Record");
    }

    /** A field by name in any letter case: the app spells StudentId, Studentid and CompanyID alike. */
    static String get(Map<String, String> f, String name) {
        for (Map.Entry<String, String> e : f.entrySet())
            if (e.getKey().equalsIgnoreCase(name))
                return e.getValue();
        return null;
    }

    /** The student's marks in the exam asked, when the exam is one of the session asked. */
    static List<Map<String, String>> marks(Map<String, String> f) {
        return exam(f) ? Tables.where("marks", "StudentID", get(f, "Studentid"), "ExamID", get(f, "ExamId"))
                : new ArrayList<Map<String, String>>();
    }

    static boolean exam(Map<String, String> f) {
        return Tables.first("exams", "ExamID", get(f, "ExamId"), "SessionID", get(f, "SessionId")) != null;
    }

    static String subject(Map<String, String> row) {
        return Tables.first("subjects", "SubjectID", row.get("SubjectID")).get("SubjectName");
    }

    static String remark(Map<String, String> m) {
        Map<String, String> r = Tables.first("examremarks", "StudentID", m.get("StudentID"), "ExamID", m.get("ExamID"));
        return r == null ? "-" : r.get("TeacherRemark");
    }

    static String obt(Map<String, String> m, String part) {
        return m.get(part).isEmpty() ? "" : m.get(part).split("/")[0];
    }

    static String max(Map<String, String> m, String part) {
        return m.get(part).isEmpty() ? "" : m.get(part).split("/")[1];
    }

    /** max#obt#grade of one part, all empty when the part was not set. */
    static String part(Map<String, String> m, String part) {
        return m.get(part).isEmpty() ? "##" : max(m, part) + "#" + obt(m, part) + "#"
                + grade(Integer.parseInt(obt(m, part)), Integer.parseInt(max(m, part)));
    }

    /** {obtained, maximum} over every part. */
    static int[] total(Map<String, String> m) {
        int[] t = new int[2];
        for (String p : PARTS)
            if (!m.get(p).isEmpty()) {
                t[0] += Integer.parseInt(obt(m, p));
                t[1] += Integer.parseInt(max(m, p));
            }
        return t;
    }

    /** The school's grade scale (the app's grade legend): E below 33%. */
    static String grade(int obt, int max) {
        int p = Math.round(100f * obt / max);
        return p >= 91 ? "A1" : p >= 81 ? "A2" : p >= 71 ? "B1" : p >= 61 ? "B2" : p >= 51 ? "C1" : p >= 41 ? "C2" : p >= 33 ? "D" : "E";
    }

    static String date(Map<String, String> d) {
        return LocalDate.now().minusDays(Integer.parseInt(d.get("DaysAgo")))
                .format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
    }

    static String join(List<String> rows, String none) {
        StringBuilder s = new StringBuilder();
        for (String r : rows)
            s.append(s.length() == 0 ? "" : ";").append(r);
        return rows.isEmpty() ? none : s.toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
