package com.iflytek.xiri;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.iflytek.xiri.video.channel.ChannelItem;

import java.util.ArrayList;

/**
 * Stand-in for the voice assistant's side of its app service (a host program, not rebuilt).
 * When the assistant connects (binds) it calls onInit(); it keeps what the app gives it: its
 * listeners, its channel list and the last reported live status.
 */
public abstract class AppService extends Service {

    /** The assistant's channel commands. */
    public interface ITVLiveListener {
        /** The user asked for the channel of this name. */
        void onSwitchChannel(String name);
    }

    /** The assistant's app commands. */
    public interface IAppListener {
    }

    public static ITVLiveListener tvLiveListener;
    public static IAppListener appListener;
    public static ArrayList<ChannelItem> channels;
    public static String liveChannel;
    public static boolean livePlaying;

    public static void setTVLiveListener(ITVLiveListener listener) {
        tvLiveListener = listener;
    }

    public static void setAppListener(IAppListener listener) {
        appListener = listener;
    }

    public static void updateTVChannel(Context context, ArrayList<ChannelItem> list) {
        channels = list;
    }

    public static void notifyTVLiveStatus(Context context, String channel, boolean playing) {
        liveChannel = channel;
        livePlaying = playing;
    }

    protected abstract void onInit();

    @Override
    public IBinder onBind(Intent intent) {
        onInit();
        return new Binder();
    }
}
