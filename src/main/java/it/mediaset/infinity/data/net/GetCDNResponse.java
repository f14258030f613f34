/*
 * Parses an XML SMIL reply into a CDNData model that carries the manifest URL for a content item.
 * handleResponse passes the raw bytes to the anonymous responseParser, whose parseXML walks the
 * tags and writes cndData, errorCode and errorDescription on the enclosing response. Only after
 * that does the base class handle the reply, and it receives null data. contentId and type come
 * from the constructor and are only stored and returned by their getters.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.BodyData;
import it.mediaset.infinity.data.model.CDNData;
import it.mediaset.infinity.data.model.HeadData;
import it.mediaset.infinity.data.model.LayOutData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.model.RootLayout;
import it.mediaset.infinity.data.model.SwitchData;
import it.mediaset.infinity.data.model.SwitchDataVideo;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;
import it.mediaset.infinity.util.xml.BaseXMLPullParser;

import java.util.ArrayList;

public class GetCDNResponse extends BaseResponseXML {

    /**
     * Stays null until a "smil" tag is met. Each "smil" tag replaces it with a fresh model.
     */
    private CDNData cndData;
    private String contentId;
    private String type;

    public GetCDNResponse(AbstractNetworkService service, int requestId, String content_id, String type) {
        super(service, requestId);
        this.contentId = content_id;
        this.type = type;
    }

    /**
     * Reads tags until getNextTag returns null. An "error" tag is skipped with no effect.
     * Everything inside "smil" fills the head first (meta list and layout) and then the body.
     */
    BaseXMLPullParser responseParser = new BaseXMLPullParser() {
        @Override
        protected void parseXML(String str) {
            parser.setReturnEmptyTextAsEmptyString(true);
            while (true) {
                String tagGet = parser.getNextTag();
                if(tagGet == null)
                    break;
                else if("error".equals(tagGet)) {
                } else if ("smil".equals(tagGet)) {
                    GetCDNResponse.this.cndData = new CDNData();
                    HeadData head = new HeadData();
                    ArrayList<MetaData> arrayMeta = new ArrayList<>();
                    LayOutData layout = new LayOutData();
                    while ((tagGet = parser.getNextInnerTagOf("head")) != null) {

                        if(tagGet.equals("meta")) {
                            MetaData meta = new MetaData();
                            meta.setName(parser.getAttributeValue("name"));
                            meta.setContent(parser.getAttributeValue("content"));

                            // A meta named "code" (any case, surrounding spaces ignored) whose
                            // content is anything other than "200" flags the reply. For content
                            // "404", errorCode becomes "404" and errorDescription gets a fixed
                            // generic text. The meta is added to the list in either case.
                            if(meta.getName().trim().equalsIgnoreCase("code") && !meta.getContent().trim().equals("200")) {
                                GetCDNResponse.this.errorCode = meta.getContent();
                                GetCDNResponse.this.errorDescription="CDN generic error";
                            }
                            arrayMeta.add(meta);
                        }

                        if(tagGet.equals("layout")) {
                            // Each root-layout found overwrites the previous root, so the last one
                            // wins.
                            while ((tagGet = parser.getNextInnerTagOf("root-layout")) != null) {
                                if(tagGet.equals("root-layout")) {
                                    RootLayout root = new RootLayout();
                                    root.setHeight(parser.getAttributeValue("height"));
                                    root.setWidth(parser.getAttributeValue("width"));
                                    layout.setRoot(root);
                                }
                            }
                            head.setLayOut(layout);
                        }
                    }
                    head.setMeta(arrayMeta);
                    GetCDNResponse.this.cndData.setHead(head);

                    // Each body child builds a new BodyData. Inside a switch, every inner tag
                    // creates a new video, and setVideo replaces the previous one, so the last
                    // video of the last switch is the one kept. A non-video inner tag yields a
                    // video with no src.
                    while ((tagGet = parser.getNextInnerTagOf("body")) != null) {
                        BodyData body = new BodyData();
                        while((tagGet = parser.getNextInnerTagOf("switch")) != null) {
                            SwitchData swich = new SwitchData();
                            while ((tagGet = parser.getNextInnerTagOf("video")) != null) {
                                SwitchDataVideo video = new SwitchDataVideo();
                                if(tagGet.equals("video")) {
                                    video.setSrc(parser.getAttributeValue("src"));
                                }
                                swich.setVideo(video);
                            }
                            body.setSwitchData(swich);
                        }
                        // A body is attached only once a switch has been seen, so a later body
                        // without a switch does not clear an earlier one.
                        if(body.getSwitchData() != null)
                            GetCDNResponse.this.cndData.setBody(body);
                    }
                }
            }
        }
    };

    @Override
    public void handleResponse(byte[] data, String message) {
        // Parsing runs first, so cndData and any error fields are set before super.handleResponse
        // continues. The base class gets null instead of the bytes.
        responseParser.load(data);
        super.handleResponse(null, message);
    }

    /**
     * metodo che ritorna il model che contiene l'url del file manifest.
     */

    public CDNData getCndData() {
        return cndData;
    }

    public String getContentId() {
        return contentId;
    }

    public String getType() {
        return type;
    }
}
