/*
 * Result holder for a category list: the reported total and each category's id, name and image
 * path.
 */
package com.mirazo.tvremotecontrol.service.types;

public class Categories extends ApiResult
{
    public static class CategoryItem
    {
        public int id;
        public String name;
        public String imagePath;
    }

    public int totalCount;

    public CategoryItem [] items;
}
