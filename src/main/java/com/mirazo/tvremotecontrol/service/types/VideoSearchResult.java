/*
 * Result holder for an also-likes or category video list: the total the reply states and the
 * videos it carries.
 */
package com.mirazo.tvremotecontrol.service.types;

/**
 * Videos of an also-likes or category list, and their total.
 */
public class VideoSearchResult extends ApiResult
{
    public int total;

    public VideoInfo [] videos;
}
