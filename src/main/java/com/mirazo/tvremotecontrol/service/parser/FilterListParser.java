/*
 * Collects a flat XML list into FilterList, keeping only root children whose element name equals
 * the one given to the constructor. This lets one class serve the year, area and tag lookups. Each
 * match becomes a FilterItem with its id attribute and its text, and all other children are
 * skipped whole.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.FilterList;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FilterListParser
    extends XmlResultParser<FilterList>
{
    private static final String TAG = FilterListParser.class.getName();

    /**
     * Element name to collect; set once and compared case-sensitively with equals.
     */
    private String tagName;

    public FilterListParser(String name)
    {
        tagName = name;
    }

    @Override
    protected FilterList parseBody(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        return parseFilters(parser);
    }

    protected FilterList parseFilters(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, null);

        // Runs after require, so the parser must still be on the root start tag even when this
        // returns null.
        if ((tagName == null) || (tagName.length() <= 0)) {
            return null;
        }
    
        FilterList list = new FilterList();
    
        ArrayList<FilterList.FilterItem> filters = new ArrayList<FilterList.FilterItem>();
        
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String ename = parser.getName();
            if (tagName.equals(ename)) {
                FilterList.FilterItem filter = new FilterList.FilterItem();
                int acount = parser.getAttributeCount();
                for (int i = 0; i < acount; ++i) {
                    String aname = parser.getAttributeName(i);
                    String avalue = parser.getAttributeValue(i);
                    if ("id".equals(aname)) {
                        // A non-numeric id gives 0; a missing id attribute leaves the item's
                        // default.
                        filter.id = parseInt(avalue);
                    }
                }
                // The element text becomes the name and the value. For example,
                // <tag id="7">Drama</tag> gives id 7 and name "Drama".
                filter.name = parser.nextText();
                filter.value = filter.name;
                filters.add(filter);
            } else {
                skipElement(parser);
            }
        }
        
        // items stays unassigned when nothing matched.
        if (filters.size() > 0) {
            list.items = new FilterList.FilterItem[filters.size()];
            filters.toArray(list.items);
        }
    
        return list;
    }
}
