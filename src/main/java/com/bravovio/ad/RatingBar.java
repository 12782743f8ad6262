/*
 * Draws a row of star images filled in proportion to a rating. The constructor decodes an empty
 * and a full bitmap from XML attributes or default drawables. onMeasure derives one star cell size
 * from the empty bitmap and the measure specs, and onDraw uses that size to paint each cell full,
 * empty or split, drawing nothing until the size is positive. setImages swaps bitmaps without
 * remeasuring, so new images fill the old cell size.
 */
package com.bravovio.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 星级评分的图形条
 */
public class RatingBar extends View {
	private int emptyImageId, fullImageId;					// 未标记、已标记图片的资源id
	private int maxRating = 5, numStars = 5;				// 分级、数量
	private int starWidth, starHeight;						// 图片实际的大小，通过实际大小与原图片对比，决定是缩放和裁剪方案
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Bitmap emptyBitmap, fullBitmap;					// 原图片
	private Rect destRect = new Rect(), srcRect = new Rect();// 图像绘制目标和源矩形
	private float rating = 0;								// 评分等级
	private int measuredHeight;

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, Styleable.RatingBar, defStyle, 0);
		emptyImageId = array.getResourceId(Styleable.RatingBar_empty_image, Drawable.ic_rating_default);
		fullImageId = array.getResourceId(Styleable.RatingBar_full_image, Drawable.ic_rating_hl);
		array.recycle();

		emptyBitmap = BitmapFactory.decodeResource(getResources(), emptyImageId);
		fullBitmap = BitmapFactory.decodeResource(getResources(), fullImageId);
	}

	/**
	 * 设置图片
	 *
	 * @param fullresid 完整图片资源ID
	 * @param emptyresid 非完整图片资源ID
	 */
	public void setImages(int fullresid, int emptyresid) {
		if (emptyresid == emptyImageId && fullresid == fullImageId) return;
		if (emptyresid != emptyImageId) {
			emptyImageId = emptyresid;
			// Only the image whose id changed is recycled and decoded again.
			emptyBitmap.recycle();
			emptyBitmap = BitmapFactory.decodeResource(getResources(), emptyImageId);
		}
		if (fullresid != fullImageId) {
			fullImageId = fullresid;
			fullBitmap.recycle();
			fullBitmap = BitmapFactory.decodeResource(getResources(), fullImageId);
		}
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (emptyBitmap == null || starWidth <= 0 || starHeight <= 0) {
			super.onDraw(canvas);
			return;
		}

		int count = numStars;
		// Maps the rating onto the stars, e.g. rating 3 with maxRating 10 and 5 stars gives level
		// 1.5; each cell is then vertically centred in the view's height.
		float level = rating * count / maxRating;
		// 绘制的目标矩形的大小不变
		destRect.set(0, (getHeight() - starHeight) / 2, starWidth, (getHeight() - starHeight) / 2 + starHeight);

		for (int i = 0; i < count; i++) {
			// With level 1.5, star 0 is full, star 1 is split at 0.5 and the rest are empty; with
			// level 2, star 1 splits at fraction 1 and star 2 at fraction 0.
			if (i < level - 1) {
				canvas.drawBitmap(fullBitmap, null, destRect, paint);	// 完整的状态
			} else if(i > level) {
				canvas.drawBitmap(emptyBitmap, null, destRect, paint);	// 空状态
			} else {
				// 根据缩放参数计算出被裁减掉的部分宽度
				int fillw = (int)(starWidth * (level - i)), w = emptyBitmap.getWidth(), h = emptyBitmap.getHeight(), fulloff = (int)(w * (level - i));
				// 左边放置已填充部分
				final int xl = destRect.left;
				// fillw scales the fraction to the cell width on screen, while fulloff scales it
				// to the empty bitmap's pixel width, which also crops the full bitmap.
				destRect.right = xl + fillw;
				srcRect.set(0, 0, fulloff, h);
				canvas.drawBitmap(fullBitmap, srcRect, destRect, paint);
				// 右边放置未填充部分
				destRect.left += fillw;
				destRect.right = destRect.left + starWidth - fillw;
				srcRect.set(fulloff, 0, w, h);
				canvas.drawBitmap(emptyBitmap, srcRect, destRect, paint);
				// destRect.right already ends at xl + starWidth here, so the advance below moves
				// to the next cell as in the other branches.
				destRect.left = xl;
			}
			// 累积到下一次绘制的目标矩形
			destRect.left = destRect.right;
			destRect.right += starWidth;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (emptyBitmap != null) {
			int width = emptyBitmap.getWidth(), height = emptyBitmap.getHeight();
			if (width > 0 && height > 0) {
				int count = numStars;
				// Example: a 20x10 image with exact width 300, exact height 50 and 5 stars starts
				// at 60x50 cells, then height shrinks to 60*10/20 = 30 to keep the aspect ratio,
				// so the view measures 300x30.
				starWidth = (widthMode == MeasureSpec.EXACTLY) ? widthSize / count : width;
				starHeight = (heightMode == MeasureSpec.EXACTLY) ? measuredHeight : height;
				// 计算出实际的宽高比例
				if (starHeight * width > starWidth * height)
					starHeight = starWidth * height / width;	// 等比例缩放starHeight
				else if (starHeight * width < starWidth * height)
					starWidth = starHeight * width / height;	// 等比例缩放starWidth

				setMeasuredDimension(starWidth * count, starHeight);
				return;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMax(int max) {
		// Negative values clamp to zero; neither setter redraws or remeasures.
		maxRating = (max < 0) ? 0 : max;
	}

	public void setNumStars(int count) {
		numStars = (count < 0) ? 0 : count;
	}

	/**
	 * 设置评分等级
	 *
	 * @param rating 评分等级，整数，浮点数
	 */
	public void setRating(float rating) {
		this.rating = rating;
		invalidate();
	}
}
