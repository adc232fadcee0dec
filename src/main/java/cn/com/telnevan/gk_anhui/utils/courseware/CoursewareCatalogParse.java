/*
 * Turns courseware catalog XML streams into bean objects with XmlPullParser, using one static
 * method per format: HTML manifests, Flash manifests, video catalogs with tags and knowledge
 * points, FLV cue point files, and a Flash video descriptor. Each method walks the event stream
 * once. It tracks the current element with boolean flags or a nesting counter and fills beans as
 * start, text and end events arrive. The HTML, Flash and cue point parsers print XML and IO errors
 * and return whatever was built so far. The video catalog parser returns null on any exception,
 * and it alone closes its input stream.
 */
package cn.com.telnevan.gk_anhui.utils.courseware;

import android.util.Xml;

import cn.com.telnevan.gk_anhui.bean.cws.CuePoint;
import cn.com.telnevan.gk_anhui.bean.cws.FLVCoreCuePoint;
import cn.com.telnevan.gk_anhui.bean.cws.FlashCatalog;
import cn.com.telnevan.gk_anhui.bean.cws.FlashCatalogItem;
import cn.com.telnevan.gk_anhui.bean.cws.FlashResource;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlCatalogItem;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlCwCatalog;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlKnow;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwCatalogItem;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwTag;
import cn.com.telnevan.gk_anhui.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML解析工具类
 */
public class CoursewareCatalogParse {

