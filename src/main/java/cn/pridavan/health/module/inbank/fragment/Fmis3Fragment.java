/*
 * Shows approval history in a ListView. onCreate reads a JSON array string from the arguments
 * under "fmis_app_history" and creates a Volley queue, which onDestroy stops. The first
 * onCreateView inflates and binds the layout, then calls initData. initData parses each array
 * element's "tds" object into FmisApprovalHisEntity, collects the results in a list and attaches
 * an adapter over it. Later calls reuse the cached root view.
 */
package cn.pridavan.health.module.inbank.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.fmis.FmisApproveHisAdapter;
import cn.pridavan.health.model.fmisentity.FmisApprovalHisEntity;
import cn.pridavan.health.util.StringUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fmis3Fragment extends Fragment {

    @Bind(R.id.lv_fmisapphis)
    ListView lvFmisapphis;

    private FmisApproveHisAdapter adapter;
    private ArrayList<FmisApprovalHisEntity> itemEntities;

    private ProgressDialog dialog;
    private RequestQueue mQueue;
    private View rootView;
    private String TAG_APP_HIS = "fmis_apphis";
    private String history = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Passing the container with false gives the root correct layout parameters without
            // attaching it now.
            rootView = inflater.inflate(R.layout.fmis_3, container, false);
            ButterKnife.bind(this, rootView);
            initData();
        }
        // The cached root is detached from any earlier parent, because a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        history = getArguments().getString("fmis_app_history");
        mQueue = Volley.newRequestQueue(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void initData() {
        if (!StringUtils.isEmpty(history)){
            try {
                // The list is kept and cleared, so a repeated call rebuilds it instead of
                // appending duplicates.
                if (itemEntities == null) {
                    itemEntities = new ArrayList<>();
                }else {
                    itemEntities.clear();
                }
                JSONArray trs = new JSONArray(history);
                int size = trs.length();

                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        // approval record details of one workflow node
                        JSONObject tds = trs.getJSONObject(i).getJSONObject("tds");
                        if (tds != null) {
                            FmisApprovalHisEntity his = FmisApprovalHisEntity.objectFromData(tds.toString());
                            itemEntities.add(his);
                        }

                    }
                }
                // The adapter is created once and reused on later calls.
                if (adapter == null) {
                    adapter = new FmisApproveHisAdapter(getContext(), itemEntities);
                }
                // The first run attaches the adapter; later runs only tell it the data changed.
                if (lvFmisapphis.getAdapter() == null) {
                    lvFmisapphis.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Malformed history ends parsing silently and leaves the list as it was.
                return;
            }
        }
    }
}
