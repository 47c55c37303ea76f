/*
 * Lists approval history entries (approver name, content text, an optional signature image, node
 * name and time) and loads the signature images with Glide. getView keeps one inflated view per
 * position in lmap and ignores convertView, so each position is built once and then refilled on
 * every later call. The constructor registers the adapter as the list's scroll listener.
 * onScrollStateChanged then pauses Glide requests while the list moves and resumes them when it is
 * idle. onScroll resumes them once, when rows first become visible.
 */
package cn.pridavan.health.adapter.Efficient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.oaentity.OaApprovalHisEntity;
import cn.pridavan.health.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class OaApproveHisAdapter extends BaseAdapter implements
        View.OnClickListener, AbsListView.OnScrollListener {

    private Context mContext;
    private ListView listView;
    private LayoutInflater inflater;
    private ArrayList<OaApprovalHisEntity> items;
    /**
     * Maps a row position to the view built for it. Entries are only added, in getView, and
     * nothing shown removes them, so the map holds one view for every position displayed so far.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    /**
     * True until onScroll first sees at least one visible row; after that onScroll does nothing.
     */
    private boolean isFirstEnter = true;

    public OaApproveHisAdapter(Context ctx,
                               ArrayList<OaApprovalHisEntity> items, ListView listView) {
        this.mContext = ctx;
        this.items = items;
        this.listView = listView;
        // Needs a non-null listView, and replaces any scroll listener that was set on it before.
        this.listView.setOnScrollListener(this);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The key is the position alone, so the convertView passed in is never consulted and a
        // position seen before gets back its own view.
        if (lmap.get(position) == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_oaapphis, null);

            holder.itemAppUsername = (TextView) convertView
                    .findViewById(R.id.item_app_username);// 审批人名字
            holder.itemAppContent = (TextView) convertView
                    .findViewById(R.id.item_app_content);// 审批内容
            holder.itemAppUrl = (ImageView) convertView
                    .findViewById(R.id.item_app_url);// 签名图片
            holder.itemTaskName = (TextView) convertView
                    .findViewById(R.id.item_task_name);// 节点名字
            holder.itemAppTime = (TextView) convertView
                    .findViewById(R.id.item_app_time);// 审批时间

            convertView.setTag(holder);
            lmap.put(position, convertView);
        } else {
            convertView = lmap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.itemAppUsername.setText(items.get(position)
                    .getItemAppUsername());
            holder.itemAppContent.setText(items.get(position)
                    .getItemAppContentText());

            String appUrl = items.get(position).getItemAppContentUrl();

            if (StringUtils.isNotEmpty(appUrl)) {
                // The stored image name is appended to a fixed base path. Backslashes become
                // forward slashes only for the Glide load, so a name "dir\sig.png" loads
                // ".../dir/sig.png", while the tag below keeps the unconverted URL.
                String url = "https://oa.example/oa/signImg/" + appUrl;
                if (StringUtils.isNotEmpty(url)) {
                    Glide.with(mContext)
                            .load(StringUtils.replace(url, "\\", "/"))
                            .dontAnimate()
                            .placeholder(R.drawable.img_circle)
                            .error(R.drawable.imgbg).into(holder.itemAppUrl);

                    holder.itemAppUrl.setVisibility(View.VISIBLE);
                    holder.itemAppUrl.setOnClickListener(this);
                    holder.itemAppUrl.setTag(R.id.tag_url, url);
                }
            } else {
                // GONE removes the image's space entirely when the entry has no signature name.
                holder.itemAppUrl.setVisibility(View.GONE);
            }
            holder.itemTaskName
                    .setText(String.valueOf(items.get(position).getItemTaskName()));
            holder.itemAppTime
                    .setText(items.get(position).getItemAppTime());
        } catch (Exception e) {
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Reads back the URL that getView stored on the image view under R.id.tag_url.
        String tag = (String) view.getTag(R.id.tag_url);

    }

    static class ViewHolder {
        TextView itemAppUsername;
        TextView itemAppContent;
        ImageView itemAppUrl;
        TextView itemTaskName;
        TextView itemAppTime;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Idle means the list has stopped, so image loads paused during touch scrolling or
        // flinging start again here.
        if (scrollState == SCROLL_STATE_IDLE) {
            Glide.with(mContext).resumeRequests();
        } else {
            Glide.with(mContext).pauseRequests();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (isFirstEnter && visibleItemCount > 0) {
            Glide.with(mContext).resumeRequests();
            isFirstEnter = false;
        }
    }
}
