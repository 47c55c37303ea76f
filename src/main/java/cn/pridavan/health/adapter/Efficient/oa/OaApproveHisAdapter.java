/*
 * Binds approval history entries to list rows that show user name, content text, task name, time
 * and, when the entry has one, an image. getView keeps one inflated row per position in lmap and
 * reuses it on later calls for that position. Images load through one Glide builder made in the
 * constructor, and ifMap caches one ImageFid model per encoded URL.
 */
package cn.pridavan.health.adapter.Efficient.oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.oaentity.OaApprovalHisEntity;
import cn.pridavan.health.network.glide.model.ImageFid;
import cn.pridavan.health.util.StringUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * oa审核历史
 */
public class OaApproveHisAdapter extends ArrayAdapter<OaApprovalHisEntity> implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Rows keyed by position; this class only adds entries, so each position keeps its first view.
     */
    HashMap<Integer, View> lmap = new HashMap<>();
    /**
     * Keyed by the encoded address from initKeyUrl, not by the raw address.
     */
    HashMap<String, ImageFid> ifMap = new HashMap<>();
    /**
     * No animation, img_circle while loading, imgbg on failure.
     */
    private final DrawableRequestBuilder<ImageFid> mGlideBuilder;

    public OaApproveHisAdapter(Context context, ArrayList<OaApprovalHisEntity> items) {
        super(context, 0, items);
        initLayoutInflater();
        mGlideBuilder = Glide.with(context).from(ImageFid.class)
                .dontAnimate()
                .error(R.drawable.imgbg)
                .placeholder(R.drawable.img_circle);
    }

    void initLayoutInflater() {
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse the view cached for this position, otherwise inflate a new one
        View v;
        ViewHolder holder;
        // convertView plays no part here; the holder rides in the view tag so the reuse branch
        // skips findViewById.
        if (lmap.get(position) == null) {
            v = this.inflater.inflate(R.layout.item_oaapphis, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
            lmap.put(position, v);
        } else {
            v = lmap.get(position);
            holder = (ViewHolder) v.getTag();
        }

        final OaApprovalHisEntity item = getItem(position);
        holder.itemAppUsername.setText(item.getItemAppUsername());
        holder.itemAppContent.setText(item.getItemAppContentText());
        holder.itemTaskName.setText(String.valueOf(item.getItemTaskName()));
        holder.itemAppTime.setText(item.getItemAppTime());
        String appUrl = item.getItemAppContentUrl();
        if (StringUtils.isNotEmpty(appUrl)) {
            appUrl = initKeyUrl(appUrl);
            // A null from initKeyUrl skips the load and leaves the visibility this cached row last
            // had.
            if (appUrl != null) {
                ImageFid fid = null;
                // Reuses the cached model, or creates and stores one when the key is absent or
                // maps to null.
                if (!ifMap.isEmpty() && ifMap.containsKey(appUrl)) {
                    fid = ifMap.get(appUrl);
                    if (fid == null) {
                        fid = new ImageFid(appUrl);
                        ifMap.put(appUrl, fid);
                    }
                } else {
                    fid = new ImageFid(appUrl);
                    ifMap.put(appUrl, fid);
                }
                mGlideBuilder.load(fid).into(holder.itemAppUrl);
                holder.itemAppUrl.setVisibility(View.VISIBLE);
            }
        } else {
            // With no address, a tag reading xlarge collapses the image with GONE; any other tag,
            // or none, keeps its space with INVISIBLE.
            Object o = holder.itemAppUrl.getTag();
            if (o != null && StringUtils.equals("xlarge",o.toString())){
                holder.itemAppUrl.setVisibility(View.GONE);
            }else {
                holder.itemAppUrl.setVisibility(View.INVISIBLE);
            }
        }
        // Return the completed view to render on screen
        return v;
    }

    /**
     * Backslashes become slashes, then the whole string is URL-encoded as UTF-8: a\b c.png becomes
     * a/b c.png, then a%2Fb+c.png. Any exception returns null.
     */
    private String initKeyUrl(String ur) {
        String result = null;
        try {
            String s = StringUtils.replace(ur, "\\", "/");
            String s1 = new String(s.getBytes(), "UTF-8");
            result = URLEncoder.encode(s1, "UTF-8");
        } catch (Exception r) {
        }
        return result;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Looks up the five child views once per inflated row.
     */
    static class ViewHolder {
        TextView itemAppUsername;
        TextView itemAppContent;
        ImageView itemAppUrl;
        TextView itemTaskName;
        TextView itemAppTime;

        public ViewHolder(View v) {
            itemAppUsername = (TextView) v.findViewById(R.id.item_app_username);
            itemAppContent = (TextView) v.findViewById(R.id.item_app_content);
            itemAppUrl = (ImageView) v.findViewById(R.id.item_app_url);
            itemTaskName = (TextView) v.findViewById(R.id.item_task_name);
            itemAppTime = (TextView) v.findViewById(R.id.item_app_time);
        }
    }
}
