/*
 * Stands in for the push service's server side (Baidu push): it binds a device to a channel and keeps a message
 * queue per channel, which the push stand-in (stubs/java/com/baidu/android/pushservice/PushManager) polls and
 * hands to the app's PushMessageReceiver.onMessage. The TV backend puts T1/T2/T3/T8 messages here; a tester can
 * add any message with a plain HTTP call. HTTP shape (any host; the hosts file maps push.example here; query
 * values URL-encoded as UTF-8):
 *
 *   POST /push/bind?apiKey=<api key>&device=<device id>
 *        -> 200 {"channelId":"<digits>","userId":"<digits>"}; the same apiKey and device always get the same ids.
 *           A missing apiKey -> 400 (the bind fails).
 *   GET  /push/poll?channel=<channel id>
 *        -> 200, a JSON array of strings, each one message text exactly as onMessage gets it (e.g. the JSON object
 *           {"title":"T1","description":{...}} written as a string), oldest first; they are removed from the
 *           queue. An empty queue or unknown channel gives [].
 *   POST /push/send?channel=<channel id>   (or ?jid=<TV jid>, the channel that TV registered with saveChannelAndJid)
 *        body: one message text (a JSON object; line breaks are turned into spaces)
 *        -> 200 {"code":"0","channel":"<channel id>"}; 400 when the body is not a JSON object; 404 when the jid
 *           has no channel.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PushQueue {

    private final Store store;
    private final Map<String, Deque<String>> queues = new HashMap<>();

    PushQueue(Store store) {
        this.store = store;
    }

    synchronized void add(String channel, String message) {
        queues.computeIfAbsent(channel, k -> new ArrayDeque<>()).add(message);
        StubServer.log("push to channel " + channel + ": " + message);
    }

    synchronized List<String> take(String channel) {
        Deque<String> q = queues.remove(channel);
        return q == null ? new ArrayList<>() : new ArrayList<>(q);
    }

    void handle(HttpExchange ex, String path) throws IOException {
        byte[] body = Http.body(ex);
        Map<String, String> q = Http.query(ex);
        if (path.equals("/push/bind")) {
            String apiKey = q.getOrDefault("apiKey", "");
            if (apiKey.isEmpty()) {
                Http.text(ex, 400, "apiKey missing");
                return;
            }
            String device = q.getOrDefault("device", "");
            String channel = digits("channel|" + apiKey + "|" + device, 19);
            String user = digits("user|" + apiKey + "|" + device, 18);
            StubServer.log("push bind device " + device + " -> channel " + channel);
            Http.json(ex, "{\"channelId\":" + Http.js(channel) + ",\"userId\":" + Http.js(user) + "}");
        } else if (path.equals("/push/poll")) {
            StringBuilder b = new StringBuilder("[");
            for (String m : take(q.getOrDefault("channel", ""))) {
                if (b.length() > 1) b.append(',');
                b.append(Http.js(m));
            }
            Http.json(ex, b.append(']').toString());
        } else if (path.equals("/push/send")) {
            String message = new String(body, StandardCharsets.UTF_8).replace('\r', ' ').replace('\n', ' ').trim();
            if (!message.startsWith("{") || !message.endsWith("}")) {
                Http.text(ex, 400, "the body must be one JSON object");
                return;
            }
            String channel = q.get("channel");
            if (channel == null && q.get("jid") != null) {
                channel = store.tv(q.get("jid")).channel;
                if (channel == null) {
                    Http.text(ex, 404, "jid " + q.get("jid") + " has no push channel");
                    return;
                }
            }
            if (channel == null || channel.isEmpty()) {
                Http.text(ex, 400, "channel or jid missing");
                return;
            }
            add(channel, message);
            Http.json(ex, "{\"code\":\"0\",\"channel\":" + Http.js(channel) + "}");
        } else {
            Http.text(ex, 404, "no such push call");
        }
    }

    private static String digits(String seed, int n) {
        byte[] h = Store.sha1(seed.getBytes(StandardCharsets.UTF_8));
        StringBuilder s = new StringBuilder();
        for (int i = 0; s.length() < n; i++) {
            s.append((h[i % h.length] & 0xff) % 10);
        }
        if (s.charAt(0) == '0') s.setCharAt(0, '3');
        return s.toString();
    }
}
