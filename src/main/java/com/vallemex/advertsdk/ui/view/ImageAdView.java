/*
 * Ad view whose extra content is a single ImageView that fills the whole view and stretches its
 * bitmap to fit; the base class asks for that child through createExtraView, and callers then
 * reach it through getAdImageView or setAdImageBitmap.
 */
package com.vallemex.advertsdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallemex.advertsdk.abc.AdParams;
import com.vallemex.advertsdk.ui.XmlBaseAdView;

public class ImageAdView extends XmlBaseAdView {
    public ImageView imageView;

    public ImageAdView(Context context, AdParams adParams) {
        super(context, adParams);
    }

    public ImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createExtraView(Context context, LayoutInflater inflater) {
        // Held in a field so setAdImageBitmap and getAdImageView can reach the child after the
        // base class has added it; FIT_XY scales the bitmap to both dimensions without keeping its
        // aspect ratio.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
    }

    public ImageView getAdImageView() {
        return imageView;
    }

    /**
     * Does nothing while the image view is null, which it is until createExtraView has run.
     */
    public void setAdImageBitmap(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
