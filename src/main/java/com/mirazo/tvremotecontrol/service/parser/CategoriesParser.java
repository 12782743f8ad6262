/*
 * Reads an XML category listing into Categories. parseBody walks the root's children, reads
 * total_count and passes the categories element to parseCategoryItems. That method turns each
 * category child into a CategoryItem with id, name and image path. Any other element is skipped
 * whole with skipElement, so unknown nesting does not disturb the loops.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.Categories;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CategoriesParser
    extends XmlResultParser<Categories>
{
    private static final String TAG = CategoriesParser.class.getName();

    /**
     * Called with the parser on the categories start tag; it returns once that element's end tag
     * is reached.
     */
    private Categories.CategoryItem[] parseCategoryItems(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, null);

        Categories.CategoryItem[] items = null;

        ArrayList<Categories.CategoryItem> list = new ArrayList<Categories.CategoryItem>();

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("category".equals(parser.getName())) {
                Categories.CategoryItem item = new Categories.CategoryItem();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String ename = parser.getName();
                    if ("id".equals(ename)) {
                        // parseInt gives 0 for a missing or non-numeric id. nextText leaves the
                        // parser on this child's end tag, so the next nextTag moves to the
                        // following sibling.
                        item.id = parseInt(parser.nextText());
                    } else if ("name".equals(ename)) {
                        item.name = parser.nextText();
                    } else if ("image_path".equals(ename)) {
                        item.imagePath = parser.nextText();
                    } else {
                        skipElement(parser);
                    }
                }
                list.add(item);
            } else {
                skipElement(parser);
            }
        }

        // With no category children the method returns null rather than an empty array.
        if (list.size() != 0) {
            items = new Categories.CategoryItem[list.size()];
            list.toArray(items);
        }

        return items;
    }

    @Override
    protected Categories parseBody(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, null);
        Categories result = new Categories();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String ename = parser.getName();
            if ("total_count".equals(ename)) {
                result.totalCount = parseInt(parser.nextText());
            } else if ("categories".equals(ename)) {
                result.items = parseCategoryItems(parser);
            } else {
                skipElement(parser);
            }
        }

        return result;
    }
}
