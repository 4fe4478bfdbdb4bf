/*
 * Multi-line edit box that draws a ruled line under each text line, then keeps ruling downward at
 * line-height steps before the base class paints the text on top.
 */
package com.valrebex.travel365.helpers.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LineEditText extends AppCompatEditText {

    public Paint paint;
    private int lineY;
    /**
     * Grows by one on every onDraw, so each redraw rules one more line below the text than the one
     * before, 26 on the first draw.
     */
    private int numLines = 25;
    private Rect bounds;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        PreferenceManager.getDefaultSharedPreferences(context);
        bounds = new Rect();
        paint = new Paint();
        setTag("note");

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {

        int count = getLineCount();

        Rect r = bounds;
        numLines++;

        for (int i = 0; i < count; i++) {

            lineY = getLineBounds(i, r);
            // The end x, width times right edge, lies far past the view, so each rule spans the
            // whole width.
            canvas.drawLine(0, lineY + 1, r.width() * r.right, lineY + 1, paint);
        }
        // The first pass redraws the rule of the last text line, and each pass after that moves
        // down by one line height.
        for (int i = 0; i < numLines; i++) {  // draw lines over the empty space as well
            canvas.drawLine(0, lineY + 1, r.width() * r.right, lineY + 1, paint);
            lineY = lineY + getLineHeight();
            if (lineY == numLines - 1)
                numLines++;
        }
        // Called last so the text is painted over the rules.
        super.onDraw(canvas);
    }
}
