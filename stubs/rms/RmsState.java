/*
 * Stand-in for the RMS server that the client talks to: its data. The packages, channels,
 * programme schedules and set-top-box accounts (with their scheduled recordings and alerts) are
 * read from the seed file /rms/seed.xml on the class path, held in memory and changed by the
 * requests (see RmsServer). Not part of the client; runs on the desktop JVM only.
 */
package rms;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class RmsState {

    /** A request the server refuses: answered as rms.return with this code and text. */
    public static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String code;

        public Refusal(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    public static final class Pack {
        public String id, name, description, price, duration, requires, type, color;
        public boolean subscribed;
    }

    public static final class Channel {
        public String id, category, name, description, price, color;
        public int order;
        public List<String> packages = new ArrayList<String>();
        /** Subscribed alone (day-price channel). */
        public boolean subscribed;
        final List<int[]> slotStarts = new ArrayList<int[]>(); // {minute of day}
        final List<String[]> slotTexts = new ArrayList<String[]>(); // {name, description}
    }

    public static final class Program {
        public String id, name, description;
        public Channel channel;
        public LocalDateTime start, end;
    }

    public static final class Event {
        public String id;
        public Program program;
    }

    public static final class Account {
        public String id, name, description;
        public List<String> channels = new ArrayList<String>();
        public final List<Event> records = new ArrayList<Event>();
        public final List<Event> alerts = new ArrayList<Event>();

        public List<Event> events(boolean record) {
            return record ? records : alerts;
        }
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter ID_STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    public String appVersion, updateUrl, baseHttpUrl, mportal, banner, iconBase, streamBase, msisdn;
    public int eventLimit, epgDays;
    public final Map<String, Pack> packs = new LinkedHashMap<String, Pack>();
    /** In channel order. */
    public final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private int nextEventId = 1;

    /** The state given by the seed file on the class path, /rms/seed.xml. */
    public static RmsState load() {
        InputStream in = RmsState.class.getResourceAsStream("/rms/seed.xml");
        if (in == null) throw new IllegalStateException("/rms/seed.xml is not on the class path");
        try {
            try {
                return load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static RmsState load(InputStream in) {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("bad RMS seed: " + e, e);
        }
        RmsState s = new RmsState();
        s.appVersion = root.getAttribute("appversion");
        s.updateUrl = root.getAttribute("updateurl");
        s.baseHttpUrl = root.getAttribute("basehttpurl");
        s.mportal = root.getAttribute("mportal");
        s.banner = root.getAttribute("advertisingbanner");
        s.iconBase = root.getAttribute("iconbase");
        s.streamBase = root.getAttribute("streambase");
        s.msisdn = root.getAttribute("msisdn");
        s.eventLimit = Integer.parseInt(root.getAttribute("eventlimit"));
        s.epgDays = Integer.parseInt(root.getAttribute("epgdays"));

        for (Element e : children(root, "pack")) {
            Pack p = new Pack();
            p.id = e.getAttribute("id");
            p.name = e.getAttribute("name");
            p.description = e.getAttribute("description");
            p.price = e.getAttribute("price");
            p.duration = e.getAttribute("duration");
            p.requires = e.getAttribute("requires");
            p.type = e.getAttribute("type");
            p.color = e.getAttribute("color");
            p.subscribed = "true".equals(e.getAttribute("subscribed"));
            s.packs.put(p.id, p);
        }

        List<Channel> list = new ArrayList<Channel>();
        for (Element e : children(root, "channel")) {
            Channel c = new Channel();
            c.id = e.getAttribute("id");
            c.order = Integer.parseInt(e.getAttribute("order"));
            c.category = e.getAttribute("category");
            c.name = e.getAttribute("name");
            c.description = e.getAttribute("description");
            c.price = e.getAttribute("price");
            c.color = e.getAttribute("color");
            c.packages = split(e.getAttribute("packages"));
            c.subscribed = "true".equals(e.getAttribute("subscribed"));
            for (Element p : children(e, "p")) {
                String at = p.getAttribute("at");
                c.slotStarts.add(new int[] {Integer.parseInt(at.substring(0, 2)) * 60 + Integer.parseInt(at.substring(2, 4))});
                c.slotTexts.add(new String[] {p.getAttribute("name"), p.getAttribute("desc")});
            }
            list.add(c);
        }
        Collections.sort(list, new Comparator<Channel>() {
            public int compare(Channel a, Channel b) {
                return a.order - b.order;
            }
        });
        for (Channel c : list) s.channels.put(c.id, c);

        LocalDate today = LocalDate.now();
        for (Element e : children(root, "account")) {
            Account a = new Account();
            a.id = e.getAttribute("id");
            a.name = e.getAttribute("name");
            a.description = e.getAttribute("description");
            a.channels = split(e.getAttribute("channels"));
            if (a.channels.isEmpty()) a.channels.addAll(s.channels.keySet());
            s.accounts.put(a.id, a);
            for (Element r : children(e, "*")) {
                boolean record = r.getTagName().equals("record");
                if (!record && !r.getTagName().equals("alert")) continue;
                Channel c = s.channels.get(r.getAttribute("channel"));
                LocalDate day = today.plusDays(Integer.parseInt(r.getAttribute("day")));
                Program p = c == null ? null
                        : s.findProgram(c.id + "-" + day.format(DAY) + r.getAttribute("at"));
                if (p == null) throw new IllegalStateException("seed " + r.getTagName() + " of account " + a.id
                        + ": no programme at " + r.getAttribute("at") + " on channel " + r.getAttribute("channel"));
                Event ev = new Event();
                ev.id = (record ? "R" : "A") + s.nextEventId++;
                ev.program = p;
                a.events(record).add(ev);
            }
        }
        return s;
    }

    // ----- reading the state -----

    /** Watchable: one of its packages is subscribed, or it is subscribed alone. */
    public synchronized boolean isWatchable(Channel c) {
        if (c.subscribed) return true;
        for (String id : c.packages) {
            Pack p = packs.get(id);
            if (p != null && p.subscribed) return true;
        }
        return false;
    }

    public synchronized boolean isWatchable(String channelId) {
        Channel c = channels.get(channelId);
        return c != null && isWatchable(c);
    }

    public synchronized boolean isSubscribed(String packId) {
        Pack p = packs.get(packId);
        return p != null && p.subscribed;
    }

    public String streamUrl(Channel c) {
        return streamBase + c.id + ".3gp";
    }

    public String iconUrl(String id) {
        return iconBase + id + ".png";
    }

    /** Whether the guide has that day: today and epgDays before and after. */
    public boolean hasGuide(LocalDate day) {
        LocalDate today = LocalDate.now();
        return !day.isBefore(today.minusDays(epgDays)) && !day.isAfter(today.plusDays(epgDays));
    }

    /** The programmes starting on that day, from the channel's daily schedule. */
    public List<Program> programs(Channel c, LocalDate day) {
        List<Program> res = new ArrayList<Program>();
        int n = c.slotStarts.size();
        for (int i = 0; i < n; i++) {
            Program p = new Program();
            p.channel = c;
            p.start = day.atStartOfDay().plusMinutes(c.slotStarts.get(i)[0]);
            p.end = i + 1 < n ? day.atStartOfDay().plusMinutes(c.slotStarts.get(i + 1)[0])
                    : day.plusDays(1).atStartOfDay().plusMinutes(c.slotStarts.get(0)[0]);
            p.name = c.slotTexts.get(i)[0];
            p.description = c.slotTexts.get(i)[1];
            p.id = c.id + "-" + p.start.format(ID_STAMP);
            res.add(p);
        }
        return res;
    }

    /** The programme on now and the one after it. */
    public List<Program> nowAndNext(Channel c, LocalDateTime now) {
        List<Program> all = new ArrayList<Program>();
        for (int d = -1; d <= 1; d++) all.addAll(programs(c, now.toLocalDate().plusDays(d)));
        for (int i = 0; i + 1 < all.size(); i++)
            if (all.get(i).end.isAfter(now)) return new ArrayList<Program>(all.subList(i, i + 2));
        return new ArrayList<Program>();
    }

    /** The programme of that id (channelId-YYYYMMDDHHMI), or null. */
    public Program findProgram(String programId) {
        int dash = programId == null ? -1 : programId.lastIndexOf('-');
        if (dash < 0 || programId.length() - dash - 1 != 12) return null;
        Channel c = channels.get(programId.substring(0, dash));
        if (c == null) return null;
        LocalDate day;
        try {
            day = LocalDate.parse(programId.substring(dash + 1, dash + 9), DAY);
        } catch (RuntimeException e) {
            return null;
        }
        for (Program p : programs(c, day))
            if (p.id.equals(programId)) return p;
        return null;
    }

    /** The account's event for that programme, or null. */
    public synchronized Event eventFor(Account a, boolean record, Program p) {
        if (a == null) return null;
        for (Event e : a.events(record))
            if (e.program.id.equals(p.id)) return e;
        return null;
    }

    // ----- changes made by the requests -----

    /** subscribe.action: the package becomes subscribed (and so do its channels). */
    public synchronized Pack subscribePackage(String packId) {
        Pack p = packs.get(packId);
        if (p == null) throw new Refusal("404", "Pacote desconhecido: " + packId);
        if (p.requires.length() > 0) {
            for (String req : split(p.requires)) {
                Pack r = packs.get(req);
                if (r != null && !r.subscribed)
                    throw new Refusal("503", "Para aderir ao pacote " + p.name + " tem de aderir primeiro ao pacote " + r.name + ".");
            }
        }
        p.subscribed = true;
        return p;
    }

    /** channel.action?act=subscribe: a day-price channel becomes subscribed alone. */
    public synchronized Channel subscribeChannel(String channelId) {
        Channel c = channel(channelId);
        if (c.price.length() == 0)
            throw new Refusal("503", "O canal " + c.name + " só está disponível por pacote.");
        c.subscribed = true;
        return c;
    }

    /** The channel, which must exist. */
    public Channel channel(String channelId) {
        Channel c = channelId == null ? null : channels.get(channelId);
        if (c == null) throw new Refusal("404", "Canal desconhecido: " + channelId);
        return c;
    }

    /** The channel, which must exist and be watchable. */
    public synchronized Channel watchableChannel(String channelId) {
        Channel c = channel(channelId);
        if (!isWatchable(c)) throw new Refusal("503", "Não tem acesso ao canal " + c.name + ". Adira a um pacote que o inclua.");
        return c;
    }

    /** The account, which must exist. */
    public Account account(String accountId) {
        Account a = accountId == null ? null : accounts.get(accountId);
        if (a == null) throw new Refusal("404", "Conta desconhecida: " + accountId);
        return a;
    }

    /** remote.action?act=record|alert: schedules the programme on the account's set-top box. */
    public synchronized Event schedule(boolean record, String accountId, String programId) {
        Account a = account(accountId);
        String what = record ? "gravação" : "alerta";
        if (a.id.equals("0")) throw new Refusal("503", "Não tem nenhuma box associada: não é possível agendar " + what + ".");
        Program p = findProgram(programId);
        if (p == null) throw new Refusal("404", "Programa desconhecido: " + programId);
        if (!p.end.isAfter(LocalDateTime.now())) throw new Refusal("503", "O programa " + p.name + " já terminou.");
        if (eventFor(a, record, p) != null)
            throw new Refusal("503", (record ? "A gravação" : "O alerta") + " de " + p.name + " já está agendad" + (record ? "a." : "o."));
        List<Event> list = a.events(record);
        if (list.size() >= eventLimit)
            throw new Refusal("502", "Atingiu o limite de " + eventLimit + (record ? " gravações" : " alertas") + " agendad"
                    + (record ? "as" : "os") + " na " + a.name + ".");
        Event e = new Event();
        e.id = (record ? "R" : "A") + nextEventId++;
        e.program = p;
        list.add(e);
        return e;
    }

    /** remote.action?act=recordcancel|alertcancel: removes the event (from the account, or any). */
    public synchronized Event cancel(boolean record, String accountId, String eventId) {
        for (Account a : accounts.values()) {
            if (accountId != null && accounts.containsKey(accountId) && !a.id.equals(accountId)) continue;
            for (Iterator<Event> it = a.events(record).iterator(); it.hasNext();) {
                Event e = it.next();
                if (e.id.equals(eventId)) {
                    it.remove();
                    return e;
                }
            }
        }
        throw new Refusal("404", (record ? "Gravação" : "Alerta") + " desconhecid" + (record ? "a: " : "o: ") + eventId);
    }

    // ----- helpers -----

    static List<String> split(String s) {
        List<String> res = new ArrayList<String>();
        if (s == null) return res;
        for (String part : Arrays.asList(s.split(","))) {
            part = part.trim();
            if (part.length() > 0) res.add(part);
        }
        return res;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> res = new ArrayList<Element>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && (tag.equals("*") || ((Element) n).getTagName().equals(tag)))
                res.add((Element) n);
        }
        return res;
    }
}
