/*
 * Shows one video's details: the info block, cast and description, an episode selector chosen by
 * the type code, reviews and related videos. Data comes from VideoInfoCache when it is there.
 * Otherwise VideoTaskFactory tasks fetch it, and videoReceiver is registered for their completion
 * actions. Later updates arrive as message codes in handleMessage, which hands each one to a bind
 * or setup method. The view fields are filled by the find and setup methods, so each bind method
 * needs its find or setup call to have run first. onCreate binds a cached entry piece by piece,
 * while refreshViews rebuilds the whole screen from the current videoInfo.
 */
package com.mirazo.tvremotecontrol;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.types.PeopleList;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.PeopleCache;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;
import com.mirazo.tvremotecontrol.views.QxRatingBar;
import com.mirazo.tvremotecontrol.views.detail.DetailDescendView;
import com.mirazo.tvremotecontrol.views.detail.DetailViewGroup;
import com.mirazo.tvremotecontrol.views.detail.EpisodeClickListener;
import com.mirazo.tvremotecontrol.views.detail.EpisodeGridView;
import com.mirazo.tvremotecontrol.views.detail.ThumbEpisodeListView;
import com.mirazo.tvremotecontrol.views.detail.EpisodeListView;
import com.mirazo.tvremotecontrol.views.detail.ItemClickCallback;
import com.mirazo.tvremotecontrol.views.detail.ItemClickListener;
import com.mirazo.tvremotecontrol.views.detail.PageRangeListener;
import com.mirazo.tvremotecontrol.widget.RelatedVideoItemView;
import com.bravovio.image.ImageLoader;
import com.bravovio.image.ImageLoaderOptions;

/**
 * Detail screen for one video. The layout depends on videoInfo.typeCode. Type 0 shows a duration.
 * Types 1 and 2 get the paged episode grid. Type 3 gets the thumbnail list and a host label. Other
 * types with episodes get the text list. Type 4 labels actors with R.string.athlete and hides
 * directors.
 */
public class VideoDetailActivity extends BaseDetailActivity implements ViewSwitcher.ViewFactory {
    public static boolean sNeedRefresh;
    public static boolean sIsLoading = false;
    /**
     * Set only on a cache miss in onCreate, to the id whose info fetch was just started. Being
     * static, it is shared by every instance of this activity.
     */
    public static int sPendingVideoId;
    private  static final String TAG = VideoDetailActivity.class.getName();
    /**
     * 视频实体类
     */
    VideoInfo videoInfo,detailInfo;
    /**
     * 人物列表
     */
    PeopleList peopleList;
    /** 封面 */
    private ImageView coverImage;
    /** 播放按钮容器 */
    private View playButton;
    /** 副标题视图 */
    private TextView subtitleText;
    /** 地区视图 */
    private TextView areaText;
    /** 时长视图 */
    private TextView durationText;
    /** 标签视图 */
    private TextView tagText;
    /** 播放量视图 */
    private TextView playTimeText;
    /** 影片评分 */
    private QxRatingBar ratingBar;
    /** 评分数量视图 */
    private TextView ratingCountText;
    /** 主演视图 */
    private TextView actorText;
    /** 导演视图 */
    private TextView directorText;
    /** 剧情描述 */
    TextView descriptionText;
    /** 简介 剧情展开按钮 */
    ImageView expandButton;
    /** 集数上下页 */
    DetailDescendView episodeDescendView;
    /**
     * 剧集按钮容器
     */
    private LinearLayout episodeButtonsLayout;
    /** text类型的上下页 */
    DetailDescendView textDescendView;
    /** 文字列表的布局 */
    private LinearLayout textsLayout;
    /** thumb类型的集数上下页 */
    DetailDescendView thumbDescendView;
    /** 缩略图列表的布局 */
    private LinearLayout thumbsLayout;
    /** 推荐滚动视图 */
    private HorizontalScrollView relatedScrollView;
    /**
     * 推荐容器
     */
    private LinearLayout relatedContainer;
    /** 暂无推荐控件 */
    private TextView relatedEmptyText;
    /** 顺序选择按钮 */
    ImageView episodeOrderButton;
    /** 文字列表的顺序选择按钮 */
    ImageView textOrderButton;
    /** 缩略图列表的顺序选择按钮 */
    ImageView thumbOrderButton;
    /** 内容布局 */
    DetailViewGroup detailGroup;
    /**
     * 剧集网格
     */
    EpisodeGridView episodeGridView;

