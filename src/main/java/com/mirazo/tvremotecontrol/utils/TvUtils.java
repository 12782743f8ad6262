/*
 * Static helpers for the remote-control screens: lenient parsing of strings into numbers and
 * booleans, loading "tc_"-prefixed asset images and building state selectors from them, formatting
 * video metadata into resource strings, and starting playback or the detail screen. playVideo and
 * openDetail put the VideoInfo into VideoInfoCache before acting. playOnTv passes the play result
 * to a PlayResultCallback. Class-wide state lives in static fields: the API host list and its
 * cursor used by switchHost, the rating format, and a view-id counter for older platforms.
 */
package com.mirazo.tvremotecontrol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.BaseVideoActivity;
import com.mirazo.tvremotecontrol.VideoDetailActivity;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.types.PeopleList;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.views.QxRatingBar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class TvUtils {

    /**
     * Hosts tried in order by switchHost; the first failure selects index 0 and the next failure
     * selects index 1.
     */
    private static final String[] hostAddresses;
    /**
     * Cursor into hostAddresses. It is -1 before any switch and length-1 at the last host. It
     * becomes length once a call has succeeded, which stops any further switching.
     */
    private static int hostIndex;
    private static DecimalFormat ratingFormat;
    /**
     * Source of ids for nextViewId below API 17; the first id it hands out is 1.
     */
    private static final AtomicInteger viewIdCounter;

    public TvUtils() {
    }

    static {
        ratingFormat = new DecimalFormat("#0.0");
        hostIndex = -1;
        // The fallback address can be pointed elsewhere (tests point it at this machine).
        hostAddresses = new String[] {"media-api.example", System.getProperty("tvremote.fallback_host", "203.0.113.5")};
        viewIdCounter = new AtomicInteger(1);
    }

    public static float parseFloatOrDefault(String s, float defaultValue) {
        float result = defaultValue;
        // Float.parseFloat throws NullPointerException rather than NumberFormatException on null,
        // so null is kept out here and falls back to defaultValue.
        if(s != null) {
            try {
                // Surrounding whitespace is accepted, so " 2.5 " gives 2.5, while "2,5" falls back
                // to defaultValue.
                result = Float.parseFloat(s);
            } catch(NumberFormatException unused) {
                result = defaultValue;
            }
        }
        return result;
    }

    public static int nextViewId() {
        int oldValue;
        // View.generateViewId needs API 17, so older platforms emulate it with a compare-and-set
        // loop, which retries if another thread changed the counter between the get and the set.
        if(Build.VERSION.SDK_INT < 17) {
            int newValue;
            do {
                oldValue = viewIdCounter.get();
                newValue = oldValue + 1;
                // Ids stay in 1..16777215. For example, with the counter at 16777215 that value is
                // returned and the counter wraps to 1.
                if(newValue > 16777215) {
                    newValue = 1;
                }
            } while(!viewIdCounter.compareAndSet(oldValue, newValue));
        } else {
            oldValue = View.generateViewId();
        }

        // On the old-platform path this is the value before the increment, so the first call
        // yields 1.
        return oldValue;
    }

    public static int parseIntOrZero(String s) {
        return parseIntOrDefault(s, 0);
    }

    public static int parseIntOrDefault(String s, int defaultValue) {
        int result = defaultValue;
        // Integer.parseInt throws NumberFormatException on null as well, so null also yields defaultValue.
        try {
            // Unlike the float parser, whitespace is not accepted: " 7" and "3.5" both give
            // defaultValue, while "-7" gives -7.
            result = Integer.parseInt(s);
        } catch(NumberFormatException unused) {
            result = defaultValue;
        }
        return result;
    }

    // Loads "tc_<imgKey>.png" from the assets, scaled from the given density to the screen density
    public static Bitmap loadAssetBitmap(final Context context, final String imgKey, final int density) {
        final Bitmap bitmapResult;
        final String filename = "tc_" + imgKey + ".png";
        final AssetManager asset = context.getAssets();
        InputStream inputStream = null;
        try {
            // A missing asset yields null rather than an exception.
            inputStream = asset.open(filename);
        } catch(IOException e) {
            return null;
        }
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding scales from inDensity to the screen density. For example, a 300 px wide
            // image declared as 480 dpi comes out 200 px wide on a 320 dpi screen.
            options.inDensity = density;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            // decodeStream returns null for data it cannot decode, so callers get null from either
            // failure.
            bitmapResult = BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            // The stream is closed even if decoding throws.
            try {
                inputStream.close();
            } catch(IOException ignored) {}
        }
        return bitmapResult;
    }

    /**
     * Returns a translucent copy of a BitmapDrawable, or null for null or any other drawable type.
     * Alpha is clamped to 0..255, so 300 acts as 255 and -5 as 0. The source bitmap is painted
     * onto a new ARGB_8888 bitmap with that paint alpha, leaving the original bitmap unchanged.
     */
    private static Drawable withAlpha(Resources res, Drawable drawable, int alpha) {
        BitmapDrawable bitmapDrawable = null;
        if(drawable != null && drawable instanceof BitmapDrawable) {
            if(alpha < 0) {
                alpha = 0;
            }
            if(alpha > 255) {
                alpha = 255;
            }
            final Paint paint = new Paint();
            paint.setAlpha(alpha);
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(alphaBitmap).drawBitmap(bitmap, 0f, 0f, paint);
            bitmapDrawable = new BitmapDrawable(res, alphaBitmap);
        }
        return bitmapDrawable;
    }

    /**
     * Builds a selector that shows namePressed while pressed and nameNormal otherwise, with both
     * loaded as 480-dpi assets; returns null unless both load.
     */
    public static StateListDrawable createPressedSelector(Context context, String nameNormal, String namePressed) {
        final Bitmap normalBitmap = loadDetailBitmap(context, nameNormal);
        final Bitmap pressedBitmap = loadDetailBitmap(context, namePressed);
        StateListDrawable drawable = null;
        if(normalBitmap != null && pressedBitmap != null) {
            final Resources resources = context.getResources();
            drawable = new StateListDrawable();
            // The pressed state is added first because a StateListDrawable uses the first matching
            // state set, and the empty set added next matches every state.
            drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(resources, pressedBitmap));
            drawable.addState(new int[0], new BitmapDrawable(resources, normalBitmap));
        }
        return drawable;
    }

    /**
     * Formats resId with an empty argument, then appends each person's name followed by a space.
     * People found in list get a user icon in front and a link span over their name.
     */
    public static Spanned buildPeopleText(BaseVideoActivity context, int resId, VideoInfo.Person[] sortPeople, PeopleList list) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(resId, new Object[] {""}));
        // Null or empty sortPeople leaves only the formatted resource text, with nothing trimmed.
        if(sortPeople == null || sortPeople.length <= 0) {}
        else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_icon);
            // The icon is 12 dp square, e.g. 24 px at a density scale of 2; this one drawable is
            // shared by every icon span.
            final int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.getResources().getDisplayMetrics());
            BitmapDrawable userIconDrawable = new BitmapDrawable(bitmap);
            userIconDrawable.setBounds(0, 0, iconSize, iconSize);
            for(VideoInfo.Person person :sortPeople) {
                if(containsPerson(person.id, list)) {
                    int start = ssb.length();
                    // The four placeholder characters are drawn as the icon by the ImageSpan
                    // placed over them.
                    ssb.append("@img");
                    ssb.setSpan(new ImageSpan(userIconDrawable, ImageSpan.ALIGN_BASELINE), start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = ssb.length();
                    ssb.append(person.name).append(' ');
                    // The span ends one character before the length, so it covers the name but not
                    // the space after it.
                    ssb.setSpan(new PeopleLinkSpan("truecolor-kankan://people/" + person.id + "/detail", person, context), start, ssb.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    ssb.append(person.name).append(' ');
                }
            }

            // Each person appended a trailing space, so this removes the last one. For people A
            // (listed) and B, the tail goes from "@imgA B " to "@imgA B".
            int end = ssb.length();
            ssb.delete(end - 1, end);
        }

        return ssb;
    }

    /**
     * True only when personId is non-negative and some non-null entry of list.people has an id
     * string that parses to it. Entries whose id fails to parse become -1, which can never match
     * because negative personIds return false first.
     */
    private static boolean containsPerson(int personId, PeopleList list) {
        boolean contains = false;
        if(personId >= 0) {
            if(list != null) {
                List<PeopleList.PeopleBriefInfo> people = list.people;
                if(people != null) {
                    Iterator<PeopleList.PeopleBriefInfo> iterator = people.iterator();
                    do {
                        if(!iterator.hasNext()) {
                            break;
                        }
                        PeopleList.PeopleBriefInfo info = iterator.next();
                        if(info != null) {
                            int itId = parseIntOrDefault(info.id, -1);
                            if(itId == personId) {
                                contains = true;
                                break;
                            }
                        }
                    } while(true);

                    return contains;
                }
            }
        }

        return contains;
    }

    /**
     * Reads the asset tc_strings as UTF-8 properties on every call and returns the value for key.
     * A missing key, a missing file or a read error all give an empty string.
     */
    public static String loadStringProperty(Context context, String key) {
        String prop;
        String value = "";
        try {
            InputStream inputStream = context.getAssets().open("tc_strings");
            Properties properties = new Properties();
            properties.load(new InputStreamReader(inputStream, "UTF-8"));
            prop = properties.getProperty(key);
            if(prop == null) {
                prop = value;
            }

            inputStream.close();
            return prop;
        } catch(FileNotFoundException e) {} catch(IOException e2) {}
        return value;
    }

    /**
     * Checks the candidate package names in the listed order and returns the first one the
     * PackageManager finds, or null if none is installed. A NameNotFoundException just means that
     * candidate is absent.
     */
    public static String findKankanPackage(Context context) {
        final String[] packages = {"com.qianxun.kankan", "com.qianxun.yingshi", "com.qianxun.yingshi2", "com.qianxun.yingshi3",
                "com.qianxun.phone"};
        final PackageManager packageManager = context.getPackageManager();
        String kankanPackage = null;
        for (String pkg :
                packages) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            } catch(PackageManager.NameNotFoundException e) {
            }
            if (packageInfo != null) {
                kankanPackage = pkg;
                break;
            }
        }
        return kankanPackage;
    }

    /**
     * Scans every installed package for an exact name match; a null packageName always gives
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : // 通过 for 循环一个个的扫描应用程序 是否已经安装
                packages) {
            if(packageName != null) {
                if(packageName.equals(packageInfo.packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Fills formatResId with the tag names joined by single spaces, e.g. tags a and b give "a b".
     * Null or empty tags fill it with an empty string.
     */
    public static String joinTagNames(final Context context, final int formatResId, final VideoInfo.Tag[] tags) {
        if (tags != null) {
            if (tags.length == 0) {
                return context.getString(formatResId, "");
            } else {
                final StringBuilder sb = new StringBuilder();
                for (VideoInfo.Tag tag : tags) {
                    sb.append(tag.name).append(' ');
                }
                // Drops the space after the last name.
                sb.deleteCharAt(sb.length() - 1);
                return context.getString(formatResId, sb.toString());
            }
        }
        return context.getString(formatResId, "");
    }

    /**
     * Uses the episode count when it is positive. Otherwise it splits duration by 60: 135 gives 2
     * and 15 for the hour format, and 45 gives 45 for the plain format.
     */
    public static String formatEpisodeOrDuration(final Context context, final VideoInfo videoInfo) {
        String episodeString;
        if (videoInfo.episodeCount > 0) {
            episodeString = context.getString(R.string.episode_num, videoInfo.episodeCount);
        } else {
            final int hour = videoInfo.duration / 60;
            final int minute = videoInfo.duration % 60;
            if (hour > 0) {
                episodeString = context.getString(R.string.duration_hour, hour, minute);
            } else {
                episodeString = context.getString(R.string.duration, minute);
            }
        }
        return episodeString;
    }

    public static void playVideoDefault(Activity activity, VideoInfo videoInfo) {
        // -1 episode and no source.
        playVideo(activity, videoInfo, -1, null);
    }

    /**
     * A null videoInfo does nothing. Otherwise the VideoInfo is cached in VideoInfoCache and sent
     * from offset 0.
     */
    public static void playVideo(Activity activity, VideoInfo videoInfo, int episode, String source) {
        if (videoInfo != null) {
            VideoInfoCache.putVideoInfo(videoInfo);
            playOnTv(activity, videoInfo.id, videoInfo.url, videoInfo.title, episode, 0, source);
        }
    }

    /**
     * activity is cast unchecked, so anything other than a BaseVideoActivity throws
     * ClassCastException. Playback is attempted only when the shared connection exists and reports
     * a connected device. If play accepts the request, dialog 0 is shown and the
     * PlayResultCallback later reports the result and dismisses progress; if play refuses, a hint
     * naming the video is shown instead.
     */
    public static void playOnTv(Activity activity, int videoId, String url, String videoName, int episode, int offset, String source) {
        final BaseVideoActivity baseVideoActivity = (BaseVideoActivity)activity;
        final ConnectionHolder connectionHolder = ConnectionHolder.getInstance(baseVideoActivity);
        final RemoteConnectionManager remoteConnectionManager = connectionHolder.getConnection();
        if (remoteConnectionManager != null && remoteConnectionManager.isAnyConnected()) {
            final boolean sent = remoteConnectionManager.play(videoId, url, episode, offset, source, new PlayResultCallback(baseVideoActivity, videoName));
            if (sent) {
                baseVideoActivity.showDialogById(0);
            } else {
                Toast.makeText(baseVideoActivity, String.format(baseVideoActivity.getString(R.string.format_install_qxtv_hint_for_play_video), videoName), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, R.string.disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the video id travels in the intent extras; the full VideoInfo is put into
     * VideoInfoCache first. Request code 15 identifies this launch when the result comes back.
     */
    public static void openDetail(final Activity activity, final VideoInfo videoInfo) {
        if (videoInfo != null) {
            VideoInfoCache.putVideoInfo(videoInfo);
            final Intent intent = new Intent(activity, VideoDetailActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putInt("video_id", videoInfo.id);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 15);
            // Called right after starting the activity so that this slide animation replaces the
            // default transition.
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    public static void playEpisode(Activity activity, VideoInfo videoInfo, int episode) {
        playVideo(activity, videoInfo, episode, null);
    }

    /**
     * Writes the rating with one decimal via "#0.0", e.g. 8 becomes "8.0" and 0.46 becomes "0.5".
     * vRating may be null, but ratingBar may not.
     */
    public static void showRating(QxRatingBar ratingBar, TextView vRating, float rating) {
        if (vRating != null) {
            vRating.setText(ratingFormat.format(rating));
        }
        ratingBar.setRating(rating);
    }

    // true stops any further fallback, false moves the API to the next host
    static void switchHost(final boolean succeeded) {
        if (succeeded) {
            // Putting the cursor past the end makes the check below fail from now on, so later
            // failures no longer switch hosts.
            hostIndex = hostAddresses.length;
        } else if (hostIndex < hostAddresses.length - 1) {
            VideoApi.getInstance().setHost(hostAddresses[++hostIndex]);
        }
    }

    public static boolean parseBoolOrFalse(String value) {
        return parseBoolOrDefault(value, false);
    }

    /**
     * Builds a selector whose pressed state is the image redrawn at the given alpha and whose
     * default state is the plain image; returns null if the asset fails to load.
     */
    public static StateListDrawable createAlphaSelector(final Context context, final String imgKey, final int alpha) {
        final Bitmap normalDrawable = loadDetailBitmap(context, imgKey);
        if (normalDrawable == null) {
            return null;
        }

        final StateListDrawable selector = new StateListDrawable();
        final Resources resources = context.getResources();
        final BitmapDrawable normalStateDrawable = new BitmapDrawable(resources, normalDrawable);
        final Drawable pressedStateDrawable = TvUtils.withAlpha(resources, normalStateDrawable, alpha);
        selector.addState(new int[] {android.R.attr.state_pressed}, pressedStateDrawable);
        selector.addState(new int[] {}, normalStateDrawable);
        return selector;
    }

    public static float parseFloatOrZero(String value) {
        return parseFloatOrDefault(value, 0);
    }

    /**
     * Shows selectPatchName while focused and patchName otherwise; returns null unless both
     * nine-patches load.
     */
    public static StateListDrawable createNinePatchSelector(final Context context, final String patchName,
                                                            final String selectPatchName) {
        final NinePatchDrawable patchDrawable = loadNinePatchDrawable(context, patchName);
        final NinePatchDrawable selectPatch = loadNinePatchDrawable(context, selectPatchName);

        if (patchDrawable == null || selectPatch == null) {
            return null;
        }

        final StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, selectPatch);
        drawable.addState(new int[]{}, patchDrawable);
        return drawable;
    }

    public static boolean parseBoolOrDefault(String value, boolean defaultValue) {
        try {
            // Only "true" and "false" (in any case) are read; anything else gives the default.
            return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value) ? Boolean.parseBoolean(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The year is the first four characters of releaseDate, so a "YYYY-MM-DD" value gives "YYYY".
     * Shorter values are passed whole, and null gives an empty string.
     */
    public static String formatYear(final Context context, final VideoInfo videoInfo) {
        String release = videoInfo.releaseDate;
        if (release == null) {
            return context.getString(R.string.year, "");
        }
        if (release.length() > 4) {
            release = release.substring(0, 4);
            return context.getString(R.string.year, release);
        } else {
            return context.getString(R.string.year, release);
        }
    }

    public static Bitmap loadDetailBitmap(Context context, String key) {
        // Detail assets are treated as drawn for 480 dpi and scaled to the screen density.
        return loadAssetBitmap(context, key, 480);
    }

    /**
     * Loads "tc_<key>.9.png" through NinePatchUtils and wraps it in a NinePatchDrawable whose
     * padding is read from the bitmap's nine-patch chunk. Returns null if the asset is missing,
     * decoding throws or yields null, or the bitmap has no valid chunk.
     */
    public static NinePatchDrawable loadNinePatchDrawable(final Context context, final String key) {
        final String filename = "tc_" + key + ".9.png";
        final AssetManager asset = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = asset.open(filename);
        } catch(IOException e) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = NinePatchUtils.decodeNinePatch(inputStream);
        } catch (IOException ignored) {
            // The finally block still closes the stream before this null is returned.
            return null;
        } finally {
            try {
                inputStream.close();
            } catch(IOException ignore) {}
        }

        NinePatchDrawable drawable = null;
        if (bitmap != null) {
            final byte[] chunk = bitmap.getNinePatchChunk();
            // A bitmap without a valid chunk is not wrapped, so drawable stays null.
            if (NinePatch.isNinePatchChunk(chunk)) {
                final Rect dst = new Rect();
                NinePatchUtils.readPadding(chunk, dst);
                drawable = new NinePatchDrawable(bitmap, chunk, dst, null);
            }
        }

        return drawable;
    }
}
