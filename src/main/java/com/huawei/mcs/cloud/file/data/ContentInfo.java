/*
 * Holds one content record, including its URLs, tag list and EXIF block. It can be filled from XML
 * either through Simple XML annotations or through parseXml, which walks a pull parser by hand.
 * parseXml assigns scalar children directly and passes the contentTAGList and exif subtrees to
 * those types' own parseXml methods. Each of those consumes events up to its own closing tag and
 * returns there. The outer loop then steps past that tag and continues until the closing tag named
 * by tagName, where it returns with the parser left on that tag.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParserException;

/**
 * With strict = false, unknown child elements are skipped rather than rejected. With required =
 * false on every element, absent values keep their defaults when this class is bound by the Simple
 * serializer.
 */
@Root(name = "contentInfo", strict = false)
public class ContentInfo {
    // 资源id
    @Element(name = "contentID", required = false)
    public String contentID;

    // 名称
    @Element(name = "contentName", required = false)
    public String contentName;

    // 后缀名
    @Element(name = "contentSuffix", required = false)
    public String contentSuffix;

    // 文件大小
    @Element(name = "contentSize", required = false)
    public long contentSize;

    // 描述
    @Element(name = "contentDesc", required = false)
    public String contentDesc;

    // 是否共享
    @Element(name = "isShared", required = false)
    public boolean isShared;

    // 资源类型
    @Element(name = "contentType", required = false)
    public int contentType;

    // 来源
    @Element(name = "contentOrigin", required = false)
    public int contentOrigin;

    // 更新时间
    @Element(name = "updateTime", required = false)
    public String updateTime;

    // 评论数
    @Element(name = "commentCount", required = false)
    public int commentCount;

    // 小缩略图
    @Element(name = "thumbnailURL", required = false)
    public String thumbnailURL;

    // 大缩略图
    @Element(name = "bigthumbnailURL", required = false)
    public String bigthumbnailURL;

    @Element(name = "presentURL", required = false)
    public String presentURL;

    @Element(name = "presentLURL", required = false)
    public String presentLURL;

    @Element(name = "presentHURL", required = false)
    public String presentHURL;

    // 共享次数
    @Element(name = "shareDoneeCount", required = false)
    public int shareDoneeCount;

    // 资源状态
    @Element(name = "safestate", required = false)
    public int safestate;

    // 流转状态
    @Element(name = "transferstate", required = false)
    public int transferstate;

    // 是否关注内容
    @Element(name = "isFocusContent", required = false)
    public int isFocusContent;

    // 共享更新时间
    @Element(name = "updateShareTime", required = false)
    public String updateShareTime;

    // 上传时间
    @Element(name = "uploadTime", required = false)
    public String uploadTime;

    // 树节点的修改操作类型
    @Element(name = "EtagOprType", required = false)
    public int eTagOprType;

    // 打开类型
    @Element(name = "openType", required = false)
    public int openType;

    // 审核标签
    @Element(name = "auditResult", required = false)
    public int auditResult;

    // 父目录ID
    @Element(name = "parentCatalogId", required = false)
    public String parentCatalogId;

    // 来源
    @Element(name = "channel", required = false)
    public String channel;

    // 地理位置的TAG标记
    @Element(name = "geoLocFlag", required = false)
    public String geoLocFlag;

    // 文件摘要
    @Element(name = "digest", required = false)
    public String digest;

    // 版本号
    @Element(name = "version", required = false)
    public String version;

    // 文件eTag值
    @Element(name = "fileEtag", required = false)
    public long fileEtag;

    // 文件版本号
    @Element(name = "fileVersion", required = false)
    public long fileVersion;

    // 文件中的墓碑标记
    @Element(name = "tombstoned", required = false)
    public int tombstoned;

    // 代理IP
    @Element(name = "proxyID", required = false)
    public String proxyID;

    // 被移动标志
    @Element(name = "moved", required = false)
    public int moved;

    // 中缩略图
    @Element(name = "midthumbnailURL", required = false)
    public String midthumbnailURL;

