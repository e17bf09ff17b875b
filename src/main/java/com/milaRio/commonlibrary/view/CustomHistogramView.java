/*
 * Draws an animated bar chart: evenly spaced horizontal reference lines between a top and a bottom
 * margin, and one bar per entry whose height is its grade over maxGrade, scaled by an animation
 * ratio. Each bar has a label above and below it. Line and bar spacing depend on the measured
 * size, so setData and onSizeChanged recompute them. A value of -1 marks a spacing that cannot be
 * computed, and onDraw then draws nothing. A single reused ValueAnimator drives the ratio from 0
 * to 1, and each update redraws the view so every bar grows upward from its base together.
 */
package com.milaRio.commonlibrary.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.milaRio.commonlibrary.R;
import com.milaRio.commonlibrary.entity.HistogramEntity;
import com.milaRio.commonlibrary.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomHistogramView extends View implements ValueAnimator.AnimatorUpdateListener{

  //矩形画笔
  private Paint rectanglePaint;
  //线Paint
  private Paint linePaint;
  //顶部文字Paint
  private Paint topTextPaint;
  //底部文字Paint
  private Paint bottomTextPaint;
  //动画执行器
  private ValueAnimator valueAnimator;

  //直方图的填充颜色
  private int fillColor;
  //直方图底部的颜色
  private int bottomColor;
  //基准线的颜色
  private int referenceLineColor;
  //顶部文字颜色
  private int topTextColor;
  //底部文字颜色
  private int bottomTextColor;
  //矩形的宽度
  private float rectWidth;
  //两个矩形之间的间隙
  private float space;
  //顶部文字的大小
  private float topTextSize;
  //底部文字的大小
  private float bottomTextSize;
  //起始位边距
  private float startAndEndSpace;
  //基准线的间隙
  private float lineSpace;
  //与顶部的边距
  private float topMargin;
  //与底部的边距
  private float bottomMargin;
  //矩形从底部往上渐变的高度
  private float gradientHeight;
  //参考线的数量
  private int referenceLineNumber;

  //最大等级为100
  private float maxGrade;
  /**
   * Animation progress from 0 to 1, multiplied into every bar height; it starts at 1, so bars
   * drawn before any animation appear at full height.
   */
  private float ratio;

  /**
   * Starts as an empty list; setData replaces it with the caller's list itself, and only when that
   * list is non-empty.
   */
  private List<HistogramEntity> data;

  //动画时间
  private long animateTime;

  //插值器
  private Interpolator mInterpolator;

  /**
   * space and lineSpace start at -1, so onDraw draws nothing until both are computed from a
   * measured size.
   */
  public CustomHistogramView(Context context) {
    super(context);
    //矩形的间隙未计算
    space=-1;
    //参考线间隙未计算
    lineSpace=-1;
    //默认的参考线为6条
    referenceLineNumber =6;
    maxGrade=100;
    ratio =1;
    animateTime =1600;
    mInterpolator= new DecelerateInterpolator();
    initView(context,null);
  }

  public CustomHistogramView(Context context, AttributeSet attrs) {
    super(context, attrs);
    //矩形的间隙未计算
    space=-1;
    //参考线间隙未计算
    lineSpace=-1;
    //默认的参考线为6条
    referenceLineNumber =6;
    maxGrade=100;
    ratio =1;
    animateTime =1600;
    mInterpolator= new DecelerateInterpolator();
    initView(context, attrs);
  }

  public CustomHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    //矩形的间隙未计算
    space=-1;
    //参考线间隙未计算
    lineSpace=-1;
    //默认的参考线为6条
    referenceLineNumber =6;
    maxGrade=100;
    ratio =1;
    animateTime =1600;
    mInterpolator= new DecelerateInterpolator();
    initView(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CustomHistogramView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    //矩形的间隙未计算
    space=-1;
    //参考线间隙未计算
    lineSpace=-1;
    //默认的参考线为6条
    referenceLineNumber =6;
    maxGrade=100;
    ratio =1;
    animateTime =1600;
    mInterpolator= new DecelerateInterpolator();
    initView(context, attrs);
  }

  /**
   * With the defaults, the gradient height is 70dp, the bar width and the side inset are 30dp,
   * reference lines take defaultTopColor and top text takes defaultReferenceLineColor.
   */
  private void initView(Context context, AttributeSet attrs) {
    //默认的渐变高度为70dp
    float defaultTopMargin = dip2px(context,70);
    //默认的矩形宽度为30dp
    float defaultBottomMargin = dip2px(context, 30);
    //矩形宽度的默认值
    float defaultGradientHeight = defaultBottomMargin;
    //矩形的默认颜色
    int defaultColor = Color.parseColor("#08C5B7");
    //参考线的默认颜色
    int defaultTopColor = Color.parseColor("#E9F0F3");
    //起始位边距
    float defaultStartAndEndSpace = dip2px(context,30);
    //顶部文字的默认颜色
    int defaultReferenceLineColor=Color.parseColor("#89DBD3");
    //顶部文字大小
    float defaultTopTextSize=dip2px(context,16);
    //底部文字大小
    float defaultBottomTextSize=dip2px(context,16);
    TypedArray typedArray = null;
    if(attrs==null){
      //矩形的默认颜色
      fillColor = defaultColor;
      //矩形渐变的颜色
      bottomColor = Color.WHITE;
      gradientHeight = defaultTopMargin;
      rectWidth = defaultGradientHeight;
      startAndEndSpace = defaultStartAndEndSpace;
      referenceLineColor = defaultTopColor;
      topTextColor =defaultReferenceLineColor;
      topTextSize = defaultTopTextSize;
      bottomTextColor = Color.BLACK;
      bottomTextSize = defaultBottomTextSize;
    }else{
      try {
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomHistogramView);
        //矩形的默认颜色
        fillColor = typedArray.getColor(R.styleable.CustomHistogramView_fill_color, defaultColor);
        //矩形渐变的颜色
        bottomColor = typedArray.getColor(R.styleable.CustomHistogramView_bottom_color, Color.WHITE);
        gradientHeight = typedArray.getDimension(R.styleable.CustomHistogramView_gradient_height,defaultTopMargin);
        rectWidth = typedArray.getDimension(R.styleable.CustomHistogramView_rect_width,defaultGradientHeight);
        startAndEndSpace = typedArray.getDimension(R.styleable.CustomHistogramView_start_and_end_space,defaultStartAndEndSpace);
        referenceLineColor = typedArray.getColor(R.styleable.CustomHistogramView_reference_line_color, defaultTopColor);
        topTextColor = typedArray.getColor(R.styleable.CustomHistogramView_top_text_color, defaultReferenceLineColor);
        topTextSize = typedArray.getDimension(R.styleable.CustomHistogramView_top_text_size, defaultTopTextSize);
        bottomTextColor = typedArray.getColor(R.styleable.CustomHistogramView_bottom_text_color, Color.BLACK);
        bottomTextSize = typedArray.getDimension(R.styleable.CustomHistogramView_bottom_text_size, defaultBottomTextSize);
      }finally {
        if(typedArray!=null) {
          typedArray.recycle();
        }
      }
    }
    //与顶部、底部的边距为文字大小的 2.5倍
    topMargin = topTextSize*2.5f;
    bottomMargin = bottomTextSize*2.5f;

    rectanglePaint = new Paint();
    rectanglePaint.setAntiAlias(true);
    rectanglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    rectanglePaint.setColor(fillColor);

    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    linePaint.setColor(referenceLineColor);
    // A fixed 2px width, not scaled by density.
    linePaint.setStrokeWidth(2);

    topTextPaint = new Paint();
    topTextPaint.setAntiAlias(true);
    topTextPaint.setTextAlign(Paint.Align.CENTER);
    topTextPaint.setColor(topTextColor);
    topTextPaint.setTextSize(topTextSize);
    topTextPaint.setTypeface(TextUtils.getTypeface(getContext(), "Regular.otf"));

    bottomTextPaint = new Paint();
    bottomTextPaint.setAntiAlias(true);
    bottomTextPaint.setTextAlign(Paint.Align.CENTER);
    bottomTextPaint.setColor(bottomTextColor);
    bottomTextPaint.setTextSize(bottomTextSize);
    bottomTextPaint.setTypeface(TextUtils.getTypeface(getContext(), "Regular.otf"));
    data = new ArrayList<>();
    // The view is not yet measured here, so this normally leaves lineSpace at -1 until
    // onSizeChanged or setData computes it again.
    calculateLineSpace(referenceLineNumber,topMargin,bottomMargin);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    //画布填充画笔
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
    // Drawing stops entirely when either spacing could not be computed or there is no data, so
    // neither the lines nor the labels appear.
    if(space<=0 || lineSpace<=0 || data==null || data.size()<=0) return;
    //最顶部的文字与线的距离
    float lineMargin = topMargin;
    //先画基准线
    for(int i=0;i<referenceLineNumber;i++){
      // Lines start at topMargin and step by lineSpace; with six lines the last lands at height -
      // bottomMargin, the same base the bars stand on.
      canvas.drawLine(0, lineMargin+lineSpace*i, getRight(), lineMargin+lineSpace*i, linePaint);
    }
    //绘制矩形
    float itemBottom = getMeasuredHeight()-bottomMargin;
    for(int i=0;i<data.size();i++){
      HistogramEntity histogramEntity = data.get(i);
      //当前第几个点位
      float itemStart = startAndEndSpace+(space+rectWidth)*i;
      //top的大小
      float gradeTop = itemBottom-(histogramEntity.getGrade()/maxGrade)*(itemBottom-topMargin)*ratio;
      // A new gradient is built per bar because its x depends on itemStart. CLAMP keeps fillColor
      // above gradientHeight, so a taller bar is solid fillColor above the gradient band.
      Shader shader =  new LinearGradient(itemStart, itemBottom, itemStart, itemBottom-gradientHeight, bottomColor, fillColor, Shader.TileMode.CLAMP);
      rectanglePaint.setShader(shader);
      canvas.drawRect(itemStart,gradeTop,itemStart+rectWidth,itemBottom,rectanglePaint);
      //写入上面的文字
      canvas.drawText(histogramEntity.getTopText(),itemStart+rectWidth/2f,topTextSize,topTextPaint);
      //写入下面的文字
      canvas.drawText(histogramEntity.getBottomText(),itemStart+rectWidth/2f,getMeasuredHeight()-bottomTextSize/4f,bottomTextPaint);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Spacing depends on the new size, so it is recomputed and the bars animate again; with no
    // data, nothing is computed.
    if(data!=null && data.size()>0) {
      calculateLineSpace(referenceLineNumber, topMargin, bottomMargin);
      calculateSpace();
      //最后执行动画下落
      startAnimation();
    }
  }

  /**
   * 必须设置数据
   * @param d 为数据
   */
  public void setData(List<HistogramEntity> d){
    // A null or empty list is ignored and the previous data stays. Before layout the measured size
    // is 0, so the spacings stay -1 until onSizeChanged.
    if(d!=null && d.size()>0){
      data = d;
      calculateLineSpace(referenceLineNumber,topMargin,bottomMargin);
      calculateSpace();
      startAnimation();
    }
  }

  /**
   * No redraw is requested; the new maximum is used on the next draw.
   */
  public void setMaxGrade(float maxGrade){
    this.maxGrade = maxGrade;
  }

  /**
   * A count of 1 or less sets lineSpace to -1, which stops onDraw from drawing anything; no redraw
   * is requested.
   */
  public void setReferenceLineNumber(int referenceLineNumber){
    this.referenceLineNumber = referenceLineNumber;
    calculateLineSpace(referenceLineNumber,topMargin,bottomMargin);
  }

  /**
   * 计算基准线之间的间隔
   * @param lineNumber 基准线的数量
   * @param topMargin 与顶部的边距
   * @param bottomMargin 与底部的边距
   */
  private void calculateLineSpace(int lineNumber, float topMargin, float bottomMargin){
    //实际绘制的高度
    float drawHeight = getMeasuredHeight()-topMargin-bottomMargin;
    if(drawHeight>0 && lineNumber>1) {
      // The lines divide the drawable height into lineNumber-1 gaps: 360px with six lines gives
      // 72px.
      lineSpace = drawHeight / (lineNumber-1);
    }else{
      lineSpace =-1;
    }
  }

  private void calculateSpace(){
    if(data!=null && data.size()>0) {
      //实际的布局大小
      float drawWidth = getMeasuredWidth() - 2 * startAndEndSpace - data.size() * rectWidth;
      if (drawWidth > 0) {
        // With a single entry the divisor is kept at 1, so that bar is drawn at startAndEndSpace.
        space = drawWidth / Math.max(1, data.size() - 1);
      } else {
        space = -1;
      }
    }
  }

  private void startAnimation(){
    // The animator is created once with the interpolator and duration current at that moment;
    // later calls restart the same animator from 0.
    if(valueAnimator==null) {
      valueAnimator = ValueAnimator.ofFloat(0,1f);
      valueAnimator.setDuration(animateTime);
      valueAnimator.addUpdateListener(this);
      valueAnimator.setInterpolator(mInterpolator);
    }
    valueAnimator.start();
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    // One ratio applies to all bars, so they grow together. postInvalidate queues the redraw
    // whichever thread delivers the update.
    ratio =(Float) valueAnimator.getAnimatedValue();
    //重新绘制渐变
    postInvalidate();
  }

  /**
   * The interpolator is read only when startAnimation first creates the animator, so a call after
   * that does not change the running animation.
   */
  public void setInterpolator(Interpolator interpolator){
    this.mInterpolator = interpolator;
  }

  /**
   * Rounds to the nearest pixel: 30dp at density 2.625 gives 78.75+0.5, truncated to 79.
   */
  private int dip2px(Context context, float dipValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dipValue * scale + 0.5f);
  }
}
