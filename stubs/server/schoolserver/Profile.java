package schoolserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in school server: registration (getRegisteredID and the registration method
 * at Config.YOUR_SERVER_URL), siblings, the digital ID card and the school's contacts. The
 * registrations the app sends are kept in memory.
 */
public class Profile {

    /** The registrations sent, oldest first: the request's fields. */
    static final List<Map<String, String>> REGISTRATIONS = new ArrayList<Map<String, String>>();

    static String field(Map<String, String> fields, String name) {
        String value = fields.get(name);
        return value == null ? "" : value.trim();
    }

    static String cell(Map<String, String> row, String column) {
        return row == null ? "" : row.get(column);
    }

    /** studentCode + studentName: father@mother of a student, or name@designation of an employee. */
    public static String getRegisteredID(Map<String, String> f) {
        String code = field(f, "studentCode"), name = field(f, "studentName");
        Map<String, String> student = Tables.first("students", "ScholarNo", code, "StudentName", name);
        Map<String, String> employee = Tables.first("employees", "EmpCode", code, "EmpName", name);
        String answer = "NA@NA";
        if (student != null) {
            Map<String, String> parents = Tables.first("parents", "FamilyID", student.get("FamilyID"));
            answer = cell(parents, "FatherName") + "@" + cell(parents, "MotherName");
        } else if (employee != null)
            answer = employee.get("EmpName") + "@" + employee.get("Designation");
        return Tables.xml("result", answer);
    }

    /** Registers the device: name, email, mobileno, regId, code, category, role, CompanyID. */
    public static String AccSoftMobRegistration_Company(Map<String, String> f) {
        String reply = registered(field(f, "category"), field(f, "code"), field(f, "name"));
        if (reply.startsWith("Registered"))
            synchronized (REGISTRATIONS) {
                REGISTRATIONS.add(new HashMap<String, String>(f));
            }
        return Tables.xml("string", reply);
    }

    static String registered(String category, String code, String name) {
        String[] r; // user, company, session, class, section, f8, f9, f10, photo
        if (category.equals("Faculty")) {
            Map<String, String> e = Tables.first("employees", "EmpCode", code, "EmpName", name);
            if (e == null)
                return "User does not exist";
            Map<String, String> session = Tables.first("sessions", "CompanyID", e.get("CompanyID"), "Current", "True");
            r = new String[]{e.get("EmpID"), e.get("CompanyID"), cell(session, "SessionID"), e.get("ClassID"),
                    e.get("SectionID"), e.get("EmpCode"), "NA", "NA", ""}; // no parents' names, no photo
        } else {
            Map<String, String> s = Tables.first("students", "ScholarNo", code, "StudentName", name);
            if (s == null)
                return "User does not exist";
            Map<String, String> parents = Tables.first("parents", "FamilyID", s.get("FamilyID"));
            r = new String[]{s.get("StudentID"), s.get("CompanyID"), s.get("SessionID"), s.get("ClassID"),
                    s.get("SectionID"), s.get("FamilyID"), cell(parents, "FatherName"), cell(parents, "MotherName"),
                    s.get("Photo")};
        }
        Map<String, String> c = Tables.first("classes", "ClassID", r[3], "SectionID", r[4]);
        return "Registered," + r[0] + "," + r[1] + "," + r[2] + "," + r[3] + "," + r[4] + "," + cell(c, "ClassName")
                + "," + cell(c, "SectionName") + "," + r[5] + "," + r[6] + "," + r[7] + "," + r[8];
    }

