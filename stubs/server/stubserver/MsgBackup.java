/*
 * Stands in for the cloud's message backup (OSE IMessage: McloudMsgApi's backupMsg, listMsgSession, listMsg,
 * deleteMsg and restoreMsg's reads). Messages are kept per user in memory until the server stops, each as the
 * fields of the <uniMsg> it was backed up with (an MMS's ctnLst aside) plus the msgID given here. A message's
 * contact is its sender when it was received (drct 2), else its receiver.
 *   addMultiMsg (msgList of uniMsg, each named by oID) -> <addMultiMsgRt><succMsgRtList length="n"><succAddMsgRt>
 *         <seq>oID</seq><msgID>id</msgID></succAddMsgRt>..</succMsgRtList><failMsgRtList length="f">(failMsgRt)
 *         </failMsgRtList><dupMsgRtList length="d">(dupMsgRt)</dupMsgRtList></addMultiMsgRt>: a message with the
 *         time, text (ttl), direction and type of one kept already is a duplicate; one without a time or a
 *         contact fails.
 *   getMsgContacts (msgType 0 SMS only, 1 MMS only; startNum..endNum from 1) -> <totalNum>contacts</totalNum>
 *         <contactList length="k"><msgContact><contact>c</contact><msgNum>n</msgNum></msgContact>..</contactList>,
 *         the contact with the latest message first.
 *   getUniMsg (ctlg: catalogs joined by commas; mType 1 SMS only; threadFlag 1 with rcv: one contact's; impt
 *         unless -1; sorted by time, srtDr 1 newest first; numFlg 2 the count alone; bNum..eNum from 1) ->
 *         <uniMsgSet><count>matching</count><msgLst length="k"><uniMsg>..</uniMsg>..</msgLst></uniMsgSet>.
 *   delCatalogMsg (msgIDs, catalogIDs) -> no body: the messages named and those in the catalogs named are removed;
 *         an id that is not one of the user's removes nothing.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class MsgBackup {

    private final Store store;
    /** phone -> messages, each its uniMsg fields by element name, msgID included. */
    private final Map<String, List<Map<String, String>>> messages = new HashMap<>();

    MsgBackup(Store store) {
        this.store = store;
    }

    synchronized String reply(Store.Session s, String op, Element root) {
        List<Map<String, String>> mine = messages.computeIfAbsent(s.phone, k -> new ArrayList<>());
        switch (op) {
            case "addMultiMsg":
                return add(mine, root);
            case "getMsgContacts":
                return contacts(mine, root);
            case "getUniMsg":
                return list(mine, root);
            case "delCatalogMsg":
                return delete(mine, root);
            default:
                return null;
        }
    }

    private String add(List<Map<String, String>> mine, Element root) {
        StringBuilder succ = new StringBuilder();
        StringBuilder fail = new StringBuilder();
        StringBuilder dup = new StringBuilder();
        int[] n = new int[3];
        for (Element e : children(root, "msgList")) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Element f : children(e, null)) {
                if (!"ctnLst".equals(f.getTagName()) && f.getElementsByTagName("*").getLength() == 0) {
                    m.put(f.getTagName(), f.getTextContent().trim());
                }
            }
            String seq = "<seq>" + Http.esc(m.getOrDefault("oID", "")) + "</seq>";
            if (m.getOrDefault("t", "").isEmpty() || contact(m).isEmpty()) {
                n[1]++;
                fail.append("<failMsgRt>").append(seq).append("</failMsgRt>");
            } else if (find(mine, m) != null) {
                n[2]++;
                dup.append("<dupMsgRt>").append(seq).append("</dupMsgRt>");
            } else {
                m.put("msgID", store.randomHex(8));
                mine.add(m);
                n[0]++;
                succ.append("<succAddMsgRt>").append(seq).append("<msgID>").append(m.get("msgID"))
                        .append("</msgID></succAddMsgRt>");
            }
        }
        return AasHandler.result("0", "", "<addMultiMsgRt><succMsgRtList length=\"" + n[0] + "\">" + succ
                + "</succMsgRtList><failMsgRtList length=\"" + n[1] + "\">" + fail
                + "</failMsgRtList><dupMsgRtList length=\"" + n[2] + "\">" + dup + "</dupMsgRtList></addMultiMsgRt>");
    }

    private String contacts(List<Map<String, String>> mine, Element root) {
        String type = Http.text(root, "msgType");
        Map<String, int[]> counts = new LinkedHashMap<>();
        List<Map<String, String>> sorted = new ArrayList<>(mine);
        sorted.sort(Comparator.comparing((Map<String, String> m) -> m.get("t")).reversed());
        for (Map<String, String> m : sorted) {
            boolean sms = "0".equals(m.get("mType"));
            if (type.isEmpty() || "0".equals(type) == sms) {
                counts.computeIfAbsent(contact(m), k -> new int[1])[0]++;
            }
        }
        List<String> names = new ArrayList<>(counts.keySet());
        List<String> page = page(names, Http.text(root, "startNum"), Http.text(root, "endNum"));
        StringBuilder b = new StringBuilder("<totalNum>").append(names.size())
                .append("</totalNum><contactList length=\"").append(page.size()).append("\">");
        for (String c : page) {
            b.append("<msgContact><contact>").append(Http.esc(c)).append("</contact><msgNum>").append(counts.get(c)[0])
                    .append("</msgNum></msgContact>");
        }
        return AasHandler.result("0", "", b.append("</contactList>").toString());
    }

    private String list(List<Map<String, String>> mine, Element root) {
        Set<String> ctlgs = new HashSet<>();
        for (String c : Http.text(root, "ctlg").split(",")) {
            if (!c.trim().isEmpty()) {
                ctlgs.add(c.trim());
            }
        }
        boolean smsOnly = "1".equals(Http.text(root, "mType"));
        String rcv = "1".equals(Http.text(root, "threadFlag")) ? Http.text(root, "rcv") : "";
        String impt = Http.text(root, "impt");
        List<Map<String, String>> match = new ArrayList<>();
        for (Map<String, String> m : mine) {
            if ((ctlgs.isEmpty() || ctlgs.contains(m.get("ctlg"))) && (!smsOnly || "0".equals(m.get("mType")))
                    && (rcv.isEmpty() || rcv.equals(contact(m)))
                    && (impt.isEmpty() || "-1".equals(impt) || impt.equals(m.get("impt")))) {
                match.add(m);
            }
        }
        Comparator<Map<String, String>> byTime = Comparator.comparing((Map<String, String> m) -> m.get("t"));
        match.sort("1".equals(Http.text(root, "srtDr")) ? byTime.reversed() : byTime);
        StringBuilder b = new StringBuilder("<uniMsgSet><count>").append(match.size()).append("</count>");
        if (!"2".equals(Http.text(root, "numFlg"))) {
            List<Map<String, String>> page = page(match, Http.text(root, "bNum"), Http.text(root, "eNum"));
            b.append("<msgLst length=\"").append(page.size()).append("\">");
            for (Map<String, String> m : page) {
                b.append("<uniMsg>");
                for (Map.Entry<String, String> f : m.entrySet()) {
                    b.append('<').append(f.getKey()).append('>').append(Http.esc(f.getValue())).append("</")
                            .append(f.getKey()).append('>');
                }
                b.append("</uniMsg>");
            }
            b.append("</msgLst>");
        }
        return AasHandler.result("0", "", b.append("</uniMsgSet>").toString());
    }

    private String delete(List<Map<String, String>> mine, Element root) {
        List<Map<String, String>> gone = new ArrayList<>();
        for (String id : FileOps.ids(root, "msgIDs")) {
            Map<String, String> m = null;
            for (Map<String, String> x : mine) {
                if (x.get("msgID").equals(id)) {
                    m = x;
                }
            }
            if (m == null) {
                return AasHandler.result("200000404", "no such message: " + id, "");
            }
            gone.add(m);
        }
        Set<String> ctlgs = new HashSet<>(FileOps.ids(root, "catalogIDs"));
        for (Map<String, String> m : mine) {
            if (ctlgs.contains(m.get("ctlg"))) {
                gone.add(m);
            }
        }
        mine.removeAll(gone);
        return AasHandler.result("0", "", "");
    }

    private static String contact(Map<String, String> m) {
        return "2".equals(m.get("drct")) ? m.getOrDefault("snd", "") : m.getOrDefault("rcv", "");
    }

    /** The kept message with m's time, text, direction and type, or null. */
    private static Map<String, String> find(List<Map<String, String>> mine, Map<String, String> m) {
        for (Map<String, String> x : mine) {
            boolean same = true;
            for (String k : Arrays.asList("t", "ttl", "drct", "mType")) {
                same &= x.getOrDefault(k, "").equals(m.getOrDefault(k, ""));
            }
            if (same) {
                return x;
            }
        }
        return null;
    }

    /** Items begin..end, counted from 1 (a begin below 1 counts as 1). */
    private static <T> List<T> page(List<T> all, String begin, String end) {
        int b = Math.max(1, (int) OseHandler.parseLong(begin, 0));
        int e = Math.min(all.size(), (int) OseHandler.parseLong(end, 0));
        return b > e ? new ArrayList<>() : all.subList(b - 1, e);
    }

    /** The child elements of the first element named list under root (of root itself when list is null). */
    private static List<Element> children(Element root, String list) {
        List<Element> out = new ArrayList<>();
        NodeList lists = root.getElementsByTagName(list == null ? "*" : list);
        Node parent = list == null ? root : lists.getLength() > 0 ? lists.item(0) : null;
        if (parent != null) {
            NodeList kids = parent.getChildNodes();
            for (int i = 0; i < kids.getLength(); i++) {
                if (kids.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    out.add((Element) kids.item(i));
                }
            }
        }
        return out;
    }
}
