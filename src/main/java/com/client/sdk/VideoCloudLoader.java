/*
 * Collects the saved-video list from content providers of other installed video apps, the same way
 * PlayRecordLoader reads play history. Each installed package's video_cloud table is queried for
 * rows not marked deleted, newest time_stamp first. Rows missing a title or image are completed
 * from the sibling video_info table. An item is added only if no item with its videoId is present
 * yet. Phone packages are read before pad packages, and unlike play records the pad packages get
 * no version check.
 */
package com.client.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class VideoCloudLoader {
	
	private static final String[] videoProviderPackages = {
		"com.qianxun.kankan",
		"com.qianxun.kankan2",
		"com.qianxun.yingshi2",
		"com.qianxun.yingshi3",
		"com.qianxun.phone",
		"com.qianxun.phone2",
	};

	private static final String[] padProviderPackages = {
		"com.qianxun.kankanpad", "com.qianxun.apad"
	};

	/**
	 * Any NumberFormatException falls back to def, and that includes null, blank or space-padded
	 * input.
	 */
	private static int parseIntOr(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String getStringColumn(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}

	private static int getIntColumn(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getInt(index);
	}

	public static ArrayList<VideoCloudItem> loadAllVideos(Context context) {
		ArrayList<VideoCloudItem> items = new ArrayList<>();
		loadFromVideoProviders(context, items);
		loadFromVideoDataProviders(context, items);
		return items;
	}

	public static ArrayList<VideoCloudItem> loadFromVideoProviders(
			Context context, ArrayList<VideoCloudItem> items) {
		if (items == null) {
			items = new ArrayList<VideoCloudItem>();
		}
		for (String pkg : videoProviderPackages) {
			if (isPackageInstalled(context, pkg)) {
				String uri = "content://" + pkg + ".videodataprovider" + "/video_cloud";
				loadFromProvider(context, uri, items);
			}
		}
		return items;
	}

	public static ArrayList<VideoCloudItem> loadFromVideoDataProviders(
			Context context, ArrayList<VideoCloudItem> items) {
		if (items == null) {
			items = new ArrayList<VideoCloudItem>();
		}
		for (String pkg : padProviderPackages) {
			if(isPackageInstalled(context, pkg)){
				String uri = "content://" + pkg + ".videodata" + "/video_cloud";
				loadFromProvider(context, uri, items);
			}
		}
		return items;
	}

	private static ArrayList<VideoCloudItem> loadFromProvider(Context context,
			String uri, ArrayList<VideoCloudItem> items) {
		Cursor cursor = context.getContentResolver().query(Uri.parse(uri),
				null, "delete_mark=0", null, "time_stamp DESC");
		if (cursor != null) {
			int size = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < size; i++) {
				VideoCloudItem item = new VideoCloudItem();
				item.videoType = getStringColumn(cursor, "video_type");
				item.videoId = getIntColumn(cursor, "video_id");
				item.imageUrl = getStringColumn(cursor, "image_url");
				item.title = getStringColumn(cursor, "title");
				item.episodeNum = getIntColumn(cursor, "episode_num");
				item.extraInfo = getIntColumn(cursor, "extra_info");
				item.episodeTitle = getStringColumn(cursor, "episode_title");
				item.playCount = getIntColumn(cursor, "play_count");
				if (item.title == null || item.imageUrl == null) {
					fillVideoInfo(context, uri, item);
				}
				addIfAbsent(items, item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return items;
	}

	private static void fillVideoInfo(Context context, String uri, VideoCloudItem item) {
		String selection = "video_id=" + item.videoId;
		Cursor cursor = context.getContentResolver().query(
				Uri.parse(uri.replace("/video_cloud", "/video_info")), null,
				selection, null, null);
		if (cursor != null) {
			int size = cursor.getCount();
			cursor.moveToFirst();
			// With no matching row the item keeps what video_cloud gave and is still added.
			if (size >= 1) {
				item.videoType = getStringColumn(cursor, "video_type");
				item.imageUrl = getStringColumn(cursor, "image_url");
				item.title = getStringColumn(cursor, "title");
				// These overwrite the episode number and play count already read from the
				// video_cloud row.
				item.episodeNum = getIntColumn(cursor, "episode_num");
				item.playCount = getIntColumn(cursor, "play_count");
				// For a movie, extraInfo takes the duration column. Otherwise "episodes" is split
				// on ';'. Example: "12;x" gives extraInfo 12 and episodeTitle x, and "abc;x" gives
				// 0 and x. "12;" or a string with no ';' splits into one part and leaves both
				// fields untouched.
				if ("movie".equals(item.videoType)) {
					item.extraInfo = getIntColumn(cursor, "duration");
				} else {
					String episodes = getStringColumn(cursor, "episodes");
					if(episodes != null){
						String[] parts = episodes.split(";");
						if(parts.length >= 2){
							item.extraInfo = parseIntOr(parts[0], 0);
							item.episodeTitle = parts[1];
						}
					}
				}

				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * Duplicates are decided by videoId alone, and the first item added wins.
	 */
	private static void addIfAbsent(ArrayList<VideoCloudItem> items, VideoCloudItem item) {
		int count = items.size();
		for (int i = 0; i < count; i++) {
			VideoCloudItem existing = items.get(i);
			if (existing.videoId == item.videoId) {
				return;
			}
		}
		items.add(item);
	}
	
	private static boolean isPackageInstalled(Context context, String pkg){
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

}
