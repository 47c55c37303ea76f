/*
 * Maps FmisListedEntity records onto rows of the item_fmislisted layout. Binding matches
 * FmisListingAdapter apart from the layout and entity type. getCount and getItem read the
 * constructor's list. getView reuses a recycled row through the ViewHolder in its tag, or inflates
 * a new one and caches its TextViews. It then writes the record's text, procDefinitionName,
 * taskName and createTime into the row.
 */
package cn.pridavan.health.adapter.Efficient.fmis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.fmisentity.FmisListedEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class FmisListedAdapter extends BaseAdapter {
	private Context mContext;
	private RequestQueue mQueue;
    private ArrayList<FmisListedEntity> items;

    private LayoutInflater inflater;

    /**
     * The list reference is kept as given, so rows reflect the caller's later edits. The inflater
     * comes from ctx at construction.
     */
    public FmisListedAdapter(Context ctx, ArrayList<FmisListedEntity> items, RequestQueue mQueue) {
        mContext = ctx;
        this.items = items;
        this.mQueue = mQueue;
        initLayoutInflater();
    }
    void initLayoutInflater() {
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // A null list is reported as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to particular records.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflation happens only when there is no view to recycle. The holder attached as the tag
        // spares reused rows from repeating findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fmislisted, null);

            holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.itemProcDefname = (TextView) convertView.findViewById(R.id.item_proc_defname);
            holder.itemTaskName = (TextView) convertView.findViewById(R.id.item_task_name);
            holder.itemStartTime = (TextView) convertView.findViewById(R.id.item_start_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // createTime is shown in full, with no trimming. If a field access throws, the rest of
        // this row's fields are left unset.
        try {
        	holder.tvSubject.setText(items.get(position).text.value);
        	holder.itemProcDefname.setText(items.get(position).procDefinitionName.value);
        	holder.itemTaskName.setText(String.valueOf(items.get(position).taskName.value));
        	holder.itemStartTime.setText(items.get(position).createTime.value);
        } catch (Exception e) {
        }
        return convertView;
    }
    class ViewHolder{
    	 private TextView tvSubject;
    	 private TextView itemProcDefname;
    	 private TextView itemTaskName;
    	 private TextView itemStartTime;
    }
    
}
