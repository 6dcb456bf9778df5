/*
 * A ProgressBar that draws its own percentage label centred over the bar. setProgress recomputes
 * the label text before delegating to the superclass, and onDraw measures that text with a bold,
 * anti-aliased black TextPaint so it can be centred.
 */
package com.minetro.up.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import base.core.common.ScreenAdapter;

public class UpdateProgressBar extends ProgressBar {
    private TextPaint textPaint;
    private String progressText;

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(ScreenAdapter.scaleTextSize(30));
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
    }

    private void setText(int progress) {
        // Integer math truncates, and the product is computed in int before widening to long; for
        // example, 37 of a max of 200 gives 3700 / 200 = 18, shown as "18%".
        long p = progress * 100 / getMax();
        progressText = String.valueOf(p) + "%";

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 进度文字居中绘制
        Rect r = new Rect();
        textPaint.getTextBounds(progressText, 0, progressText.length(), r);
        // Subtracting the bounds' centre from the view's centre centres the glyphs themselves; for
        // example, a width of 568 and a centerX of 40 give x = 244.
        int x = getWidth() / 2 - r.centerX();
        int y = getHeight() / 2 - r.centerY();
        canvas.drawText(progressText, x, y, textPaint);

    }

    @Override
    public synchronized void setProgress(int progress) {
        // The text is updated before super.setProgress, so any redraw the superclass triggers
        // already sees the new percentage.
        setText(progress);
        super.setProgress(progress);
    }

    public UpdateProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void setProgressTextSize(float size) {
        // textPaint is assigned only after the superclass constructor returns, so the guard covers
        // calls made before initPaint.
        if (textPaint != null) {
            textPaint.setTextSize(size);
        }
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
}
