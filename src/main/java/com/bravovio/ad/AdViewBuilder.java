/*
 * Builds or reuses a row view for a native ad item, returning its parts in an AdViewHolder.
 */
package com.bravovio.ad;

import android.content.Context;
import android.view.View;

public interface AdViewBuilder
{
    AdViewHolder buildView (View convertView, Context context, AdItemInfo adItem);
}
