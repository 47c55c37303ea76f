/*
 * Shows attachment entries as list rows, each with a file name and an upload date taken from the
 * item at that position. The constructor stores the caller's list and builds the inflater once.
 * getView reuses a recycled row when one is passed in. It inflates a row and looks up its two text
 * views only for a new row, and keeps them in a holder stored as the view's tag.
 */
package cn.pridavan.health.adapter.Efficient;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.Entity.FujianEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class FujianAdapter extends BaseAdapter {
    private Context mContext;
    private RequestQueue mQueue;
    private LayoutInflater inflater;
    private ArrayList<FujianEntity> items;

    public FujianAdapter(Context ctx, ArrayList<FujianEntity> items,
                         RequestQueue mQueue) {
        this.mContext = ctx;
        this.items = items;
        this.mQueue = mQueue;
        initLayoutInflater();
    }

    void initLayoutInflater() {
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows at all.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fujian, null);

            holder.download_name = (TextView) convertView
                    .findViewById(R.id.download_name);
            holder.download_date = (TextView) convertView
                    .findViewById(R.id.download_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An exception while filling stops this row silently, so any later field keeps whatever
        // text it held before.
        try {
            holder.download_name.setText(items.get(position).fileName.value);// 附件名
            holder.download_date.setText(items.get(position).uploadDate.value);// 附件时间
            // setFlags replaces all of the paint's existing flags with the underline flag instead
            // of adding it to them.
            holder.download_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } catch (Exception e) {
        }

        return convertView;
    }

    class ViewHolder {
        private TextView download_name;
        private TextView download_date;

    }
}
