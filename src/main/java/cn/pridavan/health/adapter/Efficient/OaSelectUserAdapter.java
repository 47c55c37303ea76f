/*
 * Lists OaSelectData entries as rows, each with a code label and a checkbox captioned with the
 * topic, and tracks which entries the user ticks. The selection lives in selectUsers rather than
 * in the views: getView sets each checkbox from that list, and the checkbox listener adds or
 * removes the row's entry. Callers can seed the selection with setSelectUsers before the list
 * shows and read it back with getSelectUsers.
 */
package cn.pridavan.health.adapter.Efficient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.oaentity.OaSelectData;

import java.util.ArrayList;
import java.util.List;

public class OaSelectUserAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<OaSelectData> items;

	private LayoutInflater inflater;

	/**
	 * Holds the ticked entries and is shared by reference with whoever called setSelectUsers. It
	 * stays null until set or until the first box is ticked.
	 */
	private List<OaSelectData> selectUsers;
	public OaSelectUserAdapter(Context ctx, ArrayList<OaSelectData> items) {
		mContext = ctx;
		this.items = items;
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
			convertView = inflater.inflate(R.layout.item_oa_userselect, null);

			holder.tvUserId = (TextView) convertView.findViewById(R.id.tv_oa_user_id);
			holder.chkOaUser = (CheckBox) convertView.findViewById(R.id.chk_oa_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final OaSelectData data = items.get(position);
			holder.tvUserId.setText(data.code);
			holder.chkOaUser.setText(data.topic);
			// The old listener is detached first so that setChecked below cannot fire the listener
			// a recycled row still holds. That listener would otherwise add or remove the previous
			// row's entry.
			holder.chkOaUser.setOnCheckedChangeListener(null);
			// Ticked state is derived from the selection list on every bind, so recycled rows show
			// the right state. The contains check depends on how OaSelectData defines equals.
			holder.chkOaUser.setChecked(selectUsers != null && selectUsers.contains(data));
			holder.chkOaUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The list is created lazily on the first change, so getSelectUsers returns
					// null if nothing was ever set or ticked.
					if(selectUsers==null) selectUsers = new ArrayList<OaSelectData>();
					if(isChecked){
						selectUsers.add(data);
					}else{
						selectUsers.remove(data);
					}
				}
			});
		} catch (Exception e) {
		}
		return convertView;
	}
	public List<OaSelectData> getSelectUsers() {
		return selectUsers;
	}
	public void setSelectUsers(List<OaSelectData> selectUsers) {
		this.selectUsers = selectUsers;
	}
	static class ViewHolder {
		CheckBox chkOaUser;
		TextView tvUserId;
	}

}
