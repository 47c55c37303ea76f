package cn.pridavan.health.module.pdfsign;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 签批结果：the PDF_ATT_DATA extra a signing screen hands back: the document it opened (mainFile,
 * mainPath on the device) and the signed file as uploaded (signFile, signPath on the server), e.g.
 * {"mainFile":"签批.pdf","mainPath":"/.../签批.pdf","signFile":"签批.pdf","signPath":"signFile/..."}.
 * Read by Caozuo4Fragment.setSignData.
 */
public class SignResultData {

    @SerializedName("mainFile")
    private String mainFile;//签批文件名称
    @SerializedName("mainPath")
    private String mainPath;//签批文件本地路径
    @SerializedName("signFile")
    private String signFile;//签名文件名称
    @SerializedName("signPath")
    private String signPath;//签名文件服务器路径

    public static SignResultData objectFromData(String str) {
        return new Gson().fromJson(str, SignResultData.class);
    }

    public String getMainFile() {
        return mainFile;
    }

    public String getMainPath() {
        return mainPath;
    }

    public String getSignFile() {
        return signFile;
    }

    public String getSignPath() {
        return signPath;
    }
}
