/*
 * Reads the JSON video listing returned for getVideos into an ApiVideoResult by overriding
 * TypedJsonParser hooks. createResult supplies the empty result, parseVideos fills its videos
 * array from a JSON array of objects, and parseField takes total_count. Each video object is read
 * field by field into a VideoInfo, with recent_episode handled by parseEpisodes.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.ApiVideoResult;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ApiVideoResultParser
    extends TypedJsonParser<ApiVideoResult>
{
    /**
     * Reads the recent_episode object into a one-element array, keeping only id and title. A null
     * value gives null.
     */
    private VideoInfo.Episode [] parseEpisodes(JsonParser parser)
        throws IOException
    {
        VideoInfo.Episode episode = new VideoInfo.Episode();

        // Any other value, such as null or a number, returns null after consuming just that one
        // token, so the caller's field loop carries on with the next name.
        if (parser.nextToken() != JsonToken.START_OBJECT) {
            return null;
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fname = parser.getCurrentName();
            if ("id".equals(fname)) {
                episode.id = parser.nextIntValue(0);
            } else if ("title".equals(fname)) {
                episode.title = parser.nextTextValue();
            }
        }

        return new VideoInfo.Episode[] { episode };
    }

    @Override
    protected ApiVideoResult createResult()
    {
        return new ApiVideoResult();
    }

    /**
     * Must be called with the parser on the START_ARRAY token. The outer nextToken lands on each
     * element's START_OBJECT or on END_ARRAY, and the inner loop reads fields up to that element's
     * END_OBJECT.
     */
    @Override
    protected void parseVideos(JsonParser parser, ApiVideoResult result)
        throws IOException
    {
        ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();

        while (parser.nextToken() != JsonToken.END_ARRAY) {
            VideoInfo video = new VideoInfo();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fname = parser.getCurrentName();
                if ("id".equals(fname)) {
                    // nextIntValue and nextTextValue give 0 or null when the value has another
                    // type, so a quoted play_count such as "12" gives 0.
                    video.id = parser.nextIntValue(0);
                } else if ("type".equals(fname)) {
                    video.type = parser.nextTextValue();
                    // typeCode is derived from the type text just read, so the two stay in step.
                    video.typeCode = VideoInfo.typeCodeOf(video.type);
                } else if ("title".equals(fname)) {
                    video.title = parser.nextTextValue();
                } else if ("image".equals(fname)) {
                    video.coverUrl = parser.nextTextValue();
                } else if ("play_count".equals(fname)) {
                    video.playCount = parser.nextIntValue(0);
                } else if ("avg_score".equals(fname)) {
                    // Whole and decimal numbers both count: 4 becomes 4.0f and 8.5 stays 8.5f,
                    // while null or a quoted "8.5" gives 0.0f.
                    JsonToken t = parser.nextToken();
                    video.rating = (t == JsonToken.VALUE_NUMBER_INT || t == JsonToken.VALUE_NUMBER_FLOAT)
                        ? parser.getFloatValue() : 0.0f;
                } else if ("duration".equals(fname)) {
                    video.duration = parser.nextIntValue(0);
                } else if ("episodes_count".equals(fname)) {
                    video.episodeCount = parser.nextIntValue(0);
                } else if ("recent_episode".equals(fname)) {
                    video.recentEpisodes = parseEpisodes(parser);
                } else if ("play_url".equals(fname)) {
                    video.url = parser.nextTextValue();
                } else if ("detail_url".equals(fname)) {
                    video.detailUrl = parser.nextTextValue();
                }
            }

            videos.add(video);
        }

        // An empty array yields a zero-length array, not null.
        VideoInfo [] videoArray = new VideoInfo[videos.size()];
        videos.toArray(videoArray);

        result.videos = videoArray;
    }

    /**
     * Returns true only for total_count, after reading its value; for any other name it returns
     * false and consumes nothing.
     */
    @Override
    protected boolean parseField(JsonParser parser, ApiVideoResult result,
                                 String fname)
        throws IOException
    {
        boolean handled = false;

        if ("total_count".equals(fname)) {
            handled = true;
            result.total = parser.nextIntValue(0);
        }

        return handled;
    }
}
