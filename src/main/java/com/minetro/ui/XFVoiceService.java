/*
 * Registers this AppService subclass with the voice platform and publishes the app's channel list
 * to it. On creation it stores an application context in AppHolder and hands a TV-live listener
 * and an app listener to AppService. On initialization it converts ChannelManager's channels into
 * ChannelItem entries and sends them with updateTVChannel. notifyStatus is a static hook that
 * forwards a status flag for whatever channel currentChannel names, and does nothing while that is
 * null. Every entry point catches and logs exceptions rather than letting them escape.
 */
package com.minetro.ui;

import android.content.Context;
import android.widget.Toast;

import base.core.channel.ChannelManager;
import androidx.base.LogUtil;
import base.core.common.AppHolder;

import com.iflytek.xiri.AppService;
import com.iflytek.xiri.video.channel.ChannelItem;
import com.minetro.channel.Channel;

import java.util.ArrayList;

public class XFVoiceService extends AppService {

    /**
     * Both listeners are given this service when built and are registered with AppService in
     * onCreate.
     */
    private ITVLiveListener tvLiveListener = new TvLiveListener(this);
    private IAppListener mAppListener = new AppListener(this);
    /**
     * Static and shared by all callers; notifyStatus reads it, but nothing in this class assigns
     * it.
     */
    public static String currentChannel = null;
    public static boolean ready = false;

    public static void notifyStatus(boolean flag) {
        try {
            if (currentChannel != null) {
                LogUtil.debug("notifyStatus " + currentChannel + ",flag:" + flag);
                notifyTVLiveStatus(AppHolder.context, currentChannel, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // The fallback assignment is overwritten straight away by initContext, so after
            // onCreate AppHolder.context always holds the application context, never the service
            // itself.
            if (AppHolder.context == null) {
                AppHolder.context = this;
            }
            initContext(this);
            AppService.setTVLiveListener(tvLiveListener);
            AppService.setAppListener(mAppListener);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.debug(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInit() {
        try {
            Toast.makeText(this, "哈哈，我被初始化了",Toast.LENGTH_LONG).show();
            LogUtil.debug("onInit ");
            AppService.updateTVChannel(this, buildChannelList());
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.debug(e.getMessage());
        }
    }

    public ArrayList<ChannelItem> buildChannelList() {
        ArrayList<ChannelItem> itemList = new ArrayList<ChannelItem>();
        // A null or empty list triggers loadChannels(true) first; if the list is still null
        // afterwards, the for-each loop throws NullPointerException, which onInit catches and
        // logs.
        if (ChannelManager.getInstance().getChannels() == null || ChannelManager.getInstance().getChannels().size() == 0) {
            ChannelManager.getInstance().loadChannels(true);
        }
        for (Channel channel : ChannelManager.getInstance().getChannels()) {
            ChannelItem item = new ChannelItem();
            item.name = channel.getName();
            // The channel index becomes the spoken channel number, and a cachehours value of 0 is
            // set for every item.
            item.number = channel.getIndex();
            item.cachehours = 0;
            itemList.add(item);
        }
        return itemList;
    }

    public static void initContext(Context context){
        AppHolder.context = context.getApplicationContext();
    }



}
