/*
 * Shows pending OA process entries as list rows, each giving subject, process definition name,
 * task node name and start time, read through getters on the entry at that position. The
 * constructor keeps the caller's list and builds the inflater once. getView inflates a row and
 * resolves its four text views only when no recycled view is passed in. Otherwise it takes them
 * from the holder kept in the recycled view's tag.
 */
package cn.pridavan.health.adapter.Efficient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.oaentity.OaListingEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class OaListingAdapter extends BaseAdapter {
    private Context mContext;
    private RequestQueue mQueue;
    private LayoutInflater inflater;
    private ArrayList<OaListingEntity> items;

    public OaListingAdapter(Context ctx, ArrayList<OaListingEntity> items,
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
            convertView = inflater.inflate(R.layout.item_oalisting, null);

            holder.tvSubject = (TextView) convertView
                    .findViewById(R.id.tv_subject);
            holder.itemProcDefname = (TextView) convertView
                    .findViewById(R.id.item_proc_defname);// 流程名字
            holder.itemTaskName = (TextView) convertView
                    .findViewById(R.id.item_task_name);// 节点名字
            holder.itemStartTime = (TextView) convertView
                    .findViewById(R.id.item_start_time);

            // Keeping the holder in the tag lets the else branch refill a recycled row without
            // repeating the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If any getter throws, the exception is dropped and filling stops there, so the remaining
        // fields keep the recycled row's old text.
        try {
            holder.tvSubject.setText(items.get(position).getSubject());
            holder.itemProcDefname
                    .setText(items.get(position).getProcDefinitionName());
            // String.valueOf turns the task name into text, so a value that is not already a
            // string can still be shown.
            holder.itemTaskName
                    .setText(String.valueOf(items.get(position).getTaskName()));
            holder.itemStartTime.setText(items.get(position).getStartTime());
        } catch (Exception e) {
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tvSubject;
        private TextView itemProcDefname;
        private TextView itemTaskName;
        private TextView itemStartTime;
    }
}
