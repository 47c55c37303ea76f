/*
 * Shows one news article. onCreate reads the "news_id" extra, sets up the title bar and queue,
 * then calls init. init fetches the article's JSON detail with the OA token added to the URL. It
 * fills the title, source and time views from the "value" of fields under "form" and renders the
 * "newsContent" HTML in the WebView. onDestroy stops the queue.
 */
package cn.pridavan.health.module;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class NewsContent extends AppCompatActivity {
    TextView title,source,time;
    WebView web;
    TitleBar titleBar;
    private RequestQueue mQueue;
    /**
     * Filled from the launching intent and placed as-is in the detail URL's query string.
     */
    private String Id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_content);
        title = (TextView)findViewById(R.id.news_content_title);
        source = (TextView)findViewById(R.id.content_source);
        time = (TextView)findViewById(R.id.news_content_time);
        web = (WebView)findViewById(R.id.web_news);

        //设置appbar
        titleBar = (TitleBar)findViewById(R.id.main_title_bar);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar,"正文");

        // Assumes the intent carries extras; getExtras returns null otherwise and this line would
        // throw.
        Id = getIntent().getExtras().getString("news_id");
        mQueue = Volley.newRequestQueue(this);
        init();
    }

    private void init() {
        String url = "https://intranet.example/oa/admin/NewsAction_mobileNewsDetail.xhtml?id=" + Id;
        // Appends the token of the OA type to the URL before the request is built.
        url = AppUtil.addToken(this, AppUtil.TOKEN_TYPE.OA, url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject json = AppUtil.res2json(response);
                            if (json == null) {
                                ToastUtils.showLong("请检查网络设置！");
                            } else {
                                // Each field sits at form.<name>.value. A missing level throws,
                                // and the catch below leaves the remaining views unfilled.
                                title.setText(json.getJSONObject("form").getJSONObject("subject").getString("value"));
                                source.setText(json.getJSONObject("form").getJSONObject("orgName").getString("value"));
                                time.setText(json.getJSONObject("form").getJSONObject("reviererTime").getString("value"));
                                String html = json.getJSONObject("form").getJSONObject("newsContent").getString("value");

                                //设置webview
                                web.getSettings().setDefaultTextEncodingName("utf-8");
                                // The charset in the MIME type lets non-ASCII text in the HTML
                                // display correctly; the third argument is left null.
                                web.loadData(html,"text/html; charset=UTF-8",null);//这种写法可以正确解码
                            }

                        } catch (Exception e) {

                        }
                    }
                }, new VolleyErrorListener(true));
        mQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads so queued requests stop being dispatched once the
        // screen is gone.
        mQueue.stop();
    }
}
