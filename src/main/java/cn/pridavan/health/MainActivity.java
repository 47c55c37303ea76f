/*
 * Main screen with two bottom tabs. onCreate sends the user to LoginActivity and finishes when no
 * portal token is stored. Otherwise it styles the FlowRadioGroup tabs, checks the home tab, starts
 * listening for tab changes and opens the home page. changeFragment keeps at most one instance of
 * each page: it creates a page on its first visit and later only hides and shows it, so each page
 * keeps its state across tab switches.
 */
package cn.pridavan.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import cn.pridavan.health.module.Fragment.HomeFragment;
import cn.pridavan.health.module.Fragment.MyFragment;
import cn.pridavan.health.module.LoginActivity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.widget.FlowRadioGroup;

/**
 * 主界面: 首页和我的两个标签页.
 */
public class MainActivity extends FragmentActivity implements FlowRadioGroup.OnCheckedChangeListener {

    private FragmentManager fragmentManager;
    HomeFragment homeFragment;
    MyFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未登录(没有门户token)时先去登录
        String token = new RemanberUser(this).getUser("portal_app_token");
        if (StringUtils.isEmpty(token)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            // Returning here skips setContentView, so this finished instance never sets up its
            // views or fragmentManager.
            return;
        }
        setContentView(R.layout.activity_main);
        FlowRadioGroup group = (FlowRadioGroup) findViewById(R.id.main_bottom_tabs);
        RadioButton tabHome = (RadioButton) findViewById(R.id.tab_home);
        AppUtil.initRadioButton(group);
        fragmentManager = getSupportFragmentManager();
        // The tab is checked before the listener is attached, so this does not call
        // onCheckedChanged; the explicit changeFragment(0) below opens the first page.
        tabHome.setChecked(true);
        group.setOnCheckedChangeListener(this);
        //创建默认的第一个页面
        changeFragment(0);
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_home:
                changeFragment(0);
                break;
            case R.id.tab_my:
                changeFragment(1);
                break;
        }
    }

    public void changeFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every page that exists is hidden first, so only the chosen one is visible after the
        // commit; a page not yet created is skipped.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.main_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.main_content, myFragment);
                } else {
                    transaction.show(myFragment);
                }
                break;
        }
        transaction.commit();
    }
}
