/*
 * Turns a list of OaListtoreceiveEntity records into rows for an AdapterView, with one
 * item_oalisttoreceive layout per row. getCount and getItem read the list handed to the
 * constructor. getView either inflates a fresh row and caches its four TextViews in a ViewHolder
 * tag, or reuses the holder of a recycled row. Each row shows the subject, the process name that
 * AppUtil.initOAProcName gives for procDefKeySend, the date part of sendDate, and a coloured label
 * picked from the status code.
 */
package cn.pridavan.health.adapter.Efficient;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.oaentity.OaListtoreceiveEntity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class OaListtoreceiveAdapter extends BaseAdapter {
	private Context mContext;
	private RequestQueue mQueue;
    private ArrayList<OaListtoreceiveEntity> items;

    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself rather than a copy, so rows show later edits to that list
     * once the view redraws. The inflater is taken from ctx right away.
     */
    public OaListtoreceiveAdapter(Context ctx, ArrayList<OaListtoreceiveEntity> items, RequestQueue mQueue) {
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
        // A null list counts as zero rows, so getItem and getView are not asked for any position.
        return items == null ? 0 : items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever items are inserted or removed ahead
        // of a row.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // With no recycled row on offer, inflate one and store its views in a ViewHolder tag, so
        // later reuse skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_oalisttoreceive, null);

            holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.itemProcDefname = (TextView) convertView.findViewById(R.id.item_proc_defname);
            holder.itemStartTime = (TextView) convertView.findViewById(R.id.item_start_time);
            holder.itemStatus = (TextView) convertView.findViewById(R.id.item_status);
            convertView.setTag(holder);
        } else {
            // A recycled view must come from this adapter, since only those carry a ViewHolder
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // If any field access throws, the fields after it keep what the row showed before, and the
        // row is still returned.
        try {
        	holder.tvSubject.setText(items.get(position).subject.value);
        	holder.itemProcDefname.setText(AppUtil.initOAProcName(items.get(position).procDefKeySend.value));
        	holder.itemStartTime.setText(getDate(items.get(position).sendDate.value));
        	// Status 1 is drawn in red, and statuses 2 and 3 in dark grey.
        	switch (items.get(position).status.value) {
			case 1:
				holder.itemStatus.setText("未阅");
				holder.itemStatus.setTextColor(Color.RED);
				break;
			case 2:
				holder.itemStatus.setText("已阅");
				holder.itemStatus.setTextColor(Color.DKGRAY);
				break;
			case 3:
				holder.itemStatus.setText("已收");
				holder.itemStatus.setTextColor(Color.DKGRAY);
				break;
			// Any other status code empties the label.
			default:
				holder.itemStatus.setText("");
				break;
			}
        } catch (Exception e) {
        }
        return convertView;
    }
    class ViewHolder{
    	 private TextView tvSubject;
    	 private TextView itemProcDefname;
    	 private TextView itemStartTime;
    	 private TextView itemStatus;
    }
    
    /**
     * Keeps at most the first ten characters. A 19-character value is cut to its first 10, a value
     * of 10 or fewer comes back unchanged, and anything StringUtils.isEmpty accepts gives an empty
     * string.
     */
    private String getDate(String datetime){
    	if(StringUtils.isEmpty(datetime)) return "";
    	if(datetime.length()>10) return datetime.substring(0, 10);
    	return datetime;
    }
}
