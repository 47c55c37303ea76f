/*
 * Lists items to be read, showing the subject, a process name derived from the entry's process
 * key, the send date cut to its date part, and a colour-coded read-status label. Rows are recycled
 * through a holder kept in the view's tag, so only new rows are inflated and searched for their
 * four text views. Every bind sets the label text. The colour is set only for the three known
 * status codes.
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
import cn.pridavan.health.model.oaentity.OaListtoreadEntity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class OaListtoreadAdapter extends BaseAdapter {
    private Context mContext;
    private RequestQueue mQueue;
    private LayoutInflater inflater;
    private ArrayList<OaListtoreadEntity> items;

    public OaListtoreadAdapter(Context ctx,
                               ArrayList<OaListtoreadEntity> items, RequestQueue mQueue) {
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
            convertView = inflater.inflate(R.layout.item_oalisttoread, null);

            holder.tvSubject = (TextView) convertView
                    .findViewById(R.id.tv_subject);
            holder.itemProcDefname = (TextView) convertView
                    .findViewById(R.id.item_proc_defname);// 流程名字
            holder.itemStartTime = (TextView) convertView
                    .findViewById(R.id.item_start_time);
            holder.itemStatus = (TextView) convertView
                    .findViewById(R.id.item_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An exception in any step, such as from a null attribute wrapper or status, is caught and
        // dropped, so the remaining fields keep the recycled row's text.
        try {
            holder.tvSubject.setText(items.get(position).subject.value);
            // The shown process name comes from AppUtil.initOAProcName applied to the entry's
            // procDefKeySend value, not from a name field on the entry.
            holder.itemProcDefname.setText(AppUtil.initOAProcName(items
                    .get(position).procDefKeySend.value));
            // The send date goes through getDate, so only its first 10 characters are displayed.
            holder.itemStartTime.setText(getDate(items.get(position).sendDate.value));

            // Status 1 gets a red label, while 2 and 3 get a dark grey one. Any other value clears
            // the text but leaves the colour a recycled row already had.
            switch (items.get(position).status.value) {
                case 1:
                    holder.itemStatus.setText("未阅");
                    // Each known case sets its colour because the view may come from a row whose
                    // status was different.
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
                default:
                    holder.itemStatus.setText("");
                    break;
            }
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Keeps the first 10 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". Null or
     * empty gives "", and 10 characters or fewer are kept whole.
     */
    private String getDate(String datetime) {
        return !StringUtils.isEmpty(datetime) && datetime.length() > 10 ? datetime.substring(0, 10) : StringUtils.isEmpty(datetime) ? "" : datetime;
    }

    class ViewHolder {
        private TextView tvSubject;
        private TextView itemProcDefname;
        private TextView itemStartTime;
        private TextView itemStatus;
    }
}
