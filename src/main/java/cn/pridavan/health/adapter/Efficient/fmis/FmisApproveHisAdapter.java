/*
 * Fills rows of the item_fmisapphis layout from a list of FmisApprovalHisEntity records, one
 * record per row. Each row shows approver name, approval content, task name and approval date.
 * getView inflates a row only when no recycled view is offered, keeps its four TextViews in a
 * ViewHolder tag, and copies the record's values in on every call.
 */
package cn.pridavan.health.adapter.Efficient.fmis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.fmisentity.FmisApprovalHisEntity;

import java.util.ArrayList;

public class FmisApproveHisAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<FmisApprovalHisEntity> items;

	private LayoutInflater inflater;

	/**
	 * Stores the caller's list itself, not a copy, and builds the inflater from ctx immediately.
	 */
	public FmisApproveHisAdapter(Context ctx,ArrayList<FmisApprovalHisEntity> items) {
		mContext = ctx;
		this.items = items;
		initLayoutInflater();
	}

	void initLayoutInflater() {
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions and move when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fmisapphis, null);

			holder.itemAppUsername = (TextView) convertView
					.findViewById(R.id.item_app_username);
			holder.itemAppContent = (TextView) convertView
					.findViewById(R.id.item_app_content);
			holder.itemTaskName = (TextView) convertView
					.findViewById(R.id.item_task_name);
			holder.itemAppTime = (TextView) convertView
					.findViewById(R.id.item_app_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// taskName passes through String.valueOf, while the other values go straight to setText.
		// An exception partway leaves the later fields as they were.
		try {
			holder.itemAppUsername.setText( items.get(position).approverName.value);
			holder.itemAppContent.setText(items.get(position).approvalContent.value);
			holder.itemTaskName.setText( String.valueOf(items.get(position).taskName.value));
			holder.itemAppTime.setText(items.get(position).approvalDate.value);
		} catch (Exception e) {
		}
		return convertView;
	}

	static class ViewHolder {
		TextView itemAppUsername;
		TextView itemAppContent;
		TextView itemTaskName;
		TextView itemAppTime;
	}

}
