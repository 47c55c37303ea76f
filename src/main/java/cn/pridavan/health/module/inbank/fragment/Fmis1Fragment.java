/*
 * Displays one financial approval form read-only, and lets the user open its attachments. The
 * process key in the fragment arguments picks the form's layout and fields. onCreate copies the
 * key, the form JSON, three detail-list JSON arrays and the optional attachment array out of the
 * Bundle. onCreateView then inflates the layout for that key and calls the matching initViewN,
 * which binds the widgets through initView, copies each field's "value" text into them and ends
 * with initAttList; the CenterTotalApply and PayOfPurchare path also builds three detail lists,
 * each closed by a subtotal row. A tap on an attachment starts FileDownloadTask behind a progress
 * dialog, and the handler field receives the result to open the file or show an error toast;
 * onCreate must run before onCreateView, since the layout choice reads procDefKey.
 */
package cn.pridavan.health.module.inbank.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.FujianAdapter;
import cn.pridavan.health.adapter.Efficient.fmis.FmisQiTaAdapter;
import cn.pridavan.health.adapter.Efficient.fmis.FmisSheBaoAdapter;
import cn.pridavan.health.adapter.Efficient.fmis.FmisShuiFeiAdapter;
import cn.pridavan.health.model.Entity.FujianEntity;
import cn.pridavan.health.model.fmisentity.FmisCenterDetailEntity;
import cn.pridavan.health.network.FileDownloadTask;
import cn.pridavan.health.util.FileUtils;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state is filled once in onCreate and read during onCreateView, while the widget fields are
 * rebound on every onCreateView and so refer to the view from the latest call.
 */
public class Fmis1Fragment extends Fragment {


