/*
 * Takes over TextView's drawing. It keeps the line breaks and baselines that TextView's Layout
 * computed and draws each line itself, character by character when the line is justified. When no
 * layout exists yet, the default drawing is used.
 */
package com.milaRio.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Multi-line TextView with justified lines: every wrapped line is spread over the full width by
 * widening the gaps between its characters. The last line of a paragraph stays left-aligned.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Colour and drawable state are set by hand because super.onDraw is not called.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String text = getText().toString();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.substring(start, end);
            // The canvas is not translated, so the top padding is added to the layout's baseline.
            float y = getPaddingTop() + layout.getLineBaseline(i);
            float x = getPaddingLeft();
            // Either the text's last line or a line ending with a newline.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            // A line with fewer than two characters has no gap to widen.
            if (lastOfParagraph || line.length() < 2) {
                canvas.drawText(line, x, y, paint);
                continue;
            }
            // Example: width 100, a five-character line measuring 80: gap = 20 / 4 = 5 after each
            // character, so the last character ends at the right edge.
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            for (int c = 0; c < line.length(); c++) {
                String ch = String.valueOf(line.charAt(c));
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + gap;
            }
        }
    }
}