    /**
     * Stays null unless a contentTAGList child appears. In parseXml it is built by
     * ContentTAGList.parseXml rather than by this class.
     */
    @Element(name = "contentTAGList", required = false)
    public ContentTAGList contentTAGList;

    /**
     * Stays null unless an exif child appears, in which case Exif.parseXml fills it.
     */
    @Element(name = "exif", required = false)
    public Exif exif;

    // 所有者
    @Element(name = "owner", required = false)
    public String owner;

    // 修改者
    @Element(name = "modifier", required = false)
    public String modifier;

    // shareType
    @Element(name = "shareType", required = false)
    public int shareType;

    /**
     * Builds a one-line dump for logging. The nested contentTAGList and exif objects are not
     * printed.
     */
    @Override
    public String toString() {
        return "ContentInfo [contentID=" + contentID + ", contentName=" + contentName + ", contentSuffix="
                + contentSuffix + ", contentSize=" + contentSize + ", contentDesc=" + contentDesc + ", isShared="
                + isShared + ", contentType=" + contentType + ", contentOrigin=" + contentOrigin + ", updateTime="
                + updateTime + ", commentCount=" + commentCount + ", thumbnailURL=" + thumbnailURL
                + ", bigthumbnailURL=" + bigthumbnailURL + ", presentURL=" + presentURL + ", shareDoneeCount="
                + shareDoneeCount + ", safestate=" + safestate + ", transferstate=" + transferstate
                + ", isFocusContent=" + isFocusContent + ", updateShareTime=" + updateShareTime + ", uploadTime="
                + uploadTime + ", ETagOprType=" + eTagOprType + ", openType=" + openType + ", auditResult="
                + auditResult + ", parentCatalogId=" + parentCatalogId + ", channel=" + channel + ", geoLocFlag="
                + geoLocFlag + ", digest=" + digest + ", version=" + version + ", fileEtag=" + fileEtag
                + ", fileVersion=" + fileVersion + ", tombstoned=" + tombstoned + ", proxyID=" + proxyID + ", moved="
                + moved + ", midthumbnailURL=" + midthumbnailURL + ", owner=" + owner + ", modifier=" + modifier
                + ", shareType=" + shareType + "]";
    }

