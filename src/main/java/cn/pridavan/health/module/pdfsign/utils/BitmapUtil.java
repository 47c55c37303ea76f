/*
 * Builds and combines Android bitmaps for signature stamps. It can trim fully transparent borders
 * from a drawn bitmap, capture a view's drawing cache, and stack bitmaps vertically or side by
 * side on a new ARGB_8888 canvas. getStampBitmap sizes a caption strip in getTimeBitmap, draws the
 * time text and the name bitmap into it in makeTextBitmap, and then stacks the strip under the
 * parent bitmap with spliceBitmap. The text size, color, alignment and spacing are fields of one
 * lazily created instance, so the setters must run before getStampBitmap, and they affect every
 * later caller. The splice methods recycle their inputs.
 */
package cn.pridavan.health.module.pdfsign.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * @file BitmapUtil
 * @brief Bitmap 操作类
 *
 */
public class BitmapUtil {
    /**
     * This is the single shared instance, created on the first getInstance call.
     */
    private static BitmapUtil bitmapUtil = null;
    private int time_textSize = 32;//时间字体大小
    private int time_textColor = Color.BLACK;//时间字体颜色
    private Paint.Align time_textAlign = Paint.Align.CENTER;//时间字体位置

    /**
     * getTimeBitmap overwrites this on every stamp with the estimated text width plus the name
     * width. makeTextBitmap reads it only for RIGHT alignment.
     */
    private int timeTextWidth = 250;
    /**
     * This is the minimum content height of the caption strip. The larger of this value and the
     * name bitmap height is used.
     */
    private int timeTextHeight = 15;
    private int timeTextSpace = 18;//图片底部距离时间图片距离

    /*时间图片的底部空白区域*/
    private int timeTextBottomSpace = 5;
    private String stampText;

    /**
     * 设置印章签名方的文本
     *
     * @param stampText 签名方名字
     */
    public void setStampText(String stampText) {
        this.stampText = stampText;
    }

    /**
     * 设置印章的底部空白区域
     *
     * @param bottomSpace 空白区域值
     */
    public void setStampTextBottomSpace(int bottomSpace) {
        // getTimeBitmap adds this to the strip height, and makeTextBitmap subtracts it from the
        // strip height to place every baseline and bitmap bottom.
        this.timeTextBottomSpace = bottomSpace;
    }

    private BitmapUtil() {
    }

    public static BitmapUtil getInstance() {
        if (bitmapUtil == null)
            bitmapUtil = new BitmapUtil();
        return bitmapUtil;
    }

    /**
     * 设置印章时间字体的宽、高、位置等信息
     *
     * @param width
     * @param height
     * @param space
     * @param textSize
     * @param textColor
     * @param timeAlign
     */
    public void setTimeTextInfo(int width, int height, int space, int textSize, int textColor, Paint.Align timeAlign) {
        // getTimeBitmap replaces the width before makeTextBitmap reads it, so for stamps only the
        // height, space, size, color and alignment set here take effect.
        timeTextWidth = width;
        timeTextHeight = height;
        timeTextSpace = space;
        time_textSize = textSize;
        time_textColor = textColor;
        time_textAlign = timeAlign;
    }

