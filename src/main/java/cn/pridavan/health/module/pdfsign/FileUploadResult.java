/*
 * Gson model of the upload reply. objectFromData parses the whole text. getData is null when
 * "data" is absent, and the list may be empty, so the first path is not always present.
 */
package cn.pridavan.health.module.pdfsign;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of AjaxFileUploadAction_upload.xhtml: {"data":[{"value":"<server path of the file>"}]}.
 * Read by Caozuo4Fragment.initAppResultData and JgPdfAppActivity.
 */
public class FileUploadResult {

    @SerializedName("data")
    private List<DataBean> data;

    public static FileUploadResult objectFromData(String str) {
        return new Gson().fromJson(str, FileUploadResult.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
