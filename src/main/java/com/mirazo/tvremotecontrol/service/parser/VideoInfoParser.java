/*
 * Reads a video element into a VideoInfo, each child element going to the field of the same
 * meaning. parseVideo is static so VideoSearchResultParser can read each video child the same way.
 * Tags, directors, actors, lost_episodes and episodes are handed to helpers. Each helper is
 * entered on the container's start tag and leaves on its end tag, so the outer loop continues with
 * the next sibling. Unknown children are skipped.
 */
package com.mirazo.tvremotecontrol.service.parser;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one video element: its fields as children named like the JSON list fields, plus tags,
 * directors, actors, lost_episodes and episodes.
 */
public class VideoInfoParser
    extends XmlResultParser<VideoInfo>
{
    @Override
    protected VideoInfo parseBody(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        return parseVideo(parser);
    }

    static VideoInfo parseVideo(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        // Fails with XmlPullParserException unless the parser sits on the video's start tag.
        parser.require(XmlPullParser.START_TAG, null, null);

        VideoInfo video = new VideoInfo();
        // nextText leaves the parser on the child's end tag, so each nextTag here reaches the next
        // child or the video's own end tag.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String ename = parser.getName();
            if ("id".equals(ename)) {
                video.id = parseInt(parser.nextText());
            } else if ("type".equals(ename)) {
                video.type = parser.nextText();
                // type and typeCode are set together: "tv" gives 1, an unknown type gives -1.
                video.typeCode = VideoInfo.typeCodeOf(video.type);
            } else if ("title".equals(ename)) {
                video.title = parser.nextText();
            } else if ("image".equals(ename)) {
                video.coverUrl = parser.nextText();
            } else if ("play_count".equals(ename)) {
                video.playCount = parseInt(parser.nextText());
            } else if ("avg_score".equals(ename)) {
                video.rating = parseFloat(parser.nextText());
            } else if ("duration".equals(ename)) {
                video.duration = parseInt(parser.nextText());
            } else if ("episodes_count".equals(ename)) {
                video.episodeCount = parseInt(parser.nextText());
            } else if ("release_date".equals(ename)) {
                video.releaseDate = parser.nextText();
            } else if ("area".equals(ename)) {
                video.area = parser.nextText();
            } else if ("description".equals(ename)) {
                video.description = parser.nextText();
            } else if ("play_url".equals(ename)) {
                video.url = parser.nextText();
            } else if ("detail_url".equals(ename)) {
                video.detailUrl = parser.nextText();
            } else if ("plot_count".equals(ename)) {
                video.plotCount = parseInt(parser.nextText());
            } else if ("same_comic".equals(ename)) {
                video.sameComic = parser.nextText();
            } else if ("tags".equals(ename)) {
                // An empty container yields a zero-length array, not null; merge then treats it as
                // present and replaces the other value.
                video.tags = parseTags(parser);
            } else if ("directors".equals(ename)) {
                video.directors = parsePeople(parser);
            } else if ("actors".equals(ename)) {
                video.actors = parsePeople(parser);
            } else if ("lost_episodes".equals(ename)) {
                // lost_episodes holds episode elements with plain text, while episodes holds
                // episode elements with children; each helper only reads its own form.
                video.lostEpisodes = parseLostEpisodes(parser);
            } else if ("episodes".equals(ename)) {
                video.episodes = parseEpisodes(parser);
            } else {
                skipElement(parser);
            }
        }

        // recentEpisodes, doubanReviews, relatedVideos, playLinkVideo and detailLinkVideo are
        // never set here and stay null.
        return video;
    }

    /**
     * Collects tag children, each giving its id from the id attribute and its name from the text.
     */
    private static VideoInfo.Tag [] parseTags(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        ArrayList<VideoInfo.Tag> list = new ArrayList<VideoInfo.Tag>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("tag".equals(parser.getName())) {
                VideoInfo.Tag tag = new VideoInfo.Tag();
                // The attribute is read before nextText, because nextText moves the parser off the
                // start tag that carries the attributes.
                tag.id = parseInt(parser.getAttributeValue(null, "id"));
                tag.name = parser.nextText();
                list.add(tag);
            } else {
                skipElement(parser);
            }
        }
        return list.toArray(new VideoInfo.Tag[list.size()]);
    }

    /**
     * Reads person children, each with id and name children. A person with neither is still added,
     * with id 0 and a null name.
     */
    private static VideoInfo.Person [] parsePeople(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        ArrayList<VideoInfo.Person> list = new ArrayList<VideoInfo.Person>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("person".equals(parser.getName())) {
                VideoInfo.Person person = new VideoInfo.Person();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String ename = parser.getName();
                    if ("id".equals(ename)) {
                        person.id = parseInt(parser.nextText());
                    } else if ("name".equals(ename)) {
                        person.name = parser.nextText();
                    } else {
                        skipElement(parser);
                    }
                }
                list.add(person);
            } else {
                skipElement(parser);
            }
        }
        return list.toArray(new VideoInfo.Person[list.size()]);
    }

    /**
     * Reads the text of each episode child as an int, then unboxes the list into an int array in
     * document order.
     */
    private static int [] parseLostEpisodes(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        ArrayList<Integer> list = new ArrayList<Integer>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("episode".equals(parser.getName())) {
                list.add(parseInt(parser.nextText()));
            } else {
                skipElement(parser);
            }
        }
        int [] lost = new int[list.size()];
        for (int i = 0; i < lost.length; i++) {
            lost[i] = list.get(i);
        }
        return lost;
    }

    /**
     * Builds one Episode from each episode child's id, title, name, image and description,
     * skipping every other child.
     */
    private static VideoInfo.Episode [] parseEpisodes(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        ArrayList<VideoInfo.Episode> list = new ArrayList<VideoInfo.Episode>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("episode".equals(parser.getName())) {
                VideoInfo.Episode episode = new VideoInfo.Episode();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String ename = parser.getName();
                    if ("id".equals(ename)) {
                        episode.id = parseInt(parser.nextText());
                    } else if ("title".equals(ename)) {
                        episode.title = parser.nextText();
                    } else if ("name".equals(ename)) {
                        episode.name = parser.nextText();
                    } else if ("image".equals(ename)) {
                        episode.coverUrl = parser.nextText();
                    } else if ("description".equals(ename)) {
                        episode.description = parser.nextText();
                    } else {
                        skipElement(parser);
                    }
                }
                list.add(episode);
            } else {
                skipElement(parser);
            }
        }
        return list.toArray(new VideoInfo.Episode[list.size()]);
    }
}
