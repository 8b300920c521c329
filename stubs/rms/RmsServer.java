/*
 * Stand-in for the RMS server that the client talks to (http://rms.example:80/rms/...). The real
 * server is not available; this one answers the five actions of NetworkThread with the XML
 * documents ResponseParser reads, built from the in-memory state of RmsState (seeded from
 * /rms/seed.xml and changed by the requests), serves the channel and package icons as generated
 * PNGs and hands out rtsp://rms.example/live/<channelId>.3gp stream URLs.
 *
 * It listens on 127.0.0.1 only and is reached as the HTTP proxy of the emulator's JVM
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so requests arrive with absolute URLs;
 * com.sun.net.httpserver dispatches them by their path. Not part of the client.
 */
package rms;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class RmsServer {

    private final HttpServer server;
    private final RmsState state;
    private final String sessionId;
    private final boolean verbose = Boolean.getBoolean("rms.verbose");
    private final Map<String, byte[]> icons = new HashMap<String, byte[]>();

    /**
     * Runs the stand-in on 127.0.0.1 at the port of -Dhttp.proxyPort (default 8642), then
     * MicroEmulator's window (org.microemu.app.Main) with the same arguments.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "8642"));
        RmsServer rms = start(port);
        System.out.println("RMS stand-in listening on http://127.0.0.1:" + rms.port()
                + "/ (HTTP proxy for http://rms.example:80/rms/)");
        try {
            org.microemu.app.Main.main(args);
        } catch (RuntimeException e) {
            rms.stop(); // no emulator window (e.g. no display): do not keep the JVM up for nothing
            throw e;
        } catch (Error e) {
            rms.stop();
            throw e;
        }
    }

    /** Starts a server with the seed state on 127.0.0.1 at that port (0: any free port). */
    public static RmsServer start(int port) throws IOException {
        return start(port, RmsState.load());
    }

    public static RmsServer start(int port, RmsState state) throws IOException {
        return new RmsServer(port, state);
    }

    private RmsServer(int port, RmsState state) throws IOException {
        this.state = state;
        this.sessionId = Long.toHexString(new Random().nextLong() & Long.MAX_VALUE).toUpperCase();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rms/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public RmsState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    // ----- dispatch -----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (verbose) System.err.println("[rms] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/rms/icons/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", icon(path.substring("/rms/icons/".length(), path.length() - 4)));
                return;
            }
            String xml;
            try {
                if (path.equals("/rms/home.action")) xml = home(q);
                else if (path.equals("/rms/subscribe.action")) xml = subscribe(q);
                else if (path.equals("/rms/channel.action")) xml = channel(q);
                else if (path.equals("/rms/epg.action")) xml = epg(q);
                else if (path.equals("/rms/remote.action")) xml = remote(q);
                else {
                    send(ex, 404, "text/plain; charset=UTF-8", ("no such RMS resource: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } catch (RmsState.Refusal r) {
                xml = ret(r.code, r.getMessage(), null, null);
            }
            send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ----- the five actions -----

    /** home.action?jversion=: the offers, or an update notice for an older client. */
    private String home(Map<String, String> q) {
        String jversion = q.get("jversion");
        if (jversion == null || compareVersions(jversion, state.appVersion) < 0) {
            Xml x = new Xml("rms.appversionupdate", state.msisdn, sessionId);
            x.open("returnmessage");
            x.el("code", "100");
            x.el("desc", "Está disponível uma nova versão da aplicação (" + state.appVersion + "). Prima OK para a descarregar.");
            x.el("url", state.updateUrl);
            x.el("version", state.appVersion);
            x.close("returnmessage");
            return x.done();
        }
        synchronized (state) {
            Xml x = offersHeader("rms.offers");
            x.open("channellist");
            for (RmsState.Channel c : state.channels.values()) channel(x, c, null, false);
            x.close("channellist");
            return x.done();
        }
    }

    /** subscribe.action?act=subscribe&packageId=: the package list after the subscription. */
    private String subscribe(Map<String, String> q) {
        String act = q.get("act");
        if (!"subscribe".equals(act)) return unknownAct("subscribe", act);
        synchronized (state) {
            state.subscribePackage(q.get("packageId"));
            return offersHeader("rms.subscriptions").done();
        }
    }

    /** channel.action?act=establish|change|subscribe&channelId=. */
    private String channel(Map<String, String> q) {
        String act = q.get("act");
        String channelId = q.get("channelId");
        if ("establish".equals(act)) {
            RmsState.Channel c = state.watchableChannel(channelId);
            Xml x = new Xml("rms.channel.establish", state.msisdn, sessionId);
            x.el("url", state.streamUrl(c));
            return x.done();
        } else if ("change".equals(act)) {
            RmsState.Channel c = state.watchableChannel(channelId);
            return ret("303", "A mudar para o canal " + c.name + ".", state.streamUrl(c), null);
        } else if ("subscribe".equals(act)) {
            RmsState.Channel c = state.subscribeChannel(channelId);
            return ret("300", "Aderiu ao canal " + c.name + " por " + c.price + " por dia.", null, null);
        }
        return unknownAct("channel", act);
    }

    /** epg.action?channelId=[&service=iptv&accountId=][&date=YYYYMMDD]: one channel's day. */
    private String epg(Map<String, String> q) {
        RmsState.Channel c = state.channel(q.get("channelId"));
        RmsState.Account a = q.get("accountId") == null ? null : state.account(q.get("accountId"));
        LocalDate day = LocalDate.now();
        if (q.get("date") != null) {
            try {
                day = LocalDate.parse(q.get("date"), RmsState.DAY);
            } catch (DateTimeParseException e) {
                throw new RmsState.Refusal("400", "Data inválida: " + q.get("date"));
            }
        }
        synchronized (state) {
            Xml x = new Xml("rms.epg", state.msisdn, sessionId);
            x.open("channel");
            x.el("id", c.id);
            x.el("name", c.name);
            x.open("epg", "date", day.format(RmsState.DAY));
            if (state.hasGuide(day))
                for (RmsState.Program p : state.programs(c, day)) program(x, p, a);
            x.close("epg");
            x.close("channel");
            return x.done();
        }
    }

    /** remote.action: the set-top-box section (accounts, their offers, recordings and alerts). */
    private String remote(Map<String, String> q) {
        String act = q.get("act");
        String accountId = q.get("accountId");
        if ("offers".equals(act)) {
            synchronized (state) {
                if (accountId == null) {
                    Xml x = new Xml("rms.remote.accountlist", state.msisdn, sessionId);
                    x.open("accountlist");
                    for (RmsState.Account a : state.accounts.values()) account(x, a);
                    x.close("accountlist");
                    return x.done();
                }
                RmsState.Account a = state.account(accountId);
                Xml x = new Xml("rms.remote.offers", state.msisdn, sessionId);
                account(x, a);
                x.open("channellist");
                for (String id : a.channels) {
                    RmsState.Channel c = state.channels.get(id);
                    if (c != null) channel(x, c, a, true);
                }
                x.close("channellist");
                return x.done();
            }
        } else if ("record".equals(act) || "alert".equals(act)) {
            boolean record = act.equals("record");
            RmsState.Event e = state.schedule(record, accountId, q.get("programId"));
            String when = e.program.start.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM 'às' HH:mm"));
            return record ? ret("501", "Gravação agendada: " + e.program.name + " (" + e.program.channel.name + ", " + when + ").", null, null)
                    : ret("601", "Alerta agendado: " + e.program.name + " (" + e.program.channel.name + ", " + when + ").", null, null);
        } else if ("recordcancel".equals(act) || "alertcancel".equals(act)) {
            boolean record = act.equals("recordcancel");
            RmsState.Event e = state.cancel(record, accountId, q.get("eventId"));
            return record ? ret("500", "Gravação de " + e.program.name + " cancelada.", null, null)
                    : ret("600", "Alerta de " + e.program.name + " cancelado.", null, null);
        } else if ("recordschedule".equals(act) || "alertschedule".equals(act)) {
            boolean record = act.equals("recordschedule");
            synchronized (state) {
                RmsState.Account a = state.account(accountId);
                Xml x = new Xml(record ? "rms.remote.recordschedule" : "rms.remote.alertschedule", state.msisdn, sessionId);
                x.open("eventlist");
                for (RmsState.Event e : a.events(record)) {
                    x.open("event");
                    x.el("id", e.id);
                    x.open("channel");
                    x.el("id", e.program.channel.id);
                    x.el("name", e.program.channel.name);
                    x.close("channel");
                    program(x, e.program, a);
                    x.close("event");
                }
                x.close("eventlist");
                return x.done();
            }
        }
        return unknownAct("remote", act);
    }

    // ----- document parts -----

    private String unknownAct(String action, String act) {
        return ret("400", "Pedido desconhecido: " + action + ".action act=" + act, null, null);
    }

    /** An rms.return document; url and version are optional (version only with a url). */
    private String ret(String code, String desc, String url, String version) {
        Xml x = new Xml("rms.return", state.msisdn, sessionId);
        x.open("returnmessage");
        x.el("code", code);
        x.el("desc", desc);
        if (url != null) {
            x.el("url", url);
            if (version != null) x.el("version", version);
        }
        x.close("returnmessage");
        return x.done();
    }

    /** Root, session, header fields and package list (rms.offers and rms.subscriptions). */
    private Xml offersHeader(String type) {
        Xml x = new Xml(type, state.msisdn, sessionId);
        x.el("basehttpurl", state.baseHttpUrl);
        x.el("mportal", state.mportal);
        x.el("advertisingbanner", state.banner);
        x.open("packagelist");
        for (RmsState.Pack p : state.packs.values()) {
            x.open("pack");
            x.el("id", p.id);
            x.el("issubscribed", String.valueOf(p.subscribed));
            x.el("name", p.name);
            x.el("description", p.description);
            x.el("iconurl", state.iconUrl(p.id));
            x.el("price", p.price);
            x.el("duration", p.duration);
            x.el("requires", p.requires);
            x.el("type", p.type);
            x.close("pack");
        }
        x.close("packagelist");
        return x;
    }

    /** A channel with the programme on now and the next one. */
    private void channel(Xml x, RmsState.Channel c, RmsState.Account a, boolean onBox) {
        LocalDateTime now = LocalDateTime.now();
        x.open("channel");
        x.el("id", c.id);
        x.el("order", String.valueOf(c.order));
        x.el("category", c.category);
        x.el("name", c.name);
        x.el("description", c.description);
        x.el("iconurl", state.iconUrl(c.id));
        x.el("inpackages", join(c.packages));
        x.el("price", onBox ? "" : c.price);
        x.el("issubscribed", String.valueOf(onBox || state.isWatchable(c)));
        x.open("epg", "date", now.toLocalDate().format(RmsState.DAY));
        for (RmsState.Program p : state.nowAndNext(c, now)) program(x, p, a);
        x.close("epg");
        x.close("channel");
    }

    /** A programme; the schedule flags carry the event id as attribute when one exists. */
    private void program(Xml x, RmsState.Program p, RmsState.Account a) {
        long minutes = java.time.Duration.between(p.start, p.end).toMinutes();
        x.open("program");
        x.el("id", p.id);
        x.el("starttime", p.start.format(RmsState.STAMP));
        x.el("endtime", p.end.format(RmsState.STAMP));
        x.el("duration", String.format("%02d:%02d:00", minutes / 60, minutes % 60));
        x.el("name", p.name);
        x.el("description", p.description);
        RmsState.Event rec = state.eventFor(a, true, p);
        RmsState.Event alert = state.eventFor(a, false, p);
        if (rec == null) x.el("hasrecordscheduled", "false");
        else x.el("hasrecordscheduled", "eventid", rec.id, "true");
        if (alert == null) x.el("hasalertscheduled", "false");
        else x.el("hasalertscheduled", "eventid", alert.id, "true");
        x.close("program");
    }

    private static void account(Xml x, RmsState.Account a) {
        x.open("account");
        x.el("id", a.id);
        x.el("name", a.name);
        x.el("description", a.description);
        x.close("account");
    }

    // ----- icons -----

    /** A 50x40 PNG of one colour: the seed's colour of that package or channel, else from the name. */
    private synchronized byte[] icon(String name) throws IOException {
        byte[] png = icons.get(name);
        if (png != null) return png;
        String hex = null;
        if (state.packs.containsKey(name)) hex = state.packs.get(name).color;
        else if (state.channels.containsKey(name)) hex = state.channels.get(name).color;
        int rgb = hex != null && hex.length() == 6 ? Integer.parseInt(hex, 16) : (name.hashCode() & 0x7F7F7F) | 0x202020;
        BufferedImage img = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 50, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        png = out.toByteArray();
        icons.put(name, png);
        return png;
    }

    // ----- helpers -----

    /** Compares dotted version numbers: negative when a is older than b. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? number(pa[i]) : 0, nb = i < pb.length ? number(pb[i]) : 0;
            if (na != nb) return na < nb ? -1 : 1;
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private static String join(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String s : parts) b.append(b.length() == 0 ? "" : ",").append(s);
        return b.toString();
    }

    /** Writes an indented RMS document: root rms with its type, then the sessionid. */
    private static final class Xml {
        private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        private int depth;

        Xml(String type, String msisdn, String sessionId) {
            open("rms", "type", type);
            el("sessionid", "msisdn", msisdn, sessionId);
        }

        void open(String name) {
            indent().append('<').append(name).append(">\n");
            depth++;
        }

        void open(String name, String attr, String value) {
            indent().append('<').append(name).append(' ').append(attr).append("=\"").append(esc(value)).append("\">\n");
            depth++;
        }

        void close(String name) {
            depth--;
            indent().append("</").append(name).append(">\n");
        }

        void el(String name, String text) {
            indent().append('<').append(name).append('>').append(esc(text)).append("</").append(name).append(">\n");
        }

        void el(String name, String attr, String value, String text) {
            indent().append('<').append(name).append(' ').append(attr).append("=\"").append(esc(value)).append("\">")
                    .append(esc(text)).append("</").append(name).append(">\n");
        }

        String done() {
            close("rms");
            return b.toString();
        }

        private StringBuilder indent() {
            for (int i = 0; i < depth; i++) b.append("  ");
            return b;
        }

        private static String esc(String s) {
            if (s == null) return "";
            StringBuilder r = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '<': r.append("&lt;"); break;
                    case '>': r.append("&gt;"); break;
                    case '&': r.append("&amp;"); break;
                    case '"': r.append("&quot;"); break;
                    case '\'': r.append("&apos;"); break;
                    default: r.append(c);
                }
            }
            return r.toString();
        }
    }
}
