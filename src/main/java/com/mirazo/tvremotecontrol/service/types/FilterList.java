/*
 * Result holder for a channel's year, area or tag filter choices.
 */
package com.mirazo.tvremotecontrol.service.types;

/**
 * Year, area or tag choices of a channel. value is what the video list is filtered by.
 */
public class FilterList extends ApiResult
{
    public static class FilterItem
    {
        public int id;
        public String name;
        public String value;
    }

    public FilterItem [] items;
}
