/*
 * Copies a string to the system clipboard under the label health_copy, then shows a short toast
 * with the given message.
 */
package cn.pridavan.health.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class AndroidUtils {

    /**
     * 将需要的信息字符串复制到粘帖板.
     *
     * @param context
     * @param shareContent 需要的信息字符串.
     * @param toastContent 弹出"提示框"内容.
     */
    public static void copyToClipBoard(Context context, String shareContent, String toastContent) {
        ClipData clipData = ClipData.newPlainText("health_copy", shareContent);
        // getSystemService returns Object, so the cast is needed before the clip can be set.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(context, toastContent, Toast.LENGTH_SHORT).show();
    }
}
