/*
 * Shows news items as list rows with a title, a source and a time, read through the getters of the
 * item at each position. The constructor keeps the caller's list and creates the inflater. getView
 * inflates a row and finds its three text views only when no recycled view is passed. Otherwise it
 * takes the saved holder back from the view's tag.
 */
package cn.pridavan.health.adapter.Efficient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.Entity.NewsEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	private Context mContext;
	private RequestQueue mQueue;
	private LayoutInflater inflater;
	private ArrayList<NewsEntity> items;

	public NewsAdapter(Context ctx, ArrayList<NewsEntity> items,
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
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount there is no null or range check here, so a position outside the list
		// throws.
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
			convertView = inflater.inflate(R.layout.item_news, null);

			holder.tvSubject = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.orgName = (TextView) convertView.findViewById(R.id.source);
			holder.reviererTime = (TextView) convertView
					.findViewById(R.id.news_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// If a getter throws, the exception is dropped and the remaining fields of this row keep
		// the text of the recycled view.
		try {
			holder.tvSubject.setText(items.get(position).getTitle());
			holder.orgName.setText(items.get(position).getSource());
			holder.reviererTime.setText(items.get(position).getTime());
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvSubject;
		private TextView orgName;
		private TextView reviererTime;

	}
}
