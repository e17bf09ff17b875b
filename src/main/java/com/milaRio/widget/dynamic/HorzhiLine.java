/*
 * A view that draws a dashed horizontal line one pixel below its top edge in a fixed color. The
 * paint and path are rebuilt on every onDraw call.
 */
package com.milaRio.widget.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;

public class HorzhiLine extends View {
	public HorzhiLine(Context context, int color) {
		super(context);
		this.color = color;
	}

	private int color = R.color.weight_first_detail;
	private Context mContext;
	public HorzhiLine(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	@SuppressLint("Recycle")
	public HorzhiLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#3053575a"));
			Path path = new Path();
			path.moveTo(0, 1);
			// The line runs to x = 3000 and the canvas clips anything beyond the view, so any view
			// narrower than that shows the line across its full width.
			path.lineTo(3000, 1);
			/***先画实线，再画空白
				后面的1是相位，简单理解为前面虚线动画的第几个像素***/
			PathEffect effects = new DashPathEffect(new float[] {4,2,4,2},1);
			// With the intervals {4,2,4,2}, the stroke repeats 4 px drawn, then a 2 px gap.
			paint.setPathEffect(effects);
			canvas.drawPath(path, paint);
	}

}
