/*
 * Shows OaListupreceiveEntity records as rows built from the item_oalistupreceive layout, using
 * the same binding pattern as OaListtoreceiveAdapter. The adapter holds the caller's list. When no
 * recycled view is passed, getView inflates a row and tags it with a ViewHolder of four TextViews.
 * Each call then fills that holder from the record at the position: subject, the procDefKeySend
 * value mapped through AppUtil.initOAProcName, sendDate trimmed by getDate, and a status label
 * with its colour.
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
import cn.pridavan.health.model.oaentity.OaListupreceiveEntity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class OaListupreceiveAdapter extends BaseAdapter {
	private Context mContext;
	private RequestQueue mQueue;
    private ArrayList<OaListupreceiveEntity> items;

    private LayoutInflater inflater;

    /**
     * The list is stored by reference and the inflater is built from ctx before any row is
     * requested.
     */
    public OaListupreceiveAdapter(Context ctx, ArrayList<OaListupreceiveEntity> items, RequestQueue mQueue) {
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
        // Returns zero for a null list, which keeps getItem from being reached for it.
        return items == null ? 0 : items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so they are not stable across changes to the list.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Rows are inflated only when the AdapterView has none to recycle. The ViewHolder kept in
        // the tag lets a reused row skip looking up its views again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_oalistupreceive, null);

            holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.itemProcDefname = (TextView) convertView.findViewById(R.id.item_proc_defname);
            holder.itemStartTime = (TextView) convertView.findViewById(R.id.item_start_time);
            holder.itemStatus = (TextView) convertView.findViewById(R.id.item_status);
            convertView.setTag(holder);
        } else {
            // Only views inflated above carry a ViewHolder tag, so this cast relies on recycled
            // views coming from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }
        // An exception at any step stops the remaining fields from being set for this row.
        try {
        	holder.tvSubject.setText(items.get(position).subject.value);
        	holder.itemProcDefname.setText(AppUtil.initOAProcName(items.get(position).procDefKeySend.value));
        	holder.itemStartTime.setText(getDate(items.get(position).sendDate.value));
        	// Status 1 uses red, and statuses 2 and 3 use dark grey.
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
			// Codes other than 1, 2 and 3 leave the status label empty.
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
     * Trims to the first ten characters. A value of 16 characters yields its first 10, a value of
     * 10 or fewer is returned as is, and an empty result from StringUtils.isEmpty gives an empty
     * string.
     */
    private String getDate(String datetime){
    	if(StringUtils.isEmpty(datetime)) return "";
    	if(datetime.length()>10) return datetime.substring(0, 10);
    	return datetime;
    }
}
