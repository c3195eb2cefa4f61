// Stand-in for the custom browser library's DotsProgressBar (com.payu.custombrowser.custombar), which no
// registry serves: a row of dots with one lit at a time while it runs.
package com.payu.custombrowser.custombar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotsCount;
    private int lit = -1;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            lit = (lit + 1) % dotsCount;
            invalidate();
            postDelayed(this, 300);
        }
    };

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotsCount(int count) {
        dotsCount = count;
        invalidate();
    }

    /** Starts lighting the dots in turn. */
    public void c() {
        removeCallbacks(step);
        post(step);
    }

    /** Stops; no dot stays lit. */
    public void g() {
        removeCallbacks(step);
        lit = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        for (int i = 0; i < dotsCount; i++) {
            paint.setColor(i == lit ? Color.rgb(0, 120, 200) : Color.LTGRAY);
            canvas.drawCircle(radius * 2 + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
