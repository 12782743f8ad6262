/*
 * Builds a PeopleList from an XML reply. It starts on the root start tag, adds one PeopleBriefInfo
 * for every person child and skips every other child and unknown field.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.PeopleList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the person children of the root: id, name and image.
 */
public class PeopleListParser
    extends XmlResultParser<PeopleList>
{
    @Override
    protected PeopleList parseBody(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        // Fails with XmlPullParserException unless the parser sits on a start tag, so the loops
        // below begin inside the root element.
        parser.require(XmlPullParser.START_TAG, null, null);

        PeopleList list = new PeopleList();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("person".equals(parser.getName())) {
                // A person with none of the three children is still added, with its id, name and
                // imageUrl left null.
                PeopleList.PeopleBriefInfo info = new PeopleList.PeopleBriefInfo();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String ename = parser.getName();
                    if ("id".equals(ename)) {
                        // The id is kept as text here, unlike the int id of VideoInfo.Person.
                        info.id = parser.nextText();
                    } else if ("name".equals(ename)) {
                        info.name = parser.nextText();
                    } else if ("image".equals(ename)) {
                        info.imageUrl = parser.nextText();
                    } else {
                        skipElement(parser);
                    }
                }
                list.people.add(info);
            } else {
                skipElement(parser);
            }
        }

        return list;
    }
}
