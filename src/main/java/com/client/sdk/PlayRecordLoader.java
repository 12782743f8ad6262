/*
 * Gathers play history from content providers exported by other installed video apps. For each
 * listed package that is installed, it queries that package's play_record table newest-first and
 * turns each row into a PlayRecord. When a row lacks a title or image, it fills them from the
 * sibling video_info table. A record is appended only if none with the same videoId is already in
 * the list. Phone packages are read before pad packages, so the first provider to report a video
 * decides its entry.
 */
package com.client.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class PlayRecordLoader {
	/**
	 * These names get ".videodata" appended, are read after videoProviderPackages and are also
	 * version-checked.
	 */
	private static final String[] padProviderPackages = {
		"com.qianxun.kankanpad", "com.qianxun.apad"
	};
	private static final String[] videoProviderPackages = {
		"com.qianxun.kankan",
		"com.qianxun.kankan2",
		"com.qianxun.yingshi2",
		"com.qianxun.yingshi3",
		"com.qianxun.phone",
		"com.qianxun.phone2",
	};
	
	private static String getStringColumn(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		// A column the provider does not have gives null instead of being read at index -1.
		return index < 0 ? null : c.getString(index);
	}
	
	private static int getIntColumn(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		// A missing int column reads as 0, so a provider without video_id yields videoId 0, not
		// PlayRecord's -1.
		return index < 0 ? 0 : c.getInt(index);
	}
	
	private static long getLongColumn(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getLong(index);
	}
	
	public static ArrayList<PlayRecord> loadAllPlayRecords(Context context){
		ArrayList<PlayRecord> items = new ArrayList<>();
		loadFromPlayProviders(context, items);
		loadFromPlayDataProviders(context, items);
		return items;
	}
	
	/**
	 * A null list starts a fresh one; otherwise records are appended to the given list, which is
	 * also returned.
	 */
	public static ArrayList<PlayRecord> loadFromPlayProviders(
			Context context, ArrayList<PlayRecord> items){
		if(items == null){
			items = new ArrayList<>();
		}
		
		String path = ".videodataprovider/play_record";
		for(String pkg : videoProviderPackages){
			if(isPackageInstalled(context, pkg)){
				String uri = "content://" + pkg + path;
				loadFromProvider(context, uri, items);
			}
		}
		return items;
	}
	
	public static ArrayList<PlayRecord> loadFromPlayDataProviders(
			Context context, ArrayList<PlayRecord> items){
		if(items == null){
			items = new ArrayList<>();
		}
		
		String path = ".videodata/play_record";
		for(String pkg : padProviderPackages){
			if(isPackageInstalled(context, pkg)){
				try{
					// The package is looked up a second time to read its versionCode. If it cannot
					// be found now, the exception is swallowed and the package skipped.
					PackageInfo padInfo = context.getPackageManager().getPackageInfo(pkg, 0);
					// older pad apps do not expose play records
					if(padInfo.versionCode >= 32){
						String uri = "content://" + pkg + path;
						loadFromProvider(context, uri, items);
					}
				}
				catch(PackageManager.NameNotFoundException e){
				}
			}
		}
		return items;
	}
	
	private static ArrayList<PlayRecord> loadFromProvider(
			Context context, String uri, ArrayList<PlayRecord> items){
		Cursor cursor = context.getContentResolver().query(Uri.parse(uri),
				null, null, null, "last_play_date DESC");
		if (cursor != null) {
			int size = cursor.getCount();
			cursor.moveToFirst();
			// The loop is bounded by getCount, so an empty cursor runs zero times even though the
			// moveToFirst result is ignored.
			for (int i = 0; i < size; i++) {
				PlayRecord item = new PlayRecord();
				item.videoType = getStringColumn(cursor, "video_type");
				item.videoId = getIntColumn(cursor, "video_id");
				item.imageUrl = getStringColumn(cursor, "image_url");
				item.title = getStringColumn(cursor, "title");
				item.episodeIndex = getIntColumn(cursor, "episode_index");
				item.episodeTitle = getStringColumn(cursor, "episode_title");
				item.sourceType = getStringColumn(cursor, "source_type");
				item.sourceImage = getStringColumn(cursor, "source_image");
				item.lastPosition = getIntColumn(cursor, "last_position");
				item.lastPathIndex = getIntColumn(cursor, "last_path_index");
				item.lastSubPosition = getIntColumn(cursor, "last_sub_position");
				item.lastPlayDate = getLongColumn(cursor, "last_play_date");

				if (item.title == null || item.imageUrl == null) {
					// The lookup replaces type, image and title together, even if only one of them
					// was null.
					fillPlayRecordInfo(context, uri, item);
				}
				addIfAbsent(items, item);

				cursor.moveToNext();
			}
			cursor.close();
		}
		
		return items;
	}
	
	private static void fillPlayRecordInfo(
			Context context, String uri, PlayRecord item){
		String selection = "video_id=" + item.videoId;
		Cursor cursor = context.getContentResolver().query(
				Uri.parse(uri.replace("/play_record", "/video_info")), null,
				selection, null, null);
		if (cursor != null) {
			int size = cursor.getCount();
			cursor.moveToFirst();
			// With no matching video_info row the record keeps its nulls and is still added.
			if(size >= 1){
				item.videoType = getStringColumn(cursor, "video_type");
				item.imageUrl = getStringColumn(cursor, "image_url");
				item.title = getStringColumn(cursor, "title");
				cursor.moveToNext();
			}
			cursor.close();
		}
	}
	
	/**
	 * The scan compares only videoId, so entries with different video types but equal ids count as
	 * duplicates; the cost grows with the square of the list size.
	 */
	private static void addIfAbsent(ArrayList<PlayRecord> items, PlayRecord item) {
		int count = items.size();
		for (int i = 0; i < count; i++) {
			PlayRecord existing = items.get(i);
			if (existing.videoId == item.videoId) {
				return;
			}
		}
		items.add(item);
	}
	
	private static boolean isPackageInstalled(Context context, String pkg){
		try {
			// Any exception other than NameNotFoundException propagates to the caller.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
}
