/*
 * Gson model for an attachment record in which every field arrives wrapped as an object with a
 * single value key, so each field gets a nested bean holding just that value. objectFromData on
 * the outer class parses the whole tree in one call, while each bean's own objectFromData parses a
 * single wrapper such as {"value":"1"}. Keys missing from the JSON leave the matching bean null,
 * and unknown keys are skipped.
 */
package cn.pridavan.health.model.Entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class FujianEntity {

    /**
     * id : {"value":"402880295a639f49015a65f37dae0001"}
     * fileType : {"value":"1"}
     * moudle : {"value":"PROCESS"}
     * fileName : {"value":"1508726303226.png"}
     * formId : {"value":"402880295a539d0b015a539eee4c0001"}
     * searchQuery : {"value":""}
     * sortNum : {"value":1}
     * uploadDate : {"value":"2017-10-23 09:58:22"}
     */

    @SerializedName("id")
    public IdBean id;
    /**
     * Declared as String, so a quoted "1" and a bare number 1 both arrive as the text 1.
     */
    @SerializedName("fileType")
    public FileTypeBean fileType;
    /**
     * The server spells this key "moudle".
     */
    @SerializedName("moudle")
    public MoudleBean moudle;
    @SerializedName("fileName")
    public FileNameBean fileName;
    @SerializedName("formId")
    public FormIdBean formId;
    @SerializedName("searchQuery")
    public SearchQueryBean searchQuery;
    /**
     * The only wrapper read as a number: a missing value reads as 0, and non-numeric text makes
     * parsing throw.
     */
    @SerializedName("sortNum")
    public SortNumBean sortNum;
    /**
     * Not in the sample above; this field and uploadUser stay null when the server omits them.
     */
    @SerializedName("fileUrl")
    public FileUrlBean fileUrl;
    @SerializedName("uploadDate")
    public UploadDateBean uploadDate;
    @SerializedName("uploadUser")
    public UploadUserBean uploadUser;

    /**
     * Each call builds a new Gson and returns null for empty input.
     */
    public static FujianEntity objectFromData(String str) {

        return new Gson().fromJson(str, FujianEntity.class);
    }

    public static class IdBean {
        /**
         * value : 402880295a639f49015a65f37dae0001
         */

        @SerializedName("value")
        public String value;

        public static IdBean objectFromData(String str) {

            return new Gson().fromJson(str, IdBean.class);
        }


    }

    public static class FileTypeBean {
        /**
         * value : 1
         */

        @SerializedName("value")
        public String value;

        public static FileTypeBean objectFromData(String str) {

            return new Gson().fromJson(str, FileTypeBean.class);
        }


    }

    public static class MoudleBean {
        /**
         * value : PROCESS
         */

        @SerializedName("value")
        public String value;

        public static MoudleBean objectFromData(String str) {

            return new Gson().fromJson(str, MoudleBean.class);
        }


    }

    public static class FileNameBean {
        /**
         * value : 1508726303226.png
         */

        @SerializedName("value")
        public String value;

        public static FileNameBean objectFromData(String str) {

            return new Gson().fromJson(str, FileNameBean.class);
        }


    }

    public static class FormIdBean {
        /**
         * value : 402880295a539d0b015a539eee4c0001
         */

        @SerializedName("value")
        public String value;

        public static FormIdBean objectFromData(String str) {

            return new Gson().fromJson(str, FormIdBean.class);
        }


    }

    /**
     * The sample shows an empty string here, which Gson keeps as "" rather than null.
     */
    public static class SearchQueryBean {
        /**
         * value :
         */

        @SerializedName("value")
        public String value;

        public static SearchQueryBean objectFromData(String str) {

            return new Gson().fromJson(str, SearchQueryBean.class);
        }


    }

    public static class SortNumBean {
        /**
         * value : 1
         */

        @SerializedName("value")
        public int value;

        public static SortNumBean objectFromData(String str) {

            return new Gson().fromJson(str, SortNumBean.class);
        }


    }

    public static class FileUrlBean {

        @SerializedName("value")
        public String value;

        public static FileUrlBean objectFromData(String str) {

            return new Gson().fromJson(str, FileUrlBean.class);
        }


    }

    /**
     * The timestamp stays as text; nothing here parses it.
     */
    public static class UploadDateBean {
        /**
         * value : 2017-10-23 09:58:22
         */

        @SerializedName("value")
        public String value;

        public static UploadDateBean objectFromData(String str) {

            return new Gson().fromJson(str, UploadDateBean.class);
        }


    }

    public static class UploadUserBean {

        @SerializedName("value")
        public String value;

        public static UploadUserBean objectFromData(String str) {

            return new Gson().fromJson(str, UploadUserBean.class);
        }


    }
}
