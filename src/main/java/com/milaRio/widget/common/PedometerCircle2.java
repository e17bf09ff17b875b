/*
 * Draws a gauge made of a dashed 300-degree outer ring, a brighter overlay on that ring that grows
 * with a progress fraction, and a thinner inner arc. It also draws a number with a weight unit
 * after it, an optional status label, and a bitmap that orbits the centre. Callers push state
 * through setProgress, setValue and setJumpType, and onDraw reads every field again on each pass.
 * While value is zero the number shown is replaced by a random one every fourth draw. Once the
 * orbit angle reaches a full turn, the registered CircleListerner is told to reset.
 */
package com.milaRio.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

import java.util.Random;

public class PedometerCircle2 extends View{
    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mTextValuePaint;
    private Paint mTextPaintp;
   
    /** 
    * 内圈圆弧画笔 
    */  
    private Paint sPaint;  
    
    private int mtextSize;
    private int mtextSizep;
    
    private int mValueTextSize;
    
    Context mContext;
    
    /** 
    * 圆弧宽度 
    */  
    private int mArcWidth = 25;  
    
    /**
     * Stroke width of the inner arc, in pixels, as against mArcWidth for the outer ring.
     */
    private int smArcWidth = 5; 
    
    String unit = "kg";  
    /**
     * Kept between draws while value is zero, so the number shown changes only on every fourth
     * frame.
     */
    String nowValue = "58.2";
    private boolean isStop = false;
    
    /** 
    * 当前进度 
    */  
    private float mPercent;
    
    /**
     * Orbit position as a fraction; onDraw multiplies it by 300 to get the rotation in degrees.
     */
    private float angle;
    
    /**
     * Zero means no reading, and onDraw then shows random numbers instead.
     */
    private float value; 
    
    private Bitmap mBitmap;
    
    private CircleListerner circleListerner;
    
    private int jumpType;
    
    public void setValue(float value) {
		this.value = value;
	}

	public void setCircleListerner(CircleListerner circleListerner) {
		this.circleListerner = circleListerner;
	}

