/*
 * Ad view whose extra content is one VideoView filling the whole view; the base class obtains it
 * through createExtraView and callers reach it through getAdVideoView.
 */
package com.vallemex.advertsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallemex.advertsdk.abc.AdParams;
import com.vallemex.advertsdk.ui.XmlBaseAdView;
import com.vallemex.advertsdk.ui.video.player.VideoView;

public class VideoAdView extends XmlBaseAdView {
    public VideoView videoView;

    public VideoAdView(Context context, AdParams adParams) {
        super(context, adParams);
    }

    public VideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createExtraView(Context context, LayoutInflater inflater) {
        // MATCH_PARENT in both directions makes the player cover the whole ad area.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Kept in a field because getAdVideoView returns it later; it stays null until the base
        // class has called createExtraView.
        videoView = new VideoView(context);
        videoView.setLayoutParams(params);
        return videoView;
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
    }

    public VideoView getAdVideoView() {
        return videoView;
    }
}
