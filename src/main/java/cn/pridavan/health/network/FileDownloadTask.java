/*
 * Downloads one URL to a local file on a background thread and reports the outcome to a Handler.
 * doInBackground passes its arguments to download, which stores the resulting File in a field.
 * onPostExecute then closes the progress dialog and sends one Message: COMPLETED with the File, or
 * ERROR with the saved exception message. The arguments are the URL and an optional file name.
 */
package cn.pridavan.health.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.pridavan.health.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Integer, Void> {

    private static final String TAG = "FileDownloadTask";
    private File file = null;
    private String errmsg="";
    Context context;
    /**
     * Values of Message.what sent to the handler.
     */
    public static final int COMPLETED=1;
    public static final int ERROR=2;
    ProgressDialog progressDialog;
    private Handler handler;

    public FileDownloadTask(Context context, ProgressDialog progressDialog, Handler handler) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(String... params) {
        this.file =download(params);
        return null;
    }

    @Override
    protected void onPostExecute(Void re) {
        super.onPostExecute(re);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        Message  message = new Message();
        // A file that does not exist on disk counts as a failure. After a caught exception the
        // partial file has been deleted, so this branch reports ERROR even though download
        // returned a non-null File.
        if (file==null||!file.exists()) {
            message.what = ERROR;
            message.obj = errmsg;
        }else{
            message.what = COMPLETED;
            message.obj = file;
        }
        handler.sendMessage(message);
    }

    public File download(String... param){
              OutputStream oos=null;
    InputStream is = null;
    File tempfile=null;
    try{
        if(param!=null&&param.length>0){
            String fileurl=param[0];
            String filename;
            // With a second argument, that name is used as given. Otherwise the last path segment
            // of the URL is used, e.g. x/y/report.pdf gives report.pdf.
            if(param.length>1){
                filename=param[1];
            }else{
                filename=getFileNameFromUrl(fileurl);
            }

            tempfile= FileUtils.initLocalFile(context,filename);
            URL url = new URL(fileurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Asking for identity encoding stops the body from being compressed, so
            // getContentLength matches the bytes actually read and the progress bar can reach its
            // max.
            conn.setRequestProperty("Accept-Encoding", "identity");
            is = conn.getInputStream();
            int totalSize = conn.getContentLength();
            // getContentLength returns -1 when the length is unknown (a chunked reply); the body is
            // copied either way, and only a positive length sets the dialog's max.
            if(totalSize>0) {
                progressDialog.setMax(totalSize);
            }
            int downLoadFileSize = 0;
            int fileReadSize = 0;
            byte[] buffer = new byte[1024];
            oos = new FileOutputStream(tempfile);
            while ((fileReadSize = is.read(buffer)) != -1) {
                oos.write(buffer, 0, fileReadSize);
                downLoadFileSize = downLoadFileSize + fileReadSize;
                // Progress is the running byte total, e.g. after three full 1024-byte reads it is
                // 3072.
                progressDialog.setProgress(downLoadFileSize);
            }
            if (oos != null) {
                oos.flush();
            }
            if (is != null) {
                is.close();
            }
        }else{
             throw new Exception("下载参数错误");
        }
    }catch (Exception e){
        // Every failure ends here, including an empty params array, and the message is kept for
        // onPostExecute. A file cut off by the failure is deleted, so it is not reported as done.
        errmsg=e.getMessage();
        if (tempfile != null) {
            tempfile.delete();
        }
    }finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the File even after a failure has deleted it, or null if none was created;
        // callers must check that it exists, as onPostExecute does.
        return tempfile!=null?tempfile:null;
    }



    private  String getFileNameFromUrl(String url){
        //通过 ‘/’ 截取文件名
        String[] urlStrArr = url.split("/");
        // split drops trailing empty strings, so "/" or "///" gives an empty array and the name
        // NoNameFile, while "a/b/" gives "b".
        if(urlStrArr.length==0)
            return "NoNameFile";
        String fileName =urlStrArr[urlStrArr.length-1];
        return fileName;
    }
}
