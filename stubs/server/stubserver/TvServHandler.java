/*
 * Stands in for the TV app's own backend (http://tvserv.example/yuntvserv/...), for the counter hosts
 * (stats.example, stats.service.example, count.example, count-push.example, webcall.tvcloud.example,
 * webcall.example, tvlogin.example, tvcloud.example: .../countXxx, /count/main, /count/set) and for the phone
 * side of the QR codes the TV shows (.../yuntvwap/yuntv/auth.jsp and addmember.jsp). Requests are the app's
 * form POSTs (PushBusinessManager.getResult); each is checked against its sign, the upper-case MD5 of the same
 * string the app builds ("jid=..&inputTime=..&key=<key>" and so on). Replies are the JSON the app parses with
 * fastjson: {"code":"0"|"1"|"2",...,"message":"..","data":..}; code "1" is a failed sign check.
 * The phone side (GET or POST, plain text replies):
 *   /yuntvwap/yuntv/auth.jsp?jid=<TV jid>&phone=<phone>[&nick=..]  a phone scans the login QR: that TV is logged in
 *        as the phone's user (created if new) and gets push T1 on the channel it registered.
 *   /yuntvwap/yuntv/addmember.jsp?catalogId=<family>&phone=<inviter>&member=<phone>[&nick=..]  a phone scans the
 *        invite QR: it joins the family, and the family's TVs get push T2.
 * SMS codes for getDpwd are "sent" by printing them to the server log, as are the login QR links getQrcode hands out;
 * ltv, the login with such a code, is taken over HTTPS only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TvServHandler {

    private final Store store;
    private final StubServer server;

    TvServHandler(Store store, StubServer server) {
        this.store = store;
        this.server = server;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> p = Http.form(ex, Http.body(ex));
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/yuntvwap/")) {
            phoneSide(ex, name, p);
            return;
        }
        if (path.equals("/count/main") || path.equals("/count/set") || (name.startsWith("count") && !name.equals("countAlbum"))) {
            counter(ex, path, p);
            return;
        }
        String t = "&inputTime=" + p.getOrDefault("inputTime", "");
        String sign = p.get("sign");
        String jid = p.getOrDefault("jid", "");
        String cat = p.getOrDefault("catalogId", "");
        switch (name) {
            case "saveChannelAndJid":
                if (!check(ex, "jid=" + jid + "&channel=" + p.get("channel") + t, sign)) return;
                synchronized (store) {
                    store.tv(jid).channel = p.get("channel");
                }
                StubServer.log("TV " + jid + " registered push channel " + p.get("channel"));
                reply(ex, "0", "保存成功", null);
                break;
            case "saveTag":
                if (!check(ex, "jid=" + jid + "&tag=" + p.get("tag") + t, sign)) return;
                synchronized (store) {
                    store.tv(jid).tag = p.get("tag");
                }
                reply(ex, "0", "保存成功", null);
                break;
            case "getQrcode.action":
                if (!check(ex, "jid=" + jid + t, sign)) return;
                if (jid.isEmpty()) {
                    reply(ex, "2", "缺少设备号", null);
                    return;
                }
                String qr = server.httpBase("tvserv.example") + "/yuntvwap/yuntv/auth.jsp?jid=" + FileHandler.urlName(jid)
                        + "&timestamp=" + System.currentTimeMillis();
                StubServer.log("login QR code for TV " + jid + ": " + qr);
                reply(ex, "0", "获取成功", Http.js(qr));
                break;
            case "getDpwd":
                getDpwd(ex, p, t, sign);
                break;
            case "ltv":
                ltv(ex, p, t, sign, jid);
                break;
            case "saveLogin":
            case "delLogin":
                saveOrDelLogin(ex, name, p, t, sign, jid, cat);
                break;
            case "getShareNick.action":
                if (!check(ex, "catalogId=" + cat + t, sign)) return;
                shareNick(ex, cat);
                break;
            case "getShareInfo":
                if (!check(ex, "catalogId=" + cat + "&phone=" + p.get("phone") + t, sign)) return;
                shareInfo(ex, cat, p.getOrDefault("phone", ""));
                break;
            case "delShare":
                if (!check(ex, "catalogId=" + cat + "&phone=" + p.get("phone") + t, sign)) return;
                delShare(ex, cat, p.getOrDefault("inviter", ""), p.getOrDefault("phone", ""));
                break;
            case "delCont.action":
                if (!check(ex, "catalogId=" + cat + t, sign)) return;
                delCont(ex, cat, p.getOrDefault("account", ""), p.getOrDefault("ctids", ""));
                break;
            case "setlMyAlbum":
                if (!check(ex, "catalogId=" + cat + t, sign)) return;
                myAlbum(ex, p.getOrDefault("type", ""), p.getOrDefault("status", ""), p.getOrDefault("phone", ""));
                break;
            case "countAlbum":
                if (!check(ex, "jid=" + jid + t, sign)) return;
                countAlbum(ex, path, p);
                break;
            default:
                Http.text(ex, 404, "no such call " + path);
        }
    }

    private boolean check(HttpExchange ex, String pre, String sign) throws IOException {
        if (store.signOk(pre, sign)) {
            return true;
        }
        StubServer.log("sign check failed for " + ex.getRequestURI().getPath());
        reply(ex, "1", "签名校验失败", null);
        return false;
    }

    private void getDpwd(HttpExchange ex, Map<String, String> p, String t, String sign) throws IOException {
        String phone = p.getOrDefault("ph", "");
        if (!check(ex, "phone=" + phone + t, sign)) return;
        if (!phone.matches("1\\d{10}")) {
            reply(ex, "2", "请输入正确的手机号", null);
            return;
        }
        String code = store.newSmsCode(phone);
        StubServer.log("SMS to " + phone + ": your login code is " + code);
        Store.User u = store.isExistingUser(phone) ? store.user(phone, false) : null;
        reply(ex, "0", "验证码已发送", Http.js(u == null ? "" : u.nick));
    }

    private void ltv(HttpExchange ex, Map<String, String> p, String t, String sign, String jid) throws IOException {
        String phone = p.getOrDefault("ph", "");
        if (!check(ex, "jid=" + jid + "&phone=" + phone + t, sign)) return;
        if (!(ex instanceof HttpsExchange)) {
            reply(ex, "2", "请使用HTTPS登录", null);
            return;
        }
        if (!store.useSmsCode(phone, p.getOrDefault("dpwd", ""))) {
            reply(ex, "2", "验证码错误", null);
            return;
        }
        Store.User u = store.user(phone, true);
        reply(ex, "0", "登录成功", login(u, jid, p.get("dn"), true));
    }

    /** Logs the TV jid in as the user: a new session, the TV bound to the user's family; returns the login JSON. */
    private String login(Store.User u, String jid, String newFamilyName, boolean withJid) {
        synchronized (store) {
            Store.Family f = store.familyOf(u, newFamilyName);
            Store.Session s = store.newSession(u.phone);
            Store.Tv tv = store.tv(jid);
            tv.phone = u.phone;
            tv.catalogId = f.id;
            StubServer.log("TV " + jid + " logged in as " + u.phone + " (family " + f.id + ")");
            return "{" + (withJid ? "\"jid\":" + Http.js(jid) + "," : "") + "\"token\":" + Http.js(s.token)
                    + ",\"phoneNo\":" + Http.js(u.phone) + ",\"catalogId\":" + Http.js(f.id) + ",\"loginid\":"
                    + Http.js(s.loginid) + ",\"atExpiretime\":" + Http.js(String.valueOf(store.tokenLifetimeSec))
                    + ",\"userid\":" + Http.js(u.userid) + ",\"tvname\":" + Http.js(f.tvName) + ",\"setlAlbum\":"
                    + Http.js(u.showMyAlbum ? "1" : "0") + "}";
        }
    }

    private void saveOrDelLogin(HttpExchange ex, String name, Map<String, String> p, String t, String sign, String jid,
                                String cat) throws IOException {
        String phone = p.getOrDefault("phone", "");
        if (!check(ex, "jid=" + jid + "&phone=" + phone + t, sign)) return;
        synchronized (store) {
            Store.Tv tv = store.tv(jid);
            if (name.equals("delLogin")) {
                if (phone.equals(tv.phone)) {
                    tv.phone = null;
                    tv.catalogId = null;
                }
                StubServer.log("TV " + jid + " logged out");
                reply(ex, "0", "删除成功", null);
                return;
            }
            Store.Family f = store.families.get(cat);
            if (f == null || !f.members.containsKey(phone)) {
                reply(ex, "2", "不是该家庭的成员", null);
                return;
            }
            tv.phone = phone;
            tv.catalogId = cat;
        }
        reply(ex, "0", "保存成功", null);
    }

    private void shareNick(HttpExchange ex, String cat) throws IOException {
        store.rescan(true);
        StringBuilder b = new StringBuilder("[");
        synchronized (store) {
            Store.Catalog c = store.catalogs.get(cat);
            if (c == null || c.familyId == null) {
                reply(ex, "2", "家庭相册不存在", "[]");
                return;
            }
            for (Store.Content ct : store.live(c, false)) {
                if (b.length() > 1) b.append(',');
                String phone = ct.uploader == null ? "" : ct.uploader;
                b.append("{\"phone\":").append(Http.js(phone)).append(",\"nick\":").append(Http.js(store.nickOf(phone, cat)))
                        .append(",\"catalogId\":").append(Http.js(cat)).append(",\"contentId\":").append(Http.js(ct.id))
                        .append('}');
            }
        }
        reply(ex, "0", "获取成功", b.append(']').toString());
    }

    private void shareInfo(HttpExchange ex, String cat, String phone) throws IOException {
        StringBuilder b = new StringBuilder("[");
        synchronized (store) {
            Store.Family f = store.families.get(cat);
            if (f == null || !f.members.containsKey(phone)) {
                reply(ex, "2", "没有数据", "[]");
                return;
            }
            for (Map.Entry<String, String> m : f.members.entrySet()) {
                if (m.getKey().equals(phone)) continue;
                if (b.length() > 1) b.append(',');
                b.append("{\"nick\":").append(Http.js(m.getValue())).append(",\"phone\":").append(Http.js(m.getKey()))
                        .append('}');
            }
        }
        reply(ex, "0", "获取成功", b.append(']').toString());
    }

    private void delShare(HttpExchange ex, String cat, String inviter, String phone) throws IOException {
        synchronized (store) {
            Store.Family f = store.families.get(cat);
            if (f == null || !f.members.containsKey(inviter)) {
                reply(ex, "2", "您不是该家庭的成员", null);
                return;
            }
            if (phone.equals(inviter) || !f.members.containsKey(phone)) {
                reply(ex, "2", "该号码不是可删除的家庭成员", null);
                return;
            }
            f.members.remove(phone);
            Store.User u = store.user(phone, false);
            if (u != null && cat.equals(u.familyId)) {
                u.familyId = null;
            }
        }
        StubServer.log(inviter + " removed " + phone + " from family " + cat);
        reply(ex, "0", "删除成功", null);
    }

    private void delCont(HttpExchange ex, String cat, String account, String ctids) throws IOException {
        List<Store.Content> del = new ArrayList<>();
        synchronized (store) {
            Store.Family f = store.families.get(cat);
            boolean member = f != null && f.members.containsKey(account);
            for (String id : ctids.split(",")) {
                id = id.trim();
                if (id.isEmpty()) continue;
                Store.Content ct = store.contentsById.get(id);
                Store.Catalog c = ct == null ? null : store.catalogs.get(ct.catalogId);
                boolean allowed = c != null && (c.familyId != null ? member && c.id.equals(cat) : account.equals(c.ownerPhone));
                if (!allowed) {
                    reply(ex, "2", "内容不存在或无权删除: " + id, null);
                    return;
                }
                del.add(ct);
            }
            for (Store.Content ct : del) {
                store.delete(ct);
            }
        }
        StubServer.log(account + " deleted " + del.size() + " content(s)");
        reply(ex, "0", "删除成功", null);
    }

    private void myAlbum(HttpExchange ex, String type, String status, String phone) throws IOException {
        synchronized (store) {
            Store.User u = store.user(phone, false);
            if (u == null) {
                reply(ex, "2", "用户不存在", null);
                return;
            }
            if ("1".equals(type)) {
                u.showMyAlbum = "1".equals(status);
                reply(ex, "0", "设置成功", null);
            } else {
                reply(ex, "0", "查询成功", Http.js(u.showMyAlbum ? "1" : "0"));
            }
        }
    }

    /** Records the album-viewing counts; data lists the count types (2..8) recorded, which the app then drops. */
    private void countAlbum(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String type = p.getOrDefault("countType", "");
        StringBuilder got = new StringBuilder();
        for (int d = 2; d <= 8; d++) {
            String v = p.getOrDefault("count0" + d, "");
            if (!v.isEmpty()) {
                if (got.length() > 0) got.append(',');
                got.append(d);
            }
        }
        store.count(path + " countType=" + type, p);
        StubServer.log("countAlbum type " + type + " phone " + p.get("phone") + " channel " + p.get("clientCnl") + " date "
                + p.get("date") + " remain " + p.get("remain") + " counts " + got);
        reply(ex, "0", "统计成功", Http.js(got.toString()));
    }

    private void counter(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (!check(ex, "jid=" + p.getOrDefault("jid", "") + "&inputTime=" + p.getOrDefault("inputTime", ""), p.get("sign"))) {
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String key = host + path + " countType=" + p.getOrDefault("countType", "");
        store.count(key, p);
        StubServer.log("count " + key + " phone=" + p.getOrDefault("phone", "") + " lat=" + p.getOrDefault("lat", "")
                + " lon=" + p.getOrDefault("lon", "") + " city=" + p.getOrDefault("city", ""));
        reply(ex, "0", "统计成功", null);
    }

    private void phoneSide(HttpExchange ex, String name, Map<String, String> p) throws IOException {
        if (name.equals("auth.jsp")) {
            String jid = p.getOrDefault("jid", "");
            String phone = p.getOrDefault("phone", "");
            if (jid.isEmpty() || phone.isEmpty()) {
                Http.text(ex, 400, "scan with ?jid=<TV>&phone=<your phone>[&nick=<name>]");
                return;
            }
            String channel;
            String login;
            synchronized (store) {
                channel = store.tv(jid).channel;
                if (channel == null) {
                    Http.text(ex, 409, "TV " + jid + " has not registered a push channel");
                    return;
                }
                Store.User u = store.user(phone, true);
                if (p.get("nick") != null) u.nick = p.get("nick");
                login = login(u, jid, null, false);
            }
            server.push().add(channel, "{\"title\":\"T1\",\"description\":" + login + "}");
            Http.text(ex, 200, "TV " + jid + " is logged in as " + phone);
        } else if (name.equals("addmember.jsp")) {
            String cat = p.getOrDefault("catalogId", "");
            String member = p.getOrDefault("member", "");
            String nick;
            synchronized (store) {
                Store.Family f = store.families.get(cat);
                if (f == null || !f.members.containsKey(p.getOrDefault("phone", ""))) {
                    Http.text(ex, 404, "no family " + cat + " with inviter " + p.get("phone"));
                    return;
                }
                if (member.isEmpty()) {
                    Http.text(ex, 400, "scan with &member=<your phone>[&nick=<name>]");
                    return;
                }
                if (f.members.containsKey(member)) {
                    Http.text(ex, 200, member + " is already in family " + cat);
                    return;
                }
                Store.User u = store.user(member, true);
                if (p.get("nick") != null) u.nick = p.get("nick");
                nick = u.nick;
                f.members.put(member, nick);
                if (u.familyId == null) u.familyId = cat;
            }
            final String n = nick;
            int tvs = store.pushToFamily(cat, jid -> "{\"title\":\"T2\",\"description\":{\"jid\":" + Http.js(jid)
                    + ",\"catalogId\":" + Http.js(cat) + ",\"phone\":" + Http.js(member) + ",\"usernick\":" + Http.js(n) + "}}");
            Http.text(ex, 200, member + " joined family " + cat + " (" + tvs + " TV(s) told)");
        } else {
            Http.text(ex, 404, "no such page");
        }
    }

    private static void reply(HttpExchange ex, String code, String message, String dataJson) throws IOException {
        Http.json(ex, "{\"code\":" + Http.js(code) + ",\"message\":" + Http.js(message)
                + (dataJson == null ? "" : ",\"data\":" + dataJson) + "}");
    }
}
