/*
 * Holds lazily created, process-wide HttpClient instances for the OSE and AAS services, in plain
 * and HTTPS variants, plus one client for transfers. Each getter is synchronized on the class. On
 * the first call it builds its client from an McsConfig address with one trailing slash removed.
 * It then attaches the same default Accept, charset, keep-alive, user-agent and optional channel
 * headers. On later calls the four service getters replace a client whose base URL reads as null
 * or empty, cancelling the old one first. The transfer client is created once and never replaced.
 */
package com.huawei.mcs.base;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**     
 * Filename: McsClient
 * Description: The common http client
 */
public class McsClient {
    
	/**
	 * The static fields are private and touched only inside the synchronized getters, so creation
	 * and replacement happen under the class lock.
	 */
	private static HttpClient aasClient;
	
	private static HttpClient aasHttpsClient;
	
	private static HttpClient oseClient;
	
	private static HttpClient oseHttpsClient;
	
	private static HttpClient transHttpClient;
	
	/**
	 * load the client
	 * @return the ose client
	 */
	public synchronized static HttpClient getOseClient() {
		
		// On the first call, one trailing slash is stripped from addr_rif, so "base/" becomes
		// "base" while "base//" becomes "base/". Request paths in this code start with "/", so the
		// strip keeps a base and path from joining into a double slash.
		if (oseClient == null) 
		{
	    	String baseUrl = McsConfig.get("addr_rif");
	    	if(baseUrl!=null && baseUrl.endsWith("/"))
	    		baseUrl = baseUrl.substring(0,baseUrl.length()-1);

	    	oseClient = new HttpClient(baseUrl);
		    // These default headers are attached to every request sent through this client.
		    oseClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
		    oseClient.addDefaultHeader("Accept-Charset", "UTF-8");
	
		    oseClient.addDefaultHeader("Connection", "keep-alive");
		    
		    //user-agent
		    oseClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));

		    
		    // The channel header is sent only when AppChannel is configured and non-empty;
		    // otherwise it is omitted entirely.
		    if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
		    {
				// 应用发布渠道，云空间渠道来源的标识
		    	oseClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
		    }    
		    
		} 
		else 
		{
			// An existing client is rebuilt only when its base URL is null or empty. Its pending
			// requests are cancelled and a new client is built from the current addr_rif. A client
			// that already has a base URL is returned unchanged, even if addr_rif has changed
			// since.
			if(StringUtil.isNullOrEmpty(oseClient.getBaseUrl()))
			{
				oseClient.cancelAll();
				String baseUrl = McsConfig.get("addr_rif");
		    	if(baseUrl!=null && baseUrl.endsWith("/"))
		    		baseUrl = baseUrl.substring(0,baseUrl.length()-1);
		    	
				oseClient = new HttpClient(baseUrl);
			    oseClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
			    oseClient.addDefaultHeader("Accept-Charset", "UTF-8");
			    
			    oseClient.addDefaultHeader("Connection", "keep-alive");
						    	
			    //user-agent
			    oseClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
			    
			    if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
			    {
					// 应用发布渠道，云空间渠道来源的标识
			    	oseClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
			    	
			    }
			}

		}

		return oseClient;
	}
	
	public synchronized static HttpClient getOseHttpsClient() {
        // Logs the configured HTTPS address on every call, whether or not a client is built.
        Logger.d("McsClient", "ADDR_RIF_HTTPS--->"+McsConfig.get("addr_rif_https"));
		// Same creation and rebuild rules as getOseClient, keyed on addr_rif_https.
		if (oseHttpsClient == null) 
		{
	    	String baseUrl = McsConfig.get("addr_rif_https");
	    	if(baseUrl!=null && baseUrl.endsWith("/"))
	    		baseUrl = baseUrl.substring(0,baseUrl.length()-1);

	    	oseHttpsClient = new HttpClient(baseUrl);
		    oseHttpsClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
		    oseHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");
	
		    oseHttpsClient.addDefaultHeader("Connection", "keep-alive");

		    oseHttpsClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
		    
		    if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
		    {
				// 应用发布渠道，云空间渠道来源的标识
		    	oseHttpsClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
		    }   
		    
		} 
		else 
		{
			if(StringUtil.isNullOrEmpty(oseHttpsClient.getBaseUrl()))
			{
				oseHttpsClient.cancelAll();
				String baseUrl = McsConfig.get("addr_rif_https");
		    	if(baseUrl!=null && baseUrl.endsWith("/"))
		    		baseUrl = baseUrl.substring(0,baseUrl.length()-1);
		    	
		    	oseHttpsClient = new HttpClient(baseUrl);
		    	oseHttpsClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
		    	oseHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");
			    
		    	oseHttpsClient.addDefaultHeader("Connection", "keep-alive");
			    
			    //user-agent
			    oseHttpsClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
			    
			    if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
			    {
					// 应用发布渠道，云空间渠道来源的标识
			    	oseHttpsClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
			    	
			    }
			}

		}

		return oseHttpsClient;
	}

	/**
	 * load the client
	 * @return the aas client
	 */
	public synchronized static HttpClient getAasClient() {
		// Same lazy build, slash trimming and empty-base-URL rebuild as the OSE getters, keyed on
		// addr_aas.
		if (aasClient == null) 
		{
	    	String baseUrl = McsConfig.get("addr_aas");
	    	if(baseUrl!=null && baseUrl.endsWith("/"))
	    		baseUrl = baseUrl.substring(0,baseUrl.length()-1);

	    	aasClient = new HttpClient(baseUrl);
		    aasClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
		    aasClient.addDefaultHeader("Accept-Charset", "UTF-8");
	
		    aasClient.addDefaultHeader("Connection", "keep-alive");

		    //user-agent
		    aasClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
		    		    		    
		    if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
		    {
				// 应用发布渠道，云空间渠道来源的标识
		    	aasClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
		    	
		    }    
		} 
		else 
		{
			if(StringUtil.isNullOrEmpty(aasClient.getBaseUrl()))
			{
				aasClient.cancelAll();
				String baseUrl = McsConfig.get("addr_aas");
		    	if(baseUrl!=null && baseUrl.endsWith("/"))
		    		baseUrl = baseUrl.substring(0,baseUrl.length()-1);
		    	
				aasClient = new HttpClient(baseUrl);
				aasClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
				aasClient.addDefaultHeader("Accept-Charset", "UTF-8");
			    
				aasClient.addDefaultHeader("Connection", "keep-alive");
			    
			    //user-agent
			    aasClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
			    
			    if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
			    {
					// 应用发布渠道，云空间渠道来源的标识
			    	aasClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
			    	
			    }
			}

		}

		return aasClient;
	}
	
	/**
	 * load the client
	 * @return the aas https client
	 */
	public synchronized static HttpClient getAasHttpsClient() {
		// Same pattern again, keyed on addr_aas_https.
		if (aasHttpsClient == null) 
		{
	    	String baseUrl = McsConfig.get("addr_aas_https");
	    	if(baseUrl!=null && baseUrl.endsWith("/"))
	    		baseUrl = baseUrl.substring(0,baseUrl.length()-1);

	    	aasHttpsClient = new HttpClient(baseUrl);
	    	aasHttpsClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
	    	aasHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");
	
	    	aasHttpsClient.addDefaultHeader("Connection", "keep-alive");

	    	//user-agent
	    	aasHttpsClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
		    		    		    
		    if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
		    {
				// 应用发布渠道，云空间渠道来源的标识
		    	aasHttpsClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
		    	
		    }    
		} 
		else 
		{
			if(StringUtil.isNullOrEmpty(aasHttpsClient.getBaseUrl()))
			{
				aasHttpsClient.cancelAll();
				String baseUrl = McsConfig.get("addr_aas_https");
		    	if(baseUrl!=null && baseUrl.endsWith("/"))
		    		baseUrl = baseUrl.substring(0,baseUrl.length()-1);
		    	
		    	aasHttpsClient = new HttpClient(baseUrl);
		    	aasHttpsClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
		    	aasHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");
			    
		    	aasHttpsClient.addDefaultHeader("Connection", "keep-alive");
			    
			    //user-agent
			    aasHttpsClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
			    
			    if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
			    {
					// 应用发布渠道，云空间渠道来源的标识
			    	aasHttpsClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
			    	
			    }
			}
		}

		return aasHttpsClient;
	}	
	
	
    
	/**
	 * load the trans client
	 */
    public synchronized static HttpClient getTransHttpClient()
    {
        // Unlike the service clients, this one gets no Accept or Accept-Charset headers and has no
        // rebuild branch.
        if(transHttpClient == null)
        {
        	
			transHttpClient = new HttpClient("");
			transHttpClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
			
			transHttpClient.addDefaultHeader("Connection", "keep-alive");
			
    	    if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
    		{
    			// 应用发布渠道，云空间渠道来源的标识
			    transHttpClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
			    	
    		}
			// HttpClient's progress update interval is configurable
			HttpConfig.setStateUpdateInterval((Integer)McsConfig
					.getObject("Mcs_ProgressInterval"));
        }

        return transHttpClient;
    }
}
