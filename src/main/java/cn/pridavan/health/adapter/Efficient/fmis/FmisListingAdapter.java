/*
 * Displays FmisListingEntity records in rows inflated from item_fmislisting, one record per
 * position. The constructor keeps the caller's list and builds the inflater. getView then recycles
 * or inflates a row, caches its four TextViews in a ViewHolder tag, and fills them with the
 * record's text, procDefinitionName, taskName and createTime.
 */
package cn.pridavan.health.adapter.Efficient.fmis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.fmisentity.FmisListingEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class FmisListingAdapter extends BaseAdapter {
	private Context mContext;
	private RequestQueue mQueue;
	private ArrayList<FmisListingEntity> items;

	private LayoutInflater inflater;

	/**
	 * Keeps the list by reference and creates the inflater from ctx before any row is requested.
	 */
	public FmisListingAdapter(Context ctx,
			ArrayList<FmisListingEntity> items, RequestQueue mQueue) {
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
		// A null list gives zero rows.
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

		// A new row is inflated and tagged with its ViewHolder only when convertView is null.
		// Otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fmislisting, null);

			holder.tvSubject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.itemProcDefname = (TextView) convertView
					.findViewById(R.id.item_proc_defname);
			holder.itemTaskName = (TextView) convertView
					.findViewById(R.id.item_task_name);
			holder.itemStartTime = (TextView) convertView
					.findViewById(R.id.item_start_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// taskName goes through String.valueOf before display. Any exception here stops the
		// remaining fields of this row from being updated.
		try {
			holder.tvSubject.setText(items.get(position).text.value);
			holder.itemProcDefname.setText(items.get(position).procDefinitionName.value);
			holder.itemTaskName.setText( String.valueOf(items.get(position).taskName.value));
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