    /**
     * Replaced by a fresh instance on each showTextList call, and null until the first call.
     */
    EpisodeListView textListView;
    /**
     * Replaced by a fresh instance on each showThumbList call, and null until the first call.
     */
    ThumbEpisodeListView thumbGridView;
    /**
     * 是否加载过信息
     */
    private boolean hasLoaded = false;
    /**
     * Registered in onCreate before any task is started, and released in onDestroy through
     * unregisterReceiverSafely.
     */
    private BroadcastReceiver videoReceiver = new VideoDetailReceiver(this);
    /**
     * The listeners below are created during instance initialization, before onCreate runs, and
     * each one gets this activity. The find and setup methods attach them to views.
     */
    View.OnClickListener expandClickListener = new ExpandClickListener(this);
    View.OnClickListener collapseClickListener = new CollapseClickListener(this);
    private View.OnClickListener playClickListener = new VideoActionClickListener(this);
    private View.OnClickListener plotClickListener = new EmptyClickListener(this);
    private View.OnClickListener sameComicClickListener = new WebLinkClickListener(this);
    private PageRangeListener episodeSelectListener = new EpisodeRangeListener(this);
    private View.OnClickListener episodeOrderListener = new EpisodeOrderClickListener(this);
    private PageRangeListener textSelectListener = new TextRangeListener(this);
    private View.OnClickListener textOrderListener = new TextOrderClickListener(this);
    private PageRangeListener thumbSelectListener = new ThumbRangeListener(this);
    private View.OnClickListener thumbOrderListener = new ThumbOrderClickListener(this);
    protected ItemClickListener textItemListener = new TextItemClickListener(this);
    protected ItemClickCallback episodeItemListener = new EpisodeItemClickListener(this);
    protected EpisodeClickListener thumbItemListener = new ThumbItemClickListener(this);
    
    /**
     * Copies the child views of videoInfoView into fields, then fills them from videoInfo, so
     * detailGroup must already be found. yearText holds the formatted year and episodeNumText
     * holds either the duration or the episode count.
     */
    private void bindVideoInfo()
    {
    	// 设置标题
        setTitleText(videoInfo.title);
        
        coverImage = detailGroup.detailContent.videoInfoView.poster;
        playButton = detailGroup.detailContent.videoInfoView.playButton;
        subtitleText = detailGroup.detailContent.videoInfoView.yearText;
        areaText = detailGroup.detailContent.videoInfoView.areaText;
        durationText = detailGroup.detailContent.videoInfoView.episodeNumText;
        tagText = detailGroup.detailContent.videoInfoView.tagText;
        playTimeText = detailGroup.detailContent.videoInfoView.playTimesText;
        ratingBar = detailGroup.detailContent.videoInfoView.ratingBar;
        ratingCountText = detailGroup.detailContent.videoInfoView.rateNumText;
        // 加载封面
        ImageLoader.display(videoInfo.coverUrl, coverImage,
                R.drawable.default_cover);
        // The poster gets the same listener as the play button, so tapping the cover acts like
        // play.
        playButton.setOnClickListener(playClickListener);
        detailGroup.detailContent.videoInfoView.poster
                .setOnClickListener(playClickListener);
        // 副标题：上映年份
        if (videoInfo.typeCode != 3) // 不是综艺类型
        {
            // Type 3 hides the year line instead of leaving it empty.
            subtitleText.setText(TvUtils.formatYear(this, videoInfo));
        } else {
            subtitleText.setVisibility(View.GONE);
        }
        // 地区
        areaText.setText(getString(R.string.area, videoInfo.area));
        // 时长或者更新至
        if (videoInfo.typeCode == 0) // 电影时长
        {
            // Only type 0 shows a duration. Every other type, including types with no episodes,
            // shows episodeCount through R.string.episode_num.
            durationText.setText(getResources().getString(
                    R.string.duration, videoInfo.duration));
        } else // 电视剧、综艺等分集内容更新至哪集
        {
            durationText.setText(getResources().getString(
                    R.string.episode_num, videoInfo.episodeCount));
        }
        // 标签
        tagText.setText(TvUtils.joinTagNames(this,
                R.string.tag, videoInfo.tags));
        // 播放量
        playTimeText.setText(getString(R.string.play_time, videoInfo.playCount));
        // 显示评分
        TvUtils.showRating(ratingBar, ratingCountText, videoInfo.rating);
        // The info view lays itself out again after its texts change, then asks for a new layout
        // pass.
        detailGroup.detailContent.videoInfoView.refreshLayout();
        detailGroup.detailContent.videoInfoView.requestLayout();
        // PeopleCache may return null. Then nothing is queued here, and findCastViews builds the
        // cast texts with a null peopleList.
        peopleList = PeopleCache.getPeopleList(getApplicationContext(),videoInfo);
        if(peopleList!=null){
            // Message 100 reaches refreshCast through handleMessage. Both callers run
            // findCastViews right after this method, and that is what assigns directorText and
            // actorText.
            handler.sendEmptyMessage(100);
        }
        
    }
    
