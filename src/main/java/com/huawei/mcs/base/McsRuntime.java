package com.huawei.mcs.base;

import android.content.Context;

import com.huawei.mcs.ability.net.NetMonitor;

/**
 * Runtime of the SDK: holds the application context that the configuration, the databases and the
 * network monitor work with.
 */
public final class McsRuntime
{
    private static Context mContext = null;

    /**
     * Must run before McsConfig.init, which loads the saved configuration through this context.
     * The application context is kept, so an activity context does not leak.
     */
    public static void init(Context context)
    {
        mContext = (context == null || context.getApplicationContext() == null) ? context
                : context.getApplicationContext();
    }

    /**
     * null until init has run.
     */
    public static Context getContext()
    {
        return mContext;
    }

    /**
     * Ends the runtime work: stops the network monitor and forgets the listed operations. The
     * context stays set, so requests made afterwards still find it.
     */
    public static void finish()
    {
        NetMonitor.reg(null);
        McsTask.clean();
    }

    private McsRuntime()
    {
    }
}
