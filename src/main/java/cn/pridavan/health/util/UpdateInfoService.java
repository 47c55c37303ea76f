/*
 * Checks the portal for a newer app version and downloads the installer. getUpDateInfo makes a
 * blocking HTTP request that carries a portal token, parses the JSON reply into an UpdateInfo, and
 * stores it together with the isUpdate flag that isNeedUpdate reads later. downLoadFile runs on
 * its own thread and writes the file through FileUtils.initLocalFile. Every progress-dialog change
 * and the final open or error toast is posted to the supplied Handler, so that Handler must belong
 * to the thread that owns the dialog.
 */
package cn.pridavan.health.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import cn.pridavan.health.model.UpdateInfo;
import cn.pridavan.health.network.AppApiConst;
import cn.pridavan.health.network.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本检查和新版本下载. 在工作线程中创建和调用(不创建Handler).
 */
public class UpdateInfoService {

    private static final String PORTAL = "https://oa.example/portal/";
    /**
     * The current build's VERSION_NUMBER is sent so the server can decide whether an update is
     * needed. platform=1 is passed as a fixed value.
     */
    private static final String CHECK_VERSION_URL = PORTAL
            + "admin/MobileAction_checkVersion.xhtml?&version=" + AppApiConst.VERSION_NUMBER + "&platform=1";

    private Context context;
    private UpdateInfo updateInfo;
    /**
     * Reflects only the last successful getUpDateInfo call. It stays false until that call has
     * finished.
     */
    private boolean needUpdate;

    public UpdateInfoService(Context context) {
        this.context = context;
    }

    /**
     * 向服务器查询最新版本(阻塞). 回复字段: url, newversion, isUpdate, description(可无).
     */
    public UpdateInfo getUpDateInfo() throws Exception {
        // An empty result from addToken is treated as having no login token, and the check fails
        // with a message asking to log in again.
        String url = AppUtil.addToken(context, AppUtil.TOKEN_TYPE.PORTAL, CHECK_VERSION_URL);
        if (StringUtils.isEmpty(url)) {
            throw new Exception("请重新登录");
        }
        // getString and getBoolean throw JSONException when "newversion", "url" or "isUpdate" is
        // missing. Only "description" is optional.
        JSONObject json = new JSONObject(readText(url));
        UpdateInfo info = new UpdateInfo();
        info.setVersion(json.getString("newversion"));
        info.setDescription(json.optString("description", ""));
        String downloadUrl = json.getString("url");
        // A relative url is resolved against the portal base. For example, "download/app.apk"
        // becomes PORTAL + "download/app.apk", while an absolute http or https url is kept as is.
        if (!downloadUrl.startsWith("http://") && !downloadUrl.startsWith("https://")) {
            downloadUrl = PORTAL + downloadUrl;
        }
        info.setUrl(downloadUrl);
        // The fields are set only after every required field has parsed, so a failed call leaves
        // the previous result in place.
        needUpdate = json.getBoolean("isUpdate");
        updateInfo = info;
        return info;
    }

    /** 上次查询结果是否需要升级 */
    public boolean isNeedUpdate() {
        return updateInfo != null && needUpdate;
    }

    /**
     * 后台下载安装包, 进度显示在pd中; 完成后关闭pd并打开下载的文件. handler用于回到界面线程.
     */
    public void downLoadFile(final String url, final ProgressDialog pd, final Handler handler) {
        // A new thread is started on every call. Calling this twice runs two downloads into the
        // same file name.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                OutputStream os = null;
                try {
                    // The file name comes from the url's last path segment, and any old file with
                    // that name is deleted first.
                    final File file = FileUtils.initLocalFile(context, getFileName(url));
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Asking for uncompressed content keeps getContentLength equal to the bytes
                    // actually read, so the progress maximum matches the data.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    // A response other than 200 becomes an IOException and goes through the same
                    // failure path as a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // getContentLength is -1 when the server sends no length. The dialog maximum
                    // is then left unchanged and no progress is posted.
                    final int total = conn.getContentLength();
                    if (total > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pd.setMax(total);
                            }
                        });
                    }
                    is = conn.getInputStream();
                    os = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int len;
                    int done = 0;
                    int shown = 0;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        done += len;
                        // 每下载约1%刷新一次进度
                        if (total > 0 && (done - shown >= total / 100 || done == total)) {
                            shown = done;
                            final int progress = done;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pd.setProgress(progress);
                                }
                            });
                        }
                    }
                    os.flush();
                    // The file is opened only after the full stream has been read and flushed. The
                    // finally block closes the stream after this Runnable is posted.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            FileUtils.openOutFile(context, file);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Any failure, including a bad URL, an HTTP error or a write error, dismisses
                    // the dialog and shows the exception message.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            ToastUtils.showLong("下载失败:" + e.getMessage());
                        }
                    });
                } finally {
                    FileUtils.closeQuietly(is);
                    FileUtils.closeQuietly(os);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    private static String readText(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 10 seconds, so a server that does not answer fails the check instead
        // of blocking forever.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        InputStream is = null;
        try {
            is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The reply is decoded as UTF-8 no matter what charset the server declares.
            return out.toString("UTF-8");
        } finally {
            FileUtils.closeQuietly(is);
            conn.disconnect();
        }
    }

    /**
     * Example: ".../files/health_2.apk?t=1" gives "health_2.apk". A url ending in "/" gives an
     * empty segment, and "update.apk" is used instead.
     */
    private static String getFileName(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return StringUtils.isEmpty(name) ? "update.apk" : name;
    }
}