    /**
     * Adapters for the three detail sections; each gets its own list, since every builder creates
     * a new ArrayList before filling it.
     */
    FmisSheBaoAdapter Fadapter;
    FmisShuiFeiAdapter Sadapter;
    FmisQiTaAdapter Qadapter;
    FujianAdapter adapter;
    /**
     * Working list shared by the three detail builders; each builder whose data is non-empty
     * reassigns it, so after initView1 it refers to the list of the last such builder.
     */
    ArrayList<FmisCenterDetailEntity> FitemEntities;
    //设置模板名称
    private String procDefKey = "";
    //设置表单名称
    private String formName = "";
    /**
     * Form JSON object in which each field is itself an object holding a "value" string that the
     * initViewN methods copy into the widget of the same name.
     */
    private String formData = "";
    /**
     * JSON array of attachment rows, each holding a "tds" object; it keeps its empty default when
     * the arguments lack the key, and initAttList then skips the section.
     */
    private String attData = "";
    private String id = "";
    private String oa_token = "";
    /**
     * JSON arrays for the three detail sections, each row holding "tds" with "itemName", "amount"
     * and "brief" objects; only the CenterTotalApply and PayOfPurchare path reads them.
     */
    private String shebaoListData = "";
    private String shuifeiListData = "";
    private String qitaListData = "";
    /**
     * The widget fields from here on are bound by initView whatever the layout; an id that the
     * inflated layout lacks leaves its field null, so each initViewN must write only fields its
     * own layout defines.
     */
    private EditText applyDate;
    private EditText total;
    private EditText applyMonth;
    private EditText applyPersonNum;
    private EditText applySalary;
    private EditText applyUserName;
    private EditText approvalPersonNum;
    private EditText apporvalSalary;
    private TextView applyDesc;
    private EditText loanOrg;
    private EditText groupManager;
    private EditText loanReason;
    private EditText loanAmount;
    private EditText loanPeriod;
    private EditText loanRates;
    private EditText repaymentPlan;
    private EditText requDate;
    private EditText applyOrgName;
    private EditText createUserName;
    private EditText moneyUnit;
    private EditText agencyName;
    private TextView loanDesc;
    private EditText groupManagerName;
    private EditText feeSource;
    private EditText beBkbywM;
    private EditText beGdzcTzGczcM;
    private EditText beTzfkYsnzcM;
    private EditText bizDict;
    private EditText settleDict;
    private EditText fundsDict;
    private EditText supplierName;
    private EditText bankName;
    private EditText bankSn;
    private EditText contractCode;
    private EditText contractAmount;
    private EditText accPayAmount;
    private EditText planPayAmount;
    private EditText applyPayAmount;
    private TextView brief;
    private EditText applyAmount;
    private EditText planSalary;
    private EditText moneyFrom;
    private EditText userName;
    private EditText approvalSalary;
    private EditText approvalAmount;
    private EditText applyTotal;
    private EditText approvalTotal;
    /**
     * Two containers and a ListView per detail section, then one container and a ListView for
     * attachments; the builders make a container visible only when its array has rows.
     */
    private LinearLayout shebao;
    private LinearLayout shebaoList;
    private ListView lvShebao;
    private LinearLayout shuifei;
    private LinearLayout shuifeiList;
    private ListView lvShuifei;
    private LinearLayout qita;
    private LinearLayout qitaList;
    private ListView lvQita;
    private LinearLayout fujian;
    private ListView lvFujian;
    /**
     * This fragment's attachment list, the one its ListView shows and AppItemClickListener reads.
     */
    private ArrayList<FujianEntity> itemEntities;
    /**
     * Dialog of the latest download, replaced by downloadFile on each tap and dismissed by the
     * handler when a result arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Volley queue created in onCreateView and handed to every adapter this fragment builds.
     */
    RequestQueue mQueue;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unknown keys keep this fallback layout, with no data filled in. PayOfPurchare reuses the
        // CenterTotalApply layout and its fill.
        int resource = R.layout.oa_docdeptreceive;
        switch (procDefKey) {
            case "CenterTotalApply":
                resource = R.layout.fmis_centertotalapply;
                break;
            case "PayOfPurchare":
                resource = R.layout.fmis_centertotalapply;
                break;
            case "Fpgz":
                resource = R.layout.fmis_fpgz;
                break;
            case "Hgjtgz":
                resource = R.layout.fmis_hgjtgz;
                break;
            case "LoanInfo":
                resource = R.layout.fmis_loaninfo;
                break;
            case "Lsgz":
                resource = R.layout.fmis_lsgz;
                break;
            case "PayApplyLargeSimple":
                resource = R.layout.fmis_payapplylargesimple;
                break;
            case "PayApprovalLarge":
                resource = R.layout.fmis_payapprovallarge;
                break;
            case "PayApprovalSmall":
                resource = R.layout.fmis_payapprovalsmall;
                break;
            case "SalaryAward":
                resource = R.layout.fmis_salaryaward;
                break;
            case "SalaryAwardSingle":
                resource = R.layout.fmis_salaryawardsingle;
                break;
            case "SalaryMonth":
                resource = R.layout.fmis_salarymonth;
                break;
            case "SalaryMonthPq":
                resource = R.layout.fmis_salarymonthpq;
                break;
            default:
                break;
        }
        // Created before inflating and before any initViewN, because each detail builder and
        // initAttList passes it to its adapter.
        mQueue = Volley.newRequestQueue(getContext());
        View view = inflater.inflate(resource, container, false);
        // This dispatch must stay in step with the switch above: the initViewN chosen here writes
        // only ids of the layout chosen there.
        if (procDefKey.equals("CenterTotalApply") || procDefKey.equals("PayOfPurchare")) {
            initView1(view);
        } else if (procDefKey.equals("Fpgz")) {
            initView2(view);
        } else if (procDefKey.equals("Hgjtgz")) {
            initView3(view);
        } else if (procDefKey.equals("LoanInfo")) {
            initView4(view);
        } else if (procDefKey.equals("Lsgz")) {
            initView5(view);
        } else if (procDefKey.equals("PayApplyLargeSimple")) {
            initView6(view);
        } else if (procDefKey.equals("PayApprovalLarge")) {
            initView7(view);
        } else if (procDefKey.equals("PayApprovalSmall")) {
            initView8(view);
        } else if (procDefKey.equals("SalaryAward")) {
            initView9(view);
        } else if (procDefKey.equals("SalaryAwardSingle")) {
            initView10(view);
        } else if (procDefKey.equals("SalaryMonth")) {
            initView11(view);
        } else if (procDefKey.equals("SalaryMonthPq")) {
            initView12(view);
        }

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be set by whoever creates the fragment; the entries read here are the
        // form's whole input.
        Bundle bundle = getArguments();
        // procDefKey drives both the layout switch and the initViewN dispatch in onCreateView.
        this.procDefKey = bundle.getString("fmis_proc_def_key");
        this.formName = bundle.getString("fmis_form_name");

