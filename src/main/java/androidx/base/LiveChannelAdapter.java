/*
 * Adapts a channel list to an AdapterView, showing each channel's getIndex number and its name. It
 * keeps the list object it is given, so with ChannelData's list, which refreshChannels fills in
 * place, notifyDataSetChanged shows a new category without a new adapter. setItemLayout has to
 * come before the first getView.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minetro.channel.Channel;

import java.util.List;

/**
 * The live screen's channel list: number and name of each channel.
 */
public class LiveChannelAdapter extends BaseAdapter {
    private final List<Channel> list;
    private int layoutId;
    private int numId;
    private int nameId;

    public LiveChannelAdapter(List<Channel> list) {
        this.list = list;
    }

    public void setItemLayout(int layoutId, int numId, int nameId) {
        this.layoutId = layoutId;
        this.numId = numId;
        this.nameId = nameId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; on a recycled row both texts are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        Channel channel = list.get(position);
        ((TextView) convertView.findViewById(numId)).setText(String.valueOf(channel.getIndex()));
        ((TextView) convertView.findViewById(nameId)).setText(channel.getName());
        return convertView;
    }
}
