package com.huawei.mcs;

import com.chinamobile.mcloud.api.base.McloudConfig;

import stubserver.StubServer;

import java.io.File;

/**
 * The SDK as a caller sets it up (McloudSdk.init and the addresses, as MyApplication does), pointed at the stand-in
 * server (stubs/server) on free ports with a data folder, the hosts kept as the app names them (the hosts file of
 * surefire's argLine maps them here); optionally signed in as a phone's user the way the app's login sets the session.
 */
public final class StubSdk {

    public final StubServer server;

    private StubSdk(StubServer server) {
        this.server = server;
    }

    /** The server on the data folder with the SDK pointed at it; signed in as phone unless it is null. */
    public static StubSdk start(File data, String phone) throws Exception {
        StubServer server = new StubServer(data, 0, 0, new File("target/stubs/server.p12"), "changeit");
        server.start();
        String http = ":" + server.httpPort() + "/";
        String https = ":" + server.httpsPort() + "/";
        McloudConfig.set("addr_aas", "http://aas.mcloud.example" + http);
        McloudConfig.set("addr_aas_https", "https://aas.mcloud.example" + https);
        McloudConfig.set("addr_rif", "http://ose.mcloud.example" + http);
        McloudConfig.set("addr_rif_https", "https://ose.mcloud.example" + https);
        SdkTestServer.dropClients();
        if (phone != null) {
            String[] session = server.signIn(phone);
            McloudConfig.set("user_loginid", session[1]);
            McloudConfig.set("user_account", phone);
            McloudConfig.set("user_token", session[0]);
            McloudConfig.set("user_sysid", session[2]);
        }
        return new StubSdk(server);
    }

    /** Stops the server and drops the clients built for its ports. */
    public void stop() throws Exception {
        server.stop();
        SdkTestServer.dropClients();
    }
}
