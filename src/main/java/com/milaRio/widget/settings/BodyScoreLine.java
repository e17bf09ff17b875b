/*
 * Draws a horizontal three-band gauge (low, standard, high) with a weight icon at its left. It
 * labels the standard range's bounds and a caption under the middle band, and points at the
 * current index with a downward triangle and formatted value. initData stores the range and value,
 * computes indexScale as the value's fraction within whichever band it falls in, picks the pointer
 * colour and requests a redraw. onDraw lays out the bands from the view width and the icon width
 * returned by canavsWeightBitmap, storing width and bWidth in fields that canavsIndex reads for
 * clamping. Until initData runs, index stays 0 and no pointer is drawn.
 */
package com.milaRio.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.NumUtils;

/**
 *  指标分段线控件（低 / 标准 / 高）
 */
public class BodyScoreLine extends View {

    /**
     * Kept for the string, dimension and icon lookups made on every draw.
     */
    private Context context;

    //最小值 最大值
    private float min;
    private float max;
    //标准值开始 结束
    private float standardStart;
    private float standardEnd;
    //指标值
    private float index;
    //控件宽度
    private int width;
    //高度
    private int height;

    //线宽
    private float strokeWidth;
    //标准值对应曲线
    private Paint lowPaint;
    private Paint standardPaint;
    private Paint highPaint;

    //字体颜色 字体大小 typeface
    private Paint indexPaint;
    private Paint scorePaint;
    //线路画笔
    private Paint pathPaint;
    //线路test画笔
    private Paint bmPaint;

    /**
     * Text sizes come from the styled attributes; indexTextSize is also applied to pathPaint and
     * bmPaint.
     */
    private float indexTextSize;
    private float scoreTextSize;
    //色值
    private int lowColor;
    /**
     * Band colours; the pointer and its text take the colour of the band that initData places the
     * index in.
     */
    private int standardColor;
    private int highColor;
    private int scoreColor;

    //指针位置百分比
    private float indexScale;

    //bitmap 宽度
    private int bWidth;

