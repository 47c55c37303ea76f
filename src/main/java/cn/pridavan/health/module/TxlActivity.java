/*
 * Shows a company contact directory with two tabs switched by a radio group. onCreate reads the
 * saved token and a department JSON record from RemanberUser, copies the record's fields into
 * static strings, then selects the first tab and shows its fragment. Every tab change goes through
 * changeFragment, which hides whatever fragments exist and then either adds the chosen one or
 * shows the existing instance. A new fragment is built only once and gets its arguments from those
 * fields. Fragments are first looked up by tag, so instances the FragmentManager restores are
 * reused instead of added a second time.
 */
package cn.pridavan.health.module;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.module.Fragment.Txl1Fragment;
import cn.pridavan.health.module.Fragment.Txl2Fragment;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.widget.FlowRadioGroup;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录界面
 *
 */
public class TxlActivity extends FragmentActivity implements FlowRadioGroup.OnCheckedChangeListener {
    /**
     * Bound by ButterKnife.bind in onCreate and set back to null in onDestroy.
     */
    @Bind(R.id.main_bottom_tabs)
    FlowRadioGroup group;
    @Bind(R.id.txl1)
    RadioButton radio_home;
    private String dpt_token;
    private TitleBar titleBar;
 //公共变量
    public static String TOP_DPT_NAME = "";
    /**
     * These statics, and TOP_DPT_NAME above, belong to the class, not to one instance. They keep
     * the last department read until another onCreate overwrites them.
     */
    public static String DPT_NAME = "";
    public static String PHONE = "";
    public static String FAX = "";
    public static String ZIP = "";
    public static String ADDRESS = "";

    private  FragmentManager fragmentManager;
    Txl1Fragment txl1Fragment;
    Txl2Fragment txl2Fragment;
    /**
     * Passed only to the second tab, together with dpt_token.
     */
    private  String DPT_ID = "";
    /**
     * Set by changeFragment to the index it last switched to, 0 or 1.
     */
    int fragmentindex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txl);
        // Must follow setContentView, because the @Bind ids are looked up in the inflated layout.
        ButterKnife.bind(this);
        titleBar=(TitleBar)findViewById(R.id.main_title_bar);

        //读取保存的token和部门信息
        RemanberUser user = new RemanberUser(this);
        dpt_token=user.getUser("portal_app_token");
        String deptinfo=user.getUser("deptInfo");
        // deptInfo must be a JSON object with all seven keys. getString throws on the first
        // missing key, so the fields after it keep their previous values and the failure is
        // ignored.
        try {
          JSONObject jsonObj=new JSONObject(deptinfo);
          DPT_ID=jsonObj.getString("id");
          TOP_DPT_NAME=jsonObj.getString("routeName");
          DPT_NAME=jsonObj.getString("orgName");
          PHONE= jsonObj.getString("phone");
          ZIP=jsonObj.getString("zip");
          FAX=jsonObj.getString("fax");
          ADDRESS=jsonObj.getString("address");
        } catch (JSONException e) {

        }
        TitleBarSet tbs=new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar,"企业通讯录");
        AppUtil.initRadioButton(group);
        fragmentManager = getSupportFragmentManager();
        // After a configuration change the FragmentManager restores the added fragments. Fetching
        // them by the tags changeFragment uses stops a second copy from being added.
        txl1Fragment = (Txl1Fragment) fragmentManager.findFragmentByTag("txl1Fragment");
        txl2Fragment = (Txl2Fragment) fragmentManager.findFragmentByTag("txl2Fragment");
        // The listener is attached only after this call, so checking the button here does not
        // reach onCheckedChanged. The first tab is therefore shown once, by the explicit
        // changeFragment(0) below.
        radio_home.setChecked(true);
        group.setOnCheckedChangeListener(this);
      //创建默认的第一个页面
        changeFragment(0);
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {

        // Maps the two tab ids to indexes 0 and 1. Any other id leaves the shown fragment as it
        // is.
        switch (checkedId) {
            case R.id.txl1:
                changeFragment(0);
                break;
            case R.id.txl2:
                changeFragment(1);
                break;

        }
    }

    /**
     * Only index 0 or 1 picks a fragment. Any other index hides both, commits, and leaves the
     * container empty.
     */
    public void changeFragment(int index) {
        FragmentTransaction beginTranssction = fragmentManager
                .beginTransaction();

        // Hiding everything first leaves only the chosen fragment visible. For example, going from
        // tab 1 to tab 0 hides txl2Fragment and shows the cached txl1Fragment.
        hideFragments(beginTranssction);

        switch (index) {
            case 0:
                fragmentindex=0;
                // Arguments are filled only on first creation, so later changes to the static
                // fields never reach a fragment that already exists.
                if (txl1Fragment == null) {
                    txl1Fragment = new Txl1Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("top_dpt_name", TOP_DPT_NAME);
                    bundle.putString("dpt_name", DPT_NAME);
                    bundle.putString("phone", PHONE);
                    bundle.putString("fax", FAX);
                    bundle.putString("zip", ZIP);
                    bundle.putString("address", ADDRESS);
                    txl1Fragment.setArguments(bundle);
                    beginTranssction.add(R.id.main_content, txl1Fragment, "txl1Fragment");
                } else {
                    beginTranssction.show(txl1Fragment);
                }
                break;
            case 1:
                fragmentindex=1;
                if (txl2Fragment == null) {
                    txl2Fragment = new Txl2Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("dpt_id", DPT_ID);
                    bundle.putString("portal_app_token", dpt_token);
                    txl2Fragment.setArguments(bundle);
                    // This tag must match the findFragmentByTag lookup in onCreate.
                    beginTranssction.add(R.id.main_content, txl2Fragment, "txl2Fragment");
                } else {
                    beginTranssction.show(txl2Fragment);
                }
                break;

        }
        // commit queues the transaction. The hide, add and show take effect when the main thread
        // runs it, not within this call.
        beginTranssction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (txl1Fragment != null) {
            transaction.hide(txl1Fragment);
        }
        if (txl2Fragment != null) {
            transaction.hide(txl2Fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is torn down.
        ButterKnife.unbind(this);
    }
}
