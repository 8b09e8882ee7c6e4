/*
 * Stands in for the cloud's common configuration (OSE ICommon, getCommConfig: McloudConfApi.getServerConfig). The
 * settings come from the plain file stubs/server/serverconfig.properties, read from the working directory (the
 * project root, as the tests and stubs/start.sh run) on every call: version, and every other key as an item.
 *   getCommConfig (version the client holds) -> <configInfo><version>v</version><pairsItemList length="n">
 *         <pairsItem><key>k</key><value>x</value></pairsItem>..</pairsItemList></configInfo>; a client that already
 *         holds the version gets the version alone.
 */
package stubserver;

import java.io.File;
import java.util.Properties;
import java.util.TreeSet;

import org.w3c.dom.Element;

final class ServerConfig {

    static final File FILE = new File("stubs/server/serverconfig.properties");

    private ServerConfig() {
    }

    static String reply(Element root) {
        if (!FILE.isFile()) {
            return AasHandler.result("200000500", "no configuration file " + FILE.getAbsolutePath(), "");
        }
        Properties p = Store.props(FILE);
        String version = p.getProperty("version", "").trim();
        StringBuilder b = new StringBuilder("<configInfo><version>").append(Http.esc(version)).append("</version>");
        if (!version.equals(Http.text(root, "version"))) {
            TreeSet<String> keys = new TreeSet<>(p.stringPropertyNames());
            keys.remove("version");
            b.append("<pairsItemList length=\"").append(keys.size()).append("\">");
            for (String k : keys) {
                b.append("<pairsItem><key>").append(Http.esc(k)).append("</key><value>")
                        .append(Http.esc(p.getProperty(k).trim())).append("</value></pairsItem>");
            }
            b.append("</pairsItemList>");
        }
        return AasHandler.result("0", "", b.append("</configInfo>").toString());
    }
}
