/*
 * Builds a player screen with a panel holding a category list and a channel list, driven by the
 * channelData model and handler inherited from BaseLiveActivity. onCreate checks AppChecker and
 * then calls initViews, which sets up the player and wires both lists before calling onViewsReady.
 * Choosing a category updates channelData and refreshes the channel adapter; clicking a channel
 * sets its source, queues MSG_PLAY and hides the panel. Each key-down or touch on either list
 * while the panel is visible pushes MSG_HIDE_PANEL back by 5000. setControlsVisible shows or hides
 * the panel and resyncs both lists with channelData.
 */
package com.lordavel.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.base.AppChecker;
import androidx.base.LiveCategoryAdapter;
import androidx.base.LiveChannelAdapter;
import androidx.base.LivePlayerHelper;
import androidx.base.LogUtil;
import androidx.base.MessageDispatcher;
import androidx.base.PermissionCallback;
import androidx.base.PermissionCallbackDefaults;
import androidx.base.PlayerManager;
import androidx.base.SourceManager;

import com.lordavel.lib.R;
import com.hjq.permissions.b0;

import java.util.List;

public class LivePlayActivity extends BaseLiveActivity {

    private ListView categoryList;
    private ListView channelList;
    private LiveCategoryAdapter categoryAdapter;
    private LiveChannelAdapter channelAdapter;