    /**
     * The caller passes the name of the element being read, normally contentInfo. The parser
     * should be on or before that element's start tag, and on return it is left on the matching
     * closing tag.
     */
    public void parseXml(KXmlParser parser, String tagName) throws XmlPullParserException, IOException {
        boolean isEnded = false;
        while (isEnded == false) {
            // Reads the current event without advancing. Movement happens only through nextText,
            // the delegated parsers, and the next() at the bottom of the loop.
            int type = parser.getEventType();
            switch (type) {
                case KXmlParser.START_TAG:
                    String name = parser.getName();
                    if ("contentID".equals(name)) {
                        // nextText returns the text and leaves the parser on the child's END_TAG.
                        // The loop's next() then moves beyond it.
                        contentID = parser.nextText();
                    } else if ("contentName".equals(name)) {
                        contentName = parser.nextText();
                    } else if ("contentSuffix".equals(name)) {
                        contentSuffix = parser.nextText();
                    } else if ("contentSize".equals(name)) {
                        String value = parser.nextText();
                        // Parsed as a long so large sizes fit. For example, 3221225472 bytes (3
                        // GB) works here, but would overflow Integer.parseInt and throw. Empty
                        // text leaves the size at 0.
                        if (!StringUtil.isNullOrEmpty(value)) {
                            contentSize = Long.parseLong(value);
                        }
                    } else if ("contentDesc".equals(name)) {
                        contentDesc = parser.nextText();
                    } else if ("isShared".equals(name)) {
                        String value = parser.nextText();
                        // Only "true", ignoring case, sets the flag. Any other text leaves the
                        // field unchanged, so it never goes from true back to false.
                        if ("true".equalsIgnoreCase(value)) {
                            isShared = true;
                        }
                    } else if ("contentType".equals(name)) {
                        String value = parser.nextText();
                        // Numeric branches skip empty text. Non-numeric text throws
                        // NumberFormatException out of parseXml, and fields read before that point
                        // stay assigned.
                        if (!StringUtil.isNullOrEmpty(value)) {
                            contentType = Integer.parseInt(value);
                        }
                    } else if ("contentOrigin".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            contentOrigin = Integer.parseInt(value);
                        }
                    } else if ("updateTime".equals(name)) {
                        updateTime = parser.nextText();
                    } else if ("commentCount".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            commentCount = Integer.parseInt(value);
                        }
                    } else if ("thumbnailURL".equals(name)) {
                        thumbnailURL = parser.nextText();
                    } else if ("bigthumbnailURL".equals(name)) {
                        bigthumbnailURL = parser.nextText();
                    } else if ("presentURL".equals(name)) {
                        presentURL = parser.nextText();
                    } else if ("presentLURL".equals(name)) {
                        presentLURL = parser.nextText();
                    } else if ("presentHURL".equals(name)) {
                        presentHURL = parser.nextText();
                    } else if ("shareDoneeCount".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            shareDoneeCount = Integer.parseInt(value);
                        }
                    } else if ("safestate".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            safestate = Integer.parseInt(value);
                        }
                    } else if ("transferstate".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            transferstate = Integer.parseInt(value);
                        }
                    } else if ("isFocusContent".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            isFocusContent = Integer.parseInt(value);
                        }
                    } else if ("updateShareTime".equals(name)) {
                        updateShareTime = parser.nextText();
                    } else if ("uploadTime".equals(name)) {
                        uploadTime = parser.nextText();
                    } else if ("EtagOprType".equals(name) || "eTagOprType".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            eTagOprType = Integer.parseInt(value);
                        }
                    } else if ("openType".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            openType = Integer.parseInt(value);
                        }
                    } else if ("auditResult".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            auditResult = Integer.parseInt(value);
                        }
                    } else if ("parentCatalogId".equals(name)) {
                        parentCatalogId = parser.nextText();
                    } else if ("channel".equals(name)) {
                        channel = parser.nextText();
                    } else if ("geoLocFlag".equals(name)) {
                        geoLocFlag = parser.nextText();
                    } else if ("digest".equals(name)) {
                        digest = parser.nextText();
                    } else if ("version".equals(name)) {
                        version = parser.nextText();
                    } else if ("fileEtag".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            // fileEtag and fileVersion are longs, so values above 2147483647 are
                            // accepted.
                            fileEtag = Long.parseLong(value);
                        }
                    } else if ("fileVersion".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            fileVersion = Long.parseLong(value);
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
                    } else if ("midthumbnailURL".equals(name)) {
                        midthumbnailURL = parser.nextText();
                    } else if ("owner".equals(name)) {
                        owner = parser.nextText();
                    } else if ("modifier".equals(name)) {
                        modifier = parser.nextText();
                    } else if ("shareType".equals(name)) {
                        String value = parser.nextText();
                        if (!StringUtil.isNullOrEmpty(value)) {
                            shareType = Integer.parseInt(value);
                        }
                    } else if ("contentTAGList".equals(name)) {
                        // A fresh ContentTAGList replaces any earlier one. A second contentTAGList
                        // element therefore discards the first one's items instead of adding to
                        // them.
                        contentTAGList = new ContentTAGList();
                        // Passing the child's own name makes the delegate stop on the
                        // contentTAGList closing tag. The outer loop's next() then moves past it,
                        // so that tag is never compared with tagName here.
                        contentTAGList.parseXml(parser, name);
                    } else if ("exif".equals(name)) {
                        // Works like the tag list: a new Exif replaces any previous one and
                        // consumes events through its own closing tag.
                        exif = new Exif();
                        exif.parseXml(parser, name);
                    }
                    // Unmatched start tags, including the record's own, fall through unread. Any
                    // recognised names nested inside them are still picked up on later passes.
                    break;
                case KXmlParser.END_TAG:
                    // Returns without advancing, so the caller sees this closing tag as the
                    // current event.
                    if (parser.getName().equals(tagName)) {
                        isEnded = true;
                    }
                    break;
                default:
                    break;
            }

            // Skipping next() once ended is what keeps the closing tag current on return.
            if (!isEnded) {
                parser.next();
            }
        }
    }
}
