/*
 * Base for the XML response parsers. A static initializer creates one XmlPullParserFactory, and
 * createParser binds a new pull parser to a stream. The final parse method moves to the root
 * element, turns an error root into ErrorResponseException and calls the subclass parseBody,
 * wrapping I/O, XML and number errors in DataParseException. The static helpers parse numbers and
 * booleans leniently and skip unwanted elements.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.exception.DataParseException;
import com.mirazo.tvremotecontrol.service.exception.ErrorResponseException;
import com.mirazo.tvremotecontrol.service.types.ApiResult;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlResultParser<T extends ApiResult>
    implements XmlResponseParser<T>
{
    private static final String TAG = XmlResultParser.class.getName();

    private static XmlPullParserFactory factory;

    static {
        try {
            // If no factory can be made the class fails to initialize, since the
            // IllegalStateException escapes the static block.
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Could not create a factory");
        }
    }

    /**
     * Returns def for null or unparsable text: "7.5" gives 7.5, while "abc" gives def.
     */
    protected static float parseFloatOrDefault(String s, float def)
    {
        float ret;
        if (s != null) {
            try {
                ret = Float.parseFloat(s);
            } catch (NumberFormatException e) {
                ret = def;
            }
        } else {
            ret = def;
        }

        return ret;
    }

    protected static int parseInt(String s)
    {
        return parseIntOrDefault(s, 0);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so null, " 3" and "3.0" all
     * give def.
     */
    protected static int parseIntOrDefault(String s, int def)
    {
        int ret;

        try {
            ret = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            ret = def;
        }

        return ret;
    }

    public static XmlPullParser createParser(InputStream in)
    {
        XmlPullParser parser;
        try {
            parser = factory.newPullParser();
            // A null encoding lets the pull parser detect the encoding from the input. A failure
            // becomes an IllegalArgumentException with no message.
            parser.setInput(in, null);
        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException();
        }
        return parser;
    }

    protected static boolean parseBooleanOrDefault(String s, boolean b)
    {
        try {
            // Case-insensitive: true and TRUE give true, False gives false, and anything else,
            // including null, leaves b unchanged.
            b = "true".equalsIgnoreCase(s) || (!"false".equalsIgnoreCase(s) && b);
        } catch (NumberFormatException e) {
        }

        return b;
    }

    protected static float parseFloat(String s)
    {
        return parseFloatOrDefault(s, 0.0f);
    }

    // Skips the current element together with all of its children.
    public static void skipElement(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        // Must start on a START_TAG and ends on its matching END_TAG, so a caller's nextTag loop
        // resumes at the next sibling: for <a><b/></a>, nest runs 1, 2, 1, 0.
        parser.require(XmlPullParser.START_TAG, null, null);
        int nest = 1;
        while (nest > 0) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG) {
                nest--;
            } else if (event == XmlPullParser.START_TAG) {
                nest++;
            }
        }
    }

    protected static boolean parseBoolean(String s)
    {
        return parseBooleanOrDefault(s, false);
    }

    protected abstract T parseBody(XmlPullParser parser)
        throws IOException, XmlPullParserException;

    @Override
    public final T parse(XmlPullParser parser)
        throws ErrorResponseException, DataParseException
    {
        T ret;

        try {
            // On a fresh parser, move to the root element. A root named "error" becomes an
            // ErrorResponseException carrying its text.
            if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
                parser.nextTag();
                if (parser.getName().equals("error")) {
                    throw new ErrorResponseException(parser.nextText());
                }
            }

            // parseBody starts on the root start tag, which is why each subclass calls require
            // first. An ErrorResponseException thrown above is not caught here and reaches the
            // caller.
            ret = parseBody(parser);
        } catch (IOException e) {
            throw new DataParseException(e.getMessage());
        } catch (XmlPullParserException e) {
            throw new DataParseException(e.getMessage());
        } catch (NumberFormatException e) {
            throw new DataParseException(e.getMessage());
        }

        return ret;
    }
}
