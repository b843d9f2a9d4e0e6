package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school's web service (portal.school.example and results-host.example), which
 * cannot be had here. An HTTPS server on port 443 of the address that stubs/hosts gives those
 * names. A POST is routed on the last path segment, the service method's name, to the public
 * static method of that name in one of the HANDLERS classes, which takes the request's fields and
 * answers from the tables under stubs/data. A GET serves the file of that name under stubs/files.
 * While the system property "schoolserver.answer.<name>" is set (tests set it), a request for that
 * name gets the property's text instead, or, for the text "drop", a closed connection and no reply.
 */
public class SchoolServer implements HttpHandler {

    /** The classes whose public static String m(Map) methods answer the service methods. */
    static final Class<?>[] HANDLERS = {Profile.class, Results.class, Attendances.class, Notices.class,
            Leaves.class, Transports.class};

    static final Map<String, Method> METHODS = new HashMap<String, Method>();

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("schoolserver.started") != null)
            return;
        for (Class<?> c : HANDLERS)
            for (Method m : c.getDeclaredMethods())
                if (Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers()))
                    METHODS.put(m.getName().toLowerCase(), m);
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream("stubs/server.p12");
        keys.load(in, password);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getByName("portal.school.example"), 443), 20);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new SchoolServer());
        server.start();
        System.setProperty("schoolserver.started", "true");
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
            Map<String, String> fields = new HashMap<String, String>();
            form(exchange.getRequestURI().getRawQuery(), fields);
            form(new String(read(exchange.getRequestBody()), "UTF-8"), fields);
            Method method = METHODS.get(name.toLowerCase());
            File file = new File("stubs/files", name);
            String answer = System.getProperty("schoolserver.answer." + name.toLowerCase());
            if ("drop".equals(answer))
                exchange.close();
            else if (answer != null)
                reply(exchange, 200, "text/xml; charset=utf-8", answer.getBytes("UTF-8"));
            else if (method != null)
                reply(exchange, 200, "text/xml; charset=utf-8",
                        ((String) method.invoke(null, fields)).getBytes("UTF-8"));
            else if (file.isFile())
                reply(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
            else
                reply(exchange, 404, "text/plain", ("No such method or file: " + name).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(exchange, 500, "text/plain", String.valueOf(e.getCause()).getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    static void form(String body, Map<String, String> fields) throws Exception {
        if (body == null || body.isEmpty())
            return;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
