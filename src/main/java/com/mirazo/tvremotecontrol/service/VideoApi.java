/*
 * Client for a video catalogue web service. Each public method builds an HTTPS URL on the shared
 * host and an HttpRequest, then passes both the request and a matching response parser to
 * executeJson (only getVideos) or executeXml (every other call). Those helpers open the response
 * stream, run the parser, close the stream and return the typed result. They return null when the
 * stream can't be opened or parsing raises an ApiException. One shared instance comes from
 * getInstance, and setHost changes the host for all later requests.
 */
package com.mirazo.tvremotecontrol.service;

import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.parser.CategoriesParser;
import com.mirazo.tvremotecontrol.service.parser.ApiVideoResultParser;
import com.mirazo.tvremotecontrol.service.parser.DoubanReviewsParser;
import com.mirazo.tvremotecontrol.service.parser.FeedbackListParser;
import com.mirazo.tvremotecontrol.service.parser.FilterListParser;
import com.mirazo.tvremotecontrol.service.parser.JsonResultParser;
import com.mirazo.tvremotecontrol.service.parser.JsonResponseParser;
import com.mirazo.tvremotecontrol.service.parser.PeopleListParser;
import com.mirazo.tvremotecontrol.service.parser.PostResultParser;
import com.mirazo.tvremotecontrol.service.parser.VideoInfoParser;
import com.mirazo.tvremotecontrol.service.parser.VideoSearchResultParser;
import com.mirazo.tvremotecontrol.service.parser.XmlResponseParser;
import com.mirazo.tvremotecontrol.service.parser.XmlResultParser;
import com.mirazo.tvremotecontrol.service.types.ApiResult;
import com.mirazo.tvremotecontrol.service.types.ApiVideoResult;
import com.mirazo.tvremotecontrol.service.types.Categories;
import com.mirazo.tvremotecontrol.service.types.FeedbackList;
import com.mirazo.tvremotecontrol.service.types.FilterList;
import com.mirazo.tvremotecontrol.service.types.PeopleList;
import com.mirazo.tvremotecontrol.service.types.PostResult;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.service.types.VideoSearchResult;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;

import java.io.IOException;
import java.io.InputStream;

public class VideoApi
{
    private static final String TAG = VideoApi.class.getName();

    /**
     * Indexed by the order argument of getVideos through orderName: 0, 1 and 2 select these keys
     * in turn.
     */
    private static final String [] ORDER_KEYS =
    {
        "top_played", "top_rated", "top_updated"
    };

    private static final String [] CHANNEL_TYPES =
    {
        "movies", "tvs", "cartoons", "varieties", "sports"
    };
    
    private static final String [] SHARE_PLATFORMS =
    {
        "weibo", "facebook"
    };

    /**
     * Static, so setHost on any instance changes the host placed in every URL built afterwards.
     */
    private static String host = "api.media.example";

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * get a single object.
     */
    private static VideoApi instance;

    public static synchronized VideoApi getInstance()
    {
        if (instance == null) {
            instance = new VideoApi();
        }

        return instance;
    }

    /**
     * A null parser returns null before any request is made. The parser's ApiException is
     * swallowed, so callers get null both for a failed parse and for a stream that could not be
     * opened, and must check for it. The stream is closed after the parse attempt either way, and
     * a failure to close is ignored.
     */
    private static ApiResult executeJson(HttpRequest request,
                                         JsonResponseParser<? extends ApiResult> parser)
    {
        if (parser == null) {
            return null;
        }

        request.setSupportHttps(true);

        ApiResult ret = null;

        InputStream in = HttpTaskRunner.openStream(request);
        if (in != null) {
            try {
                ret = parser.parse(JsonResultParser.createParser(in));
            } catch (ApiException e) {
                // Errors are ignored; null is returned.
            }
            try {
                in.close();
            } catch (IOException e) {
            }
        }

        return ret;
    }

    /**
     * Same flow as executeJson, but the stream goes through an XML pull parser and an
     * XmlResponseParser.
     */
    private static ApiResult executeXml(HttpRequest request,
                                        XmlResponseParser<? extends ApiResult> parser)
    {
        if (parser == null) {
            return null;
        }

        request.setSupportHttps(true);

        ApiResult ret = null;

        InputStream in = HttpTaskRunner.openStream(request);
        if (in != null) {
            try {
                ret = parser.parse(XmlResultParser.createParser(in));
            } catch (ApiException e) {
                // Errors are ignored; null is returned.
            }
            try {
                in.close();
            } catch (IOException e) {
            }
        }

        return ret;
    }

    /**
     * Maps an order index to its query value: 1 gives top_rated, and anything outside 0 to 2, such
     * as -1 or 3, gives null.
     */
    private static String orderName(int order)
    {
        return order >= 0 && order < ORDER_KEYS.length ? ORDER_KEYS[order] : null;
    }

    /**
     * type, area and year are added as given, and order goes through orderName. tagId, areaId and
     * page are sent only when zero or greater, so page -1 leaves the page parameter out. A parse
     * error or an unopened stream gives null, not an exception.
     */
    public ApiVideoResult getVideos(String type, int order, int tagId, int areaId, String area, String year, int page)
        throws ApiException
    {
        String url = String.format("https://%s/video_kankan_tags/v2/api/videos.json", host);

        HttpRequest req = HttpRequest.createGet(url)
            .addQuery("type", type)
            .addQuery("area", area)
            .addQuery("year", year)
            .addQuery("order", orderName(order));
        if (tagId >= 0) {
        	req.addQuery("tag_id", tagId);
        }
        if (areaId >= 0) {
        	req.addQuery("area_id", areaId);
        }
        if (page >= 0) {
        	req.addQuery("page", page);
        }

        return (ApiVideoResult)executeJson(req, new ApiVideoResultParser());
    }
    