    /**
     * 解析HTML课件XML
     */
    public static HtmlCwCatalog parseHtmlCwCatalog(InputStream is) {
        // The item and domain lists are attached to base only when the config end tag is reached.
        // Without that tag they are never attached.
        HtmlCwCatalog base = new HtmlCwCatalog();
        List<HtmlCatalogItem> coursewareCata = new ArrayList<HtmlCatalogItem>();
        List<String> videoAuthInfo = new ArrayList<String>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            parser.setInput(is, "utf-8");
            int type = parser.getEventType();
            HtmlCatalogItem cwItem = null;
            HtmlKnow knowPoint = null;
            // Worked trace of the counter: <item href="a"> adds a top-level item and moves to 2; a
            // nested <item id="k1"> adds a knowledge point and moves to 3; each </item> steps back
            // one level. An item with no href stays at 1, so any item nested inside it is added as
            // another top-level item.
            int knowPointsNumType = 1; // 当前解析层级：1 课件项 2 知识点 3 知识点内容
            boolean isManifest = false;
            boolean isOrderLabel = false;
            boolean isTitle = false;
            // videoAuthInfo is checked against the value set by an earlier config tag. If
            // videoAuthInfo comes before config, isSecurity is still false and the domain is
            // skipped.
            boolean isSecurity = false;//课件是否需要鉴权
            boolean videoAuth;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("manifest")) {
                            isManifest = true;
                        } else if (tagName.equals("config")) {
                            // Boolean.valueOf yields true only for "true" in any letter case. A
                            // missing attribute (null) gives false.
                            isSecurity = Boolean.valueOf(parser.getAttributeValue(null, "security"));
                        } else if (tagName.equals("videoAuthInfo")) {
                            videoAuth = Boolean.valueOf(parser.getAttributeValue(null, "auth"));
                            if (isSecurity && videoAuth) {//课件及视频启用鉴权
                                String domain = parser.getAttributeValue(null, "domain");
                                // Empty domains and the literal text "null" are not recorded.
                                if (!StringUtils.isEmpty(domain) && !"null".equals(domain)) {
                                    videoAuthInfo.add(domain);
                                }
                            }
                        }
                        // Before the manifest starts, only the config and videoAuthInfo tags have
                        // an effect. isManifest is never reset, so every later item, title and
                        // orderLabel is processed.
                        if (!isManifest) {
                            break;
                        }
                        if (tagName.equals("item")) {
                            if (knowPointsNumType == 1) {
                                cwItem = new HtmlCatalogItem();
                                cwItem.href = parser.getAttributeValue(null, "href");
                                cwItem.id = parser.getAttributeValue(null, "id");
                                cwItem.assetType = parser.getAttributeValue(null, "assetType");
                                cwItem.htmlKnows = new ArrayList<HtmlKnow>();
                                cwItem.level = knowPointsNumType;
                                coursewareCata.add(cwItem);
                                if (!StringUtils.isEmpty(cwItem.href)) {
                                    //该item中有知识点
                                    knowPointsNumType = 2;
                                }
                            } else if (knowPointsNumType == 2) {
                                // cwItem is set here because the counter reaches 2 only right
                                // after an item is created. Item start tags at level 3 match
                                // neither branch and create nothing.
                                knowPoint = new HtmlKnow();
                                knowPoint.id = parser.getAttributeValue(null, "id");
                                knowPoint.type = parser.getAttributeValue(null, "type");
                                cwItem.htmlKnows.add(knowPoint);
                                knowPointsNumType = 3;
                            }
                        } else if (tagName.equals("orderLabel")) {
                            isOrderLabel = true;
                        } else if (tagName.equals("title")) {
                            isTitle = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        // Stepping back up stops at 1, so extra end tags cannot drive the counter
                        // below the top level.
                        if (endName.equals("item") && isManifest) {
                            if (knowPointsNumType > 1) {
                                knowPointsNumType--;
                            }
                        } else if (endName.equals("orderLabel") && isManifest) {
                            isOrderLabel = false;
                        } else if (endName.equals("title") && isManifest) {
                            isTitle = false;
                        } else if (endName.equals("config")) {
                            base.coursewareCata = coursewareCata;
                            base.videoAuthInfo = videoAuthInfo;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String value = parser.getText();
                        // Text that is empty or trims to "null" is stored as "". A later text
                        // event for the same field overwrites an earlier one.
                        if (StringUtils.isEmpty(value) || "null".equals(value.trim())) {
                            value = "";
                        }
                        // At level 1 (an item without href) or level 2 (an href item before its
                        // first child), the text belongs to the item. At level 3 it belongs to the
                        // current knowledge point.
                        if (isOrderLabel) {
                            if (knowPointsNumType == 2 || knowPointsNumType == 1) {
                                cwItem.orderLabel = value;
                            } else if (knowPointsNumType == 3) {
                                knowPoint.orderLabel = value;
                            }
                        } else if (isTitle) {
                            if (knowPointsNumType == 2 || knowPointsNumType == 1) {
                                cwItem.title = value;
                            } else if (knowPointsNumType == 3) {
                                knowPoint.title = value;
                            }
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Only XML and IO errors are caught here. The partially filled base is still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return base;
    }

    /**
     * 解析FLASH课件XML
     */
    public static FlashCatalog parseFlashCatalog(InputStream is) {
        // Items are attached to base at the organizations end tag and resources at the resources
        // end tag. A missing end tag leaves that field unattached.
        FlashCatalog base = new FlashCatalog();
        List<FlashCatalogItem> flashCataItems = new ArrayList<FlashCatalogItem>();
        List<FlashResource> flashCataRes = new ArrayList<FlashResource>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            parser.setInput(is, "utf-8");
            int type = parser.getEventType();
            FlashCatalogItem flashCata = null;
            FlashResource flashRes = null;
            boolean isItem = false;
            boolean isTitle = false;
            // The nesting depth is recorded before it is incremented. For <item A><item
            // B/></item>, A gets level 1 and B gets level 2, and the depth returns to 1
            // afterwards.
            int level = 1;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("item")) {
                            flashCata = new FlashCatalogItem();
                            flashCataItems.add(flashCata);
                            flashCata.level = level;
                            flashCata.id = parser.getAttributeValue(null, "identifier");
                            flashCata.refId = parser.getAttributeValue(null, "identifierref");
                            level = level + 1;
                            // Any item end tag clears isItem. A title that follows a nested
                            // child's end tag, inside the outer item, is therefore not recorded.
                            isItem = true;
                        } else if (tagName.equals("title")) {
                            isTitle = true;
                        } else if (tagName.equals("resource")) {
                            flashRes = new FlashResource();
                            flashCataRes.add(flashRes);
                            // The prefixed name matches because a factory-made parser has
                            // namespace processing off by default, so attribute names keep their
                            // prefix.
                            flashRes.scormType = parser.getAttributeValue(null, "adlcp:scormType");
                            flashRes.href = parser.getAttributeValue(null, "href");
                            flashRes.id = parser.getAttributeValue(null, "identifier");
                            flashRes.type = parser.getAttributeValue(null, "type");
                        } else if (tagName.equals("file")) {
                            // The href goes on the most recent resource. With several file tags,
                            // the last one wins.
                            flashRes.fileHref = parser.getAttributeValue(null, "href");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        if (endName.equals("organizations")) {
                            base.flashCataItems = flashCataItems;
                        } else if (endName.equals("item")) {
                            level = level - 1;
                            isItem = false;
                        } else if (endName.equals("title")) {
                            isTitle = false;
                        } else if (endName.equals("resources")) {
                            base.flashRes = flashCataRes;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String value = parser.getText();
                        // The "null" check here compares the raw text without trimming, unlike the
                        // HTML parser.
                        if (!StringUtils.isEmpty(value) && !"null".equals(value)) {
                            if (isTitle && isItem) {
                                flashCata.title = value;
                            }
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * Returns the items in document order, each with its nesting level and tags. Knowledge-point
     * text is gathered by id during the pass and copied onto matching tags afterwards. Any
     * exception, including a malformed number, returns null instead of a partial list.
     */
    public static List<VideoCwCatalogItem> parseVideoCwCatalog(InputStream in) {
        // 返回的数据
        List<VideoCwCatalogItem> catalogItems = null;
        try {
            // 由android.util.Xml创建一个XmlPullParser实例
            XmlPullParser parser = Xml.newPullParser();
            // 关闭命名空间处理并设置输入流
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding leaves it to the parser to detect the encoding from the stream.
            parser.setInput(in, null);
            catalogItems = new ArrayList<VideoCwCatalogItem>();
            // 知识点表
            Map<String, String> knows = new HashMap<String, String>();
            VideoCwCatalogItem catalogItem = null;
            List<VideoCwTag> tags = null;
            // 当前目录层级
            int level = 1;
            int eventType = parser.getEventType();
            do {
                // 解析开始
                if (eventType == XmlPullParser.START_TAG) {
                    // 目录项 新建一个目录条目
                    if (parser.getName().equals("item")) {
                        catalogItem = new VideoCwCatalogItem();
                        catalogItem.id = parser
                                .getAttributeValue(null, "id");
                        String videoUrl = parser.getAttributeValue(null, "video-entry");
                        // An empty video-entry, or the literal "null", leaves videoUrl at the
                        // bean's own default.
                        if (!StringUtils.isEmpty(videoUrl) && !"null".equals(videoUrl)) {
                            catalogItem.videoUrl = videoUrl;
                        }
                        catalogItem.title = parser.getAttributeValue(null,
                                "title");
                        catalogItems.add(catalogItem);
                        catalogItem.level = level;
                        level = level + 1;
                    } else if (parser.getName().equals("tag")) {
                        // 得到当前的返回列表
                        tags = catalogItem.tags;
                        if (tags == null) {
                            catalogItem.tags = new ArrayList<VideoCwTag>();
                            tags = catalogItem.tags;
                        }
                        VideoCwTag tag = new VideoCwTag();
                        tag.id = parser.getAttributeValue(null, "id");
                        // 知识点出现时间
                        String timeStr = parser.getAttributeValue(null, "time");
                        if (!StringUtils.isEmpty(timeStr)) {
                            // Time must be a whole number. Any other text throws
                            // NumberFormatException, and the method then returns null.
                            tag.time = Long.parseLong(timeStr);
                        }
                        tag.title = parser.getAttributeValue(null, "title");
                        tag.ctx = parser.getAttributeValue(null, "ctx");
                        tag.action = parser.getAttributeValue(null, "action");
                        // Only the exact lower-case "true" sets these flags. A missing attribute
                        // or any other text means false.
                        tag.visible = "true".equals(parser.getAttributeValue(null, "visible"));
                        // 是否为客观题
                        tag.objective = "true".equals(parser.getAttributeValue(null, "is-objective"));
                        // 客观题分值
                        String objScore = parser.getAttributeValue(null, "objScore");
                        if (!StringUtils.isEmpty(objScore) && !"null".equals(objScore)) {
                            // A missing, empty or "null" score becomes 0. Non-numeric text fails
                            // the whole parse.
                            tag.objScore = Integer.valueOf(objScore);
                        } else {
                            tag.objScore = 0;
                        }
                        // 测验id
                        tag.quizId = parser.getAttributeValue(null, "quiz");
                        tags.add(tag);
                    } else if (parser.getName().equals("know")) {
                        String knowId = parser.getAttributeValue(null, "id");
                        // nextText reads the element's text and leaves the parser on its end tag.
                        // A repeated id replaces the earlier content in the map.
                        String content = parser.nextText();
                        knows.put(knowId, content);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("item")) {
                        level = level - 1;
                    }
                }
                // 到下一个解析标签
                eventType = parser.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
            //如果知识点包含该标签 为该标签赋值
            for (Map.Entry<String, String> entry : knows.entrySet()) {
                // Every knowledge point is checked against every tag, so several tags sharing an
                // id all get the same content. Ids with no matching tag are dropped.
                String id = entry.getKey();
                for (VideoCwCatalogItem cwItem : catalogItems) {
                    if (cwItem.tags != null) {
                        for (VideoCwTag tag : cwItem.tags) {
                            if (id.equals(tag.id)) {
                                tag.examHtml = entry.getValue();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The partially built list is discarded and the caller gets null.
            return null;
        } finally {
            try {
                // The stream is closed on both success and failure. Errors while closing are
                // ignored.
                in.close();
            } catch (IOException e) {

            }
        }
        return catalogItems;
    }

    public static FLVCoreCuePoint parseFLVCoreCuePoint(InputStream cpIs) {
        // The result exists only once the FLVCoreCuePoints start tag has been seen, so a document
        // without that root yields null.
        FLVCoreCuePoint item = null;
        String defaultCode = null;
        List<CuePoint> cuePoints = new ArrayList<CuePoint>();
        List<HashMap<String, String>> flvCode = new ArrayList<HashMap<String, String>>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            parser.setInput(cpIs, "utf-8");
            int type = parser.getEventType();
            CuePoint cuePoint = null;
            HashMap<String, String> flvCodeMap = null;
            boolean isTime = false;
            boolean isName = false;
            boolean isType = false;
            boolean isParameters = false;
            boolean isParametersName = false;
            boolean isCuePointName = false;
            boolean isParametersValue = false;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("FLVCoreCuePoints")) {
                            item = new FLVCoreCuePoint();
                        } else if (tagName.equals("Video")) {
                            // The default code is used later, at the Video end tag, to choose
                            // among the Mode entries.
                            defaultCode = parser.getAttributeValue(null, "default");
                        } else if (tagName.equals("Mode")) {
                            flvCodeMap = new HashMap<String, String>();
                            String code = parser.getAttributeValue(null, "code");
                            flvCodeMap.put("code", code);
                            String res = parser.getAttributeValue(null, "res");
                            flvCodeMap.put("res", res);
                            // A res ending in "_a.flv" takes priority over every other choice. If
                            // several do, the last one overwrites the others.
                            if (res.endsWith("_a.flv")) {
                                //优先使用以_a.flv结尾的视频地址
                                item.flvUrl = res;
                            }
                            flvCode.add(flvCodeMap);
                        } else if (tagName.equals("CuePoint")) {
                            cuePoint = new CuePoint();
                        } else if (tagName.equals("Time")) {
                            isTime = true;
                        } else if (tagName.equals("Name")) {
                            // A Name inside Parameters fills parameterName; any other Name fills
                            // the cue point name.
                            isName = true;
                            if (isParameters) {
                                isParametersName = true;
                                isCuePointName = false;
                            } else {
                                isCuePointName = true;
                                isParametersName = false;
                            }
                        } else if (tagName.equals("Type")) {
                            isType = true;
                        } else if (tagName.equals("Parameters")) {
                            isParameters = true;
                        } else if (tagName.equals("Value")) {
                            isParametersValue = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        if (endName.equals("FLVCoreCuePoints")) {
                            // Collected cue points are attached only when the root closes.
                            item.items = cuePoints;
                        } else if (endName.equals("CuePoint")) {
                            // A cue point is kept only when its parameter name is url, part or
                            // ques. All others are dropped.
                            if (cuePoint.parameterName.equals("url")
                                    || cuePoint.parameterName.equals("part")
                                    || cuePoint.parameterName.equals("ques")) {
                                cuePoints.add(cuePoint);
                            }
                        } else if (endName.equals("Time")) {
                            isTime = false;
                        } else if (endName.equals("Name")) {
                            isName = false;
                        } else if (endName.equals("Type")) {
                            isType = false;
                        } else if (endName.equals("Parameters")) {
                            isParameters = false;
                        } else if (endName.equals("Value")) {
                            isParametersValue = false;
                        } else if (endName.equals("Video")) {
                            if (StringUtils.isEmpty(item.flvUrl)) {
                                //没有_a.flv地址时 取默认编码对应的地址 否则取列表中第一个
                                int codeSize = 0;
                                String defaultCodeRes = null;
                                // With Modes (code "h", res "h.flv") and (code "l", res "l.flv"),
                                // a default of "l" picks "l.flv", and a default of "x" picks the
                                // first entry, "h.flv". containsValue checks both code and res,
                                // and the last match wins. With no Mode at all, flvUrl is left as
                                // it was.
                                if (flvCode != null && flvCode.size() > 0) {
                                    codeSize = flvCode.size();
                                    for (int i = 0; i < codeSize; i++) {
                                        HashMap<String, String> codeMap = flvCode.get(i);
                                        if (i == 0) {
                                            defaultCodeRes = codeMap.get("res");
                                        }
                                        if (codeMap.containsValue(defaultCode)) {
                                            defaultCodeRes = codeMap.get("res");
                                        }
                                    }
                                    item.flvUrl = defaultCodeRes;
                                }

                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String value = parser.getText();
                        if (isTime) {
                            // The time text is trimmed and read as an int. A NumberFormatException
                            // is not among the caught exceptions, so it reaches the caller.
                            cuePoint.startTime = Integer.parseInt(value.trim());
                        } else if (isName) {
                            if (isCuePointName) {
                                cuePoint.name = value;
                            } else if (isParametersName) {
                                cuePoint.parameterName = value;
                            }
                        } else if (isType) {
                            cuePoint.type = value;
                        } else if (isParametersValue) {
                            cuePoint.parameterValue = value;
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return item;
    }

    // 解析FLASH课件视频地址
    public static String parseFlashFlvUrl(InputStream vIs) {
        // Stops at the first Video start tag and returns its res with "_a.flv" appended, so
        // "media/v1" becomes "media/v1_a.flv". A missing res attribute produces the text
        // "null_a.flv" through string concatenation.
        String flvUrl = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            parser.setInput(vIs, "utf-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("Video")) {
                            flvUrl = parser.getAttributeValue(null, "res");
                            flvUrl = flvUrl + "_a.flv";
                            return flvUrl;
                        }
                        break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when no Video tag exists or parsing fails, and then the result is null.
        return flvUrl;

    }
}
