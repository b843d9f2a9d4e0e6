package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in school server: the school's transport service (a student's bus routes,
 * their stops and buses) and its "ward in action" photos, answered from the tables routes, stops,
 * riders, buses, employees and wardimages.
 */
public class Transports {

    /** The student's routes of the session, the pickup route first, then the drop route. */
    static List<Map<String, String>> routes(Map<String, String> f) {
        List<Map<String, String>> routes = new ArrayList<Map<String, String>>();
        for (String flag : new String[]{"P", "D"})
            for (Map<String, String> rider : Tables.where("riders", "StudentID", f.get("Studentid"),
                    "SessionID", f.get("SessionId"), "CompanyID", f.get("CompanyID"))) {
                Map<String, String> route = Tables.first("routes", "RouteID", rider.get("RouteID"), "PickDrop", flag,
                        "SessionID", f.get("SessionId"), "CompanyID", f.get("CompanyID"));
                if (route != null)
                    routes.add(route);
            }
        return routes;
    }

    /** <Route>: "RouteID#RouteName#PickDrop" records joined by ';', or " " when the student rides no bus. */
    public static String Get_Route(Map<String, String> f) {
        StringBuilder text = new StringBuilder();
        for (Map<String, String> r : routes(f))
            text.append(text.length() == 0 ? "" : ";").append(r.get("RouteID")).append('#')
                    .append(r.get("RouteName")).append('#').append(r.get("PickDrop"));
        return Tables.xml("Route", text.length() == 0 ? " " : text.toString());
    }

    /** <BusStop>: "Name#Time#No#Mine" records in stop order, Mine "1" at the student's stop; "  " when none. */
    public static String Get_BusStop(Map<String, String> f) {
        Map<String, String> route = Tables.first("routes", "RouteID", f.get("Routeid"), "PickDrop", f.get("PickDrop"),
                "SessionID", f.get("SessionId"), "CompanyID", f.get("CompanyID"));
        Map<String, String> mine = Tables.first("riders", "StudentID", f.get("Studentid"), "RouteID", f.get("Routeid"),
                "SessionID", f.get("SessionId"), "CompanyID", f.get("CompanyID"));
        List<Map<String, String>> stops = route == null ? new ArrayList<Map<String, String>>()
                : Tables.where("stops", "RouteID", f.get("Routeid"));
        stops.sort((a, b) -> Integer.parseInt(a.get("StopNo")) - Integer.parseInt(b.get("StopNo")));
        StringBuilder text = new StringBuilder();
        for (Map<String, String> s : stops)
            text.append(text.length() == 0 ? "" : ";").append(s.get("StopName")).append('#').append(s.get("StopTime"))
                    .append('#').append(s.get("StopNo")).append('#')
                    .append(mine != null && mine.get("StopNo").equals(s.get("StopNo")) ? "1" : "0");
        return Tables.xml("BusStop", text.length() == 0 ? "  " : text.toString());
    }

    /**
     * <Bus>: for the pickup, then the drop route, "Vehicle#BusNo#Driver#Mobile#Conductor#Mobile;"
     * and the staff as "Name#Mobile" joined by '@'; the two joined by "@#"; " " when none.
     */
    public static String Get_BUSDetail(Map<String, String> f) {
        StringBuilder text = new StringBuilder();
        for (Map<String, String> r : routes(f)) {
            Map<String, String> b = Tables.first("buses", "BusID", r.get("BusID"), "CompanyID", f.get("CompanyID"));
            text.append(text.length() == 0 ? "" : "@#").append(b.get("VehicleNo")).append('#').append(b.get("BusNo"))
                    .append('#').append(b.get("Driver")).append('#').append(b.get("DriverMobile")).append('#')
                    .append(b.get("Conductor")).append('#').append(b.get("ConductorMobile")).append(';');
            String sep = "";
            for (String emp : b.get("Staff").split(" ")) {
                Map<String, String> e = Tables.first("employees", "EmpID", emp, "CompanyID", f.get("CompanyID"));
                text.append(sep).append(e.get("EmpName")).append('#').append(e.get("Mobile"));
                sep = "@";
            }
        }
        return Tables.xml("Bus", text.length() == 0 ? " " : text.toString());
    }

    /** The class and section's photos: <Data><actionImage>file</actionImage><description>text</description></Data>... */
    public static String getWardInAction(Map<String, String> f) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOfData xmlns=\"http://tempuri.org/\">");
        for (Map<String, String> w : Tables.where("wardimages", "ClassID", f.get("classid"), "SectionID", f.get("sectionid")))
            xml.append("<Data><actionImage>").append(w.get("Image")).append("</actionImage><description>")
                    .append(w.get("Description").replace("&", "&amp;").replace("<", "&lt;")).append("</description></Data>");
        return xml.append("</ArrayOfData>").toString();
    }
}
