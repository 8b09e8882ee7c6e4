package com.huawei.mcs.util.kxml2.io;

/**
 * The kXML pull parser the data classes read their replies with. It is the platform's own kXML
 * parser, which the Android runtime carries as com.android.org.kxml2.io.KXmlParser.
 */
public class KXmlParser extends com.android.org.kxml2.io.KXmlParser
{
}
