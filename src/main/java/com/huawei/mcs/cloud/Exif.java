/*
 * Models the exif element of a cloud file's XML: pack writes createTime inside an exif element,
 * and parseXml fills createTime from a pull parser positioned within such an element.
 */
package com.huawei.mcs.cloud;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.kxml2.io.KXmlParser;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParserException;

@Root(name = "exif", strict = false)
public class Exif extends McsInput {
    @Element(name = "createTime", required = false)
    public String createTime;
    
    private void checkInput() throws McsException {
    }
    
    @Override
	public String pack() throws McsException {
		checkInput();
		
		// Built by plain concatenation, so the value is written as-is with no XML escaping, e.g.
		// createTime "x" gives <exif><createTime>x</createTime></exif>.
		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<exif>");
		
		bodyBuffer.append("<createTime>");
		bodyBuffer.append(createTime);
		bodyBuffer.append("</createTime>");
		
		bodyBuffer.append("</exif>");
		return bodyBuffer.toString();
	}
    
    public String toString() {
        return "Exif [createTime=" + createTime + "]";
    }
    
    @SuppressWarnings("boxing")
    public void parseXml(KXmlParser myParser, String startTg) throws XmlPullParserException, IOException {
        // Walks events from the parser's current position until the END_TAG named startTg, and
        // does not advance past that tag, so the caller resumes on it. nextText leaves the parser
        // on createTime's own end tag, which differs from a startTg of "exif" and is simply
        // skipped.
        String elementName = null;
        boolean isHandle = true;
        while (isHandle) {
            int type = myParser.getEventType();
            switch (type) {
                case KXmlParser.START_TAG:

                    elementName = myParser.getName();

                    if ("createTime".equals(elementName)) {
                        createTime = myParser.nextText();
                    }
                    break;
                case KXmlParser.END_TAG:
                    if (myParser.getName().equals(startTg)) {
                        isHandle = false;
                    }
                    break;

            }
            if (isHandle) {
                myParser.next();
            }
        }
    }
}
