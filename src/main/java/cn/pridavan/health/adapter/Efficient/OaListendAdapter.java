/*
 * Shows finished OA process entries as list rows, each giving subject, process definition name,
 * start time and end time, read from the value field of each entry's wrapped attributes. The
 * constructor keeps the caller's list and builds the inflater once. getView inflates a row and
 * finds its four text views only when no recycled view is offered. Otherwise it takes them back
 * from the holder stored in that view's tag.
 */
package cn.pridavan.health.adapter.Efficient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.oaentity.OaListendEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class OaListendAdapter extends BaseAdapter {
    private Context mContext;
    private RequestQueue mQueue;
    private LayoutInflater inflater;
    private ArrayList<OaListendEntity> items;

    public OaListendAdapter(Context ctx, ArrayList<OaListendEntity> items,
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
        // A null list reports zero rows instead of failing when the list view asks for its size.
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
            convertView = inflater.inflate(R.layout.item_oalistend, null);

            holder.tvSubject = (TextView) convertView
                    .findViewById(R.id.tv_subject);
            holder.itemProcDefname = (TextView) convertView
                    .findViewById(R.id.item_proc_defname);// 流程名字
            holder.itemStartTime = (TextView) convertView
                    .findViewById(R.id.item_start_time);
            holder.itemEndTime = (TextView) convertView
                    .findViewById(R.id.item_end_time);

            // The tag carries the holder so a recycled row can be refilled without looking its
            // text views up again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An exception here, for example from a null attribute wrapper, ends filling at that field
        // and is dropped, so later fields keep the recycled row's text.
        try {
            holder.tvSubject.setText(items.get(position).subject.value);
            holder.itemProcDefname
                    .setText(items.get(position).procDefinitionName.value);
            holder.itemStartTime
                    .setText(items.get(position).startTime.value);
            // String.valueOf turns the end time value into text, so a value that is not already a
            // string can still be shown.
            holder.itemEndTime.setText(String.valueOf(items.get(position).endTime.value));
        } catch (Exception e) {
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tvSubject;
        private TextView itemProcDefname;
        private TextView itemStartTime;
        private TextView itemEndTime;
    }
}
