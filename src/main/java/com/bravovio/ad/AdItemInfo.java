/*
 * Plain data for one ad row; insertPosition is the adapter position at which AdListAdapter shows
 * it.
 */
package com.bravovio.ad;

/**
 * 广告实体类
 */
public class AdItemInfo
{
    public int    adType;

    public String title;

    public String description;

    public String imageUrl;
    
    /** 广告点击链接 **/
    public String clickUrl;
    
    public int    width;
    
    public int    height;
    
    public float ratio;
    
    /** 广告内容在广告列表中的位置 **/
    public int    insertPosition;
}
