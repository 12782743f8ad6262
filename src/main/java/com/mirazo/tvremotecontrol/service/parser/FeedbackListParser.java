/*
 * Reads an XML feedback thread into FeedbackList. parseFeedbacks scans the root's children for
 * feedbacks elements, and every feedback inside them becomes a FeedbackInfo through parseFeedback.
 * parseFeedback reads the id and type attributes and then the reply, created_at and message
 * children. Entries from several feedbacks elements end up in one list, in document order.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.FeedbackList;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackListParser extends XmlResultParser<FeedbackList>
{
    private static final String TAG = FeedbackListParser.class.getName();

    private FeedbackList.FeedbackInfo parseFeedback(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, null);
        
        FeedbackList.FeedbackInfo feedback = new FeedbackList.FeedbackInfo();
        
        // Attributes are read before nextTag, while the parser still sits on the feedback start
        // tag.
        int acount = parser.getAttributeCount();
        for (int i = 0; i < acount; ++i) {
            String aname = parser.getAttributeName(i);
            String avalue = parser.getAttributeValue(i);
            if ("type".equals(aname)) {
                // type -1 marks an entry as not from the user; any other value, such as 2, marks
                // it as from the user.
                feedback.fromUser = !avalue.equals("-1");
            } else if ("id".equals(aname)) {
                feedback.id = parseInt(avalue);
            }
        }

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String ename = parser.getName();
            // Reply text true in any case gives fromUser false; any other text, including false,
            // gives true.
            if ("reply".equals(ename)) {
                // Runs after the attributes, so a reply child overrides the fromUser value set by
                // the type attribute.
                feedback.fromUser = !parseBoolean(parser.nextText());
            } else if ("created_at".equals(ename)) {
                feedback.time = parser.nextText();
            } else if ("message".equals(ename)) {
                feedback.content = parser.nextText();
            } else {
                skipElement(parser);
            }
        }
        
        return feedback;
    }

    @Override
    protected FeedbackList parseBody(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        return parseFeedbacks(parser);
    }

    /**
     * Expects the root start tag; root children other than feedbacks are skipped.
     */
    protected FeedbackList parseFeedbacks(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, null);

        FeedbackList list = new FeedbackList();
        
        ArrayList<FeedbackList.FeedbackInfo> feedbacks = new ArrayList<FeedbackList.FeedbackInfo>();

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("feedbacks".equals(parser.getName())) {
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    if ("feedback".equals(parser.getName())) {
                        FeedbackList.FeedbackInfo feedback = parseFeedback(parser);
                        feedbacks.add(feedback);
                    } else {
                        skipElement(parser);
                    }
                }
            } else {
                skipElement(parser);
            }
        }

        // items is only assigned when at least one feedback was read; otherwise it is left
        // unassigned.
        if (feedbacks.size() > 0) {
        	list.items = new FeedbackList.FeedbackInfo[feedbacks.size()];
        	feedbacks.toArray(list.items);
        }

        return list;
    }
}
