/*
 * Fills list rows with department entries, each showing the entry's name and route name, and shows
 * or hides a third label depending on the entry's leaf type. Rows are recycled through the usual
 * holder pattern: the three text views are looked up once per inflated row and kept in the view's
 * tag.
 */
package cn.pridavan.health.adapter.Efficient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.Entity.TxlEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class ListDptAdapter extends BaseAdapter {
	private Context ctx;
	private RequestQueue mQueue;
	private LayoutInflater inflater;
	private ArrayList<TxlEntity> items;

	public ListDptAdapter(Context ctx, ArrayList<TxlEntity> items,
			RequestQueue mQueue) {
		this.ctx = ctx;
		this.items = items;
		this.mQueue = mQueue;
		initLayoutInflater();
	}

	void initLayoutInflater() {
		inflater = LayoutInflater.from(ctx);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dept, null);

			holder.dpt_name = (TextView) convertView.findViewById(R.id.dpt_name);
			holder.dpt_lujing = (TextView)convertView.findViewById(R.id.lu_jing);
			holder.zi_dpt = (TextView)convertView.findViewById(R.id.zi_dpt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			holder.dpt_name.setText(items.get(position).getOrg_name());
			holder.dpt_lujing.setText(items.get(position).getRoute_name());
			// Only the exact string "1" hides the label, and "0" or any other value shows it. A
			// null leaf type throws into the catch below, so the label keeps the visibility of the
			// row it was recycled from.
			if (items.get(position).getLeafType().equals("1")) {// 1 没有 0有
				// INVISIBLE rather than GONE keeps the label's space, so the row layout is the
				// same whichever way it goes.
				holder.zi_dpt.setVisibility(View.INVISIBLE);
			} else {
				holder.zi_dpt.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

		return convertView;
	}


     class ViewHolder {
         private TextView dpt_name;
		 private TextView zi_dpt;
		 private TextView dpt_lujing;
	}
}
