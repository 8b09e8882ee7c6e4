/*
 * Holds one catalog record and fills it from XML in one of two ways. The Simple XML annotations
 * let a serializer bind the children of a catalogInfo element to the public fields. parseXml
 * instead walks a pull parser event by event and assigns each child it recognises by hand.
 * parseXml needs a parser positioned on or before the record's start tag, and it returns with the
 * parser on the record's closing tag. Fields whose elements never appear keep their Java defaults:
 * null, 0 or false.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParserException;

/**
 * strict = false makes the Simple serializer skip child elements that have no matching field
 * instead of failing. Because every element is required = false, a missing element leaves its
 * field at the default.
 */
@Root(name = "catalogInfo", strict = false)
public class CatalogInfo {
    @Element(name = "catalogID", required = false)
    public String catalogID;

    // 名称
    @Element(name = "catalogName", required = false)
    public String catalogName;

    // 类型
    @Element(name = "catalogType", required = false)
    public int catalogType;

    // 创建时间
    @Element(name = "createTime", required = false)
    public String createTime;

    // 更新时间
    @Element(name = "updateTime", required = false)
    public String updateTime;

    // 是否是共享的相册
    @Element(name = "isShared", required = false)
    public boolean isShared;

    // 目录层级
    @Element(name = "catalogLevel", required = false)
    public int catalogLevel;

    // 共享次数
    @Element(name = "shareDoneeCount", required = false)
    public int shareDoneeCount;

    // 树节点的修改操作类型
    @Element(name = "ETagOprType", required = false)
    public int eTagOprType;

    // 打开类型
    @Element(name = "openType", required = false)
    public int openType;

    // 父目录ID
    @Element(name = "parentCatalogId", required = false)
    public String parentCatalogID;

    // 目录eTag值
    @Element(name = "dirEtag", required = false)
    public long dirEtag;

    // 目录文件中的墓碑标记
    @Element(name = "tombstoned", required = false)
    public int tombstoned;

    // 代理IP
    @Element(name = "proxyID", required = false)
    public String proxyID;

    // 被移动标志
    @Element(name = "moved", required = false)
    public int moved;

    // 是否是固定目录
    @Element(name = "isFixedDir", required = false)
    public int isFixedDir;

    // 是否已同步
    @Element(name = "isSynced", required = false)
    public int isSynced;

    // owner
    @Element(name = "owner", required = false)
    public String owner;

    // modifier
    @Element(name = "modifier", required = false)
    public String modifier;

    // 目录路径
    @Element(name = "path", required = false)
    public String path;

    // 共享类型
    @Element(name = "shareType", required = false)
    public int shareType;

    /**
     * Builds a one-line dump for logging. The label ETagOprType differs in case from the field
     * name eTagOprType.
     */
    @Override
    public String toString() {
        return "CatalogInfo [catalogID=" + catalogID + ", catalogName=" + catalogName + ", catalogType="
                + catalogType + ", createTime=" + createTime + ", updateTime=" + updateTime + ", isShared=" + isShared
                + ", catalogLevel=" + catalogLevel + ", shareDoneeCount=" + shareDoneeCount + ", ETagOprType="
                + eTagOprType + ", openType=" + openType + ", parentCatalogID=" + parentCatalogID + ", dirEtag="
                + dirEtag + ", tombstoned=" + tombstoned + ", proxyID=" + proxyID + ", moved=" + moved
                + ", isFixedDir=" + isFixedDir + ", owner=" + owner + ", modifier=" + modifier + ", path=" + path
                + ", shareType=" + shareType + "]";
    }

    /**
     * Reads events until an END_TAG whose name equals tagName, which should be the name of the
     * element this record came from. A nested child with that same name would end the loop early.
     */
    public void parseXml(KXmlParser parser, String tagName) throws XmlPullParserException, IOException {
        boolean isEnded = false;
        while (!isEnded) {
            // getEventType reports the current event without moving the parser. Each pass
            // therefore looks at the event the previous pass advanced to, and the first pass sees
            // wherever the caller left the parser.
            int type = parser.getEventType();
            switch (type) {
                case KXmlParser.START_TAG:
                    String name = parser.getName();
                    if ("catalogID".equals(name)) {
                        // nextText returns the element's text and leaves the parser on that
                        // child's END_TAG. The next() at the bottom of the loop then steps past
                        // that end tag.
                        catalogID = parser.nextText();
                    } else if ("catalogName".equals(name)) {
                        catalogName = parser.nextText();
                    } else if ("catalogType".equals(name)) {
                        String value = parser.nextText();
                        // Empty or missing text leaves the field as it was, which is 0 on a fresh
                        // object. Non-numeric text such as "abc" makes Integer.parseInt throw
                        // NumberFormatException, which aborts parseXml and leaves the object
                        // partly filled.
                        if (!StringUtil.isNullOrEmpty(value)) {
                            catalogType = Integer.parseInt(value);
                        }
                    } else if ("createTime".equals(name)) {
                        createTime = parser.nextText();
                    } else if ("updateTime".equals(name)) {
                        updateTime = parser.nextText();
                    } else if ("isShared".equals(name)) {
                        String value = parser.nextText();
                        // Only "true" in any letter case sets the flag. "false", "1" or empty text
                        // leave it unchanged, so on a reused object a true value is never reset.
                        if ("true".equalsIgnoreCase(value)) {
                            isShared = true;
                        }
                    } else if ("catalogLevel".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            catalogLevel = Integer.parseInt(value);
                        }
                    } else if ("shareDoneeCount".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            shareDoneeCount = Integer.parseInt(value);
                        }
                    } else if ("ETagOprType".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            eTagOprType = Integer.parseInt(value);
                        }
                    } else if ("openType".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            openType = Integer.parseInt(value);
                        }
                    } else if ("parentCatalogId".equals(name)) {
                        // The XML name parentCatalogId fills the field parentCatalogID. Matching
                        // is case-sensitive, so an element spelled parentCatalogID would be
                        // ignored.
                        parentCatalogID = parser.nextText();
                    } else if ("dirEtag".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            // dirEtag is a long, so a value such as 3000000000 parses here, where
                            // Integer.parseInt would throw.
                            dirEtag = Long.parseLong(value);
                        }
                    } else if ("tombstoned".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            tombstoned = Integer.parseInt(value);
                        }
                    } else if ("proxyID".equals(name)) {
                        proxyID = parser.nextText();
                    } else if ("moved".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            moved = Integer.parseInt(value);
                        }
                    } else if ("isFixedDir".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            isFixedDir = Integer.parseInt(value);
                        }
                    } else if ("isSynced".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            isSynced = Integer.parseInt(value);
                        }
                    } else if ("owner".equals(name)) {
                        owner = parser.nextText();
                    } else if ("modifier".equals(name)) {
                        modifier = parser.nextText();
                    } else if ("path".equals(name)) {
                        path = parser.nextText();
                    } else if ("shareType".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            shareType = Integer.parseInt(value);

                        }
                    }
                    // Start tags that match no field, including the record's own start tag, fall
                    // through without being read. Their content is then visited on later passes,
                    // so a known name nested inside an unknown element is still assigned.
                    break;
                case KXmlParser.END_TAG:
                    // Stops without calling next(), so the closing tag stays the current event for
                    // the caller.
                    if (parser.getName().equals(tagName)) {
                        isEnded = true;
                    }
                    break;
                default:
                    break;
            }

            if (!isEnded) {
                parser.next();
            }
        }
    }
}
