package cn.pridavan.health.network.glide.model;

import android.content.Context;

import cn.pridavan.health.network.AppApiConst;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

/**
 * Glide model of a signature image in the approval history: wraps the URL-encoded path of the
 * image (OaApproveHisAdapter.initKeyUrl), which the server shows through
 * AppApiConst.oa_app_url_out ("...DocGroupSqbg2Action_showSign.xhtml?path=") + key.
 * Its loader (registered in GlideConfig) turns it into that GlideUrl for Glide's own fetcher.
 */
public class ImageFid {

    private final String key;

    public ImageFid(String key) {
        this.key = key;
    }

    public String getUrl() {
        return AppApiConst.oa_app_url_out + key;
    }

    public static class Loader extends BaseGlideUrlLoader<ImageFid> {

        public Loader(ModelLoader<GlideUrl, InputStream> urlLoader) {
            super(urlLoader);
        }

        @Override
        protected String getUrl(ImageFid model, int width, int height) {
            return model.getUrl();
        }
    }

    public static class Factory implements ModelLoaderFactory<ImageFid, InputStream> {

        @Override
        public ModelLoader<ImageFid, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new Loader(factories.buildModelLoader(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