    public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	public PedometerCircle2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); 
        init(context);
    }  
  
    public PedometerCircle2(Context context, AttributeSet attrs) {  
        super(context, attrs);
        init(context);
    }  
  
    public PedometerCircle2(Context context) {  
        super(context); 
        init(context);
    }  
    
	/**
	 * Shared by all three constructors, so the paints are built once and onDraw only changes
	 * colour and path effect.
	 */
	private void init(Context context) {
		mContext = context;
		mPaint = new Paint();
		sPaint = new Paint();
		mTextPaint = new Paint();
		mTextPaintp = new Paint();
		mTextValuePaint = new Paint();
		mTextPaint.setColor(Color.parseColor("#50ffffff"));

		mtextSize = ModUtils.dip2px(mContext, 18);
		mValueTextSize = ModUtils.dip2px(mContext, 55);
		mtextSizep = ModUtils.dip2px(mContext, 12);
		mTextPaint.setTextSize(mtextSize);

		mTextValuePaint.setColor(Color.parseColor("#ffffff"));
		mTextValuePaint.setTextSize(mValueTextSize);

		mTextPaintp.setTextSize(mtextSizep);
		mTextPaintp.setColor(Color.parseColor("#50ffffff"));
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/Medium.otf");
		mTextPaintp .setTypeface(typeFace);
		// 设置画笔的样式
		mPaint.setColor(Color.parseColor("#50ffffff"));
		mPaint.setStyle(Paint.Style.STROKE); // 可以选择空心还是实心
		mPaint.setStrokeWidth(mArcWidth);

		sPaint.setAntiAlias(true);
		sPaint.setStyle(Paint.Style.STROKE);// 可以选择空心还是实心
		sPaint.setStrokeWidth(smArcWidth);
		sPaint.setColor(Color.parseColor("#50ffffff"));

		// Replaces the "kg" default with the unit the utility returns for this context.
		unit = NumUtils.getWeightUnit(context);
		mPercent = 0;
		mBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.guangdian2); 
	}  

    /**
     * 要画的部件大小动态改变的话就选择这个吧
     */
    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    }  
	/**
	 * Counts onDraw calls since the last random pick and wraps to zero at 4.
	 */
	long state = 0;
    @Override  
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(); 
        int height = getHeight();
        //确认圆的绘制区域，和大小
        RectF oval = new RectF(mArcWidth / 2, mArcWidth / 2, width
                - mArcWidth / 2, height - mArcWidth / 2);
        
        // The outer oval is inset by half the stroke so the stroke stays inside the view. For
        // width 430, cw = (int)(430 - 86000/215.0) = 30, so the inner oval sits 30 px further in
        // on every side.
        float iw = 215.0f;
     
        // 内圈相对外圈的缩进
        int cw = (int)(width - width * 200 / iw);
        RectF soval = new RectF(mArcWidth / 2 + cw, mArcWidth / 2 + cw, width - mArcWidth / 2 - cw,
                height - mArcWidth / 2 - cw);

        // The dashes are 5 px on and 5 px off; both outer arcs use them because they share mPaint.
        DashPathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
        mPaint.setPathEffect(effects);
        mPaint.setColor(Color.parseColor("#50ffffff"));
        // Angles run clockwise from 3 o'clock, so a start of 120 with a sweep of 300 leaves a
        // 60-degree gap centred at the bottom.
        canvas.drawArc(oval, 120, 300, false, mPaint);  //绘制最底层的大圆环
        mPaint.setColor(Color.parseColor("#ffffff"));
       	
        // With mPercent 0.5 the sweep is 150 degrees, half the track, drawn in opaque white over
        // the dimmer track.
        if(mPercent > 0) {// 已运动的比例不为0时，绘制已运动的比例
            canvas.drawArc(oval, 120, mPercent*300, false, mPaint);
        }  
    	// Start 110 with sweep 320 leaves a 40-degree gap at the bottom; the arc is solid because
    	// sPaint has no path effect.
    	canvas.drawArc(soval, 110, 320, false, sPaint);
    
        
        int wimg = 0;
        int himg = 0;
        // 图片大小  
        int biw = mBitmap.getWidth() ;  
        int bih = mBitmap.getHeight();  
        // 圆心位置  
        wimg = width/2;// 圆心x  
        int zw = biw / 2;  
        himg = height/2;// 圆心y  
        int zh = bih / 2;  
       
        //状态，type 0 = 测量中
        if(jumpType == 0){
	        canvas.drawText("测量中", wimg -  mTextPaint.measureText("测量中")/2, height-  cw-mArcWidth-smArcWidth, mTextPaint);
        }

        // The counter keeps the number at 1, 2 and 3; at 4 it resets to 0 and picks a value in [0,
        // 90.5).
        state++;
        if(value == 0){
        	Random r = new Random();
        	if(state%4 ==0){
        		state = 0;
        		nowValue = ""+ModUtils.caclutSaveOnePoint(r.nextDouble()*90.5);
        	}
        }else{
        	nowValue = ""+value;
        }

        float w = mTextValuePaint.measureText(nowValue);
        float pw = mTextPaintp.measureText(unit);
        // Value and unit are centred as one run: with w=100, pw=30 and centre 200, nw=135 and the
        // unit starts at 235.
        float nw = (wimg - (pw+w)/2); 
        
        canvas.drawText(nowValue, nw, himg+ mValueTextSize/2.0f-20, mTextValuePaint);
        canvas.drawText(unit, nw+w, himg+ mValueTextSize/2.0f-20, mTextPaintp);
	    // 光点从圆环底部开始绕圆心旋转
	    Paint gppPaint = new Paint();  
	    Matrix matrix = new Matrix();  
	    // The translation puts the bitmap centred just inside the bottom of the ring; rotating
	    // about the view centre then carries it clockwise, so 0 degrees is the bottom.
	    matrix.postTranslate(wimg - zw, height-zh-mArcWidth-cw+smArcWidth*2+3);  
	    // A pa of 50 gives angle 0.5, which is 150 degrees.
	    float ae = angle*300;
	    if(ae >= 360) {
	    	circleListerner.reset();
	    }
	    // Near both ends of the sweep, below 20 or above 333 degrees, the bitmap is still drawn
	    // but fully transparent.
	    if( ae > 333 || ae<20) {
		    gppPaint.setAlpha(0);
	    }
	    matrix.postRotate(ae, wimg, himg);
		canvas.drawBitmap(mBitmap, matrix, gppPaint); 
       
	}  
	/** 
	* 设置当前的进度 
	*/  
	public void setProgress(float percent, float pa) {
		// A non-finite percent is logged and dropped, so neither field changes and no redraw
		// happens.
		if (Float.isInfinite(percent) || Float.isNaN(percent)) {
			ElneriaLog.e("dynamic", "Infinity or NaN");
			return;
		}
        
	    // Both inputs are percentages: 75 gives mPercent 0.75 and a sweep of 225 degrees.
	    this.mPercent = percent/100;  
	    angle = pa/100;
	    invalidate();  
	}  

	public void setnProgress() {  
	}
}
