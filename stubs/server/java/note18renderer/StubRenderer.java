// Stand-in for a TV: a plain DLNA MediaRenderer (AVTransport and RenderingControl) that the app's
// cast control point can find and drive, because no real renderer can be had here. It answers
// SSDP searches on the first multicast network interface, serves its descriptions and takes SOAP
// actions over HTTP, records the URI it is given and reports a position that runs while it
// "plays". It decodes nothing and shows nothing.
package note18renderer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StubRenderer {
    private static final String SSDP_GROUP = "239.255.255.250";
    private static final int SSDP_PORT = 1900;
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    private final String name;
    /**
     * A new UDN on every start, whereas a UPnP device keeps the same UDN over time, so a control
     * point sees each run as a different device.
     */
    private final String udn = "uuid:" + UUID.randomUUID();
    private final InetAddress address;
    private final NetworkInterface networkInterface;
    private final HttpServer http;
    private final MulticastSocket ssdp;
    private final DatagramSocket replies;

    // What the renderer was told; guarded by this.
    private String uri;
    private String state = "NO_MEDIA_PRESENT";
    private long positionMs;
    private long playingSince;
    private int volume = 50;

    private StubRenderer(String name) throws IOException {
        this.name = name;
        networkInterface = multicastInterface();
        address = Collections.list(networkInterface.getInetAddresses()).stream()
                .filter(a -> a instanceof Inet4Address).findFirst().get();
        http = HttpServer.create(new InetSocketAddress(address, 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "note18-renderer-http")));
        http.createContext("/", this::handle);
        replies = new DatagramSocket(new InetSocketAddress(address, 0));
        ssdp = new MulticastSocket(SSDP_PORT);
        ssdp.joinGroup(new InetSocketAddress(InetAddress.getByName(SSDP_GROUP), SSDP_PORT), networkInterface);
    }

    /** Starts a renderer with this friendly name; it answers searches until close(). */
    public static StubRenderer start(String name) throws IOException {
        StubRenderer renderer = new StubRenderer(name);
        renderer.http.start();
        daemon(renderer::answerSearches, "note18-renderer-ssdp").start();
        return renderer;
    }

    public String getName() {
        return name;
    }

    /** The URI last set with SetAVTransportURI, or null. */
    public synchronized String uri() {
        return uri;
    }

    /** The AVTransport state: NO_MEDIA_PRESENT, STOPPED, PLAYING or PAUSED_PLAYBACK. */
    public synchronized String state() {
        return state;
    }

    /** Playback position in milliseconds; it runs while the state is PLAYING. */
    public synchronized long positionMs() {
        // Nothing ends playback: with no duration the position grows without bound and the state
        // stays PLAYING, while a real renderer stops at the end of the media.
        if (!state.equals("PLAYING")) return positionMs;
        return positionMs + System.currentTimeMillis() - playingSince;
    }

    public void close() {
        ssdp.close();
        replies.close();
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubRenderer renderer = start(args.length > 0 ? args[0] : "Note18 stand-in TV");
        System.out.println("stand-in renderer \"" + renderer.name + "\" at " + renderer.location()
                + " (" + renderer.networkInterface.getName() + ")");
        new CountDownLatch(1).await();
    }

    /** The first interface that is up, not loopback, takes multicast and has an IPv4 address. */
    private static NetworkInterface multicastInterface() throws SocketException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (ni.isUp() && !ni.isLoopback() && ni.supportsMulticast()
                    && Collections.list(ni.getInetAddresses()).stream().anyMatch(a -> a instanceof Inet4Address)) {
                return ni;
            }
        }
        throw new SocketException("no network interface with multicast and IPv4");
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private String location() {
        return "http://" + address.getHostAddress() + ":" + http.getAddress().getPort() + "/description.xml";
    }

    // ---- SSDP ----------------------------------------------------------------------------------

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        // Only M-SEARCH is answered, at once and with no random delay up to MX; it never
        // multicasts the ssdp:alive and ssdp:byebye notifications a UPnP device sends, so a
        // control point finds it only by searching.
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                Map<String, String> headers = new LinkedHashMap<>();
                String[] lines = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\r\n");
                if (!lines[0].startsWith("M-SEARCH")) continue;
                for (String line : lines) {
                    int colon = line.indexOf(':');
                    if (colon > 0) headers.put(line.substring(0, colon).trim().toUpperCase(), line.substring(colon + 1).trim());
                }
                String st = headers.getOrDefault("ST", "");
                // One reply stands for ssdp:all, while a UPnP device sends one each for the root
                // device, its UDN, its device type and each service.
                if (st.equals("ssdp:all")) st = DEVICE_TYPE;
                if (!st.equals(DEVICE_TYPE) && !st.equals("upnp:rootdevice") && !st.equals(udn)
                        && !st.equals(AV_TRANSPORT) && !st.equals(RENDERING_CONTROL)) continue;
                String usn = st.equals(udn) ? udn : udn + "::" + st;
                byte[] reply = ("HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=1800\r\n"
                        + "EXT:\r\n"
                        + "LOCATION: " + location() + "\r\n"
                        + "SERVER: Linux/1.0 UPnP/1.0 note18-stand-in/1.0\r\n"
                        + "ST: " + st + "\r\n"
                        + "USN: " + usn + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                replies.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (!ssdp.isClosed()) e.printStackTrace();
            }
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET")) {
                switch (path) {
                    case "/description.xml":
                        send(ex, 200, description());
                        return;
                    case "/AVTransport.xml":
                        send(ex, 200, AV_TRANSPORT_SCPD);
                        return;
                    case "/RenderingControl.xml":
                        send(ex, 200, RENDERING_CONTROL_SCPD);
                        return;
                    default:
                        send(ex, 404, "");
                        return;
                }
            }
            // Only the control URLs take requests: a SUBSCRIBE to the advertised event URLs gets
            // 405, while a UPnP device accepts event subscriptions and sends NOTIFY events.
            if (ex.getRequestMethod().equals("POST") && (path.equals("/AVTransport/control")
                    || path.equals("/RenderingControl/control"))) {
                control(ex);
                return;
            }
            send(ex, 405, "");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "");
        } finally {
            ex.close();
        }
    }

    private void control(HttpExchange ex) throws Exception {
        // SOAPACTION: "urn:schemas-upnp-org:service:AVTransport:1#Play"
        String soapAction = String.valueOf(ex.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
        String serviceType = soapAction.substring(0, soapAction.indexOf('#'));
        String action = soapAction.substring(soapAction.indexOf('#') + 1);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
        Map<String, String> in = new LinkedHashMap<>();
        NodeList calls = doc.getElementsByTagNameNS(serviceType, action);
        if (calls.getLength() > 0) {
            for (Node n = calls.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) in.put(n.getLocalName(), n.getTextContent());
            }
        }
        Map<String, String> out = perform(action, in);
        if (out == null) {
            send(ex, 500, envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                    + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>401</errorCode>"
                    + "<errorDescription>Invalid Action</errorDescription></UPnPError></detail></s:Fault>"));
            return;
        }
        StringBuilder body = new StringBuilder("<u:" + action + "Response xmlns:u=\"" + serviceType + "\">");
        out.forEach((k, v) -> body.append('<').append(k).append('>').append(escape(v)).append("</").append(k).append('>'));
        send(ex, 200, envelope(body.append("</u:").append(action).append("Response>").toString()));
    }

    /** Runs one action; the output arguments in order, or null for an unknown action. */
    private synchronized Map<String, String> perform(String action, Map<String, String> in) {
        Map<String, String> out = new LinkedHashMap<>();
        switch (action) {
            case "SetAVTransportURI":
                uri = in.get("CurrentURI");
                state = "STOPPED";
                positionMs = 0;
                return out;
            case "Play":
                // Answered with the 401 Invalid Action fault, where AVTransport uses error 701 for
                // a transition that is not available.
                if (uri == null) return null;
                if (!state.equals("PLAYING")) playingSince = System.currentTimeMillis();
                state = "PLAYING";
                return out;
            case "Pause":
                positionMs = positionMs();
                state = "PAUSED_PLAYBACK";
                return out;
            case "Stop":
                positionMs = 0;
                state = uri == null ? "NO_MEDIA_PRESENT" : "STOPPED";
                return out;
            case "Seek":
                // Unit is ignored and Target is always read as H:MM:SS, with any fraction dropped,
                // while AVTransport also defines seek modes such as TRACK_NR.
                positionMs = parseTime(in.get("Target"));
                playingSince = System.currentTimeMillis();
                return out;
            case "GetPositionInfo":
                String time = formatTime(positionMs());
                out.put("Track", uri == null ? "0" : "1");
                out.put("TrackDuration", "NOT_IMPLEMENTED");
                out.put("TrackMetaData", "");
                out.put("TrackURI", uri == null ? "" : uri);
                out.put("RelTime", time);
                out.put("AbsTime", time);
                out.put("RelCount", "2147483647");
                out.put("AbsCount", "2147483647");
                return out;
            case "GetTransportInfo":
                out.put("CurrentTransportState", state);
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
                return out;
            case "GetVolume":
                out.put("CurrentVolume", String.valueOf(volume));
                return out;
            case "SetVolume":
                // Channel is ignored and any integer is stored, while RenderingControl gives
                // Volume an allowed range.
                volume = Integer.parseInt(in.get("DesiredVolume"));
                return out;
            // Any other action, including GetMediaInfo, GetDeviceCapabilities,
            // GetTransportSettings, Next and Previous, which AVTransport requires, gets the 401
            // fault here.
            default:
                return null;
        }
    }

    private static long parseTime(String time) {
        String[] parts = time.split("\\.")[0].split(":");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000;
    }

    private static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + body + "</s:Body></s:Envelope>";
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        ex.getResponseHeaders().set("EXT", "");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    // ---- descriptions --------------------------------------------------------------------------

    private String description() {
        // No ConnectionManager service is listed, though the MediaRenderer device type requires
        // one beside RenderingControl.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + escape(name) + "</friendlyName>"
                + "<manufacturer>note18 stand-in</manufacturer>"
                + "<modelName>Stand-in renderer</modelName>"
                + "<UDN>" + udn + "</UDN><serviceList>"
                + service(AV_TRANSPORT, "AVTransport") + service(RENDERING_CONTROL, "RenderingControl")
                + "</serviceList></device></root>";
    }

    private static String service(String type, String id) {
        return "<service><serviceType>" + type + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:" + id + "</serviceId>"
                + "<SCPDURL>/" + id + ".xml</SCPDURL>"
                + "<controlURL>/" + id + "/control</controlURL>"
                + "<eventSubURL>/" + id + "/event</eventSubURL></service>";
    }

    private static String action(String name, String... args) {
        StringBuilder b = new StringBuilder("<action><name>" + name + "</name><argumentList>");
        for (String arg : args) {
            // "in:Name:RelatedStateVariable" or "out:..."
            String[] p = arg.split(":");
            b.append("<argument><name>").append(p[1]).append("</name><direction>").append(p[0])
                    .append("</direction><relatedStateVariable>").append(p[2]).append("</relatedStateVariable></argument>");
        }
        return b.append("</argumentList></action>").toString();
    }

    private static String variables(String... vars) {
        StringBuilder b = new StringBuilder("<serviceStateTable>");
        for (String var : vars) {
            // "Name:dataType"
            String[] p = var.split(":");
            b.append("<stateVariable sendEvents=\"no\"><name>").append(p[0]).append("</name><dataType>")
                    .append(p[1]).append("</dataType></stateVariable>");
        }
        return b.append("</serviceStateTable>").toString();
    }

    private static String scpd(String actions, String variables) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<actionList>" + actions + "</actionList>" + variables + "</scpd>";
    }

    private static final String ID = "in:InstanceID:A_ARG_TYPE_InstanceID";

    private static final String AV_TRANSPORT_SCPD = scpd(
            action("SetAVTransportURI", ID, "in:CurrentURI:AVTransportURI",
                    "in:CurrentURIMetaData:AVTransportURIMetaData")
                    + action("Play", ID, "in:Speed:TransportPlaySpeed")
                    + action("Pause", ID)
                    + action("Stop", ID)
                    + action("Seek", ID, "in:Unit:A_ARG_TYPE_SeekMode", "in:Target:A_ARG_TYPE_SeekTarget")
                    + action("GetPositionInfo", ID, "out:Track:CurrentTrack",
                    "out:TrackDuration:CurrentTrackDuration", "out:TrackMetaData:CurrentTrackMetaData",
                    "out:TrackURI:CurrentTrackURI", "out:RelTime:RelativeTimePosition",
                    "out:AbsTime:AbsoluteTimePosition", "out:RelCount:RelativeCounterPosition",
                    "out:AbsCount:AbsoluteCounterPosition")
                    + action("GetTransportInfo", ID, "out:CurrentTransportState:TransportState",
                    "out:CurrentTransportStatus:TransportStatus", "out:CurrentSpeed:TransportPlaySpeed"),
            variables("A_ARG_TYPE_InstanceID:ui4", "AVTransportURI:string", "AVTransportURIMetaData:string",
                    "TransportPlaySpeed:string", "A_ARG_TYPE_SeekMode:string", "A_ARG_TYPE_SeekTarget:string",
                    "CurrentTrack:ui4", "CurrentTrackDuration:string", "CurrentTrackMetaData:string",
                    "CurrentTrackURI:string", "RelativeTimePosition:string", "AbsoluteTimePosition:string",
                    "RelativeCounterPosition:i4", "AbsoluteCounterPosition:i4", "TransportState:string",
                    "TransportStatus:string"));

    private static final String RENDERING_CONTROL_SCPD = scpd(
            action("GetVolume", ID, "in:Channel:A_ARG_TYPE_Channel", "out:CurrentVolume:Volume")
                    + action("SetVolume", ID, "in:Channel:A_ARG_TYPE_Channel", "in:DesiredVolume:Volume"),
            variables("A_ARG_TYPE_InstanceID:ui4", "A_ARG_TYPE_Channel:string", "Volume:ui2"));
}