        // The form JSON is stored under a key whose name is the value of fmis_form_name, so both
        // entries must be present for any field to fill.
        this.formData = bundle.getString(formName);
        this.shebaoListData = bundle.getString("fmis_shebao_list");
        this.shuifeiListData = bundle.getString("fmis_shuifei_list");
        this.qitaListData = bundle.getString("fmis_qita_list");
        // Only the attachment list is optional; without its key attData keeps the empty default.
        if (bundle.containsKey("fmis_sys_att_list")) {
            this.attData = bundle.getString("fmis_sys_att_list");
        }

    }

    /**
     * Binds every widget any of the forms uses, whatever layout was inflated; views absent from
     * that layout come back null from findViewById.
     */
    private void initView(View view) {
        applyOrgName = (EditText) view.findViewById(R.id.applyOrgName);
        applyDate = (EditText) view.findViewById(R.id.applyDate);
        createUserName = (EditText) view.findViewById(R.id.createUserName);
        moneyUnit = (EditText) view.findViewById(R.id.moneyUnit);
        total = (EditText) view.findViewById(R.id.total);
        agencyName = (EditText) view.findViewById(R.id.agencyName);
        applyMonth = (EditText) view.findViewById(R.id.applyMonth);
        applyPersonNum = (EditText) view.findViewById(R.id.applyPersonNum);
        applySalary = (EditText) view.findViewById(R.id.applySalary);
        applyUserName = (EditText) view.findViewById(R.id.applyUserName);
        approvalPersonNum = (EditText) view.findViewById(R.id.approvalPersonNum);
        apporvalSalary = (EditText) view.findViewById(R.id.apporvalSalary);
        applyDesc = (TextView) view.findViewById(R.id.applyDesc);
        loanOrg = (EditText) view.findViewById(R.id.loanOrg);
        groupManager = (EditText) view.findViewById(R.id.groupManager);
        loanReason = (EditText) view.findViewById(R.id.loanReason);
        loanAmount = (EditText) view.findViewById(R.id.loanAmount);
        loanPeriod = (EditText) view.findViewById(R.id.loanPeriod);
        loanRates = (EditText) view.findViewById(R.id.loanRates);
        repaymentPlan = (EditText) view.findViewById(R.id.repaymentPlan);
        requDate = (EditText) view.findViewById(R.id.requDate);
        loanDesc = (TextView) view.findViewById(R.id.loanDesc);
        groupManagerName = (EditText) view.findViewById(R.id.groupManagerName);
        feeSource = (EditText) view.findViewById(R.id.feeSource);
        beBkbywM = (EditText) view.findViewById(R.id.beBkbywM);
        beGdzcTzGczcM = (EditText) view.findViewById(R.id.beGdzcTzGczcM);
        beTzfkYsnzcM = (EditText) view.findViewById(R.id.beTzfkYsnzcM);
        bizDict = (EditText) view.findViewById(R.id.bizDict);
        settleDict = (EditText) view.findViewById(R.id.settleDict);
        fundsDict = (EditText) view.findViewById(R.id.fundsDict);
        supplierName = (EditText) view.findViewById(R.id.supplierName);
        bankName = (EditText) view.findViewById(R.id.bankName);
        bankSn = (EditText) view.findViewById(R.id.bankSn);
        contractCode = (EditText) view.findViewById(R.id.contractCode);
        contractAmount = (EditText) view.findViewById(R.id.contractAmount);
        accPayAmount = (EditText) view.findViewById(R.id.accPayAmount);
        planPayAmount = (EditText) view.findViewById(R.id.planPayAmount);
        applyPayAmount = (EditText) view.findViewById(R.id.applyPayAmount);
        brief = (TextView) view.findViewById(R.id.brief);
        applyAmount = (EditText) view.findViewById(R.id.applyAmount);
        moneyFrom = (EditText) view.findViewById(R.id.moneyFrom);
        userName = (EditText) view.findViewById(R.id.userName);
        approvalAmount = (EditText) view.findViewById(R.id.approvalAmount);
        planSalary = (EditText) view.findViewById(R.id.planSalary);
        approvalSalary = (EditText) view.findViewById(R.id.approvalSalary);
        applyTotal = (EditText) view.findViewById(R.id.applyTotal);
        approvalTotal = (EditText) view.findViewById(R.id.approvalTotal);
        shebao = (LinearLayout) view.findViewById(R.id.shebao);
        shebaoList = (LinearLayout) view.findViewById(R.id.shebaoList);
        lvShebao = (ListView) view.findViewById(R.id.lv_shebao);
        shuifei = (LinearLayout) view.findViewById(R.id.shuifei);
        shuifeiList = (LinearLayout) view.findViewById(R.id.shuifeiList);
        lvShuifei = (ListView) view.findViewById(R.id.lv_shuifei);
        qita = (LinearLayout) view.findViewById(R.id.qita);
        qitaList = (LinearLayout) view.findViewById(R.id.qitaList);
        lvQita = (ListView) view.findViewById(R.id.lv_qita);
        fujian = (LinearLayout) view.findViewById(R.id.fujian);
        lvFujian = (ListView) view.findViewById(R.id.lv_fujianlist);
    }

    /**
     * CenterTotalApply and PayOfPurchare: five header fields, then the three detail sections and
     * the attachments.
     */
    private void initView1(View view) {
        initView(view);
        String data = formData;
        // The first missing field or unparsable JSON jumps to the empty catch, so earlier fields
        // keep their text and later ones stay blank, while the sections below still run.
        try {
            JSONObject json = new JSONObject(data);
            applyOrgName.setText(json.getJSONObject("applyOrgName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            createUserName.setText(json.getJSONObject("createUserName").getString("value"));
            moneyUnit.setText(json.getJSONObject("moneyUnit").getString("value"));
            total.setText(json.getJSONObject("total").getString("value"));
        } catch (JSONException e) {
        }

        // Their order matters only for FitemEntities, which each builder reassigns; the on-screen
        // lists do not depend on one another.
        initshebaoList();
        initshuifeiList();
        initqitaList();
        initAttList();
    }

    /**
     * Turns shebaoListData into numbered rows plus a subtotal row and shows them in lvShebao.
     */
    private void initshebaoList() {
        try {
            // Missing data leaves the section untouched; an empty array creates the list but makes
            // nothing visible and sets no adapter.
            if (!StringUtils.isEmpty(shebaoListData)) {
                JSONArray trs = new JSONArray(shebaoListData);
                int size = trs.length();
                this.FitemEntities = new ArrayList<FmisCenterDetailEntity>();
                FmisCenterDetailEntity she;
                if (size > 0) {
                    BigDecimal total = BigDecimal.ZERO;
                    shebao.setVisibility(View.VISIBLE);
                    shebaoList.setVisibility(View.VISIBLE);
                    for (int i =0; i< size; i++) {
                        // Each row's fields sit under "tds"; a row lacking "tds", itemName, amount
                        // or brief throws and ends the whole section at that row.
                        JSONObject json = trs.getJSONObject(i).getJSONObject("tds");
                        she = new FmisCenterDetailEntity();
                        // Row numbers are 1-based: the row at index 0 shows "1".
                        she.setNum(String.valueOf(i+1));
                        she.setItemName(json.getJSONObject("itemName").getString("value"));
                        she.setAmount(json.getJSONObject("amount").getString("value"));
                        // An empty amount still gives a row but adds nothing to the sum; e.g.
                        // amounts "100", "" and "12.5" give rows 1 to 3 and a subtotal of 112.5.
                        if (StringUtils.isNotEmpty(json.getJSONObject("amount").getString("value"))) {
                            // Money amounts, so decimals such as "12.5" are summed exactly.
                            total = total.add(new BigDecimal(json.getJSONObject("amount").getString("value")));
                        }
                        she.setBrief(json.getJSONObject("brief").getString("value"));
                        FitemEntities.add(she);
                    }
                    // Trailing subtotal row built from "-", the label 小计, the sum's text and an
                    // empty brief, so the adapter gets size + 1 rows.
                    she = new FmisCenterDetailEntity("-", "小计", String.valueOf(total), "");
                    FitemEntities.add(she);
                    Fadapter = new FmisSheBaoAdapter(getContext(),FitemEntities,mQueue);
                    lvShebao.setAdapter(Fadapter);
                }
            }

        } catch (JSONException e) {
            // A JSONException mid-loop leaves the section visible with no adapter, since the
            // adapter is set only after the loop.
            e.printStackTrace();
        }
    }

    /**
     * Fills the shuifei section from shuifeiListData and shows it in lvShuifei.
     */
    private void initshuifeiList() {
        try {
            if (!StringUtils.isEmpty(shuifeiListData)) {
                JSONArray trs = new JSONArray(shuifeiListData);
                int size = trs.length();
                // Same rules as initshebaoList: 1-based numbering, an exact amount sum and a
                // trailing 小计 row. Only the section views and adapter differ.
                this.FitemEntities = new ArrayList<FmisCenterDetailEntity>();
                FmisCenterDetailEntity she;
                if (size > 0) {
                    BigDecimal total = BigDecimal.ZERO;
                    shuifei.setVisibility(View.VISIBLE);
                    shuifeiList.setVisibility(View.VISIBLE);
                    for (int i =0; i< size; i++) {
                        JSONObject json = trs.getJSONObject(i).getJSONObject("tds");
                        she = new FmisCenterDetailEntity();
                        she.setNum(String.valueOf(i+1));
                        she.setItemName(json.getJSONObject("itemName").getString("value"));
                        she.setAmount(json.getJSONObject("amount").getString("value"));
                        if (StringUtils.isNotEmpty(json.getJSONObject("amount").getString("value"))) {
                            total = total.add(new BigDecimal(json.getJSONObject("amount").getString("value")));
                        }
                        she.setBrief(json.getJSONObject("brief").getString("value"));
                        FitemEntities.add(she);
                    }
                    she = new FmisCenterDetailEntity("-", "小计", String.valueOf(total), "");
                    FitemEntities.add(she);
                    // The adapter holds its own list, so a later builder reassigning FitemEntities
                    // does not change what this ListView shows.
                    Sadapter = new FmisShuiFeiAdapter(getContext(),FitemEntities,mQueue);
                    lvShuifei.setAdapter(Sadapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the qita section; it runs last in initView1, so FitemEntities ends on this list
     * whenever qitaListData is non-empty.
     */
    private void initqitaList() {
        try {
            if (!StringUtils.isEmpty(qitaListData)) {
                JSONArray trs = new JSONArray(qitaListData);
                int size = trs.length();
                this.FitemEntities = new ArrayList<FmisCenterDetailEntity>();
                FmisCenterDetailEntity she;
                if (size > 0) {
                    BigDecimal total = BigDecimal.ZERO;
                    qita.setVisibility(View.VISIBLE);
                    qitaList.setVisibility(View.VISIBLE);
                    for (int i =0; i< size; i++) {
                        JSONObject json = trs.getJSONObject(i).getJSONObject("tds");
                        she = new FmisCenterDetailEntity();
                        she.setNum(String.valueOf(i+1));
                        she.setItemName(json.getJSONObject("itemName").getString("value"));
                        she.setAmount(json.getJSONObject("amount").getString("value"));
                        if (StringUtils.isNotEmpty(json.getJSONObject("amount").getString("value"))) {
                            total = total.add(new BigDecimal(json.getJSONObject("amount").getString("value")));
                        }
                        she.setBrief(json.getJSONObject("brief").getString("value"));
                        FitemEntities.add(she);
                    }
                    // Subtotal row as in the other sections, making the adapter's row count size +
                    // 1.
                    she = new FmisCenterDetailEntity("-", "小计", String.valueOf(total), "");
                    FitemEntities.add(she);
                    Qadapter = new FmisQiTaAdapter(getContext(),FitemEntities,mQueue);
                    lvQita.setAdapter(Qadapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fpgz form: nine fields ending with the description TextView, then attachments.
     */
    private void initView2(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            agencyName.setText(json.getJSONObject("agencyName").getString("value"));
            applyMonth.setText(json.getJSONObject("applyMonth").getString("value"));
            applyPersonNum.setText(json.getJSONObject("applyPersonNum").getString("value"));
            applySalary.setText(json.getJSONObject("applySalary").getString("value"));
            applyUserName.setText(json.getJSONObject("applyUserName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            approvalPersonNum.setText(json.getJSONObject("approvalPersonNum").getString("value"));
            apporvalSalary.setText(json.getJSONObject("apporvalSalary").getString("value"));
            applyDesc.setText(json.getJSONObject("applyDesc").getString("value"));
        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * Hgjtgz fills the same nine fields as initView2, in its own layout.
     */
    private void initView3(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            agencyName.setText(json.getJSONObject("agencyName").getString("value"));
            applyMonth.setText(json.getJSONObject("applyMonth").getString("value"));
            applyPersonNum.setText(json.getJSONObject("applyPersonNum").getString("value"));
            applySalary.setText(json.getJSONObject("applySalary").getString("value"));
            applyUserName.setText(json.getJSONObject("applyUserName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            approvalPersonNum.setText(json.getJSONObject("approvalPersonNum").getString("value"));
            apporvalSalary.setText(json.getJSONObject("apporvalSalary").getString("value"));
            applyDesc.setText(json.getJSONObject("applyDesc").getString("value"));
        } catch (JSONException e) {
        }

        initAttList();
    }

    /**
     * LoanInfo form: nine loan fields ending with the description TextView, then attachments.
     */
    private void initView4(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);

            loanOrg.setText(json.getJSONObject("loanOrg").getString("value"));
            groupManager.setText(json.getJSONObject("groupManager").getString("value"));
            loanReason.setText(json.getJSONObject("loanReason").getString("value"));
            loanAmount.setText(json.getJSONObject("loanAmount").getString("value"));
            loanPeriod.setText(json.getJSONObject("loanPeriod").getString("value"));
            loanRates.setText(json.getJSONObject("loanRates").getString("value"));
            repaymentPlan.setText(json.getJSONObject("repaymentPlan").getString("value"));
            requDate.setText(json.getJSONObject("requDate").getString("value"));
            loanDesc.setText(json.getJSONObject("loanDesc").getString("value"));
        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * Lsgz fills the same nine fields as initView2, in its own layout.
     */
    private void initView5(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            agencyName.setText(json.getJSONObject("agencyName").getString("value"));
            applyMonth.setText(json.getJSONObject("applyMonth").getString("value"));
            applyPersonNum.setText(json.getJSONObject("applyPersonNum").getString("value"));
            applySalary.setText(json.getJSONObject("applySalary").getString("value"));
            applyUserName.setText(json.getJSONObject("applyUserName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            approvalPersonNum.setText(json.getJSONObject("approvalPersonNum").getString("value"));
            apporvalSalary.setText(json.getJSONObject("apporvalSalary").getString("value"));
            applyDesc.setText(json.getJSONObject("applyDesc").getString("value"));
        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * PayApplyLargeSimple form: nine payment fields ending with the brief TextView, then
     * attachments.
     */
    private void initView6(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            agencyName.setText(json.getJSONObject("agencyName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            bizDict.setText(json.getJSONObject("bizDict").getString("value"));
            feeSource.setText(json.getJSONObject("feeSource").getString("value"));
            settleDict.setText(json.getJSONObject("settleDict").getString("value"));
            fundsDict.setText(json.getJSONObject("fundsDict").getString("value"));
            applyPayAmount.setText(json.getJSONObject("applyPayAmount").getString("value"));
            applyUserName.setText(json.getJSONObject("applyUserName").getString("value"));
            brief.setText(json.getJSONObject("brief").getString("value"));
        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * PayApprovalLarge form: seventeen plain fields, then three coded fields that
     * changeIntToString turns into labels.
     */
    private void initView7(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            agencyName.setText(json.getJSONObject("agencyName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            groupManagerName.setText(json.getJSONObject("groupManagerName").getString("value"));
            bizDict.setText(json.getJSONObject("bizDict").getString("value"));
            feeSource.setText(json.getJSONObject("feeSource").getString("value"));
            settleDict.setText(json.getJSONObject("settleDict").getString("value"));
            fundsDict.setText(json.getJSONObject("fundsDict").getString("value"));
            supplierName.setText(json.getJSONObject("supplierName").getString("value"));
            bankName.setText(json.getJSONObject("bankName").getString("value"));
            bankSn.setText(json.getJSONObject("bankSn").getString("value"));
            contractCode.setText(json.getJSONObject("contractCode").getString("value"));
            contractAmount.setText(json.getJSONObject("contractAmount").getString("value"));
            accPayAmount.setText(json.getJSONObject("accPayAmount").getString("value"));
            planPayAmount.setText(json.getJSONObject("planPayAmount").getString("value"));
            applyPayAmount.setText(json.getJSONObject("applyPayAmount").getString("value"));
            applyUserName.setText(json.getJSONObject("applyUserName").getString("value"));
            brief.setText(json.getJSONObject("brief").getString("value"));
            // Shared by beBkbyw and beTzfkYsnzc: code 1 shows 是 and code 2 shows 否.
            String[] strings = new String[]{"是", "否"};
            // changeIntToString returns "" instead of throwing, so these three lines are skipped
            // only when a plain field above fails.
            beBkbywM.setText(changeIntToString(json,"beBkbyw",strings));
            // Three choices for beGdzcTzGczc: codes 1 and 2 show the two payment kinds and code 3
            // shows 否.
            String[] beGdzcTzGczcStrings = new String[]{"投资性付款", "预算外付款", "否"};
            beGdzcTzGczcM.setText(changeIntToString(json,"beGdzcTzGczc",beGdzcTzGczcStrings));
            beTzfkYsnzcM.setText(changeIntToString(json,"beTzfkYsnzc",strings));

        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * Maps a 1-based integer code stored under key.value to a label from strings, returning "" for
     * a missing key or value, an unreadable int or an out-of-range code.
     */
    private String changeIntToString(JSONObject jsonObject, String key, String[] strings) {
        try {
            if (jsonObject==null || !jsonObject.has(key)) {
                return "";
            }
            JSONObject json = jsonObject.getJSONObject(key);
            if (json==null || !json.has("value")) {
                return "";
            }
            // getInt throws for a value it can't read as an int, and the catch below turns that
            // into "".
            int s = json.getInt("value");
            // Accepts 1 through strings.length: with the three-entry array, code 2 gives
            // strings[1], 预算外付款, while 0 and 4 give "".
            if (s > strings.length || s <= 0 ) {
                return "";
            } else {
                return strings[s - 1];
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * PayApprovalSmall form: the fields of initView7 minus agencyName, groupManagerName, feeSource
     * and the three coded fields.
     */
    private void initView8(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            bizDict.setText(json.getJSONObject("bizDict").getString("value"));
            settleDict.setText(json.getJSONObject("settleDict").getString("value"));
            fundsDict.setText(json.getJSONObject("fundsDict").getString("value"));
            supplierName.setText(json.getJSONObject("supplierName").getString("value"));
            bankName.setText(json.getJSONObject("bankName").getString("value"));
            bankSn.setText(json.getJSONObject("bankSn").getString("value"));
            contractCode.setText(json.getJSONObject("contractCode").getString("value"));
            contractAmount.setText(json.getJSONObject("contractAmount").getString("value"));
            accPayAmount.setText(json.getJSONObject("accPayAmount").getString("value"));
            planPayAmount.setText(json.getJSONObject("planPayAmount").getString("value"));
            applyPayAmount.setText(json.getJSONObject("applyPayAmount").getString("value"));
            applyUserName.setText(json.getJSONObject("applyUserName").getString("value"));
            brief.setText(json.getJSONObject("brief").getString("value"));
        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * SalaryAward form: eight fields, the same set that initView10 fills.
     */
    private void initView9(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            agencyName.setText(json.getJSONObject("agencyName").getString("value"));
            applyAmount.setText(json.getJSONObject("applyAmount").getString("value"));
            moneyFrom.setText(json.getJSONObject("moneyFrom").getString("value"));
            userName.setText(json.getJSONObject("userName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            approvalAmount.setText(json.getJSONObject("approvalAmount").getString("value"));
            approvalPersonNum.setText(json.getJSONObject("approvalPersonNum").getString("value"));
            applyDesc.setText(json.getJSONObject("applyDesc").getString("value"));
        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * SalaryAwardSingle form: the same eight fields as initView9, in its own layout.
     */
    private void initView10(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            agencyName.setText(json.getJSONObject("agencyName").getString("value"));
            applyAmount.setText(json.getJSONObject("applyAmount").getString("value"));
            moneyFrom.setText(json.getJSONObject("moneyFrom").getString("value"));
            userName.setText(json.getJSONObject("userName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            approvalAmount.setText(json.getJSONObject("approvalAmount").getString("value"));
            approvalPersonNum.setText(json.getJSONObject("approvalPersonNum").getString("value"));
            applyDesc.setText(json.getJSONObject("applyDesc").getString("value"));
        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * SalaryMonth form: eight fields including planSalary and approvalSalary, then attachments.
     */
    private void initView11(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            agencyName.setText(json.getJSONObject("agencyName").getString("value"));
            applyAmount.setText(json.getJSONObject("applyAmount").getString("value"));
            planSalary.setText(json.getJSONObject("planSalary").getString("value"));
            applySalary.setText(json.getJSONObject("applySalary").getString("value"));
            approvalSalary.setText(json.getJSONObject("approvalSalary").getString("value"));
            applyUserName.setText(json.getJSONObject("applyUserName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            applyDesc.setText(json.getJSONObject("applyDesc").getString("value"));
        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * SalaryMonthPq form: eight fields including applyTotal and approvalTotal, then attachments.
     */
    private void initView12(View view) {
        initView(view);
        String data = formData;
        try {
            JSONObject json = new JSONObject(data);
            agencyName.setText(json.getJSONObject("agencyName").getString("value"));
            applyMonth.setText(json.getJSONObject("applyMonth").getString("value"));
            applyTotal.setText(json.getJSONObject("applyTotal").getString("value"));
            applyPersonNum.setText(json.getJSONObject("applyPersonNum").getString("value"));
            approvalTotal.setText(json.getJSONObject("approvalTotal").getString("value"));
            applyUserName.setText(json.getJSONObject("applyUserName").getString("value"));
            applyDate.setText(json.getJSONObject("applyDate").getString("value"));
            applyDesc.setText(json.getJSONObject("applyDesc").getString("value"));
        } catch (JSONException e) {
        }
        initAttList();
    }

    /**
     * Builds itemEntities from attData by handing each row's "tds" JSON text to
     * FujianEntity.objectFromData, then shows the list in lvFujian with the click listener.
     */
    private void initAttList() {
        try {
            if (!StringUtils.isEmpty(attData)) {
                JSONArray trs = new JSONArray(attData);
                int size = trs.length();
                // Replaced on each call; the listener reads this field at click time, so click
                // positions line up with the adapter built from this same list.
                itemEntities = new ArrayList<FujianEntity>();
                if (size > 0) {
                    fujian.setVisibility(View.VISIBLE);
                    for (int i= 0; i<size; i++) {
                        // A row without "tds" throws and stops the attachment list at that row.
                        JSONObject tds = trs.getJSONObject(i).getJSONObject("tds");
                        FujianEntity entity = FujianEntity.objectFromData(tds.toString());
                        itemEntities.add(entity);
                    }
                    adapter = new FujianAdapter(getContext(),itemEntities,mQueue);
                    lvFujian.setAdapter(adapter);
                    // The listener is attached only when rows exist, so an empty list takes no
                    // clicks.
                    lvFujian.setOnItemClickListener(new AppItemClickListener());
                }
            }
        } catch (JSONException e) {

        }

    }

    /**
     * Maps a tapped row to its attachment and starts that attachment's download.
     */
    class AppItemClickListener implements AdapterView.OnItemClickListener{

        public AppItemClickListener(){
            super();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Guards against a click position beyond the list.
            if (itemEntities != null && itemEntities.size() > position) {
                // The position indexes itemEntities directly, as the adapter was built from it in
                // the same order.
                FujianEntity tit = itemEntities.get(position);
                // The download URL passes the attachment's id value as the id query parameter.
                String url = "https://oa.example/fmis/admin/MobileCommAction_download.xhtml?id="+tit.id.value;
                String name = tit.fileName.value;
                // The attachment's file name goes to the task along with the URL.
                downloadFile(url, name);
            }
        }
    }

    /**
     * Starts one download per call; a new progress dialog replaces progressDialog, so the handler
     * dismisses the most recent one.
     */
    private void downloadFile(String dcmUrl, String fileName) {

        progressDialog = new ProgressDialog(getContext());
        // 设置水平进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        // Shown before the task starts, so the task's progress updates land on a dialog that is
        // already visible.
        progressDialog.show();
        // The task receives the dialog to update progress and reports its result to the handler
        // below: COMPLETED carries the downloaded File, ERROR carries an error text or null.
        new FileDownloadTask(getContext(),progressDialog,handler).execute(dcmUrl, fileName);
    }

    /**
     * Built with the no-arg constructor, so it runs on the Looper of the thread that constructs
     * the fragment; FileDownloadTask posts its results here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the dialog first, including any what other than COMPLETED or
            // ERROR, which does nothing else.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            if(msg.what==FileDownloadTask.COMPLETED){
                // A COMPLETED message must carry a File in obj, or this cast throws.
                File file = (File)msg.obj;
                // 打开文件
                FileUtils.openOutFile(getContext(),file);
            }
            if(msg.what==FileDownloadTask.ERROR){
                // An ERROR without text gets a default message saying the attachment is missing on
                // the server and may have been deleted or withdrawn.
                if(msg.obj==null){
                    msg.obj = "服务器附件不存在，可能已经被删除或者撤回。";
                }
                // Long toast of the error text behind a download-error prefix.
                ToastUtils.showLong("文件下载错误:"+msg.obj);
            }
        }
    };
}
