/*
 * Turns a JSON reply that carries a VAST XML document into an AdvXMLObject. parseData reads the
 * envelope with commonFields and, when the reply is valid, passes the xmlLinearVast string from
 * resultObj to parserXML. A pull parser then walks the tree through a chain of readers: VAST, Ad,
 * InLine, Creatives, Creative, Linear, and finally MediaFiles and VideoClicks. Each reader starts
 * on its own start tag and returns on its matching end tag, so the caller's loop resumes at the
 * next sibling. Unknown elements are passed over with skip. The request params given at
 * construction are kept for callers.
 */
package it.mediaset.infinity.data.net;

import android.util.Xml;

import it.mediaset.infinity.data.model.xml.Ad;
import it.mediaset.infinity.data.model.xml.AdvXMLObject;
import it.mediaset.infinity.data.model.xml.Creative;
import it.mediaset.infinity.data.model.xml.Impression;
import it.mediaset.infinity.data.model.xml.Linear;
import it.mediaset.infinity.data.model.xml.MediaFile;
import it.mediaset.infinity.data.model.xml.VideoClicks;
import it.mediaset.infinity.data.params.GetAdvParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;
import it.mediaset.infinity.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAdvResponse extends BaseResponse
{
    private AdvXMLObject advXMLObject;
    
    private GetAdvParams params;
    
    /**
     * A null namespace makes require match the tag name without checking any namespace, which
     * suits the parser since namespace processing is turned off.
     */
    private static final String ns = null;
    
    public GetAdvResponse(AbstractNetworkService service, int requestId, GetAdvParams params)
    {
        super(service, requestId);
        this.params = params;
    }
    
    public GetAdvParams getParams()
    {
        return params;
    }
    public AdvXMLObject getAdvXMLObject()
    {
        return advXMLObject;
    }

    @Override
    public void handleResponse(byte[] data, String url)
    {
        parseData(data);
        super.handleResponse(data, url);
    }

    private void parseData(byte[] data)
    {
        if (data != null)
        {
            String jStr = new String(data);
            JSONObject jsonObj;

            try
            {
                jsonObj = new JSONObject(jStr);
                commonFields(jsonObj);

                if (isValid())
                {
                    // A missing key yields an empty string, which makes the XML parse fail. A null
                    // resultObj throws here and marks the response invalid.
                    parserXML(resultObj.optString("xmlLinearVast"));
                } 
            } 
            catch (Exception ex)
            {
                this.setValid(false);
                ex.printStackTrace();
            }
        }
    }
    
    private void parserXML(String xmlStr)
    {
        ByteArrayInputStream in = null; 
        try {
            in = new ByteArrayInputStream( xmlStr.getBytes("UTF-8") );
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        // The list starts empty, so an XML or IO failure below still yields an AdvXMLObject with
        // no ads.
        ArrayList<Ad> arrayAd = new ArrayList<Ad>();
        XmlPullParser parser = Xml.newPullParser();
        
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(in, null);
            // Moves to the first start tag, which readVast requires to be VAST; otherwise an
            // XmlPullParserException ends the parse.
            parser.nextTag();
            arrayAd = readVast(parser);
            
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        advXMLObject = new AdvXMLObject();
        advXMLObject.setArrayAd(arrayAd);
    }
    
    private ArrayList<Ad> readVast(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<Ad> arrAd = new ArrayList<Ad>();
        
        parser.require(XmlPullParser.START_TAG, ns, "VAST");
        // The loop stops at VAST's own end tag, because each child is fully consumed by readAd or
        // skip.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the Ad tag
            if (name.equals("Ad")) {
                arrAd.add(readAd(parser));
            } else {
                skip(parser);
            }
        }  
        return arrAd;
    }
    
    private Ad readAd(XmlPullParser parser) throws IOException, XmlPullParserException {
        Ad ad = new Ad();
        
        // The id attribute must be read while the parser still sits on the Ad start tag.
        ad.setAdId(parser.getAttributeValue(null, "id"));
        
        parser.require(XmlPullParser.START_TAG, ns, "Ad");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // Every element child of Ad must be InLine, or require throws and the whole parse
            // fails.
            parser.require(XmlPullParser.START_TAG, ns, "InLine");
            // A fresh impression list is made for each InLine child, so with several InLine
            // children the last one's impressions and fields win.
            ArrayList<Impression> arrayImpression = new ArrayList<Impression>();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
               
                String name = parser.getName();
                
                if (name.equals("AdSystem")) {
                    ad.setAdSystem(readText(parser));
                } else if (name.equals("AdTitle")) {
                    ad.setAdTitle(readText(parser));
                } else if (name.equals("Impression")) {
                    arrayImpression.add(readImpression(parser));
                } else if (name.equals("Creatives")) {
                    ad.setArrayCreative(readCreatives(parser));
                } else {
                    skip(parser);
                }
            }
            ad.setArrayImpression(arrayImpression);
        }  
        return ad;
    }
    
    // Skips the current element together with all of its nested children
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Example: on <A><B/></A> depth goes 1, 2 on B's start, 1 on B's end and 0 on A's end,
        // leaving the parser on A's end tag.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }
    
    
    
    private Impression readImpression(XmlPullParser parser) throws XmlPullParserException, IOException {
        Impression impression = new Impression();
        
        // The attribute is read before readText moves the parser off the start tag.
        impression.setImpressionId(parser.getAttributeValue(null, "id"));
        impression.setUrl(readText(parser));
        
        return impression;
    }
    
    private ArrayList<Creative> readCreatives(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Creative> arrayCreatives = new ArrayList<Creative>();
        
        parser.require(XmlPullParser.START_TAG, ns, "Creatives");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Creative")) {
                arrayCreatives.add(readSingleCreative(parser));
            } else {
                skip(parser);
            }
        }
        return arrayCreatives;
    }
    
    private Creative readSingleCreative(XmlPullParser parser) throws XmlPullParserException, IOException {
        Creative creative = new Creative();

        creative.setCreativeId(parser.getAttributeValue(null, "id"));
        // Both id and AdID are read as separate attributes of the Creative tag.
        creative.setCreativeAdId(parser.getAttributeValue(null, "AdID"));

        parser.require(XmlPullParser.START_TAG, ns, "Creative");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // Every element child of Creative must be Linear. A new Linear is built for each one,
            // and setLinear below keeps the last.
            Linear linear = new Linear();
            // getAttributeValue returns null when skipoffset is absent, and that null is passed on
            // to the conversion as is.
            linear.setSkipOffset(Utils.convertTimeToMillisecond(parser.getAttributeValue(null, "skipoffset")));

            parser.require(XmlPullParser.START_TAG, ns, "Linear");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if (name.equals("Duration")) {
                    linear.setDuration(Utils.convertTimeToMillisecond(readText(parser)));
                } else if (name.equals("TrackingEvents")) {
                    // Tracking events are not collected; the whole subtree is consumed.
                    skip(parser);
                } else if (name.equals("VideoClicks")) {
                    linear.setVideoClicks(readVideoClicks(parser));
                } else if (name.equals("MediaFiles")) {
                    linear.setArrayMediaFiles(readMediaFiles(parser));
                } else {
                    skip(parser);
                }

            }
            creative.setLinear(linear);
        }

        return creative;
    }
    
    private VideoClicks readVideoClicks(XmlPullParser parser) throws IOException, XmlPullParserException {
        VideoClicks videoClicks = new VideoClicks();
        
        parser.require(XmlPullParser.START_TAG, ns, "VideoClicks");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("ClickThrough")) {
                // If one of these tags repeats, the later value overwrites the earlier one.
                videoClicks.setClickThroughURL(readText(parser));
            } else if (name.equals("CustomClick")) {
                videoClicks.setCustomClickURL(readText(parser));
            }else if (name.equals("ClickTracking")) {
                videoClicks.setClickTrackingURL(readText(parser));
            } else{
                skip(parser);
            }
        }
        return videoClicks;
    }

    private ArrayList<MediaFile> readMediaFiles(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<MediaFile> arrMedia = new ArrayList<MediaFile>();
        
        parser.require(XmlPullParser.START_TAG, ns, "MediaFiles");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            
            if (name.equals("MediaFile")) {
                arrMedia.add(readSingleMediaFile(parser));
            } else {
                skip(parser);
            }
        }
        return arrMedia;
    }

    private MediaFile readSingleMediaFile(XmlPullParser parser) throws XmlPullParserException, IOException{

        MediaFile mFile = new MediaFile();
        
        mFile.setMediafileId(parser.getAttributeValue(null, "id"));
        mFile.setDelivery(parser.getAttributeValue(null, "delivery"));
        mFile.setType(parser.getAttributeValue(null, "type"));
        // height="360" gives 360. A missing or non-numeric attribute throws NumberFormatException,
        // which the catches in parserXML do not handle. That exception reaches parseData, which
        // marks the response invalid without setting advXMLObject.
        mFile.setHeight(Integer.valueOf(parser.getAttributeValue(null, "height")));
        mFile.setWidth(Integer.valueOf(parser.getAttributeValue(null, "width")));
        
        // The media URL is the element's text content.
        mFile.setUrl(readText(parser));

        return mFile;
    }
    
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // If the element has no text, next() lands directly on its end tag and an empty string is
        // returned. Otherwise nextTag moves past the text onto the end tag, so the caller's loop
        // continues correctly in both cases.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
