/*
 * Callback that receives an ImageView together with the Bitmap produced for it.
 */
package cn.pridavan.health.module.selectphoto;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView img, Bitmap bit);
}
