/*
 * Renders one OA document. onCreate reads from the arguments the process key and the form name,
 * the form JSON stored under that name, the optional attachment list and the read-info flag.
 * onCreateView picks the layout by process key and builds a Volley queue. initView then fills the
 * text fields, links the main document and the attachment list to downloadFile, and, if asked to
 * and a form id exists, requests the read records. downloadFile starts OaFileViewActivity for a
 * result on the host activity, so the result goes to that activity, not to this fragment.
 */
package cn.pridavan.health.module.oa.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.FujianAdapter;
import cn.pridavan.health.model.Entity.FujianEntity;
import cn.pridavan.health.module.oa.OAApproveActivity;
import cn.pridavan.health.module.pdfsign.OaFileViewActivity;
import cn.pridavan.health.network.AppApiConst;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公文信息（正文/表单）：the form of the document (layout chosen by procDefKey), its main document
 * and attachments, which open in OaFileViewActivity; with oa_show_read_info also who has read it.
 */
public class Caozuo1Fragment extends Fragment {

    /**
     * Form fields shown as text: view id and the form JSON key ({"value":...}) filling it. A
     * layout holds only its own form's fields; the others are not found and skipped.
     */
    private static final int[] FIELD_IDS = {R.id.subject, R.id.docNo, R.id.orgName, R.id.appUser,
            R.id.receiveDate, R.id.sendDate, R.id.urgency, R.id.mainSend, R.id.copySend,
            R.id.content, R.id.remark};
    /**
     * Must stay index-aligned with FIELD_IDS: entry i is the JSON key whose value fills view
     * FIELD_IDS[i], e.g. "docNo" fills R.id.docNo.
     */
    private static final String[] FIELD_NAMES = {"subject", "docNo", "orgName", "appUser",
            "receiveDate", "sendDate", "urgency", "mainSend", "copySend",
            "content", "remark"};

    /**
     * Created in onCreateView, so it is null before the view exists; the read-info request and the
     * attachment adapter both use it.
     */
    RequestQueue mQueue;
    FujianAdapter adapter;
    private ArrayList<FujianEntity> itemEntities;
    private String procDefKey = "";
    private String formName = "";
    /**
     * JSON text of the form object, found in the arguments under the key that formName holds.
     */
    private String formData = "";
    /**
     * Stays "" when the arguments have no attachment list; initAttList then adds nothing.
     */
    private String attData = "";
    private boolean showReadInfo = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created with
        // arguments set.
        procDefKey = bundle.getString("oa_proc_def_key");
        formName = bundle.getString("oa_form_name");
        // The form JSON is stored under the form name itself, e.g. "docSend", which
        // AppUtil.initOAFormName gives for DocSend.
        formData = bundle.getString(formName);
        if (bundle.containsKey("oa_sys_att_list")) {
            attData = bundle.getString("oa_sys_att_list");
        }
        showReadInfo = bundle.getBoolean("oa_show_read_info", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any other key, including BidOlapp and null, falls back to the department-receive layout.
        int resource = R.layout.oa_docdeptreceive;
        if ("DocSend".equals(procDefKey)) {
            resource = R.layout.oa_docsend;
        } else if ("DocGroupSqbg2".equals(procDefKey)) {
            resource = R.layout.oa_docgroupsqbg2;
        }
        mQueue = Volley.newRequestQueue(getContext());
        View view = inflater.inflate(resource, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        String formId = "";
        // A JSONException, e.g. a key without "value", ends this block early. Fields set before it
        // keep their text and initAttList still runs, but if the form id was not reached yet, read
        // info is not requested.
        try {
            JSONObject json = new JSONObject(formData);
            for (int i = 0; i < FIELD_IDS.length; i++) {
                TextView field = (TextView) view.findViewById(FIELD_IDS[i]);
                JSONObject value = json.optJSONObject(FIELD_NAMES[i]);
                // Views missing from the chosen layout and keys missing from the form are both
                // skipped; a key present without "value" throws and ends the loop.
                if (field != null && value != null) {
                    field.setText(value.getString("value"));
                }
            }
            // The subject view doubles as the link to the main document.
            initMainFile(json, (TextView) view.findViewById(R.id.subject));
            // The form's own id, which the read-info request sends as its id parameter.
            if (json.has("id")) {
                formId = json.getJSONObject("id").getString("value");
            }
        } catch (JSONException e) {

        }
        initAttList(view);
        // Read info needs both the flag from the arguments and an id from the form; if either is
        // missing, that section stays as the layout defines it.
        if (showReadInfo && !StringUtils.isEmpty(formId)) {
            initReadInfo(view, formId);
        }
    }

    /**
     * A main document (docFile with docFilePath) makes the subject underlined and clickable; it
     * downloads by the Base64 of its server path.
     */
    private void initMainFile(JSONObject json, TextView vSubj) throws JSONException {
        // An empty docFile value means there is no main document, so the subject stays plain text
        // and is not clickable.
        if (json.has("docFile") && json.has("docFilePath")) {
            final String mainFileName = json.getJSONObject("docFile").getString("value");
            if (!StringUtils.isEmpty(mainFileName)) {
                String mainFilePath = json.getJSONObject("docFilePath").getString("value");
                // Base64.DEFAULT wraps its output at 76 characters and ends it with a line break;
                // the regex strips that whitespace so the path fits on one query line. getBytes
                // uses the platform default charset, which is UTF-8 on Android.
                final String base64path = Base64.encodeToString(mainFilePath.getBytes(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
                vSubj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                vSubj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadFile(AppApiConst.oaattachdownload + "?filePath=" + base64path, mainFileName);
                    }
                });
            }
        }
    }

