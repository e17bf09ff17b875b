/*
 * Draws the bar chart straight onto the Canvas. Each setter stores one setting and calls
 * invalidate, so onDraw works out the whole layout again from the current fields on every draw.
 * onDraw first fixes the plot box: a left gutter for the line labels, room at the top for value
 * text, and optional room at the bottom for item names. It then draws the reference lines and the
 * bars. The item names come from a string array resource read once in the constructor.
 */
package com.milaRio.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.milaRio.R;

/**
 * 柱状图: one bar per score (0 to 100), drawn over the pass line (及格, 60) and the good line
 * (达标, 80), where BodyShareModel's messages change band. Bars under the pass line take the first
 * colour, the others the second. Optional parts: the value over each bar, the item name under it,
 * the top line (100), the baseline (0).
 */
public class ZhuZhuangTuView extends View {

	/**
	 * Also picks the bar colour: a score of 59 takes lowColor, while 60 takes highColor.
	 */
	private static final int JG_VALUE = 60;
	private static final int DB_VALUE = 80;

	/**
	 * An empty array rather than null, so onDraw can test the length directly; setData turns null
	 * into this.
	 */
	private int[] data = new int[0];
	private String jgText = "";
	private String dbText = "";
	/**
	 * Indexed by bar position; a bar past the end of this array is labelled with its 1-based
	 * number instead.
	 */
	private final String[] names;
	private int jgLineColor = Color.WHITE, dbLineColor = Color.WHITE;
	private int lowColor = Color.WHITE, highColor = Color.WHITE;
	private int bottomTextColor = Color.WHITE;
	private boolean showTbLine, showJgLine, showBottom, showText, showBottomLine;
	private boolean alignParentBottom = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public ZhuZhuangTuView(Context context) {
		this(context, null);
	}

	public ZhuZhuangTuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		names = context.getResources().getStringArray(R.array.share_zz_items);
		// Ten dp in pixels; onDraw also uses this size as the text height when spacing lines and
		// labels.
		paint.setTextSize(10 * density);
	}

	public void setData(int[] data) {
		// Keeps the caller's array reference as it is.
		this.data = data == null ? new int[0] : data;
		invalidate();
	}

	public void setjgTextAnddbText(String jgText, String dbText) {
		this.jgText = jgText;
		this.dbText = dbText;
		invalidate();
	}

	public void setLineColor(int jgLineColor, int dbLineColor) {
		this.jgLineColor = jgLineColor;
		this.dbLineColor = dbLineColor;
		invalidate();
	}

	public void setColor(int lowColor, int highColor) {
		this.lowColor = lowColor;
		this.highColor = highColor;
		invalidate();
	}

	public void setBottomTextColor(int bottomTextColor) {
		this.bottomTextColor = bottomTextColor;
		invalidate();
	}

	public void setShowTbLine(boolean showTbLine) {
		this.showTbLine = showTbLine;
		invalidate();
	}

	public void setShowJgLine(boolean showJgLine) {
		this.showJgLine = showJgLine;
		invalidate();
	}

	public void setShowBottom(boolean showBottom) {
		this.showBottom = showBottom;
		invalidate();
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
		invalidate();
	}

	public void setShowBottomLine(boolean showBottomLine) {
		this.showBottomLine = showBottomLine;
		invalidate();
	}

	/**
	 * true: the baseline is the bottom edge of the view; false: room for the item names is kept
	 * under it.
	 */
	public void setAlignParentBottom(boolean alignParentBottom) {
		this.alignParentBottom = alignParentBottom;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textH = paint.getTextSize();
		// The gutter width comes from the label with more characters, not from the wider measured
		// label, plus 4dp. With the threshold lines hidden, the bars start at x = 0.
		float left = showJgLine ? paint.measureText(jgText.length() > dbText.length() ? jgText : dbText) + 4 * density : 0;
		float right = getWidth();
		float top = textH + 4 * density;
		// Example: height 200px, density 2, text size 20: top = 28, and with room kept for names
		// bottom = 200 - 32 = 168.
		float bottom = getHeight() - (alignParentBottom ? 0 : textH + 6 * density);
		float h = bottom - top;

		paint.setStrokeWidth(density);
		if (showTbLine) {
			paint.setColor(jgLineColor);
			canvas.drawLine(left, top, right, top, paint);
		}
		if (showBottomLine) {
			paint.setColor(jgLineColor);
			canvas.drawLine(left, bottom, right, bottom, paint);
		}
		if (showJgLine) {
			// Measured upward from the baseline over the box height h: with bottom 168 and h 140,
			// jgY = 168 - 84 = 84.
			float jgY = bottom - h * JG_VALUE / 100f;
			float dbY = bottom - h * DB_VALUE / 100f;
			paint.setColor(jgLineColor);
			canvas.drawLine(left, jgY, right, jgY, paint);
			// Drawn at x = 0 inside the gutter; the baseline drops a third of the text height so
			// the text sits about centred on its line.
			canvas.drawText(jgText, 0, jgY + textH / 3, paint);
			paint.setColor(dbLineColor);
			canvas.drawLine(left, dbY, right, dbY, paint);
			canvas.drawText(dbText, 0, dbY + textH / 3, paint);
		}
		// The reference lines above are drawn even when there are no scores.
		if (data.length == 0) {
			return;
		}
		// Each bar takes half of its slot, centred in it.
		float slot = (right - left) / data.length;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < data.length; i++) {
			// The clamp affects only bar height and colour; showText still prints the raw score,
			// so 120 draws a full bar labelled 120.
			int value = Math.max(0, Math.min(100, data[i]));
			// Example: width 300, left 0, three bars: slot 100, centres 50, 150, 250, and each bar
			// spans cx ± 25.
			float cx = left + slot * i + slot / 2;
			float barTop = bottom - h * value / 100f;
			paint.setColor(value < JG_VALUE ? lowColor : highColor);
			canvas.drawRect(cx - slot / 4, barTop, cx + slot / 4, bottom, paint);
			if (showText) {
				canvas.drawText(String.valueOf(data[i]), cx, barTop - 2 * density, paint);
			}
			if (showBottom && !alignParentBottom) {
				paint.setColor(bottomTextColor);
				canvas.drawText(i < names.length ? names[i] : String.valueOf(i + 1), cx, bottom + textH + 2 * density, paint);
			}
		}
		paint.setTextAlign(Paint.Align.LEFT);
	}
}
