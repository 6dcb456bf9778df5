package com.lordavel.upgrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import base.core.common.ScreenAdapter;

public class UpdateProgressBar extends ProgressBar {
    private String progressText;
    private TextPaint textPaint;

    public UpdateProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint(){
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(ScreenAdapter.scaleTextSize(30));
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
    }

    private void setText(int progress) {
        int i = (progress * 100) / getMax();
        progressText = i + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        this.textPaint.getTextBounds(this.progressText, 0, this.progressText.length(), rect);
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.progressText, x, y, this.textPaint); //这里是自定义位置，具体可以去看Canvas drawText方法
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
    }

    public void setProgressTextSize(float size){
        if(textPaint != null) {
            textPaint.setTextSize(size);
        }
    }

}
