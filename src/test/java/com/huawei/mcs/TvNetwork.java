package com.huawei.mcs;

import com.huawei.mcs.util.CommonUtil;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;
import net.bytebuddy.implementation.bytecode.assign.Assigner;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import static net.bytebuddy.matcher.ElementMatchers.named;

/**
 * The TV's network as the SDK's login sees it: the login sends the device's LAN address, which it reads from
 * java.net.NetworkInterface (CommonUtil.getLocalIpAddress), and refuses to log in without one. On a machine with
 * loopback alone, this adds to what NetworkInterface.getNetworkInterfaces() returns in this JVM, on every thread, an
 * "eth0" with the documentation address 192.0.2.10 (never contacted: the login only sends it as text) until close().
 * Robolectric shadows Android's classes only, and a static mock would hold on the test's thread alone, while the SDK
 * reads the address on its HTTP callback thread. Elsewhere the machine's own interfaces are left as they are.
 */
public final class TvNetwork implements AutoCloseable {

    static final String PROPERTY = "stub.tv.lanAddress";

    private static boolean installed;

    private final boolean added;

    private TvNetwork(boolean added) {
        this.added = added;
    }

    public static synchronized TvNetwork connect() {
        if (CommonUtil.getLocalIpAddress() != null) {
            return new TvNetwork(false);
        }
        if (!installed) {
            new ByteBuddy().redefine(NetworkInterface.class)
                    .visit(Advice.to(Eth0.class).on(named("getNetworkInterfaces")))
                    .make()
                    .load(NetworkInterface.class.getClassLoader(), ClassReloadingStrategy.of(ByteBuddyAgent.install()));
            installed = true;
        }
        System.setProperty(PROPERTY, "192.0.2.10");
        return new TvNetwork(true);
    }

    @Override
    public void close() {
        if (added) {
            System.clearProperty(PROPERTY);
        }
    }

    /** Inlined into NetworkInterface.getNetworkInterfaces(): appends eth0 while the property names its address. */
    static final class Eth0 {
        @Advice.OnMethodExit(suppress = Throwable.class)
        static void exit(@Advice.Return(readOnly = false, typing = Assigner.Typing.DYNAMIC)
                Enumeration<NetworkInterface> interfaces) throws Exception {
            String address = System.getProperty("stub.tv.lanAddress");
            if (address != null) {
                List<NetworkInterface> list = interfaces == null ? new ArrayList<NetworkInterface>()
                        : Collections.list(interfaces);
                list.add(NetworkInterface.class.getDeclaredConstructor(String.class, int.class, InetAddress[].class)
                        .newInstance("eth0", 1000, new InetAddress[] {InetAddress.getByName(address)}));
                interfaces = Collections.enumeration(list);
            }
        }
    }
}