    /**
     * Assigns channelPanel, both lists and both adapters, which setControlsVisible and the
     * listeners use afterwards, so it has to run before they do.
     */
    private void setupListViews(){
        channelPanel = findViewById(R.id.channel_list);
        // The panel starts GONE, while setControlsVisible switches it only between VISIBLE and
        // INVISIBLE.
        channelPanel.setVisibility(View.GONE);
        categoryList = findViewById(R.id.lv_category);
        categoryAdapter = new LiveCategoryAdapter(channelData.getCategories());
        categoryAdapter.setItemLayout(R.layout.list_item_live_category, R.id.cata_name);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The modulo keeps the index below the category count; for example, with 4
                // categories a position of 5 becomes 1.
                position %= channelData.getCategories().size();
                channelData.selectCategory(position);
                // When refreshChannels returns true, the channel selection is reset to index 0 and
                // the channel list is scrolled there. The adapter is notified in either case.
                if(channelData.refreshChannels()) {
                    channelData.selectChannel(0);
                    channelList.setSelection(channelData.getChannelIndex());
                }
                channelAdapter.notifyDataSetChanged();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This is the same category switch as on selection, but a click also moves focus
                // from the category list to the channel list.
                position %= channelData.getCategories().size();
                channelData.selectCategory(position);
                if(channelData.refreshChannels()) {
                    channelData.selectChannel(0);
                    channelList.setSelection(channelData.getChannelIndex());
                }
                categoryList.clearFocus();
                channelList.requestFocus();
                channelAdapter.notifyDataSetChanged();
            }
        });
        categoryList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    // Only ACTION_DOWN is handled, so a key-up always falls through to return
                    // false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ListView listView = (ListView) v;
                        int position = listView.getSelectedItemPosition();

                        if (channelPanel.getVisibility() == View.VISIBLE) {
                            // Each key press while the panel is shown schedules MSG_HIDE_PANEL
                            // again with delay 5000, as setControlsVisible does.
                            sendHandlerMessage(MSG_HIDE_PANEL, null, 5000);
                        }

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_PAGE_UP:
                                // UP on the first row wraps to the last row. Returning true
                                // consumes the event so ListView does not move the selection
                                // again. On any other row, break leads to false and ListView moves
                                // it itself.
                                if (position == 0) {
                                    listView.setSelection(listView.getCount() - 1);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                            case KeyEvent.KEYCODE_PAGE_DOWN:
                                // DOWN on the last row wraps to row 0, mirroring the UP case.
                                if (position == listView.getCount() - 1) {
                                    listView.setSelection(0);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Left and right both hand focus to the channel list and select
                                // its first channel, replacing any earlier channel choice in
                                // channelData.
                                categoryList.clearFocus();
                                channelList.requestFocus();
                                channelData.selectChannel(0);
                                channelList.setSelection(channelData.getChannelIndex());
                                return true;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception is logged and the key falls through to return false, leaving
                    // default handling to ListView.
                    e.printStackTrace();
                    LogUtil.error(e.getLocalizedMessage());
                }
                return false;
            }
        });
        categoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the ListView's own scrolling and
                // clicking.
                if (channelPanel.getVisibility() == View.VISIBLE) {
                    sendHandlerMessage(MSG_HIDE_PANEL, null, 5000);
                }
                return false;
            }
        });
        categoryAdapter.notifyDataSetChanged();

        //频道
        channelList = findViewById(R.id.lv_channel);
        // The category listeners above read channelList, which is set only here. They run on later
        // UI events, after this method has assigned it. This adapter is never handed a new list by
        // setData; category changes only notify it.
        channelAdapter = new LiveChannelAdapter(channelData.getCurrentChannelList());
        channelAdapter.setItemLayout(R.layout.list_item_live_channel, R.id.channelNum, R.id.channelName);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the index below getChannels().size(); for example, with 12 channels a
                // position of 14 gives 2.
                position %= channelData.getChannels().size();
                channelData.selectChannel(position);
                // The chosen channel's source is looked up by its name and stored in channelData
                // before MSG_PLAY is queued.
                channelData.setSource(SourceManager.getInstance().getSource(channelData.getCurrentChannel().getName()));
                // Drops any pending MSG_PLAY first, so quick repeated clicks leave only the
                // latest one scheduled.
                handler.removeMessages(MSG_PLAY);
                // Playback is queued with delay 500 rather than started inside the click handler.
                sendHandlerMessage(MSG_PLAY, null, 500);
                // MSG_HIDE_PANEL is sent with no delay once a channel is picked.
                sendHandlerMessage(MSG_HIDE_PANEL, null, 0);
            }
        });
        channelList.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ListView listView = (ListView) v;
                        int position = listView.getSelectedItemPosition();

                        if (channelPanel.getVisibility() == View.VISIBLE) {
                            sendHandlerMessage(MSG_HIDE_PANEL, null, 5000);
                        }

                        // Up and down wrap around exactly as in the category list.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_PAGE_UP:
                                if (position == 0) {
                                    listView.setSelection(listView.getCount() - 1);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // In the channel list, left and right return focus to the
                                // categories and reselect the current category row, keeping the
                                // chosen channel.
                                channelList.clearFocus();
                                categoryList.requestFocus();
                                categoryList.setSelection(channelData.getCategoryIndex());
                                return true;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                            case KeyEvent.KEYCODE_PAGE_DOWN:
                                if (position == listView.getCount() - 1) {
                                    listView.setSelection(0);
                                    return true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(e.getLocalizedMessage());
                }
                return false;
            }
        });

        channelList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (channelPanel.getVisibility() == View.VISIBLE) {
                    sendHandlerMessage(MSG_HIDE_PANEL, null, 5000);
                }
                return false;
            }
        });

        channelAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.live_ui);
            // Once set, MyBroadcastReceiver.onReceive skips its checkBootStart call.
            MyBroadcastReceiver.skipBootStart = true;

            // Views, the player and handler registration with MessageDispatcher happen only when
            // AppChecker reports the app valid; otherwise the activity finishes.
            if(AppChecker.get(this).isValid()) {
                initViews();

                MessageDispatcher.getInstance().register(this, handler);

                // Passes the MANAGE_EXTERNAL_STORAGE permission name and a callback to b0. The
                // callback only logs granted permissions and hands denials to
                // PermissionCallbackDefaults.
                b0.e(this).c("android.permission.MANAGE_EXTERNAL_STORAGE").d(new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> list, boolean all) {
                        for(String sPermission:list) {
                            LogUtil.debug(sPermission+","+all);
                        }
                    }

                    @Override
                    public void onDenied(List<String> list, boolean never) {
                        PermissionCallbackDefaults.onDenied(this, list, never);
                    }
                });
            }else {
                finish();
            }
        }catch (Exception e) {
            // Any exception during setup, including from super.onCreate or setContentView, is
            // logged and not rethrown.
            e.printStackTrace();
            LogUtil.error(e.getMessage());
        }
    }

    @Override
    public void setControlsVisible(boolean visible) {
        try {
            // Focusability of the panel and both lists follows visibility, so D-pad navigation
            // cannot land on hidden rows.
            channelPanel.setFocusable(visible);
            // Hiding uses INVISIBLE, so the panel keeps its layout space.
            channelPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            channelList.setFocusable(visible);
            categoryList.setFocusable(visible);
            // Clears pending MSG_HIDE_PANEL messages. Only the visible branch schedules a new one,
            // so hiding cancels it.
            handler.removeMessages(MSG_HIDE_PANEL);
            if (visible) {
                sendHandlerMessage(MSG_HIDE_PANEL, null, 5000);
                // The return value of refreshChannels is ignored here. The category adapter
                // receives the fresh category list through setData, and both lists are scrolled to
                // channelData's current indices so the panel reopens on the current selection.
                channelData.refreshChannels();
                categoryAdapter.setData(channelData.getCategories());
                categoryAdapter.notifyDataSetChanged();
                categoryList.setSelection(channelData.getCategoryIndex());

                //频道列表聚焦
                channelAdapter.notifyDataSetChanged();
                channelList.setSelection(channelData.getChannelIndex());
                // Focus goes to the channel list each time the panel is shown.
                channelList.requestFocus();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.error(e.getLocalizedMessage());
        }
    }

    public void initViews() {
        //视频播放器
        PlayerManager.init(playerHost, handler, R.id.vv_main);
        // The player has to exist before LivePlayerHelper is built, because the helper takes its
        // videoView.
        player = PlayerManager.getPlayer();
        playerHelper = new LivePlayerHelper(this, player.videoView, handler);

        // The lists are wired after the player is set up. The remaining views below are assigned
        // to fields inherited from the base class.
        setupListViews();

        tipsView = findViewById(R.id.tips);
        channelNumText = findViewById(R.id.channel_num);
        channelNameText = findViewById(R.id.channel_name);
        speedText = findViewById(R.id.speed);
        imageView = findViewById(R.id.imageView);

        msgText = findViewById(R.id.msgid);
        updateMsgView(true);

        adView = findViewById(R.id.adView);

        // Called last, after every view field in this method is assigned.
        onViewsReady();
    }

}