    /**
     * 把bitmap的空白区域清除
     * isBgWhite 是否按照白色背景存储
     * @return
     */
    public Bitmap cutImage(Bitmap bmp, boolean isBgWhite) {
        // A pixel counts as blank only when its ARGB int is exactly 0, which is fully transparent
        // black. Opaque white margins are therefore kept.
        if (bmp.getWidth() <= 0 || bmp.getHeight() <= 0)
            return null;
        int left = 0;
        int top = 0;
        int right = bmp.getWidth();
        int bottom = bmp.getHeight();

        // Each column is scanned top to bottom, and the loop stops at the first column holding any
        // non-zero pixel.
        for (int i = 0; i < bmp.getWidth(); i++) {
            //x,y轴同时循环一次

            int pix = 0;
            for (int j = 0; j < bmp.getHeight(); j++) {
                if (bmp.getPixel(i, j) != 0) {
                    pix = bmp.getPixel(i, j);
                    break;
                }
            }
            if (pix != 0) {//如果该x轴上x,y存在一个点
                break;
            } else {
                // left is one past the last blank column. If every column is blank, it ends at the
                // bitmap width.
                left = i + 1;
            }
        }
        /*  top */
        for (int i = 0; i < bmp.getHeight(); i++) {
            //x,y轴同时循环一次
            int pix = 0;
            for (int j = 0; j < bmp.getWidth(); j++) {
                if (bmp.getPixel(j, i) != 0) {
                    pix = bmp.getPixel(j, i);
                    break;
                }
            }
            if (pix != 0) {//如果该x轴上x,y存在一个点
                break;
            } else {
                top = i + 1;
            }
        }
        /* right*/
        for (int i = bmp.getWidth() - 1; i >= 0; i--) {
            //x,y轴同时循环一次
            int pix = 0;
            for (int j = 0; j < bmp.getHeight(); j++) {
                if (bmp.getPixel(i, j) != 0) {
                    pix = bmp.getPixel(i, j);
                    break;
                }
            }
            if (pix != 0) {//如果该x轴上x,y存在一个点
                break;
            } else {
                // right ends one past the last inked column, making it an exclusive bound. In a
                // 100-wide bitmap inked only in columns 10 to 89, left is 10 and right is 90.
                right = i;
            }
        }
        /*  bottom */
        for (int i = bmp.getHeight() - 1; i >= 0; i--) {
            //x,y轴同时循环一次
            int pix = 0;
            for (int j = 0; j < bmp.getWidth(); j++) {
                if (bmp.getPixel(j, i) != 0) {
                    pix = bmp.getPixel(j, i);
                    break;
                }
            }
            if (pix != 0) {//如果该x轴上x,y存在一个点
                break;
            } else {
                // bottom is exclusive in the same way as right.
                bottom = i;
            }
        }
        // Because right and bottom are exclusive, the differences are the cropped sizes. The
        // earlier example gives 90 - 10 = 80.
        int newWidth = right - left;
        int newHeight = bottom - top;
        // Example: for a 100x50 bitmap whose pixels are all 0, left ends at 100 and right at 0, so
        // newWidth is -100 and null is returned.
        if (newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        if (isBgWhite) {//白色背景
            Bitmap cutBmp = Bitmap.createBitmap(bmp, left, top, right - left, bottom - top);
            // A new bitmap with the same config is filled white and the crop is drawn over it, so
            // transparent pixels become white. Only this composite is returned, and the
            // intermediate crop is released.
            Bitmap autuProccessBitmap = Bitmap.createBitmap(cutBmp.getWidth(), cutBmp.getHeight(),
                    cutBmp.getConfig());
            Canvas autuProccessCanvas = new Canvas(autuProccessBitmap);
            autuProccessCanvas.drawColor(Color.WHITE);
            autuProccessCanvas.drawBitmap(cutBmp, 0, 0, null);
            cutBmp.recycle();
            return autuProccessBitmap;
        } else {
            // Without a white background, the crop keeps its transparency.
            return Bitmap.createBitmap(bmp, left, top, right - left, bottom - top);
        }
    }

    /**
     * 将view图片缓存到内存中
     *
     * @param view
     * @return
     */
    public Bitmap getViewCacheBitmap(View view) {
        // Caching stays enabled after this returns. The bitmap comes from the view's drawing cache
        // rather than being a new copy.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap_cache = view.getDrawingCache();
        return bitmap_cache;
    }

    /**
     * 返回印章
     *
     * @param parentBitmap 时间图片的父布局图片
     * @param nameBitmap   签名方图片
     * @param time         时间
     * @return
     */
    public Bitmap getStampBitmap(Bitmap parentBitmap, Bitmap nameBitmap, String time) {
        Bitmap result_bmp = null;
        // nameBitmap and time must be non-null, because getTimeBitmap reads the name bitmap's
        // width and the text's length without checking.
        if (null == parentBitmap)
            return null;
        /** 印章时间*/
        Bitmap time_bmp = getTimeBitmap(parentBitmap.getWidth(), 0, time, nameBitmap);
        /** 印章*/
        result_bmp = spliceBitmap(parentBitmap, time_bmp, false);
        // spliceBitmap has recycled parentBitmap and the caption strip, so the caller must use
        // only this result. nameBitmap is only drawn, so it stays usable.
        return result_bmp;
    }

    /**
     * 生成印章时间图片
     *
     * @param parent_width
     * @param parent_height
     * @param time
     * @return
     */
    private Bitmap getTimeBitmap(int parent_width, int parent_height, String time, Bitmap nameBitmap) {
        /* 时间 */
        timeTextWidth = time_textSize * time.length() + nameBitmap.getWidth();
        /* 印章时间图片 */
        int stamp_width = timeTextWidth > parent_width ? timeTextWidth : parent_width;
        // The strip width is the larger of the estimated caption width and the parent width. With
        // a text size of 32, 10 characters and a 100-wide name, the caption width is 320 + 100 =
        // 420, which beats a parent width of 300.
        int height = nameBitmap.getHeight() > timeTextHeight ? nameBitmap.getHeight() : timeTextHeight;
        // getStampBitmap passes a parent_height of 0, so the height is space + content + bottom
        // margin. With the defaults and a 40-high name, that is 18 + 0 + 40 + 5 = 63.
        Bitmap time_bitmap = makeTextBitmap(stamp_width,
                timeTextSpace + parent_height + height + timeTextBottomSpace,
                time, nameBitmap);
        return time_bitmap;
    }

    /**
     * 从上往下拼接
     * @param first_bitmap
     * @param second_bitmap
     * @param isBgWhite true 表示白色背景，否则透明背景
     * @return
     */
    public Bitmap spliceBitmap(Bitmap first_bitmap, Bitmap second_bitmap, boolean isBgWhite) {
        /* 拼接图片 */
        int new_bitmap_width = first_bitmap.getWidth() > second_bitmap.getWidth() ?
                first_bitmap.getWidth() : second_bitmap.getWidth();
        // The result is as wide as the wider input and as tall as both inputs together.
        int new_bitmap_height = first_bitmap.getHeight() + second_bitmap.getHeight();
        Bitmap new_bitmap = Bitmap.createBitmap(new_bitmap_width, new_bitmap_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(new_bitmap);
        if (isBgWhite)
            canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(first_bitmap, 0, 0, null);
        float left = 0f;
        // When the first bitmap is wider, the second is right-aligned under it. With widths 420
        // and 300, left is 120. Otherwise left stays 0.
        float res = first_bitmap.getWidth() - second_bitmap.getWidth();
        if (res > 0) {
            left = res;
        }
        canvas.drawBitmap(second_bitmap, left, first_bitmap.getHeight(), null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // Both inputs are recycled after drawing, so callers must not touch them afterwards.
        first_bitmap.recycle();
        second_bitmap.recycle();
        return new_bitmap;
    }

    /**
     * 左右拼接
     * @param first_bitmap
     * @param second_bitmap
     * @param isBgWhite
     * @return
     */
    public Bitmap spliceLandBitmap(Bitmap first_bitmap, Bitmap second_bitmap, boolean isBgWhite) {
        /* 拼接图片 */
        int new_bitmap_width = first_bitmap.getWidth() + second_bitmap.getWidth();
        // The inputs sit side by side, both at the top edge. The width is the sum of both widths
        // and the height is the taller of the two.
        int new_bitmap_height = first_bitmap.getHeight() > second_bitmap.getHeight() ?
                first_bitmap.getHeight() : second_bitmap.getHeight();
        Bitmap new_bitmap = Bitmap.createBitmap(new_bitmap_width, new_bitmap_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(new_bitmap);
        if (isBgWhite)
            canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(first_bitmap, 0, 0, null);
        canvas.drawBitmap(second_bitmap, first_bitmap.getWidth(), 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // As in spliceBitmap, both inputs are recycled.
        first_bitmap.recycle();
        second_bitmap.recycle();
        return new_bitmap;
    }

    /**
     * Overlays otherBitmap on src_bitmap at the given offsets, on a canvas sized to the larger
     * width and larger height. The offsets are not added to the size, so a positive offset can
     * clip the drawn bitmap. Each array needs at least two elements, and the inputs are not
     * recycled.
     */
    private Bitmap groupBitmap(Bitmap src_bitmap, Bitmap otherBitmap, boolean isBgWhite,
                               float[] src_xy, float[] other_xy) {
        int new_bitmap_width = src_bitmap.getWidth() > otherBitmap.getWidth() ?
                src_bitmap.getWidth() : otherBitmap.getWidth();
        int new_bitmap_height = src_bitmap.getHeight() > otherBitmap.getHeight() ?
                src_bitmap.getHeight() : otherBitmap.getHeight();
        Bitmap new_bitmap = Bitmap.createBitmap(new_bitmap_width, new_bitmap_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(new_bitmap);
        if (isBgWhite)
            canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(src_bitmap, src_xy[0], src_xy[1], null);
        canvas.drawBitmap(otherBitmap, other_xy[0], other_xy[1], null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return new_bitmap;
    }

    /**
     * 印章时间图
     *
     * @param width
     * @param height
     * @param text
     * @param nameStampbitmap
     * @return
     */
    private Bitmap makeTextBitmap(int width, int height, String text, Bitmap nameStampbitmap) {
        Bitmap bitmap = null;
        // Returns null when either dimension is not positive.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(bitmap);
            canvasTemp.drawColor(Color.TRANSPARENT);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(time_textColor);
            p.setTextSize(time_textSize);
            p.setTextAlign(time_textAlign);
            // Paint's alignment decides which side of each x coordinate the text is anchored to.
            // Each branch places the name bitmap so its bottom sits on height minus the bottom
            // margin.
            if (time_textAlign == Paint.Align.LEFT) {
                if (nameStampbitmap != null) {
                    canvasTemp.drawBitmap(nameStampbitmap, 0, height - timeTextBottomSpace - nameStampbitmap.getHeight(), p);
                    // The text starts right after the name, with its baseline at the name's
                    // vertical middle. For a height of 63, a margin of 5 and a 40-high name, that
                    // is 63 - 5 - 20 = 38.
                    canvasTemp.drawText(text, nameStampbitmap.getWidth(), height - timeTextBottomSpace - nameStampbitmap.getHeight() / 2, p);
                } else {
                    canvasTemp.drawText(text, 0f, height - timeTextBottomSpace, p);
                }

            } else if (time_textAlign == Paint.Align.CENTER) {
                if (nameStampbitmap != null) {
                    // The name ends at the horizontal center. The centered text is anchored one
                    // name width to the right of center.
                    canvasTemp.drawBitmap(nameStampbitmap, width / 2 - nameStampbitmap.getWidth(), height - timeTextBottomSpace - nameStampbitmap.getHeight(), p);
                    canvasTemp.drawText(text, width / 2 + nameStampbitmap.getWidth(), height - timeTextBottomSpace, p);
                } else {
                    canvasTemp.drawText(text, width / 2, height - timeTextBottomSpace, p);
                }
            } else if (time_textAlign == Paint.Align.RIGHT) {
                if (nameStampbitmap != null) {
                    // The right-aligned text ends at the strip's right edge. The name's x shifts
                    // left by half of timeTextWidth: a width of 420, a name width of 100 and a
                    // timeTextWidth of 420 give 420 - 100 - 210 = 110.
                    canvasTemp.drawBitmap(nameStampbitmap, width - nameStampbitmap.getWidth() - timeTextWidth / 2,
                            (height - timeTextBottomSpace - nameStampbitmap.getHeight()), p);
                    canvasTemp.drawText(text, width, height - timeTextBottomSpace - nameStampbitmap.getHeight() / 2, p);
                } else {
                    canvasTemp.drawText(text, width, height - timeTextBottomSpace, p);
                }
            }
        }
        return bitmap;
    }

}