    /**
     * Sends the feedback as a POST and reads the XML reply with PostResultParser; the result is
     * null on failure.
     */
    public PostResult postFeedback(int type, String content, String email, String qq)
    {
    	String url = String.format("https://%s/video_kankan_tags/v2/api/feedbacks/create", host);
    	
    	HttpRequest req = HttpRequest.createPost(url)
    			.addQuery("type", type)
    			.addQuery("content", content)
    			.addQuery("email", email)
    			.addQuery("qq", qq)
    			.addQuery("access_token", "");
    	
    	return (PostResult)executeXml(req, new PostResultParser());
    }
    
    /**
     * The id goes into the URL path, so 42 gives .../videos/42.
     */
    public VideoInfo getVideoInfo(int videoId)
        throws ApiException
    {
    	String url = String.format("https://%s/video_kankan_tags/v2/api/videos/%d",
    			host,
    			videoId);
    	
    	HttpRequest req = HttpRequest.createGet(url);
    	
    	return (VideoInfo)executeXml(req, new VideoInfoParser());
    }
    
    /**
     * A null video returns null without any request. Otherwise the parser writes the reviews into
     * this same video object and returns it, so the caller's instance is changed in place.
     */
    public VideoInfo getDoubanReviews(VideoInfo video)
        throws ApiException
    {
    	if (video == null) {
    		return null;
    	}
    	
    	String url = String.format("https://%s/video_kankan_tags/v2/api/videos/doubanReviews/%d",
    			host,
    			video.id);
    	
    	HttpRequest req = HttpRequest.createGet(url);
    	
    	return (VideoInfo)executeXml(req, new DoubanReviewsParser(video));
    }

    /**
     * Writes the static host through an instance reference, so every URL built afterwards by any
     * instance uses the new host.
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * items is set to null when the categories element has no category children.
     */
    public Categories getCategories()
        throws ApiException {
        String url = String.format("https://%s/video_kankan_tags/v2/api/categories", host);
        HttpRequest req = HttpRequest.createGet(url);
        return (Categories)executeXml(req, new CategoriesParser());
    }

    /**
     * The year, area and tag lookups share FilterListParser. They differ only in the path and in
     * the element name the parser collects: year, area or tag.
     */
    public FilterList getYearFilters(String type)
        throws ApiException
    {
    	String url = String.format("https://%s/video_kankan_tags/v2/api/videos/all_years", host);
    	
    	HttpRequest req = HttpRequest.createGet(url)
    			.addQuery("type", type);
    	
    	return (FilterList)executeXml(req, new FilterListParser("year"));
    }

    /**
     * Uses the same parser as getCategoryVideos; the video id is placed in the path.
     */
    public VideoSearchResult getAlsoLikes(int videoId)
        throws ApiException
    {
    	String url = String.format("https://%s/video_kankan_tags/v2/api/videos/alsoLikes/%d", host, videoId);
    	
    	HttpRequest req = HttpRequest.createGet(url);
    	
    	return (VideoSearchResult)executeXml(req, new VideoSearchResultParser());
    }

    public FilterList getAreaFilters(String type)
        throws ApiException
    {
    	String url = String.format("https://%s/video_kankan_tags/v2/api/videos/all_areas", host);
    	
    	HttpRequest req = HttpRequest.createGet(url)
    			.addQuery("type", type);
    	
    	return (FilterList)executeXml(req, new FilterListParser("area"));
    }
    
    public VideoSearchResult getCategoryVideos(int categoryId)
        throws ApiException
    {
    	String url = String.format("https://%s/video_kankan_tags/v2/api/categories/%d", host, categoryId);
    			
    	HttpRequest req = HttpRequest.createGet(url);
    	
    	return (VideoSearchResult)executeXml(req, new VideoSearchResultParser());
    }

    /**
     * The argument is sent as the min_id query parameter rather than in the path, unlike the id
     * lookups above.
     */
    public FeedbackList getFeedbacks(int feedbackId)
        throws ApiException
    {
    	String url = String.format("https://%s/video_kankan_tags/v2/api/feedbacks", host);
    	
    	HttpRequest req = HttpRequest.createGet(url)
    			.addQuery("min_id", feedbackId)
    			.addQuery("access_token", "");
    	
    	return (FeedbackList)executeXml(req, new FeedbackListParser());
    }
    
    public FilterList getTagFilters(String type)
        throws ApiException
    {
    	String url = String.format("https://%s/video_kankan_tags/v2/api/videos/all_tags", host);
    	
    	HttpRequest req = HttpRequest.createGet(url)
    			.addQuery("type", type);
    	
    	return (FilterList)executeXml(req, new FilterListParser("tag"));
    }
    
    /**
     * videoId is a string inserted with %s, unlike the int ids elsewhere, so it is not formatted
     * or checked as a number.
     */
    public PeopleList getPeople(String videoId)
    {
    	String url = String.format("https://%s/video_kankan_tags/v2/api/people/%s", host, videoId);
    	
    	HttpRequest req = HttpRequest.createGet(url);
    	
    	return (PeopleList)executeXml(req, new PeopleListParser());
    }
}