    public BodyScoreLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Reads layout_height as a resource reference, falling back to the default dimension
        // resource when the attribute is not one; the next line converts whichever id results to
        // pixels.
        int height = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "layout_height", R.dimen.body_setting_height);
        this.height = context.getResources().getDimensionPixelSize(height);

        // Attributes are read by position in the styleable array (0 high colour, 1 index size, 2
        // low colour, 3 score colour, 4 score size, 5 standard colour, 6 stroke width); each
        // colour falls back to red when unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.body_setting_score_line);
        //指数大小
        float index = a.getDimension(1, 2.131166E09F);
        indexTextSize = index;
        //评分大小
        float score = a.getDimension(4, 2.131166E09F);
        scoreTextSize = score;
        //标准值颜色 其他均采用默认
        int lowC = a.getColor(2, Color.RED);
        lowColor = lowC;

        int standardC = a.getColor(5, Color.RED);
        standardColor = standardC;

        int highC = a.getColor(0, Color.RED);
        highColor = highC;

        //评分的字体色值
        int sc = a.getColor(3, Color.RED);
        scoreColor = sc;

        //线宽
        float stroke = a.getDimension(6, 2.131166E09F);
        strokeWidth = stroke;

        //低评分
        lowPaint = new Paint();
        lowPaint.setAntiAlias(true);
        //线色
        lowPaint.setColor(lowColor);
        lowPaint.setStrokeWidth(strokeWidth);

        //标准值
        standardPaint = new Paint();
        standardPaint.setAntiAlias(true);
        standardPaint.setColor(standardColor);
        standardPaint.setStrokeWidth(strokeWidth);

        //高评分
        highPaint = new Paint();
        highPaint.setAntiAlias(true);
        highPaint.setColor(highColor);
        highPaint.setStrokeWidth(strokeWidth);

        //指标值的text
        indexPaint = new Paint();

        indexPaint.setAntiAlias(true);
        //字体大小
        indexPaint.setTextSize(indexTextSize);
        indexPaint.setTypeface(TextUtils.getTypeFaceBlod(context,2));

        scorePaint = new Paint();
        scorePaint.setAntiAlias(true);
        scorePaint.setTextSize(scoreTextSize);
        scorePaint.setColor(scoreColor);

        scorePaint.setTypeface(TextUtils.getTypeFaceBlod(context,2));

        // pathPaint measures the icon label's width in onDraw.
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setTextSize(indexTextSize);
        pathPaint.setColor(context.getResources().getColor(R.color.button_background_blue));

        // bmPaint draws the icon and its label; canavsWeightBitmap forces its colour to white.
        bmPaint = new Paint();
        bmPaint.setAntiAlias(true);
        bmPaint.setTextSize(indexTextSize);
        bmPaint.setColor(context.getResources().getColor(R.color.white));

        a.recycle();
    }

    /**
     *  最小值 最大值
     *  标准值开始 结束
     *  指标值
     */
    public void initData(float min, float max, float standardStart, float standardEnd, float index) {
        this.min = min;
        this.max = max;
        this.standardStart = standardStart;
        this.standardEnd = standardEnd;
        this.index = index;

        // indexScale is the position inside the band, not the whole range, because each band is
        // drawn at a fixed share of the width.
        if (index < standardStart) {
            //低值
            if (index <= min) {
                //最小值
                indexScale = 0f;
            } else {
                // Example: min 10, standardStart 18.5, index 12 gives (12 - 10) / (18.5 - 10) ≈
                // 0.235.
                indexScale = (index - min) / (standardStart - min);
            }
            indexPaint.setColor(lowColor);
        } else if (index > standardEnd) {
            //高值
            if(index >= max) {
                //最大值
                indexScale = 1.0f;
            } else {
                // Example: standardEnd 24, max 40, index 32 gives 8 / 16 = 0.5 along the high
                // band; values at or above max pin to 1.
                indexScale = (index - standardEnd) / (max - standardEnd);
            }
            indexPaint.setColor(highColor);
        } else {
            //标准值
            indexScale = (index - standardStart) / (standardEnd - standardStart);
            // Both ends of the standard band are inclusive, so an index equal to standardStart
            // gives 0 and one equal to standardEnd gives 1.
            indexPaint.setColor(standardColor);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cached in a field because canavsIndex clamps the pointer and text against it.
        width = getWidth();
        // The stroke width truncated to whole pixels also serves as the gap left between
        // neighbouring bands.
        int w = (int) strokeWidth;

        //指标格式化
        String content = context.getString(R.string.goal_body_index, index);
        // iHeight is also passed as the icon's top y, so the bar sits iHeight plus half the icon
        // height down.
        int indexWidth = (int) (indexPaint.measureText(content, 0, content.length()));
        Rect indexRect = new Rect();
        indexPaint.getTextBounds(content, 0, content.length(), indexRect);
        int iHeight = indexRect.height();

        int padding = context.getResources().getDimensionPixelOffset(R.dimen.body_setting_padding);

        //see weight
        int baseC = (int) (pathPaint.measureText(context.getString(R.string.goal_weight), 0, context.getString(R.string.goal_weight).length()));
        // The label's width comes from pathPaint but its height from indexPaint's bounds; both
        // feed its centring inside the icon.
        Rect baseR = new Rect();
        indexPaint.getTextBounds(context.getString(R.string.goal_weight), 0, context.getString(R.string.goal_weight).length(), baseR);
        int baseHeight = baseR.height();

        // Returns the icon's right edge, vertical middle and width; the middle becomes the bar's
        // y.
        int[] bitmapLine = canavsWeightBitmap(canvas, 0f, iHeight, context.getString(R.string.goal_weight), baseC, baseHeight, bmPaint);

        float lowLeftX = bitmapLine[0];
        float lowLeftY = bitmapLine[1];
        //bitmap 宽度
        bWidth = bitmapLine[2];

        // The width left after the icon is split 23% low, 48% standard and the rest high, with a
        // w-pixel gap before the standard and high bands. Example: width 1000, icon 100, w 4 gives
        // low 100 to 307, standard 311 to 743, high 747 to 1000.
        float lowDivider = (width - bWidth) * 0.23f + bWidth;
        float standardLeftX = w + lowDivider;
        float standardDivider = (width - bWidth) * 0.48f + standardLeftX;
        float highLeftX = w + standardDivider;
        float highDivider = width;

        canvas.drawLine(lowLeftX, lowLeftY, lowDivider, lowLeftY, lowPaint);
        canvas.drawLine(standardLeftX, lowLeftY, standardDivider, lowLeftY, standardPaint);
        canvas.drawLine(highLeftX, lowLeftY, highDivider, lowLeftY, highPaint);

        //标准值 1 2 画在线下面
        float standardLocalY = lowLeftY + padding + context.getResources().getDimensionPixelOffset(R.dimen.body_setting_score_text_size);
        //标准值 start
        canvasScoreStart(canvas, standardLeftX, standardLocalY, w, standardStart, scorePaint);

        //标准值 end
        canvasScoreEnd(canvas, standardDivider, standardLocalY, w, standardEnd, scorePaint);

        //标准区间说明文字
        canvasScoreText(canvas, standardLeftX, standardDivider, standardLocalY, w, String.format(context.getString(R.string.goal_body_standard_text), NumUtils.getWeightUnit(context, AppUtil.getApp(context).getUserId_2(), AppUtil.getApp(context).getRole_id())), scorePaint);

        //画当前的index
        if(index > 0.0f) {
            //画小于标准值
            if (index < standardStart) {
                // The band chosen here mirrors initData's branches, so indexScale maps onto the
                // same segment it was computed for; bWidth equals the low band's start because the
                // icon is drawn at x 0.
                canavsIndex(canvas, bWidth, lowDivider, lowLeftY, content, indexWidth, iHeight, indexPaint);
            } else if (index > standardEnd) {
                //画大于标准值
                canavsIndex(canvas, highLeftX, width, lowLeftY, content, indexWidth, iHeight, indexPaint);
            } else {
                //画标准值中
                canavsIndex(canvas, standardLeftX, standardDivider, lowLeftY, content, indexWidth, iHeight, indexPaint);
            }
        }
    }

    /**
     * 数值文字以线段起点右移半个 strokewidth 处居中
     */
    private void canvasScoreStart(Canvas canvas, float x, float y, int w, float value, Paint paint) {
        // Centres the value on x + w/2: a 40-pixel label with w 4 starts at x - 18.
        // String.valueOf(float) shows 24 as "24.0".
        int width = (int) (paint.measureText(String.valueOf(value), 0, String.valueOf(value).length()));
        Rect rect = new Rect();
        paint.getTextBounds(String.valueOf(value), 0, String.valueOf(value).length(), rect);
        float x_offest = x - ((width - w) >> 1);
        canvas.drawText(String.valueOf(value), x_offest, y, paint);
    }

    private void canvasScoreEnd(Canvas canvas, float x, float y, int w, float value, Paint paint) {
        int width = (int) (paint.measureText(String.valueOf(value), 0, String.valueOf(value).length()));
        Rect rect = new Rect();
        paint.getTextBounds(String.valueOf(value), 0, String.valueOf(value).length(), rect);
        // Also centres on x + w/2, but halves each width separately, so odd widths can land one
        // pixel apart from canvasScoreStart.
        float x_offest = x + (w >> 1) - (width >> 1);
        canvas.drawText(String.valueOf(value), x_offest, y, paint);
    }

    private void canvasScoreText(Canvas canvas, float startX, float endX, float y, int w, String txt, Paint paint) {
        int width = (int) (paint.measureText(txt, 0, txt.length()));
        Rect rect = new Rect();
        //text height = -top + bottom;
        paint.getTextBounds(txt, 0, txt.length(), rect);

        // Centres the caption on the midpoint of the standard band, on the same baseline as the
        // value labels.
        float middleX = startX + (endX - startX) / 2f;

        float txtStartX = middleX - (width >> 1);
        canvas.drawText(txt, txtStartX, y, paint);
    }

    /**
     * 在线段上方画指针三角形和指标文字
     */
    private void canavsIndex(Canvas canvas, float leftX, float rightX, float leftY, String content, int width, float height, Paint paint) {
        // Maps indexScale linearly onto the segment: leftX 311, rightX 743 and scale 0.5 give 527.
        float indexX = (rightX - leftX) * indexScale + leftX;
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.body_setting_margin);

        Path path = new Path();
        // The triangle is margin wide and margin tall, with its flat top 2·margin above the bar
        // and its tip margin above; margin / 2 is integer division.
        float x1 = indexX - (margin / 2);
        float x2 = indexX + (margin / 2);
        float x3 = indexX;
        float y1 = leftY - margin * 2;
        float y3 = leftY - margin;

        //x1 向左边界拉
        if (x1 <= leftX) {
            // Only the left corner is clamped, so near the left edge the triangle narrows instead
            // of shifting.
            x1 = leftX;
        }

        // Past the right edge the whole triangle shifts so its right corner sits on the view
        // width.
        if (x2 > this.width) {
            //右边界
            x2 =  this.width;
            x1= this.width - margin;
            x3 = this.width - (margin / 2);
        }

        path.moveTo(x1, y1);
        path.lineTo(x2, y1);
        path.lineTo(x3, y3);
        path.close();
        canvas.drawPath(path, paint);

        // The value text is centred on the pointer but kept right of the icon and inside the view;
        // when both clamps apply, the right-edge one runs second and wins.
        float txtStartX = indexX - (width / 2);

        if (txtStartX <= bWidth) {
            //不小于图片宽
            txtStartX = bWidth;
        }

        if (txtStartX + width > this.width) {
            txtStartX = this.width - width;
        }

        // The baseline sits one margin above the triangle's top.
        canvas.drawText(content, txtStartX, y1 - margin, paint);
    }

    /**
     * 画带箭头的标签路径及文字
     */
    private void canavsLeftPath(Canvas canvas, float x, float y, String name, int width, float height, Paint paint) {
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.body_setting_margin_path);
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x + width + 2 * margin, y);
        // The right side comes to a point 2·margin beyond the box, 3 pixels above its vertical
        // middle.
        path.lineTo(x + width + 4 * margin, y + (y + height + 2 * margin - y) / 2 - 3);
        path.lineTo(x + width + 2 * margin, y + height + 2 * margin);
        path.lineTo(x, y + height + 2 * margin);

        path.close();
        canvas.drawPath(path, paint);

        // Leaves the passed paint white for later callers.
        paint.setColor(Color.WHITE);
        canvas.drawText(name, x + margin, y + margin + height - 5, paint);
    }

    /**
     * 画图标及其文字，返回 {右侧 x, 中线 y, 图标宽度}
     */
    private int[] canavsWeightBitmap(Canvas canvas, float x, float y, String name, int textWidth, int tHeight, Paint paint) {
        int[] temp = new int[3];

        // The icon is decoded from resources on each call and drawn with its top-left corner at
        // (x, y).
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.goal_weight_icon);
        canvas.drawBitmap(b, x, y, paint);

        paint.setColor(Color.WHITE);

        int bWidth = b.getWidth();
        int bHeight = b.getHeight();

        // Offsets centre the label in the icon: with an icon 60 tall and text 20 tall, the
        // baseline lands at y + 40.
        int wOffest = (bWidth - textWidth) / 2;
        int hOffest = (bHeight - tHeight) / 2;

        canvas.drawText(name, x + wOffest, y + hOffest + tHeight, paint);

        temp[0] = (int) (x + bWidth);
        temp[1] = (int) (y + (bHeight / 2));
        temp[2] = bWidth;

        // Logs the layout inputs under the tag AABodyScore on every draw.
        ElneriaLog.i("AABodyScore", "------start---------");
        ElneriaLog.i("AABodyScore", "x = " + x);
        ElneriaLog.i("AABodyScore", "y = " + y);

        ElneriaLog.i("AABodyScore", "bWidth = " + bWidth);
        ElneriaLog.i("AABodyScore", "bHeight = " + bHeight);

        ElneriaLog.i("AABodyScore", "textWidth = " + textWidth);
        ElneriaLog.i("AABodyScore", "tHeight = " + tHeight);

        ElneriaLog.i("AABodyScore", "wOffest = " + wOffest);
        ElneriaLog.i("AABodyScore", "hOffest = " + hOffest);
        ElneriaLog.i("AABodyScore", "------end---------");

        return temp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Size changes need no handling here because onDraw reads getWidth() each time.
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
