package schoolserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in school server: homework, fees, library, notices, events and the mess menu,
 * answered from the tables homework, fees, books, notices, events, weeks and messmenu. Day columns
 * hold days from the server's today, so the stand-in always has this week's homework and fees due.
 */
public class Notices {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

    static LocalDate day(String offset) {
        return LocalDate.now().plusDays(Integer.parseInt(offset));
    }

    static String joined(List<String> records, String none) {
        return records.isEmpty() ? none : String.join(";", records);
    }

    /** Subjects of the class: subjectId#subjectName;... */
    public static String GetHWSub(Map<String, String> f) {
        List<String> out = new ArrayList<String>();
        if (Tables.first("classes", "ClassID", f.get("ClassId"), "SectionID", f.get("SectionId")) != null)
            for (Map<String, String> s : Tables.where("subjects", "ClassID", f.get("ClassId")))
                out.add(s.get("SubjectID") + "#" + s.get("SubjectName"));
        return Tables.xml("HwSub", joined(out, "No Record Found"));
    }

    /** The days the subject had homework, newest first: date;date;... */
    public static String GetHWDate(Map<String, String> f) {
        List<LocalDate> days = new ArrayList<LocalDate>();
        for (Map<String, String> h : Tables.where("homework", "ClassID", f.get("ClassId"), "SectionID", f.get("SectionId"), "SubjectID", f.get("SubjectId")))
            if (!days.contains(day(h.get("Day"))))
                days.add(day(h.get("Day")));
        Collections.sort(days, Collections.reverseOrder());
        List<String> out = new ArrayList<String>();
        for (LocalDate d : days)
            out.add(DATE.format(d));
        return Tables.xml("HwSub", joined(out, "No Record Found"));
    }

    /** The homework of the date, of one subject or (no subject) of all: text#file-or-Not;... */
    public static String GetHomework(Map<String, String> f) {
        String subject = f.get("SubjectId");
        List<String> out = new ArrayList<String>();
        for (Map<String, String> h : Tables.where("homework", "ClassID", f.get("ClassId"), "SectionID", f.get("SectionId")))
            if (DATE.format(day(h.get("Day"))).equalsIgnoreCase(f.get("DateOfEntry"))
                    && (subject == null || subject.isEmpty() || subject.equals(h.get("SubjectID"))))
                out.add(h.get("Homework") + "#" + h.get("File"));
        return Tables.xml("HW", joined(out, "No Record Found"));
    }

    /** The student's fee instalments due up to the date asked: balance#paid#total. */
    public static String Get_FeesDetailsTehis(Map<String, String> f) {
        LocalDate until = LocalDate.parse(f.get("DateOfEntry"), DATE);
        int total = 0, paid = 0, rows = 0;
        for (Map<String, String> r : Tables.where("fees", "StudentID", f.get("StudentID"), "SessionID", f.get("SessionID"), "CompanyID", f.get("CompanyID")))
            if (!day(r.get("DueDay")).isAfter(until)) {
                total += Integer.parseInt(r.get("Amount"));
                paid += Integer.parseInt(r.get("Paid"));
                rows++;
            }
        return Tables.xml("Employee", rows == 0 ? "No Records Found" : (total - paid) + "#" + paid + "#" + total);
    }

    /**
     * The student's issued items, 14 fields each in BookStatusDetails' order. Late days run from
     * the due date to the return (or today); the fine is 2 a late day unless waived.
     */
    public static String Get_IssuedBooks(Map<String, String> f) {
        List<String> out = new ArrayList<String>();
        for (Map<String, String> b : Tables.where("books", "StudentID", f.get("StudentID"), "SessionID", f.get("SessionID"), "CompanyID", f.get("CompanyID"))) {
            boolean returned = !b.get("ReturnDay").isEmpty();
            LocalDate due = day(b.get("DueDay")), end = returned ? day(b.get("ReturnDay")) : LocalDate.now();
            long late = Math.max(0, end.toEpochDay() - due.toEpochDay());
            out.add(String.join("#", b.get("IssueNo"), b.get("Reissue"), DATE.format(day(b.get("IssueDay"))),
                    b.get("MaterialType"), b.get("Title"), b.get("AccNo"), DATE.format(due),
                    returned ? DATE.format(end) : "", returned ? "Yes" : "No", b.get("Waived"), String.valueOf(late),
                    String.valueOf(b.get("Waived").equals("Yes") ? 0 : 2 * late), b.get("Lost"), b.get("LostFine")));
        }
        return Tables.xml("Book", joined(out, "No Records Found"));
    }

    /** Notices from NDate on for everyone, the class section or the student, newest first: text#file#date;... */
    public static String Get_Notice(Map<String, String> f) {
        LocalDate from = LocalDate.parse(f.get("NDate"), DATE);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> n : Tables.where("notices"))
            if (!LocalDate.parse(n.get("Date"), DATE).isBefore(from) && reaches(n.get("ClassID"), f.get("ClassId"))
                    && reaches(n.get("SectionID"), f.get("SectionId")) && reaches(n.get("StudentID"), f.get("Studentid")))
                rows.add(n);
        rows.sort((a, b) -> LocalDate.parse(b.get("Date"), DATE).compareTo(LocalDate.parse(a.get("Date"), DATE)));
        List<String> out = new ArrayList<String>();
        for (Map<String, String> n : rows)
            out.add(n.get("Text") + "#" + n.get("File") + "#" + n.get("Date"));
        return Tables.xml("Notice", joined(out, "No Notice Found."));
    }

    static boolean reaches(String column, String value) {
        return column.isEmpty() || column.equals(value);
    }

    /** The session's events, each a Data element of vTitle, vDate, vLink and vDesc. */
    public static String getAllEventList(Map<String, String> f) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOfData xmlns=\"http://tempuri.org/\">");
        for (Map<String, String> e : Tables.where("events", "SessionID", f.get("sessionID")))
            out.append("<Data><vTitle>").append(esc(e.get("Title"))).append("</vTitle><vDate>").append(e.get("Date"))
                    .append("</vDate><vLink>").append(esc(e.get("Link"))).append("</vLink><vDesc>").append(esc(e.get("Desc")))
                    .append("</vDesc></Data>");
        return out.append("</ArrayOfData>").toString();
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The weeks of the mess menu: weekName#weekId;... */
    public static String Get_WeekName(Map<String, String> f) {
        List<String> out = new ArrayList<String>();
        for (Map<String, String> w : Tables.where("weeks"))
            out.add(w.get("WeekName") + "#" + w.get("WeekID"));
        return Tables.xml("Week", joined(out, "No Records Found"));
    }

    /** The week's menu of one day (DID 1 Monday .. 6 Saturday) or of all (DID 0): day#menuType#items;... */
    public static String GetMessMenu(Map<String, String> f) {
        List<String> out = new ArrayList<String>();
        for (Map<String, String> m : Tables.where("messmenu", "CompanyID", f.get("CompanyID"), "WeekID", f.get("WID")))
            if ("0".equals(f.get("DID")) || m.get("DayID").equals(f.get("DID")))
                out.add(DayOfWeek.of(Integer.parseInt(m.get("DayID"))).getDisplayName(TextStyle.FULL, Locale.US)
                        + "#" + m.get("MenuType") + "#" + m.get("Items"));
        return Tables.xml("MessMenu", joined(out, "No Records Found"));
    }
}
