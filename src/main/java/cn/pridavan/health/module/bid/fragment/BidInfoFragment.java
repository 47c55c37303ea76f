/*
 * Shows a bid form's details in a fragment and lets the user open its main document and its
 * attachments. onCreate reads the process key, form name, form JSON and optional attachment JSON
 * from the arguments. onCreateView inflates the layout and binds the views, and fills the text
 * fields and attachment list from that JSON only when the process key contains "Bid". Tapping the
 * underlined subject or an attachment row builds a download URL for downloadFile, which opens
 * OaFileViewActivity for a result through the host activity. The icon pairs suo2/kai2 and suo/kai
 * each show or hide one section.
 */
package cn.pridavan.health.module.bid.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.FujianAdapter;
import cn.pridavan.health.model.Entity.FujianEntity;
import cn.pridavan.health.module.bid.BidApproveActivity;
import cn.pridavan.health.module.pdfsign.OaFileViewActivity;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.widget.NoScrollListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidInfoFragment extends Fragment implements View.OnClickListener  {
    @Bind(R.id.mainAttachem)
    TextView mainAttachem;
    @Bind(R.id.subject)
    TextView subject;
    @Bind(R.id.suo2)
    ImageView suo2;
    @Bind(R.id.kai2)
    ImageView kai2;
    @Bind(R.id.fujian)
    LinearLayout fujian;
    @Bind(R.id.lv_fujian)
    NoScrollListView lvFujian;
    @Bind(R.id.dpt_fujian)
    LinearLayout dptFujian;
    @Bind(R.id.suo)
    ImageView suo;
    @Bind(R.id.kai)
    ImageView kai;
    @Bind(R.id.orgName)
    TextView orgName;
    @Bind(R.id.appUser)
    TextView appUser;
    @Bind(R.id.appType)
    TextView appType;
    @Bind(R.id.sendDate)
    TextView sendDate;
    @Bind(R.id.dpt_detail)
    LinearLayout dptDetail;
    RequestQueue mQueue;
    FujianAdapter adapter;
    /**
     * Static, so every instance of this fragment shares this list; initAttList replaces it, and
     * the item click listener reads from it by position.
     */
    private static ArrayList<FujianEntity> itemEntities;
    /**
     * Filled from the arguments in onCreate, which runs before onCreateView reads them; getString
     * leaves a field null when its key is absent.
     */
    private String procDefKey = "";
    private String formName = "";
    private String formData = "";
    private String attData = "";
    private String  TAG= BidInfoFragment.class.getSimpleName();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resource = R.layout.oa_bidolapp;
        mQueue = Volley.newRequestQueue(getContext());
        View view = inflater.inflate(resource, container, false);
        ButterKnife.bind(this, view);
        // Only forms whose process key contains "Bid" are filled in; for any other key the layout
        // is returned unchanged.
        if (StringUtils.contains(procDefKey,"Bid")){
            initView(view);
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The form JSON is stored under the value of oa_form_name, so a form name of "x" means the
        // JSON is read from the argument key "x".
        procDefKey = bundle.getString("oa_proc_def_key");
        formName = bundle.getString("oa_form_name");
        formData = bundle.getString(formName);
        // Attachments are optional; without this key attData stays empty and initAttList adds
        // nothing.
        if (bundle.containsKey("oa_sys_att_list")) {
            attData =bundle.getString("oa_sys_att_list");
        }
    }
    @Override
    public void onClick(View v) {
        // Each icon pair works as one toggle: tapping the visible icon hides it and shows its
        // partner; suo2 and kai2 hide or show dptFujian, and suo and kai hide or show dptDetail.
        switch (v.getId()){
            case R.id.suo2:
                kai2.setVisibility(View.VISIBLE);
                suo2.setVisibility(View.GONE);
                dptFujian.setVisibility(View.GONE);
                break;
            case R.id.kai2:
                kai2.setVisibility(View.GONE);
                suo2.setVisibility(View.VISIBLE);
                dptFujian.setVisibility(View.VISIBLE);
                break;
            case R.id.suo:
                kai.setVisibility(View.VISIBLE);
                suo.setVisibility(View.GONE);
                dptDetail.setVisibility(View.GONE);
                break;
            case R.id.kai:
                kai.setVisibility(View.GONE);
                suo.setVisibility(View.VISIBLE);
                dptDetail.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void initView(View vw) {
        String data = formData;
        // Each field is read as json.<name>.value; if any of the five is missing, the
        // JSONException skips the rest of them and initMainFile, but initAttList still runs after
        // the catch.
        try {
            JSONObject json = new JSONObject(data);
            subject.setText(json.getJSONObject("subject").getString("value"));
            orgName.setText(json.getJSONObject("orgName").getString("value"));
            appUser.setText(json.getJSONObject("appUser").getString("value"));
            appType.setText(json.getJSONObject("appType").getString("value"));
            sendDate.setText(json.getJSONObject("sendDate").getString("value"));
            initMainFile(json,mainAttachem,subject);
            if (json.has("id")) {
                String id = json.getJSONObject("id").getString("value");
            }
        } catch (JSONException e) {

        }
        initAttList();
    }
    /**
     * Underlines the subject and makes it open the main document, but only when docFile has a
     * non-empty value and docFilePath is present; otherwise the subject stays plain text.
     */
    private void initMainFile(JSONObject json,final TextView hasMain,final TextView v_subj) throws JSONException {
        final String mainFileName;
        if (json.has("docFile")){
            mainFileName = json.getJSONObject("docFile").getString("value");
            if (!StringUtils.isEmpty(mainFileName)) {
                if (json.has("docFilePath")){
                    String mainFilePath = json.getJSONObject("docFilePath").getString("value");

                    // The path is Base64-encoded for use as a query value, and whitespace is
                    // stripped because Base64.DEFAULT breaks lines every 76 characters and ends
                    // with a newline.
                    final String base64path = Base64.encodeToString(mainFilePath.getBytes(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
                    v_subj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                    // mainFileName and base64path are captured as final values, so the listener
                    // opens the file that was named when the form was loaded.
                    v_subj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "https://oa.example/oa/admin/MobileCommAction_download.xhtml?filePath=" + base64path;
                            downloadFile(url, mainFileName);
                        }
                    });
                }
            }
        }
    }
    private void initAttList() {
        JSONArray trs;
        try {
            // Expects a JSON array in which each element has a "tds" object; that object's text is
            // parsed into a FujianEntity.
            if (!StringUtils.isEmpty(attData)) {
                trs = new JSONArray(attData);
                int size = trs.length();
                itemEntities = new ArrayList<FujianEntity>();
                // An empty array returns before any section is shown or any adapter is set,
                // leaving itemEntities as a new empty list.
                if (size > 0) {
                    mainAttachem.setVisibility(View.VISIBLE);
                    fujian.setVisibility(View.VISIBLE);
                    dptFujian.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                // A malformed element throws out of the loop into the catch below, so the list
                // then gets no adapter.
                for (int i = 0; i < size; i++) {
                    JSONObject data = trs.getJSONObject(i);
                    JSONObject tds = data.getJSONObject("tds");
                    FujianEntity entity = FujianEntity.objectFromData(tds.toString());
                    itemEntities.add(entity);
                }
                adapter = new FujianAdapter(getContext(), itemEntities, mQueue);
                lvFujian.setAdapter(adapter);

                lvFujian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Ignores a tap when the list is unset or has no item at that position.
                        if (itemEntities == null || itemEntities.size() <= position) {
                            return;
                        }
                        FujianEntity tit = itemEntities.get(position);
                        // Attachments are fetched by their id, while the main document is fetched
                        // by its encoded path.
                        String url = "https://oa.example/oa/admin/MobileCommAction_download.xhtml?id="+tit.id.value;
                        String name = tit.fileName.value;
                        downloadFile(url,name);
                    }
                });
            }
        } catch (JSONException e) {

        }
    }
    /**
     * toApp is true unless the host is BidApproveActivity; in that case it is false and the
     * caozuo4 radio button is checked before the viewer opens.
     */
    private void downloadFile(String dcmUrl,String fileName){
        FragmentActivity activity = getActivity();
        boolean isFormView = true;
        if (activity instanceof BidApproveActivity) {
            isFormView = false;
            ((RadioButton) activity.findViewById(R.id.caozuo4)).setChecked(true);
        }
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("downloadUrl", dcmUrl);
        bundle.putBoolean("toApp", isFormView);
        Intent openSubItem = new Intent();
        openSubItem.setClass(getActivity(), OaFileViewActivity.class);
        openSubItem.putExtras(bundle);
        // The result goes to the host activity, not to this fragment, because
        // startActivityForResult is called on getActivity(); every host gets
        // BidApproveActivity.SIGN_REQUEST_CODE as the request code.
        getActivity().startActivityForResult(openSubItem, BidApproveActivity.SIGN_REQUEST_CODE);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields so the fragment does not keep its old views after they are
        // destroyed.
        ButterKnife.unbind(this);
    }


    @OnClick({R.id.suo2, R.id.kai2, R.id.suo, R.id.kai})
    public void onViewClicked(View view) {
        // The visibility changes for all four icons are made in onClick, which this method calls
        // first.
        onClick(view);
        switch (view.getId()) {
            case R.id.suo2:
                break;
            case R.id.kai2:
                break;
            case R.id.suo:
                break;
            case R.id.kai:
                break;
        }
    }
}
