/*
 * Adapts a list of category names to an AdapterView, one row per name. setItemLayout has to come
 * before the first getView, since the layout and view ids start at 0. setData only swaps the list,
 * so the caller still has to notify the view.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The live screen's category list.
 */
public class LiveCategoryAdapter extends BaseAdapter {
    private List<String> list;
    private int layoutId;
    private int nameId;

    public LiveCategoryAdapter(List<String> list) {
        this.list = list;
    }

    public void setItemLayout(int layoutId, int nameId) {
        this.layoutId = layoutId;
        this.nameId = nameId;
    }

    public void setData(List<String> list) {
        this.list = list;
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
        // Only a fresh row is inflated; a recycled row keeps its layout and just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(nameId)).setText(list.get(position));
        return convertView;
    }
}