    /** The other students of the student's family in the company. */
    static List<Map<String, String>> siblings(String studentID, String companyID) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> s = Tables.first("students", "StudentID", studentID);
        if (s != null)
            for (Map<String, String> o : Tables.where("students", "FamilyID", s.get("FamilyID"), "CompanyID",
                    companyID == null ? s.get("CompanyID") : companyID))
                if (!o.get("StudentID").equals(studentID))
                    list.add(o);
        return list;
    }

    public static String isSiblingExist(Map<String, String> f) {
        return Tables.xml("result", siblings(field(f, "studentId"), null).isEmpty() ? "NOT" : "TRUE");
    }

    /** StudentID, CompanyId: id#name;id#name of the siblings. */
    public static String getSiblingByID(Map<String, String> f) {
        List<String> list = new ArrayList<String>();
        for (Map<String, String> s : siblings(field(f, "StudentID"), field(f, "CompanyId")))
            list.add(s.get("StudentID") + "#" + s.get("StudentName"));
        return Tables.xml("result", String.join(";", list));
    }

    /**
     * regID, studentID: id,name,mobile,scholarNo,mail,role for registering the device (the latest
     * parent registration of the sibling's family from it) as the sibling; FALSE when there is none.
     */
    public static String switchStudent(Map<String, String> f) {
        Map<String, String> sibling = Tables.first("students", "StudentID", field(f, "studentID"));
        Map<String, String> registration = null;
        synchronized (REGISTRATIONS) {
            for (Map<String, String> r : REGISTRATIONS) {
                Map<String, String> s = Tables.first("students", "ScholarNo", field(r, "code"));
                if (sibling != null && s != null && field(r, "category").equals("Student")
                        && field(r, "regId").equals(field(f, "regID")) && s.get("FamilyID").equals(sibling.get("FamilyID")))
                    registration = r;
            }
        }
        if (registration == null)
            return Tables.xml("result", "FALSE");
        Map<String, String> parents = Tables.first("parents", "FamilyID", sibling.get("FamilyID"));
        return Tables.xml("result", sibling.get("StudentID") + "," + sibling.get("StudentName") + ","
                + field(registration, "mobileno") + "," + sibling.get("ScholarNo") + "," + cell(parents, "Email") + ","
                + field(registration, "role"));
    }

    /** The student's bus number, time and stop for P (pickup) or D (drop), from the transport tables. */
    static String[] bus(Map<String, String> s, String pickDrop) {
        for (Map<String, String> rider : Tables.where("riders", "StudentID", s.get("StudentID"), "SessionID", s.get("SessionID"))) {
            Map<String, String> route = Tables.first("routes", "RouteID", rider.get("RouteID"), "PickDrop", pickDrop);
            if (route != null) {
                Map<String, String> stop = Tables.first("stops", "RouteID", route.get("RouteID"), "StopNo", rider.get("StopNo"));
                return new String[]{cell(Tables.first("buses", "BusID", route.get("BusID")), "BusNo"),
                        cell(stop, "StopTime"), cell(stop, "StopName")};
            }
        }
        return new String[]{"", "", ""};
    }

    /** StudentId, ClassID, SectionID, SessionId: the card's 18 ';' fields, or No Record. */
    public static String DigitalIDCard(Map<String, String> f) {
        String id = field(f, "StudentId");
        Map<String, String> s = Tables.first("students", "StudentID", id, "ClassID", field(f, "ClassID"),
                "SectionID", field(f, "SectionID"), "SessionID", field(f, "SessionId"));
        if (s == null)
            return Tables.xml("string", "No Record");
        Map<String, String> p = Tables.first("parents", "FamilyID", s.get("FamilyID"));
        Map<String, String> card = Tables.first("idcards", "StudentID", id);
        String[] pickup = bus(s, "P"), drop = bus(s, "D");
        List<String> names = new ArrayList<String>();
        for (Map<String, String> o : siblings(id, null))
            names.add(o.get("StudentName"));
        return Tables.xml("string", String.join(";", s.get("DOB"), cell(p, "FatherName"), cell(p, "MotherName"),
                s.get("BloodGroup"), cell(p, "FatherMobile"), cell(p, "MotherMobile"), s.get("Address"),
                cell(card, "Activity"), s.get("Boarder"), pickup[0], pickup[1], pickup[2], drop[0], drop[1], drop[2],
                String.join(", ", names), s.get("House"),
                cell(Tables.first("sessions", "SessionID", s.get("SessionID")), "SessionName")));
    }

    /** name#number or name#mail of each of the school's contacts. */
    public static String Get_Contacts(Map<String, String> f) {
        List<String> list = new ArrayList<String>();
        for (Map<String, String> c : Tables.where("contacts"))
            list.add(c.get("Name") + "#" + c.get("Contact"));
        return Tables.xml("Contacts", String.join(";", list));
    }
}
