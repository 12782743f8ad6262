/*
 * Builds a VideoSearchResult from an XML reply. It reads total_count and every video child of the
 * root, passing each video to VideoInfoParser.parseVideo.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.service.types.VideoSearchResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads total_count and the video children of the root, each as VideoInfoParser reads a video.
 */
public class VideoSearchResultParser
    extends XmlResultParser<VideoSearchResult>
{
    @Override
    protected VideoSearchResult parseBody(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        // Fails with XmlPullParserException unless the parser is on the root's start tag.
        parser.require(XmlPullParser.START_TAG, null, null);

        VideoSearchResult result = new VideoSearchResult();
        ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String ename = parser.getName();
            if ("total_count".equals(ename)) {
                // total is taken as the reply states it and is not counted from the video
                // children.
                result.total = parseInt(parser.nextText());
            } else if ("video".equals(ename)) {
                videos.add(VideoInfoParser.parseVideo(parser));
            } else {
                skipElement(parser);
            }
        }
        // With no video children the result holds a zero-length array, never null.
        result.videos = videos.toArray(new VideoInfo[videos.size()]);

        return result;
    }
}
