package cn.pridavan.health.ui.base;

import android.support.v4.app.Fragment;

/**
 * 页面Fragment的基类(我的页面). Its layout has no SwipeRefreshLayout, and MyFragment uses only
 * what a support Fragment offers.
 */
public class SwipeRefreshFragment extends Fragment {
}