    /**
     * 显示集数
     */
    final void showEpisodes(final int startIndex, final int endIndex) {
        // Each call throws away the previous grid and builds a new one for the requested range.
        episodeButtonsLayout.removeAllViews();

        // 设置网格集
        // 设置3列
        int rowCount = 7; // 最多显示7行
        // Rows are counted for 3 columns. At 21 or more episodes the grid has 7 rows, which is 21
        // cells and matches the 21 per page set in setupEpisodes. Below 21 it is the ceiling of
        // episodeCount / 3: 10 episodes gives 10 / 3 + 1 = 4 rows, and 9 gives exactly 3.
        if (videoInfo.episodeCount >= 21) {
            rowCount = 7;
        } else {
            if (videoInfo.episodeCount % 3 == 0) {
                rowCount = videoInfo.episodeCount / 3;
            } else {
                rowCount = videoInfo.episodeCount / 3 + 1;
            }
        }

        // The grid gets the whole videoInfo and episodeItemListener. The range is applied
        // afterwards through updateEpisodes.
        episodeGridView = new EpisodeGridView(this, rowCount, 3, videoInfo,episodeItemListener);
        episodeButtonsLayout.addView(episodeGridView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        episodeGridView.updateEpisodes(startIndex, endIndex);
    }
    
    /**
     * When reviews exist, shows their count, adds one avatar per review and makes reviewsRoot
     * visible. When the array is null or empty, it starts a fetch only if needVideoTask is true.
     * Message 68 passes false, so an empty reply never starts a new fetch. reviewsRoot,
     * doubanReviewsNumText and doubanReviewsContainer must already be set by findReviewViews.
     */
    void bindDoubanReviews(boolean needVideoTask) {
        // 如果有豆瓣评论，则显示豆瓣评论数
        VideoInfo.DoubanReview[] reviews = videoInfo.doubanReviews;
        if (reviews != null && reviews.length != 0) {
            reviewsRoot.setOnClickListener(reviewsClickListener);
            doubanReviewsNumText.setText(getString(
                    R.string.douban_reviews_num, reviews.length));
            doubanReviewsNumText.setOnClickListener(reviewsClickListener);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Clearing first means a second call replaces the avatars instead of adding to them.
            doubanReviewsContainer.removeAllViews();
            for (VideoInfo.DoubanReview review : reviews) {
                ImageView item = (ImageView) inflater.inflate(
                        R.layout.detail_douban_reviews_item,
                        doubanReviewsContainer, false);
                item.setVisibility(View.VISIBLE);
                // Each avatar carries its review object as its tag, and all avatars share one
                // listener instance.
                item.setTag(review);
                item.setOnClickListener(reviewItemClickListener);
                doubanReviewsContainer.addView(item);
                ImageLoader.display(review.authorIconUrl, item,-1);
            }
            reviewsRoot.setVisibility(View.VISIBLE);
        } else if (needVideoTask) {
                VideoTaskFactory.createDoubanReviewsTask(this,videoInfo);
        }
    }
    
    /**
     * 显示文字列表
     */
    final void showTextList(final int startIndex, final int endIndex) {
        // A new EpisodeListView is built for each startIndex/endIndex range and replaces the
        // previous one.
        textsLayout.removeAllViews();
        // The list is built from videoInfo.episodes for the given range, so episodes must be
        // non-null when this runs.
        textListView = new EpisodeListView(this, videoInfo.episodes,
                startIndex, endIndex);
        textListView.setOnItemClickListener(textItemListener);
        textsLayout.addView(textListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * Rebuilds every section from the current videoInfo. Unlike the cached path in onCreate, it
     * also hides episodeButtons for types other than 1 and 2. It also starts both the reviews and
     * related panels hidden.
     */
    final void refreshViews()
    {
    	// 设置视频显示信息，包含了标题
        bindVideoInfo();
        // 设置介绍内容（演员，导演和剧情）
        findCastViews();
        // 只有电视剧和动漫类型才有分集
        if (videoInfo.typeCode != 1
                && videoInfo.typeCode != 2) {
            // Only types 1 and 2 get the paged episode grid.
            detailGroup.detailContent.episodeButtons
                    .setVisibility(View.GONE);
        } else {
            setupEpisodes();
        }
        setupPlayAddresses();
        // 其他类型显示文字或缩略图列表
        if (videoInfo.typeCode != 1
                && videoInfo.typeCode != 2
                && videoInfo.typeCode != 0) {
            // Both checks are needed. With zero episodes or a null array no list panel is set up,
            // and both panels keep whatever visibility they had.
            if (videoInfo.episodeCount > 0 && videoInfo.episodes != null) {
                if (videoInfo.typeCode == 3) // 综艺类型显示缩略图
                {
                    setupThumbList();
                    // 隐藏文字列表
                    detailGroup.detailContent.textEpisodePanel
                            .setVisibility(View.GONE);
                    detailGroup.detailContent.episodeButtons
                            .setVisibility(View.GONE); // 不显示剧集
                } else {
                    setupTextList();
                    // 隐藏缩略图列表
                    detailGroup.detailContent.thumbEpisodePanel
                            .setVisibility(View.GONE);
                    detailGroup.detailContent.episodeButtons
                            .setVisibility(View.GONE); // 不显示剧集
                }

                // The pager was loaded with the array length. For example, with episodeCount 50
                // and 20 entries it pages over 20, and a detail task is started to fetch the rest.
                if (videoInfo.episodeCount > videoInfo.episodes.length) {
                    VideoTaskFactory.createVideoDetailTask(this,videoInfo);
                }
            }
        } else {
            // Types 0, 1 and 2 show neither the text list nor the thumbnail list.
            detailGroup.detailContent.thumbEpisodePanel
                    .setVisibility(View.GONE);
            detailGroup.detailContent.textEpisodePanel
                    .setVisibility(View.GONE);
        }

        // 设置评论
        findReviewViews();
        // 设置推荐
        findRelatedViews();
        // Both sections start hidden here. bindDoubanReviews and bindRelatedVideos set them visible
        // only when there is data to show.
        reviewsRoot.setVisibility(View.GONE);
        detailGroup.detailContent.relatedPanel
                .setVisibility(View.GONE);
        // 滚动回左上角
        detailGroup.detailContent.scrollTo(0, 0);
    }
    /**
     * 显示缩略图列表
     */
    final void showThumbList(final int startIndex, final int endIndex) {
        // Same replace-on-each-range pattern as showTextList, but with thumbnail items and
        // thumbItemListener.
        thumbsLayout.removeAllViews();
        thumbGridView = new ThumbEpisodeListView(this, videoInfo.episodes,
                startIndex, endIndex);
        thumbGridView.setOnItemClickListener(thumbItemListener);
        thumbsLayout.addView(thumbGridView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Message codes: 68 binds reviews, 100 rebuilds the cast from peopleList, 70 binds related
     * videos, 71 calls onPlayAddressesLoaded, and 2 rebuilds the text or thumbnail list.
     */
    @Override
    protected void handleMessage(Message msg) {
        // A null message is ignored.
        if(msg==null) return;
        switch (msg.what) {
            case 68:
                bindDoubanReviews(false);
                break;
            case 100:
                refreshCast();
                break;
            case 70:
                bindRelatedVideos();
                break;
            case 71:
                onPlayAddressesLoaded();
                break;
            case 2: {
                // The data is checked again because this message can arrive while videoInfo is
                // still null, as it is after a cache miss in onCreate, or before any episodes
                // exist.
                if(videoInfo!=null&&videoInfo.episodeCount>0&&videoInfo.episodes!=null)
                {
                    if (videoInfo.typeCode == 3) // 综艺类型
                    {
                        setupThumbList();
                    } else { // 显示文字列表
                        setupTextList();
                    }
                }
            }break;
            default:
                break;
        }
    }

    /**
     * Dialog 0 is the loading dialog shown while video data is fetched, and detailCancelListener
     * handles its cancel. Other ids go to the base class.
     */
    @Override
    protected Dialog createDialogById(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = getLoadingDialog(R.string.loading_video_data, true,
                        detailCancelListener);
                break;
            default:
                dialog = super.createDialogById(id);
                break;
        }
        return dialog;
    }
    /**
     * Looks up the cast and description views and fills them by type code. Then it resets the
     * description to its collapsed three-line state, with expandButton unselected and
     * expandClickListener attached. peopleList may still be null here, and refreshCast later
     * rebuilds the same cast texts.
     */
    private void findCastViews() {
        directorText = (TextView) findViewById(R.id.content_director);
        actorText = (TextView) findViewById(R.id.content_actors);
        descriptionText = (TextView) findViewById(R.id.content_desception);
        expandButton = (ImageView) findViewById(R.id.content_btn);
        if(videoInfo.typeCode==3){
            directorText.setText(TvUtils.buildPeopleText(this, R.string.host, videoInfo.directors,
                    peopleList));
        }else if(videoInfo.typeCode==4){
            directorText.setVisibility(View.GONE);
        }else{
            // 设置导演
            directorText.setText(TvUtils.buildPeopleText(this, R.string.director, videoInfo.directors,
                    peopleList));
        }
        // LinkMovementMethod is set so that any clickable spans in the built text respond to
        // touch.
        directorText.setMovementMethod(LinkMovementMethod.getInstance());

        if(videoInfo.typeCode==4){
            actorText.setVisibility(View.VISIBLE);
            actorText.setText(TvUtils.buildPeopleText(this, R.string.athlete, videoInfo.actors,
                    peopleList));
        }else if(videoInfo.typeCode==3){
            actorText.setVisibility(View.GONE);
        }else{
            actorText.setVisibility(View.VISIBLE);
            // 设置主演
            actorText.setText(TvUtils.buildPeopleText(this, R.string.actor, videoInfo.actors,
                    peopleList));
        }
        actorText.setMovementMethod(LinkMovementMethod.getInstance());

        descriptionText.setText(videoInfo.description);
        expandButton.setOnClickListener(expandClickListener);
        // 最多显示三行
        descriptionText.setMaxLines(3);
        // 剧情未展开
        expandButton.setSelected(false);
    }
    /**
     * Repeats the cast part of findCastViews on views that are already found, without touching the
     * description or expand state. It reads directorText and actorText, so findCastViews must have
     * run first.
     */
    private void refreshCast() {
        if(videoInfo.typeCode==3){
            directorText.setText(TvUtils.buildPeopleText(this, R.string.host, videoInfo.directors,
                    peopleList));
        }else if(videoInfo.typeCode==4){
            directorText.setVisibility(View.GONE);
        }else{
            directorText.setText(TvUtils.buildPeopleText(this, R.string.director, videoInfo.directors, peopleList));
        }
        directorText.setMovementMethod(LinkMovementMethod.getInstance());
        if(videoInfo.typeCode==4){
            actorText.setVisibility(View.VISIBLE);
            actorText.setText(TvUtils.buildPeopleText(this, R.string.athlete, videoInfo.actors,
                    peopleList));
        }else if(videoInfo.typeCode==3){
            actorText.setVisibility(View.GONE);
        }else{
            actorText.setVisibility(View.VISIBLE);
            actorText.setText(TvUtils.buildPeopleText(this, R.string.actor, videoInfo.actors, peopleList));
        }
        actorText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    private void setupPlayAddresses(){
    }
    private void onPlayAddressesLoaded(){
    }
    /**
     * 找到豆瓣评论视图
     */
    private void findReviewViews() {
        // 获取评论栏
        reviewsRoot = detailGroup.detailContent.reviewsPanel;
        // 豆瓣评论数量
        doubanReviewsNumText = (TextView) findViewById(R.id.douban_reviews_num);
        // 豆瓣评论容器
        doubanReviewsContainer = (LinearLayout) findViewById(R.id.douban_reviews_container);
        // The bind is posted, not called inline, so it runs after the current setup. In
        // refreshViews that is after reviewsRoot has been hidden, so data found at that point
        // makes it visible again.
        handler.post(reviewsPostTask);
    }
    private View.OnClickListener playAddressClickListener = new PlayAddressClickListener(this);
    private Runnable reviewsPostTask = new DoubanReviewsRunnable(this);

    /**
     * 找到推荐视频视图
     */
    private void findRelatedViews() {
        // 推荐
        relatedContainer = (LinearLayout) findViewById(R.id.video_related_container);
        // 暂无推荐
        relatedEmptyText = (TextView) findViewById(R.id.related_no_video);
        // 滚动布局
        relatedScrollView = (HorizontalScrollView) findViewById(R.id.related_video_layout);
        // 判断是否已经缓存了关联视频
        if (videoInfo.relatedVideos != null) {
            // Any non-null cached array is bound through the posted task, even an empty one. Only
            // null starts createAlsoLikesTask.
            handler.post(relatedPostTask);
        } else {
            // 会触发详情页关联视频
            VideoTaskFactory.createAlsoLikesTask(this,videoInfo);
        }
    }
    private Runnable relatedPostTask = new RelatedVideosRunnable(this);
    /**
     * 展示关联视频
     */
    final void bindRelatedVideos() {
        // When the list is null or empty nothing changes, so relatedEmptyText and the panel keep
        // their previous visibility.
        VideoInfo[] relatedVideos = videoInfo.relatedVideos;
        if (relatedVideos != null && relatedVideos.length != 0) {
            // 添加关联视频
            relatedEmptyText.setVisibility(View.GONE);
            relatedContainer.removeAllViews();
            // One LayoutParams object is shared by every item. It has padding_little margins on
            // the left, right and bottom and none on top.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int marginValue = getResources().getDimensionPixelSize(
                    R.dimen.padding_little);
            params.setMargins(marginValue, 0, marginValue, marginValue);
            for (VideoInfo info : relatedVideos) {
                RelatedVideoItemView item = new RelatedVideoItemView(this);
                // 加载封面
                ImageLoader.display(info.coverUrl,
                        item.cover, R.drawable.default_cover);
                // 设置标题
                item.titleText.setText(info.title);
                // The tag on the click area carries the related video's info to the shared
                // relatedClickListener.
                item.clickArea.setTag(info);
                item.clickArea.setOnClickListener(relatedClickListener);
                relatedContainer.addView(item, params);
            }
            // 滚动到最左边
            relatedScrollView.scrollTo(0, 0);
            // 显示关联视频一栏
            detailGroup.detailContent.relatedPanel.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shared by reviewsRoot and the count text in bindDoubanReviews.
     */
    private View.OnClickListener reviewsClickListener = new VideoDetailDoubanListClickListener(this);
    /** 评论栏 */
    private View reviewsRoot;
    /** 豆瓣评论数量 */
    private TextView doubanReviewsNumText;
    /** 豆瓣评论容器 */
    private LinearLayout doubanReviewsContainer;
    /**
     * 设置剧集看点
     */
    private void setupEpisodes() {
        // 是否显示"看点"(剧情简介)
        // 电视剧显示"看点"，动漫显示"同名漫画"
        if (1 == videoInfo.typeCode) {
            // 如果有看点
            if (videoInfo.plotCount > 0) {
                // The same episodeButton serves both types: type 1 labels it plot and type 2
                // labels it same comic. Its container is hidden when the type has no such content.
                detailGroup.detailContent.episodeButtons.episodeButton
                        .setText(R.string.plot);
                detailGroup.detailContent.episodeButtons.plotButtonContainer
                        .setVisibility(View.VISIBLE);
                detailGroup.detailContent.episodeButtons.episodeButton
                        .setOnClickListener(plotClickListener);
            } else {
                detailGroup.detailContent.episodeButtons.plotButtonContainer
                        .setVisibility(View.GONE);
            }
        } else if (2 == videoInfo.typeCode) {
            // 如果有漫画
            if (!TextUtils.isEmpty(videoInfo.sameComic)) {
                detailGroup.detailContent.episodeButtons.episodeButton
                        .setText(R.string.same_comic);
                detailGroup.detailContent.episodeButtons.plotButtonContainer
                        .setVisibility(View.VISIBLE);
                // The comic value travels as the button's tag to sameComicClickListener. Type 1
                // sets no tag.
                detailGroup.detailContent.episodeButtons.episodeButton
                        .setTag(videoInfo.sameComic);
                detailGroup.detailContent.episodeButtons.episodeButton
                        .setOnClickListener(sameComicClickListener);
            } else {
                detailGroup.detailContent.episodeButtons.plotButtonContainer
                        .setVisibility(View.GONE);
            }
        }
        // 显示分集一栏
        detailGroup.detailContent.episodeButtons
                .setVisibility(View.VISIBLE);

        // Unlike the text and thumbnail lists, the page count here comes straight from
        // episodeCount. It is not capped by the length of the episodes array.
        episodeDescendView = (DetailDescendView) detailGroup.detailContent.episodeButtons
                .findViewById(R.id.descend_layout);
        // 设置每页显示多少集
        episodeDescendView.setEveryPageNum(21);
        episodeButtonsLayout = (LinearLayout)detailGroup.detailContent.episodeButtons
                .findViewById(R.id.btns_layout);
        episodeDescendView.setOnItemClickListener(episodeSelectListener);
        // 加载分页
        episodeDescendView.loadPage(videoInfo.episodeCount);
        // Each panel has its own order_btn, so this lookup is scoped to episodeButtons.
        episodeOrderButton = (ImageView)detailGroup.detailContent.episodeButtons
                .findViewById(R.id.order_btn);
        episodeOrderButton.setOnClickListener(episodeOrderListener);
    }

    
    /**
     * 找到文字列表
     */
    private void setupTextList() {
        // 显示文本一栏
        detailGroup.detailContent.textEpisodePanel.setVisibility(View.VISIBLE);

        // 设置上下页
        textDescendView = (DetailDescendView) detailGroup.detailContent.textEpisodePanel
                .findViewById(R.id.descend_layout);
        // 文字列表布局
        textsLayout = (LinearLayout) detailGroup.detailContent.textEpisodePanel
                .findViewById(R.id.texts_layout);
        // 监听上下页点击
        textDescendView.setOnItemClickListener(textSelectListener);
        // 防止可用集数比实际项数多
        int index = videoInfo.episodeCount > videoInfo.episodes.length ? videoInfo.episodes.length
                : videoInfo.episodeCount;
        // 加载分页
        textDescendView.loadPage(index);
        // 监听点击
        textOrderButton = (ImageView) detailGroup.detailContent.textEpisodePanel
                .findViewById(R.id.order_btn);
        // Both the order button and the descend view are looked up inside textEpisodePanel, so
        // they are separate from the grid's and the thumbnail panel's.
        textOrderButton.setOnClickListener(textOrderListener);
    }
    
    /**
     * 找到缩略图列表
     */
    private void setupThumbList() {
        // 显示缩略图一栏
        detailGroup.detailContent.thumbEpisodePanel
                .setVisibility(View.VISIBLE);

        // 设置上下页
        thumbDescendView = (DetailDescendView) detailGroup.detailContent.thumbEpisodePanel
                .findViewById(R.id.descend_layout);
        // 缩略图列表布局
        thumbsLayout = detailGroup.detailContent.thumbEpisodePanel.listLayout;
        // 监听上下页点击
        thumbDescendView.setOnItemClickListener(thumbSelectListener);
        // 防止可用集数比实际项数多
        int index = videoInfo.episodeCount > videoInfo.episodes.length ? videoInfo.episodes.length
                : videoInfo.episodeCount;
        // 加载分页
        thumbDescendView.loadPage(index);
        // 设置排序按钮
        thumbOrderButton = (ImageView) detailGroup.detailContent.thumbEpisodePanel
                .findViewById(R.id.order_btn);
        // 设置顺序监听
        thumbOrderButton.setOnClickListener(thumbOrderListener);
    }
    private View.OnClickListener reviewItemClickListener = new DoubanReviewIconClickListener(this);
    
    /**
     * ViewSwitcher factory. Each view is a full-size, centre-fitted ImageView loaded with the
     * first person's image, with people_default_round as the placeholder. Because it reads
     * people.get(0), peopleList must be non-null and hold at least one person whenever the
     * switcher asks for a view.
     */
    @Override
    public View makeView() {
        ImageView v = new ImageView(this);
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        v.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.displayWithOptions(peopleList.people.get(0).imageUrl,ImageLoaderOptions.fromContext(getApplicationContext()),
                v, R.drawable.people_default_round);
        return v;
    }
    private View.OnClickListener relatedClickListener = new RelatedVideoClickListener(this);
    /**
     * Passed to the loading dialog built for id 0 in createDialogById.
     */
    DialogInterface.OnCancelListener detailCancelListener = new VideoDetailCancelListener(this);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The receiver is registered before any task below can reply. On a cache miss the method
     * returns right after starting the fetch, leaving videoInfo null until VideoDetailReceiver
     * binds the reply. When the cached entry has no description, only the info block and cast are
     * bound here; the rest follows the re-fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册总接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.INTENT_GET_VIDEO_INFO_FINISH);
        filter.addAction("com.qianxun.tvremotecontrol.intent.action.get_video_episodes_finish");
        filter.addAction("com.qianxun.tvremotecontrol.intent.action.get_douban_reviews_finish");
        filter.addAction("com.qianxun.tvremotecontrol.intent.action.get_also_likes_finish");
        filter.addAction("com.qianxun.tvremotecontrol.intent.action.get_video_address_finish");
        filter.addAction("com.qianxun.tvremotecontrol.intent.action.get_people_list");
        registerReceiver(videoReceiver, filter);
        // 设置内容区域布局
        setContentLayout(R.layout.activity_detail);
        // detailGroup can only be found after setContentLayout has inflated activity_detail.
        detailGroup = (DetailViewGroup) findViewById(R.id.detail_group);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // 视频id
            int videoId = extras.getInt("video_id");
            // 先尝试从缓存中获取视频
            videoInfo = VideoInfoCache
                    .getVideoInfo(videoId);
            // Cache miss: the loading dialog is shown and the id is recorded before the fetch
            // starts.
            if(videoInfo==null){
                showDialogById(0);
                sPendingVideoId = videoId;
                VideoTaskFactory.createVideoInfoTask(this,videoId);
                return;
            }
        }
        // Cache hit: the info block and cast are bound at once from the cached entry.
        bindVideoInfo();
        // 设置介绍内容（演员，导演和剧情）
        findCastViews();
        // 缓存中的视频没有简介时重新加载
        if (videoInfo.description == null) {
            showDialogById(0);
            VideoTaskFactory.createVideoInfoTask(this.getApplicationContext(),videoInfo.id,true);
        } else {
            // 只有电视剧和动漫类型才有分集
            if (videoInfo.typeCode == 1
                    || videoInfo.typeCode == 2) {
                // Unlike refreshViews, this path leaves episodeButtons' visibility alone for other
                // types, and it does not reset the reviews and related panels.
                setupEpisodes();
            }
            setupPlayAddresses();
            // 其他类型显示文字或缩略图列表
            if (videoInfo.typeCode != 1
                    && videoInfo.typeCode != 2
                    && videoInfo.typeCode != 0) {
                if (videoInfo.episodeCount > 0 && videoInfo.episodes != null) {
                    if (videoInfo.typeCode == 3) // 综艺类型显示缩略图
                    {
                        setupThumbList();
                        // 隐藏文字列表
                        detailGroup.detailContent.textEpisodePanel
                                .setVisibility(View.GONE);
                    } else {
                        setupTextList();
                        // 隐藏缩略图列表
                        detailGroup.detailContent.thumbEpisodePanel
                                .setVisibility(View.GONE);
                    }
                    // As in refreshViews, a partly filled episodes array starts a detail task for
                    // the missing entries.
                    if (videoInfo.episodeCount > videoInfo.episodes.length
                            ) {
                        VideoTaskFactory.createVideoDetailTask(this,videoInfo);
                    }
                }
            } else {
                detailGroup.detailContent.thumbEpisodePanel
                        .setVisibility(View.GONE);
                detailGroup.detailContent.textEpisodePanel
                        .setVisibility(View.GONE);
            }
            // 设置评论
            findReviewViews();
            // 设置推荐
            findRelatedViews();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        // 注销总接收者
        unregisterReceiverSafely(videoReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception from the base restore is caught and ignored, so creation goes on with
        // whatever state the views already hold.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a grid that already exists for types 1 and 2 is refreshed on resume, through
        // updateEpisodes(-1, -1).
        if (videoInfo != null && (videoInfo.typeCode == 1
                || videoInfo.typeCode == 2)
                && episodeGridView != null) 
        {
            episodeGridView.updateEpisodes(-1, -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
