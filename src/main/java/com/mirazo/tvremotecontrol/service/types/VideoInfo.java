/*
 * Video record of the guide and its nested episode, person, tag, review and play-address types.
 * typeCodeOf maps a type name to its index in TYPES, and the parsers store it as typeCode. merge
 * copies in every field another record has set. A list reply and a detail reply can then be
 * combined into one VideoInfo.
 */
package com.mirazo.tvremotecontrol.service.types;

/**
 * One video of the guide. List replies fill a few fields; the detail reply fills the rest, and
 * merge joins the two.
 */
public class VideoInfo extends ApiResult
{
    /**
     * typeCode values are indexes into this array, so reordering it changes the stored codes.
     */
    private static final String [] TYPES =
    {
        "movie", "tv", "cartoon", "variety", "sport"
    };

    public static class Episode
    {
        public int id;
        public String title;
        public String name;
        public String coverUrl;
        public String description;

        public Episode()
        {
        }
    }

    public static class Person
    {
        public int id;
        public String name;
    }

    public static class Tag
    {
        public int id;
        public String name;
    }

    public static class DoubanReview
    {
        public int id;
        public String authorIconUrl;
        public String authorName;
        public String updateAt;
        public int rate;
        public String title;
        public String summary;
    }

    public static class PlayAddress
    {
        public String url;
    }

    public int id;

    /** movie, tv, cartoon, variety or sport. */
    public String type;

    /** Index of type in movie, tv, cartoon, variety, sport; -1 for another type. */
    public int typeCode = -1;

    public String title;
    public String coverUrl;
    public int playCount;
    public float rating;

    /** Minutes. */
    public int duration;

    public int episodeCount;
    public Episode [] episodes;
    public Episode [] recentEpisodes;
    public String url;
    public String detailUrl;
    public String releaseDate;
    public String area;
    public String description;
    public Tag [] tags;
    public Person [] directors;
    public Person [] actors;
    public int plotCount;
    public String sameComic;

    /** Indexes of the episodes the service lacks. */
    public int [] lostEpisodes;

    public DoubanReview [] doubanReviews;
    public VideoInfo [] relatedVideos;
    public VideoInfo playLinkVideo;
    public VideoInfo detailLinkVideo;

    /**
     * A linear search: "cartoon" gives 2, and null or any other name gives -1, because equals
     * never matches null.
     */
    public static int typeCodeOf(String type)
    {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies every field that other has (not null, not 0) into this.
     */
    public void merge(VideoInfo other)
    {
        // Merging a record into itself or from null does nothing.
        if (other == null || other == this) {
            return;
        }
        // A zero or null field counts as absent, so a real 0 or null in other never clears a value
        // here. For example, a detail record with playCount 0 keeps the list's playCount of 1200.
        if (other.id != 0) id = other.id;
        if (other.type != null) {
            type = other.type;
            // typeCode is copied with type, so the two always describe the same type.
            typeCode = other.typeCode;
        }
        if (other.title != null) title = other.title;
        if (other.coverUrl != null) coverUrl = other.coverUrl;
        if (other.playCount != 0) playCount = other.playCount;
        if (other.rating != 0) rating = other.rating;
        if (other.duration != 0) duration = other.duration;
        if (other.episodeCount != 0) episodeCount = other.episodeCount;
        // Arrays and linked videos are assigned by reference, so both records share them
        // afterwards.
        if (other.episodes != null) episodes = other.episodes;
        if (other.recentEpisodes != null) recentEpisodes = other.recentEpisodes;
        if (other.url != null) url = other.url;
        if (other.detailUrl != null) detailUrl = other.detailUrl;
        if (other.releaseDate != null) releaseDate = other.releaseDate;
        if (other.area != null) area = other.area;
        if (other.description != null) description = other.description;
        if (other.tags != null) tags = other.tags;
        if (other.directors != null) directors = other.directors;
        if (other.actors != null) actors = other.actors;
        if (other.plotCount != 0) plotCount = other.plotCount;
        if (other.sameComic != null) sameComic = other.sameComic;
        if (other.lostEpisodes != null) lostEpisodes = other.lostEpisodes;
        if (other.doubanReviews != null) doubanReviews = other.doubanReviews;
        if (other.relatedVideos != null) relatedVideos = other.relatedVideos;
        if (other.playLinkVideo != null) playLinkVideo = other.playLinkVideo;
        if (other.detailLinkVideo != null) detailLinkVideo = other.detailLinkVideo;
    }
}
