/*
 * Shows OA process entries as list rows, each giving subject, process definition name, task node
 * name and creation time, read from the value field of each entry's wrapped attributes. The
 * constructor keeps the caller's list and builds the inflater once. getView inflates a row and
 * resolves its four text views only when no recycled view is passed in. Otherwise it recovers them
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
import cn.pridavan.health.model.oaentity.OaListedEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class OaListedAdapter extends BaseAdapter {
    private Context mContext;
    private RequestQueue mQueue;
    private LayoutInflater inflater;
    private ArrayList<OaListedEntity> items;

    public OaListedAdapter(Context ctx, ArrayList<OaListedEntity> items,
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
            convertView = inflater.inflate(R.layout.item_oalisted, null);

            holder.tvSubject = (TextView) convertView
                    .findViewById(R.id.tv_subject);
            holder.itemProcDefname = (TextView) convertView
                    .findViewById(R.id.item_proc_defname);// 流程名字
            holder.itemTaskName = (TextView) convertView
                    .findViewById(R.id.item_task_name);// 节点名字
            holder.itemStartTime = (TextView) convertView
                    .findViewById(R.id.item_start_time);

            // Storing the holder in the tag is what lets the else branch skip the findViewById
            // lookups on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception, such as from a null attribute wrapper, stops filling at that field and is
        // dropped, so later fields keep the recycled row's old text.
        try {
            holder.tvSubject.setText(items.get(position).subject.value);
            holder.itemProcDefname
                    .setText(items.get(position).procDefinitionName.value);
            // String.valueOf turns the task name value into text, so a value that is not already a
            // string can still be shown.
            holder.itemTaskName.setText(String.valueOf(items.get(position).taskName.value));
            holder.itemStartTime.setText(items.get(position).createTime.value);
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
