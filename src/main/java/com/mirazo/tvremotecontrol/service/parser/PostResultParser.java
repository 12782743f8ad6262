/*
 * Builds a PostResult from an XML reply by reading the root's status and message children and
 * skipping every other child.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.PostResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the status and message children of the root.
 */
public class PostResultParser
    extends XmlResultParser<PostResult>
{
    @Override
    protected PostResult parseBody(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        // Fails with XmlPullParserException unless the parser is on a start tag, so the loop reads
        // the root's children.
        parser.require(XmlPullParser.START_TAG, null, null);

        // A missing status or message stays null.
        PostResult result = new PostResult();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String ename = parser.getName();
            if ("status".equals(ename)) {
                result.status = parser.nextText();
            } else if ("message".equals(ename)) {
                result.message = parser.nextText();
            } else {
                skipElement(parser);
            }
        }

        return result;
    }
}
