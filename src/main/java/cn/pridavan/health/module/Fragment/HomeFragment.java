/*
 * A home screen that offers shortcuts to the directory, OA and FMIS screens and shows a news list
 * fetched from the OA server. On every resume it signs the remembered user into OA behind a
 * blocking progress dialog. On success it stores the returned token, opens the OA main screen and
 * finishes the host activity. If a token is already stored when the view is created, it also
 * requests the news list. That list is parsed into a static list shared with the item-click
 * handler and shown through a NewsAdapter.
 */
package cn.pridavan.health.module.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.NewsAdapter;
import cn.pridavan.health.model.Entity.NewsEntity;
import cn.pridavan.health.module.LoginActivity;
import cn.pridavan.health.module.NewsContent;
import cn.pridavan.health.module.TxlActivity;
import cn.pridavan.health.module.inbank.FmisMainActivity;
import cn.pridavan.health.module.oa.OAMainActivity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    @Bind(R.id.tv_contact)
    TextView tvContact;
    @Bind(R.id.icon_oa)
    ImageView iconOa;
    @Bind(R.id.icon_fmis)
    ImageView iconFmis;
    @Bind(R.id.icon_contract)
    ImageView iconContract;
    @Bind(R.id.icon_news)
    ImageView iconNews;
    @Bind(R.id.oa)
    TextView oa;
    @Bind(R.id.fmis)
    TextView fmis;
    @Bind(R.id.contract)
    TextView contract;
    @Bind(R.id.news)
    TextView news;
    @Bind(R.id.lv_main_news)
    ListView lv_main_news;
    private String TAG_OA = "HomeOALogin";
    private ProgressDialog dialog;
    RequestQueue mQueue;
    /**
     * Being static, the list outlives this instance and is shared by every HomeFragment.
     * initLvData replaces it on each parse, and the item-click handler reads it by position.
     */
    private static ArrayList<NewsEntity> itemEntities;
    NewsAdapter nadapter;
    boolean newsLoaded = false;
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_home, container, false);
        // A new queue is made per inflated view. The login, news and adapter requests all use it,
        // so it must exist before initNews here or loginOA in onResume sends anything.
        mQueue= Volley.newRequestQueue( getContext() );
        // Binding must follow inflation, because the binder looks views up in this layout.
        // lv_main_news is null until this line runs.
        ButterKnife.bind(this,view);
        lv_main_news.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores clicks when no list is loaded or the list is shorter;
                // for example, position 5 with 3 items does nothing.
                if(HomeFragment.itemEntities!=null&&HomeFragment.itemEntities.size()>position){
                    NewsEntity newsEntity = HomeFragment.itemEntities.get(position);
                    Intent intent = new Intent( getContext(), NewsContent.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("news_id",newsEntity.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        } );
        // 已登录OA时加载新闻(未登录时由onResume登录OA)
        if (!StringUtils.isEmpty( new RemanberUser( getContext() ).getUser( "xkoa_app_token" ) )) {
            initNews();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreateView. The OA
        // login and its dialog repeat each time the fragment returns to the foreground.
        String username = new RemanberUser( getContext() ).getUser( "c3sso_username" );
        loginOA(username);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind( this );
    }

    @OnClick({R.id.tv_contact, R.id.icon_oa, R.id.oa, R.id.icon_fmis, R.id.fmis, R.id.icon_contract, R.id.contract, R.id.icon_news, R.id.news})
    public void onClick( View view ) {
        // Each icon and its text label share a case, so tapping either one opens the same screen.
        switch (view.getId()) {
            case R.id.tv_contact:
                Intent intent=new Intent();
                intent.setClass( getContext(),TxlActivity.class );
                startActivity(intent);
                break;
            case R.id.icon_oa:
            case R.id.oa:
                this.toOAMain();
                break;
            case R.id.icon_fmis:
            case R.id.fmis:
                this.toFmisMain();
                break;
            case R.id.icon_contract:
            case R.id.contract:
                    ToastUtils.showShort( "此功能暂不可使用..." );
                break;
            case R.id.icon_news:
            case R.id.news:

                break;

        }
    }

    /**
     * The remembered SSO username is read on every click. If it is empty, a prompt is shown and
     * LoginActivity opens; otherwise OA opens. toFmisMain repeats this check for FMIS.
     */
    private void toOAMain() {
        String username = new RemanberUser( getContext() ).getUser( "c3sso_username" );
        if(StringUtils.isEmpty( username )){
            ToastUtils.showShort( "请重新登录" );
            Intent intent = new Intent( getContext(), LoginActivity.class);
            //启动
            startActivity(intent);

        }else{
            Intent intent = new Intent( getContext(), OAMainActivity.class);
            startActivity(intent);
        }
    }

    private void toFmisMain() {
        String username = new RemanberUser( getContext() ).getUser( "c3sso_username" );
        if(StringUtils.isEmpty( username )){
            ToastUtils.showShort( "请重新登录" );
            Intent intent = new Intent( getContext(), LoginActivity.class);
            //启动
            startActivity(intent);
        }else{
            Intent intent = new Intent( getContext(), FmisMainActivity.class);
            startActivity(intent);
        }

    }

    private void loginOA(String useName) {
        // A new dialog is made per call and kept in a field so the response callback can dismiss
        // it. The same instance is handed to the error listener.
        dialog = new ProgressDialog( getContext() );
        dialog.setCancelable( false );
        dialog.setMessage( "正在登录OA系统..." );
        dialog.show();
        // The username is URL-encoded so reserved characters survive in the query. The random r
        // parameter makes each request URL differ.
        String url = "https://oa.example/oa/admin/SSOLoginAction_login4phone.xhtml?c3sso_username=" + Uri.encode(useName) + "&r=" + Math.random();

        // A null body makes this a GET. Volley delivers the response on the main thread, so the
        // callback may dismiss the dialog and start activities.
        JsonObjectRequest jreq = new JsonObjectRequest( url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        dialog = null;
                        try {
                            JSONObject json = AppUtil.res2json(response);
                            if (json != null) {
                                // A null from res2json or any status but "1" shows the network
                                // toast. A missing status, token or oamp key makes json.get throw,
                                // and the empty catch swallows it without any message.
                                String code = json.get("status").toString();
                                if ("1".equals(code)) {
                                    String token = json.get("xkoa_app_token").toString();
                                    RemanberUser ru = new RemanberUser( getContext() );
                                    // The token is saved before navigating, so the next
                                    // onCreateView finds it and loads news.
                                    ru.setUser("xkoa_app_token", token);
                                    ru.setUser("oamp", json.get("oamp").toString());
                                    //直接去OA主页
                                    toOAMain();
                                    getActivity().finish();
                                } else {
                                    ToastUtils.showLong( "请检查网络设置！" );
                                }
                            } else {
                                ToastUtils.showLong( "请检查网络设置！" );
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new VolleyErrorListener( dialog )
        );

        jreq.setRetryPolicy( new VolleyRetryPolicy( 10 * 1000 ) );
        mQueue.add( jreq );
    }

    /**
     * 验证xkoa_app_token
     */
    private boolean checkOaToken(RemanberUser ru) {
        // Returns true only when a token is stored. With no token it returns false in both
        // branches, but if the username is also empty it first prompts and opens LoginActivity.
        String token = ru.getUser( "xkoa_app_token" );

        //如果xkoa_app_token为空，表明还未登陆
        if (StringUtils.isEmpty( token )) {
            //token为空，需要重新获取
            String userName = ru.getUser( "c3sso_username" );
            if (StringUtils.isEmpty( userName )) {
                //用户名为空的话需要进行用户登录
                ToastUtils.showLong( "请重新登录" );
                Intent intent = new Intent( getContext(), LoginActivity.class);
                startActivity(intent);
            } else {
                //由调用方做登录处理
                return false;
            }
            return false;
        }
        return true;
    }

    private void initNews() {
        RemanberUser ru = new RemanberUser( getContext() );
        if (checkOaToken(ru)) {
            String xkoa_app_token = ru.getUser( "xkoa_app_token" );
            if (StringUtils.isEmpty(xkoa_app_token)) {
                return;
            }
            getMainNewList(xkoa_app_token);
        } else {
            // This username may be empty when checkOaToken has just opened LoginActivity.
            String username = ru.getUser( "c3sso_username" );
            this.loginOA( username );
        }

    }

    private void getMainNewList(String token) {
        String url = "https://oa.example/oa/admin/NewsAction_getMobileMainNewsList.xhtml?xkoa_app_token=" + token;
        JsonObjectRequest jreq = new JsonObjectRequest( url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONObject json = AppUtil.res2json(jsonObject);
                            if (json == null) {
                                ToastUtils.showLong( "请检查网络设置！" );
                            } else {
                                //列表标记为已经加载
                                newsLoaded = true;
                                HomeFragment.this.initLvData(json);
                                // An empty list leaves the ListView and its adapter untouched.
                                if(HomeFragment.itemEntities!=null&&HomeFragment.itemEntities.size()>0){
                                    //适配器为空时创建
                                    if(nadapter==null){
                                        nadapter = new NewsAdapter( getContext(), HomeFragment.itemEntities, mQueue );
                                    }
                                    if (lv_main_news.getAdapter() == null) {
                                        lv_main_news.setAdapter(nadapter);
                                    } else {
                                        //已设置适配器，通知适配器进行数据更新
                                        nadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                },new VolleyErrorListener()
        );
        mQueue.add( jreq );

    }

    /**
     * 初始化新闻列表信息
     */
    private void initLvData(JSONObject json) {
        if (json != null) {
            try {
                // A fresh list is assigned before parsing. A missing "list" key leaves it empty,
                // and an error partway leaves only the rows read before it.
                itemEntities = new ArrayList<>();
                JSONArray trs = json.getJSONArray("list");
                int size = trs.length();
                NewsEntity newsEntity=null;
                for (int i=0;i<size;i++) {
                    JSONObject jo = trs.getJSONObject(i);
                    // Each field of a row is an object under "tds", and its "value" string is the
                    // text used.
                    JSONObject tds = jo.getJSONObject("tds");
                    newsEntity = new NewsEntity();
                    newsEntity.setTitle(tds.getJSONObject("subject").getString("value"));
                    newsEntity.setSource(tds.getJSONObject("orgName").getString("value"));
                    String tmpTime = tds.getJSONObject("reviererTime").getString("value");
                    // A value shorter than ten characters throws here, and the catch ends the loop
                    // with the earlier rows kept.
                    newsEntity.setTime(tmpTime.substring(0, 10));//取新闻日期部分

                    newsEntity.setId(tds.getJSONObject("id").getString("value"));
                    itemEntities.add(newsEntity);
                    System.out.println("-1-"+i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
