/*
 * Fills reviews into an existing VideoInfo from an XML response instead of building a new result.
 * The video is fixed at construction, and parseBody delegates to parseVideoInfo. parseVideoInfo
 * turns each review child into a DoubanReview through parseReview and stores the whole list on
 * that video, so one parser instance serves one video.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoubanReviewsParser
    extends XmlResultParser<VideoInfo>
{
    private static final String TAG = DoubanReviewsParser.class.getName();

    private VideoInfo video;

    public DoubanReviewsParser(VideoInfo video)
    {
        this.video = video;
    }

    /**
     * Expects the parser on a review start tag and stops on its end tag; unknown children are
     * skipped whole.
     */
    private static VideoInfo.DoubanReview parseReview(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, null);
        
        VideoInfo.DoubanReview review = new VideoInfo.DoubanReview();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String ename = parser.getName();
            if ("id".equals(ename)) {
                review.id = parseInt(parser.nextText());
            } else if ("author_icon".equals(ename)) {
                review.authorIconUrl = parser.nextText();
            } else if ("author_name".equals(ename)) {
                review.authorName = parser.nextText();
            } else if ("update_at".equals(ename)) {
                review.updateAt = parser.nextText();
            } else if ("rating".equals(ename)) {
                String s = parser.nextText();
                // An empty rating gives 0, and parseInt also gives 0 for text that is not a whole
                // number, such as 4.5.
                if (s != null && s.length() > 0) {
                    review.rate = parseInt(s);
                } else {
                    review.rate = 0;
                }
            } else if ("title".equals(ename)) {
                review.title = parser.nextText();
            } else if ("summary".equals(ename)) {
                review.summary = parser.nextText();
            } else {
                skipElement(parser);
            }
        }

        return review;
    }

    @Override
    protected VideoInfo parseBody(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        return parseVideoInfo(parser);
    }

    // Fills the reviews into the video given to the constructor.
    protected VideoInfo parseVideoInfo(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        // Checked before require, so a null video returns null without reading any input.
        if (video == null) {
            return null;
        }
        
        parser.require(XmlPullParser.START_TAG, null, null);
        ArrayList<VideoInfo.DoubanReview> list = new ArrayList<VideoInfo.DoubanReview>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("review".equals(parser.getName())) {
                list.add(parseReview(parser));
            } else {
                skipElement(parser);
            }
        }

        // Replaces any earlier doubanReviews; with no review children it becomes a zero-length
        // array, not null.
        video.doubanReviews = new VideoInfo.DoubanReview[list.size()];
        list.toArray(video.doubanReviews);
        
        return video;
    }
}
