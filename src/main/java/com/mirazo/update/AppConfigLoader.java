/*
 * Loads the remote configuration and caches it as JSON in SharedPreferences, together with the
 * time it was fetched. The constructor restores the stored copy, so the cache survives restarts.
 * getConfig refetches when the copy is too old and keeps only results that have tvboxDownload.
 * UpdateCheckTask calls it with a 60-second lifetime and TvBoxUpdateTask with a 600-second
 * lifetime.
 */
package com.mirazo.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirazo.model.RemoteControlConfigurationResult;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;

public class AppConfigLoader {
  private static final String PREF_KEY_APP_CONFIG = "AppConfigLoader:PREF_KEY_APP_CONFIG";
  private static final String PREF_KEY_APP_CONFIG_CACHE_TIME =
      "AppConfigLoader:PREF_KEY_APP_CONFIG_CACHE_TIME";
  private RemoteControlConfigurationResult config;
  private long cacheTime;
  private Context context;

  private static AppConfigLoader instance;

  private AppConfigLoader(Context context) {
    // Holds the application context, so the singleton does not keep an Activity alive.
    this.context = context.getApplicationContext();
    loadConfig();
  }

  private SharedPreferences getPrefs() {
    return context.getSharedPreferences(context.getPackageName() + "_preferences",
        Context.MODE_PRIVATE);
  }

  public static AppConfigLoader getInstance(Context context) {
    if (instance == null) {
      instance = new AppConfigLoader(context);
    }
    return instance;
  }

  /**
   * The timestamp is taken when the config is saved, so the cache age counts from the last
   * successful fetch.
   */
  private void saveConfig(RemoteControlConfigurationResult config) {
    if (config != null) {
      this.cacheTime = System.currentTimeMillis();
      String json = JSON.toJSONString(config);
      SharedPreferences.Editor editor = getPrefs().edit();
      editor.putString(PREF_KEY_APP_CONFIG, json);
      editor.putLong(PREF_KEY_APP_CONFIG_CACHE_TIME, this.cacheTime);
      editor.commit();
    }
    this.config = config;
  }

  /**
   * With nothing stored, config stays null and cacheTime stays 0, so the first getConfig call
   * fetches.
   */
  private void loadConfig() {
    String json = getPrefs().getString(PREF_KEY_APP_CONFIG, null);
    if (!TextUtils.isEmpty(json)) {
      this.config = JSON.parseObject(json, RemoteControlConfigurationResult.class);
      this.cacheTime = getPrefs().getLong(PREF_KEY_APP_CONFIG_CACHE_TIME, 0);
    }
  }

  /**
   * Example: with cacheDurationSec 600 and a copy saved 700 s ago, 700000 ms is greater than
   * 600000 ms, so it refetches. The method returns the field. If every try fails or lacks
   * tvboxDownload, that field still holds the previous copy, which may be stale or null.
   */
  public RemoteControlConfigurationResult getConfig(int cacheDurationSec, int maxTry) {
    // Refetch when caching is disabled, nothing is cached or the cache has expired
    if (cacheDurationSec <= 0 || config == null
        || (System.currentTimeMillis() - cacheTime) > cacheDurationSec * 1000) {
      // A maxTry of zero or less skips fetching and returns the cached value.
      for (int i = 0; i < maxTry; i++) {
        RemoteControlConfigurationResult config =
            (RemoteControlConfigurationResult) HttpTaskRunner.fetchObject(
                HttpRequest
                    .createGet("https://appconfig.example/api/configurations/remote_control_configuration.json"),
                RemoteControlConfigurationResult.class);
        if (config != null && config.tvboxDownload != null) {
          saveConfig(config);
          break;
        }
      }
    }
    return config;
  }
}
