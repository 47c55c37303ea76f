/*
 * Holds the desion, people and option wrappers, each {"value": text}, and parses such a payload
 * back from JSON with objectFromData.
 */
package cn.pridavan.health.model.fmisentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class FmisSubmitData {
    @SerializedName("desion")
    public DesionBean desion=new DesionBean();
    @SerializedName("people")
    public PeopleBean people;
    @SerializedName("option")
    public OptionBean option;

    /**
     * The field initializer creates desion before this body runs, so desion.value can be set here.
     * All three values start as "", so Gson writes every key when serializing. Parsing keeps these
     * defaults for keys the JSON omits, because Gson uses this no-arg constructor.
     */
    public FmisSubmitData() {
        this.desion.value="";
        people=new PeopleBean();
        people.value="";
        this.option=new OptionBean();
        this.option.value="";
    }

    public static FmisSubmitData objectFromData(String str) {

        return new Gson().fromJson(str, FmisSubmitData.class);
    }

    public static class DesionBean {
        @SerializedName("value")
        public String value;

        public static DesionBean objectFromData(String str) {

            return new Gson().fromJson(str, DesionBean.class);
        }
    }

    public static class PeopleBean {
        @SerializedName("value")
        public String value;

        public static PeopleBean objectFromData(String str) {

            return new Gson().fromJson(str, PeopleBean.class);
        }
    }

    public static class OptionBean {
        @SerializedName("value")
        public String value;

        public static OptionBean objectFromData(String str) {

            return new Gson().fromJson(str, OptionBean.class);
        }
    }
}
