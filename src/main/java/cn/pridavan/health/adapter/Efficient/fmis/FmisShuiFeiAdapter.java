package cn.pridavan.health.adapter.Efficient.fmis;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.fmisentity.FmisCenterDetailEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

/**
 * Rows of the 税费 (taxes and fees) detail table of a CenterTotalApply form: number, item, amount and brief.
 * The caller appends a 小计 subtotal row (number "-") last; it is shown in bold.
 */
public class FmisShuiFeiAdapter extends BaseAdapter {
    private Context mContext;
    private RequestQueue mQueue;
    private ArrayList<FmisCenterDetailEntity> items;

    private LayoutInflater inflater;

    public FmisShuiFeiAdapter(Context ctx, ArrayList<FmisCenterDetailEntity> items, RequestQueue mQueue) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fmis_centerdetail, null);

            holder.tvNum = (TextView) convertView.findViewById(R.id.fmis_detail_num);
            holder.tvItemName = (TextView) convertView.findViewById(R.id.fmis_detail_name);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.fmis_detail_amount);
            holder.tvBrief = (TextView) convertView.findViewById(R.id.fmis_detail_brief);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            FmisCenterDetailEntity entity = items.get(position);
            holder.tvNum.setText(entity.getNum());
            holder.tvItemName.setText(entity.getItemName());
            holder.tvAmount.setText(entity.getAmount());
            holder.tvBrief.setText(entity.getBrief());
            // The subtotal row is the one numbered "-"; recycled views are reset to normal.
            int style = "-".equals(entity.getNum()) ? Typeface.BOLD : Typeface.NORMAL;
            holder.tvItemName.setTypeface(null, style);
            holder.tvAmount.setTypeface(null, style);
        } catch (Exception e) {
        }
        return convertView;
    }
    class ViewHolder{
        private TextView tvNum;
        private TextView tvItemName;
        private TextView tvAmount;
        private TextView tvBrief;
    }

}
