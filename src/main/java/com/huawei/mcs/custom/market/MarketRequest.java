/*
 * Base class for requests to the market service; subclasses supply the request body and response
 * handling. getHttpClient points the client at the configured market URL and sets XML, keep-alive
 * and user-agent headers. setRequestHead adds a Basic Authorization header built from the stored
 * account and token, plus an event ID when one is set. Both methods read McsConfig on every call,
 * so a changed token takes effect on the next request.
 */
package com.huawei.mcs.custom.market;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.component.net.http.HttpClient;

import java.io.UnsupportedEncodingException;

/**
 * Market 请求封装层 支持HttpClient 封装 RequestHead 封装
 */
public abstract class MarketRequest extends McsBaseRequest {

  public MarketRequest(Object invoker, McsResponse callback){
    super(invoker, callback);
  }

  /**
   * A new client is built on each call, and the target URL is read from config each time.
   */
  @Override
  protected HttpClient getHttpClient() {
    String marketUrl = McsConfig.get("Info_marketurl");
    HttpClient client = new HttpClient(marketUrl);
    client.addDefaultHeader("Accept", "application/xml");
    client.addDefaultHeader("Content-Type", "text/xml; charset=UTF-8");
    client.addDefaultHeader("Connection", "keep-alive");
    client.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent")); //UA标头
    return client;
  }

  @Override
  protected void setRequestHead() throws McsException {
    // A missing account or token gives null here, and the request then fails before it is sent.
    String base64Str = getBase64Token();
    if (null == base64Str) {
      throw new McsException(McsError.IllegalInputParam, "get Base64 Token error", 0);
    }
    mRequestHeadMap.put("Authorization", "Basic " + base64Str);

    // The event ID header is optional and is left out entirely when eventID is null.
    if (eventID != null) {
      mRequestHeadMap.put("X-EventID", eventID);
    }
  }

  /**
   * Returns null unless both config values exist; otherwise it encodes the text "mobile:" +
   * account + ":" + token, so account u1 and token t1 give "mobile:u1:t1" before encoding.
   */
  private String getBase64Token() {
    String token = McsConfig.get("user_token");
    String userName = McsConfig.get("user_account");
    String base64Token = null;
    if (token != null && userName != null) {
      StringBuilder builder = new StringBuilder();
      builder.append("mobile").append(":").append(userName).append(":").append(token);
      try {
        // 2: 不换行编码
        base64Token = Base64.encodeToString(builder.toString().getBytes("UTF-8"), Base64.NO_WRAP);
      } catch (UnsupportedEncodingException e) {
        // Falls back to the platform default charset. NO_WRAP keeps the result on one line, which
        // an HTTP header value needs.
        base64Token = Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP);
      }
    }
    return base64Token;
  }
}
