package com.milaRio.widget.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture, fitted into the view, and paints mosaic over it where the finger goes. Every
 * stroke can be taken back (callbackLastState) and put again (recoverNextState); the listener is
 * told after each change whether there is something to take back or to put again.
 */
public class MosaicView extends View {

	public interface HandleListener {
		void state(boolean canClickLastBtn, boolean canClickNextBtn);
	}

	private static class Stroke {
		final Path path = new Path();
		final float width;

		Stroke(float width) {
			this.width = width;
		}
	}

	// Brush width at size 1.0, in dp of the screen.
	private static final float BRUSH_DP = 20;
	// Mosaic cells across the picture's width.
	private static final int CELLS = 40;

	private Bitmap source;
	private Bitmap mosaic;
	private final RectF dst = new RectF();
	private float scale = 1f;
	private float brushworkSize = 1f;
	private final List<Stroke> strokes = new ArrayList<Stroke>();
	private final List<Stroke> undone = new ArrayList<Stroke>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private HandleListener listener;

	public MosaicView(Context context) {
		super(context);
		init();
	}

	public MosaicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	/**
	 * Loads the picture at path (scaled down to at most twice the view's width) and fits it into
	 * the view, which must be laid out already.
	 */
	public void initImgByPath(String path, HandleListener listener) {
		this.listener = listener;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the width is at most twice the view's; 4000 px into a 720
		// px view gives 4 (1000 px). max(1, ...) keeps the loop finite at width 0.
		while (options.outWidth / options.inSampleSize > Math.max(1, getWidth() * 2)) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		source = BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded leaves the view empty; onDraw and touches then do nothing.
		if (source == null) {
			return;
		}
		// For example, 1000 px wide gives 25 px cells: the picture shrinks to 40 across, then is
		// enlarged back without filtering, so each cell is one flat colour.
		int cell = Math.max(1, source.getWidth() / CELLS);
		Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / cell),
				Math.max(1, source.getHeight() / cell), false);
		mosaic = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), false);
		// Strokes paint the mosaic through the shader; it matches the picture's size, so it lines
		// up in picture coordinates.
		paint.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The smaller ratio keeps the whole picture visible; dst centres it in the view.
		scale = Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
		float w = source.getWidth() * scale;
		float h = source.getHeight() * scale;
		dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		strokes.clear();
		undone.clear();
		notifyState();
		invalidate();
	}

	public void setBrushworkSize(float brushworkSize) {
		this.brushworkSize = brushworkSize;
	}

	public boolean hasChange() {
		return !strokes.isEmpty();
	}

	/**
	 * Takes the last stroke back.
	 */
	public void callbackLastState() {
		if (!strokes.isEmpty()) {
			// The stroke is moved, not dropped, so recoverNextState can put it back.
			undone.add(strokes.remove(strokes.size() - 1));
			notifyState();
			invalidate();
		}
	}

	/**
	 * Puts the stroke taken back last again.
	 */
	public void recoverNextState() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			notifyState();
			invalidate();
		}
	}

	private void notifyState() {
		if (listener != null) {
			listener.state(!strokes.isEmpty(), !undone.isEmpty());
		}
	}

	private void drawPicture(Canvas canvas) {
		canvas.drawBitmap(source, 0, 0, null);
		for (Stroke stroke : strokes) {
			paint.setStrokeWidth(stroke.width);
			canvas.drawPath(stroke.path, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (source == null) {
			return;
		}
		canvas.save();
		canvas.translate(dst.left, dst.top);
		canvas.scale(scale, scale);
		drawPicture(canvas);
		canvas.restore();
	}

	/**
	 * The picture with its mosaic, at the picture's own size.
	 */
	public Bitmap createViewBitmap() {
		// Needs a loaded picture; after clear() or a failed load, source is null.
		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		drawPicture(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (source == null) {
			return false;
		}
		// Touch points become picture coordinates, so strokes are stored at the picture's own size
		// and createViewBitmap redraws them unscaled.
		float x = (event.getX() - dst.left) / scale;
		float y = (event.getY() - dst.top) / scale;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The width is divided by scale so the brush keeps the same size on screen
				// whatever the fit.
				Stroke stroke = new Stroke(BRUSH_DP * getResources().getDisplayMetrics().density * brushworkSize / scale);
				stroke.path.moveTo(x, y);
				// A line to the same point makes a plain tap leave a round dot.
				stroke.path.lineTo(x, y);
				strokes.add(stroke);
				// A new stroke ends the redo history.
				undone.clear();
				break;
			case MotionEvent.ACTION_MOVE:
				// MOVE relies on the DOWN of the same gesture having added a stroke.
				strokes.get(strokes.size() - 1).path.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The listener is told only when the finger lifts, not on each move.
				notifyState();
				break;
		}
		invalidate();
		return true;
	}

	/**
	 * Lets go of the pictures and the strokes.
	 */
	public void clear() {
		strokes.clear();
		undone.clear();
		if (source != null) {
			// After clear(), the view draws nothing until initImgByPath is called again.
			source.recycle();
			source = null;
		}
		if (mosaic != null) {
			mosaic.recycle();
			mosaic = null;
		}
	}
}
