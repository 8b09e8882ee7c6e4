package com.huawei.mcs.oauth;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.utils.StringUtil;

/**
 * Base of the requests to the OAuth portal (addr_oauth_portal). Their URLs are whole URLs on the
 * portal's address as it is set at each send, so they go through the client without a base URL.
 */
public abstract class OAuthRequest extends McsBaseRequest {

    public OAuthRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    /**
     * The portal's address with the path added, e.g. "http://portal/" and "oauth2/token" give
     * "http://portal/oauth2/token"; null when addr_oauth_portal is not set.
     */
    public static String portalUrl(String path) {
        String base = McsConfig.get(McsConfig.ADDR_OAUTH_PORTAL);
        if (StringUtil.isNullOrEmpty(base)) {
            return null;
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    protected static String needPortalUrl(String path) throws McsException {
        String url = portalUrl(path);
        if (url == null) {
            throw new McsException(McsError.IllegalInputParam, "addr_oauth_portal is not set", 0);
        }
        return url;
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        return McsClient.getTransHttpClient();
    }

    @Override
    protected int onError() {
        return 0;
    }
}
