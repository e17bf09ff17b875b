/*
 * Draws a dashed vertical line through the horizontal centre of the view, coloured from a styled
 * attribute.
 */
package com.milaRio.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;
import com.milaRio.utils.ModUtils;

public class VerticalLine extends View {

	private int dashcolor;
	private Paint paint;
	String color;
	
	public VerticalLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public VerticalLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VerticalLine(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Black is used when the view is built without attributes. With attributes, index 0 of the
	 * styleable supplies the colour, falling back to the body dash-line colour resource.
	 */
	private void init(Context context, AttributeSet attrs) {
		dashcolor = Color.parseColor("#000000");
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_elneria_widget_common_VerticalLine);
			dashcolor = a.getColor(0,
					getResources().getColor(R.color.body_dashline_color));
			a.recycle();
		}

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(dashcolor);
		// Dashes and gaps are each 2 dp, and the pattern starts 1 pixel in.
		int phase = ModUtils.dip2px(context, 2);
		PathEffect mEffects = new DashPathEffect(new float[] { phase, phase,
				phase, phase }, 1);
		paint.setPathEffect(mEffects);
		paint.setStrokeWidth(1.5f);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		Path path = new Path();
		path.moveTo(w/2, 0);
		// The path runs to twice the height, past the bottom edge, and the canvas clips it to the
		// view.
		path.lineTo(w/2, h*2);
		canvas.drawPath(path, paint);
	}

	

}
