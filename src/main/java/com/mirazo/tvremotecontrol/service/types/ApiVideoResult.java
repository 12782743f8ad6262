/*
 * Result holder for a channel video list page: total from the service and the page's videos.
 */
package com.mirazo.tvremotecontrol.service.types;

/**
 * One page of a channel's video list and the total the list holds.
 */
public class ApiVideoResult extends ApiResult
{
    public int total;

    public VideoInfo [] videos;

    public ApiVideoResult()
    {
    }
}