    private void initAttList(View view) {
        try {
            // With no attachment data, or an empty array below, the fujian block keeps the
            // visibility its layout gives it.
            if (!StringUtils.isEmpty(attData)) {
                JSONArray trs = new JSONArray(attData);
                int size = trs.length();
                if (size == 0) {
                    return;
                }
                itemEntities = new ArrayList<FujianEntity>();
                for (int i = 0; i < size; i++) {
                    JSONObject tds = trs.getJSONObject(i).getJSONObject("tds");
                    // A row without "tds" throws before setVisibility runs, so the block is not
                    // shown at all.
                    itemEntities.add(FujianEntity.objectFromData(tds.toString()));
                }
                view.findViewById(R.id.fujian).setVisibility(View.VISIBLE);
                ListView lvFujian = (ListView) view.findViewById(R.id.lv_fujian);
                adapter = new FujianAdapter(getContext(), itemEntities, mQueue);
                lvFujian.setAdapter(adapter);
                lvFujian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemEntities == null || itemEntities.size() <= position) {
                            return;
                        }
                        FujianEntity tit = itemEntities.get(position);
                        // Attachments download by their id, while the main document downloads by
                        // its Base64 path.
                        downloadFile(AppApiConst.oaattachdownload + "?id=" + tit.id.value, tit.fileName.value);
                    }
                });
            }
        } catch (JSONException e) {

        }
    }

    /**
     * In the approval screen the tab bar switches to the decision tab first and the viewer offers signing
     * (toApp false); its result 301 reaches OAApproveActivity. Elsewhere the viewer is read-only.
     */
    private void downloadFile(String dcmUrl, String fileName) {
        FragmentActivity activity = getActivity();
        boolean isFormView = true;
        if (activity instanceof OAApproveActivity) {
            isFormView = false;
            ((RadioButton) activity.findViewById(R.id.caozuo4)).setChecked(true);
        }
        Bundle bundle = new Bundle();
        bundle.putString(OaFileViewActivity.P_FILE_NAME, fileName);
        bundle.putString(OaFileViewActivity.P_FILE_URL, dcmUrl);
        bundle.putBoolean(OaFileViewActivity.P_TOAPP, isFormView);
        Intent openSubItem = new Intent();
        openSubItem.setClass(activity, OaFileViewActivity.class);
        openSubItem.putExtras(bundle);
        // The request code is OAApproveActivity.SIGN_REQUEST_CODE whatever the host is, and the
        // host activity gets the result, not this fragment.
        activity.startActivityForResult(openSubItem, OAApproveActivity.SIGN_REQUEST_CODE);
    }

    /**
     * 阅读情况: reply list[i].tds.userName.value and readTime.value, one line each.
     */
    private void initReadInfo(final View view, String formId) {
        // With no stored OA token, addToken returns "" and no request is sent.
        String url = AppUtil.addToken(getContext(), AppUtil.TOKEN_TYPE.OA, AppApiConst.oareadinfo + "?id=" + formId);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // res2json returns the object unchanged, so only a null response skips the
                        // display.
                        JSONObject json = AppUtil.res2json(response);
                        if (json != null) {
                            showReadInfo(view, json);
                        }
                    }
                }, new VolleyErrorListener(false));
        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy(10000));
        mQueue.add(jsonObjectRequest);
    }

    private void showReadInfo(View view, JSONObject json) {
        // Cleared first, so a repeated reply replaces the lines instead of adding to them.
        LinearLayout list = (LinearLayout) view.findViewById(R.id.read_info_list);
        list.removeAllViews();
        try {
            // A row without userName or readTime ends the loop; lines already added stay.
            JSONArray trs = json.getJSONArray("list");
            for (int i = 0; i < trs.length(); i++) {
                JSONObject row = trs.getJSONObject(i).getJSONObject("tds");
                addReadLine(list, row.getJSONObject("userName").getString("value")
                        + "    " + row.getJSONObject("readTime").getString("value"));
            }
        } catch (JSONException e) {

        }
        // Also covers a missing or empty "list" array: the placeholder line shows instead of an
        // empty section.
        if (list.getChildCount() == 0) {
            addReadLine(list, "暂无阅读记录");
        }
        // Made visible only after a reply arrives, and always with at least one line.
        view.findViewById(R.id.ll_read_info).setVisibility(View.VISIBLE);
    }

    private void addReadLine(LinearLayout list, String text) {
        TextView line = new TextView(list.getContext());
        line.setText(text);
        // Opaque dark grey; setPadding takes pixels, not dp.
        line.setTextColor(0xFF222222);
        line.setPadding(0, 6, 0, 6);
        list.addView(line);
    }
}
