/*
 * Local file helpers. They prepare a download file under the app's private files/Download
 * directory, copy an asset to a path, and turn a picked Uri into a file path where one can be
 * found. They also classify a file by its lowercase extension and open a file in another app.
 * openOutFile shares a file through the FileProvider authority from Android 7.0 on, so files it
 * opens there must lie under a root that provider exposes, such as the directory initLocalFile
 * uses. Failures give null, a printed stack trace or a toast, and never throw to the caller.
 */
package cn.pridavan.health.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.content.FileProvider;

import cn.pridavan.health.network.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 本地文件工具类.
 */
public class FileUtils {

    /** 与清单中声明的FileProvider一致 */
    private static final String FILE_PROVIDER_AUTHORITY = "cn.pridavan.health.fileprovider";

    /**
     * Subdirectory of getFilesDir() that initLocalFile writes into and that openOutFile later
     * shares.
     */
    private static final String DOWNLOAD_DIR = "Download";

    /**
     * 应用下载目录(files/Download, 由FileProvider的files-path提供给其他应用)中名为fileName的文件,
     * 目录不存在时创建. 同名旧文件先删除, 调用方写入新内容.
     */
    public static File initLocalFile(Context context, String fileName) {
        // getFilesDir() is app-private storage, so no storage permission is needed to create or
        // write this directory.
        File dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // An older file with the same name is removed first, so a new download never appends to or
        // mixes with old bytes.
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * 把assets中的文件复制到destPath, 成功返回该文件, 失败返回null.
     */
    public static File copyAssetsFileToSDCard(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        InputStream is = null;
        OutputStream os = null;
        try {
            // Missing parent directories are created so that opening the FileOutputStream does not
            // fail on a fresh path.
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            is = context.getAssets().open(assetName);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return dest;
        } catch (IOException e) {
            // Any read or write error ends in null, and a partly written dest file is left on
            // disk.
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * 选择文件返回的Uri转为文件路径, 无法解析时返回null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document Uris from the system picker (KitKat and later) are resolved only for the
        // primary external storage provider; every other document provider gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // The document id is "volume:relative path". For example, "primary:Download/a.pdf"
                // becomes the external storage root + "/Download/a.pdf", while a removable volume
                // id or an id with no colon gives null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            return null;
        }
        // Plain content Uris are resolved through their "_data" column. Providers that have no
        // such column give null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Only the "_data" column is requested, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean isPdfFile(File file) {
        return "pdf".equals(getExtension(file));
    }

    public static boolean isImgFile(File file) {
        String ext = getExtension(file);
        return "jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext)
                || "gif".equals(ext) || "bmp".equals(ext) || "webp".equals(ext);
    }

    /**
     * 用外部应用打开文件(按扩展名确定MIME类型; Android 7.0起通过FileProvider授权).
     */
    public static void openOutFile(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A non-Activity context has no task to start the viewer in, so FLAG_ACTIVITY_NEW_TASK is
        // required or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The extension is passed with a leading dot, for example ".pdf" for "report.PDF". A file
        // with no extension passes just ".".
        String type = AppUtil.getMIMEType("." + getExtension(file));
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("没有可以打开此文件的应用");
        } catch (IllegalArgumentException e) {
            ToastUtils.showLong("无法打开文件:" + file.getName());
        }
    }

    /** 小写扩展名, 没有时为"" */
    private static String getExtension(File file) {
        if (file == null) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot or ending in a dot has no extension. For example, "a.tar.GZ" gives
        // "gz", "notes" gives "" and "file." gives "".
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** 关闭流, 忽略关闭时的错误 */
    static void closeQuietly(java.io.Closeable closeable) {
        // A null stream is ignored, so callers can close streams that were never opened in their
        // finally blocks.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
