/*
 * Holds constants shared across the PDF signing module: preference key names, business keys,
 * signing-mode and annotation-type codes, an opaque string constant, the external storage root
 * path, and Handler message codes. Because this is an interface, every field is implicitly public,
 * static and final. Classes read these values directly instead of repeating literals.
 */
package cn.pridavan.health.module.pdfsign.constant;

import android.os.Environment;

/**
 * 常量接口类
 *
 */
public  interface JgConstantValue {
    public static final String EBENSDKNAME = "oa_ebenSDK";  //是否是EBEN签章SDK
    public static final String T7MODENAME = "oa_T7Mode";    //是否是展现T7签章
    public static final String SAVEVECTORNAME = "oa_savevectortopdf";   //是否保存矢量
    public static final String VECTORNAME = "oa_vectorsign"; //是否平板上传的矢量笔记
    /*  业务key */
    public static final String LIC = "demo_lic";  //  设备标识lic文件
    public static final String NAME = "demo_name";  //  名称
    public static final String filePath = "demo_file_path";  // 已下好的文件路径，存放之前保存的document

    /*  签名方式 */
    public static final int KEY_SINGER = 1;    //普通签名方式
    public static final int KEY_FULL_SINGER = 3;    //全屏手写签名方式
    public static final int KEY_DOCUMENT_SAVE = 0;    //文档保存

    /*  标注类型 */
    public static final int TYPE_ANNOT_STAMP = 1;           // 印章
    public static final int TYPE_ANNOT_TEXT = 2;            // 文本
    public static final int TYPE_ANNOT_SIGNATURE = 3;       // 签名
    public static final int TYPE_ANNOT_SOUND = 4;           // 声音

    public static final String Copy_Right = "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLrmYgl5HpsroBHI0ZmNdwIDEIiPmyFevXBP+Of/W3WVXpcOtbGk9AkRON2L4BYOcuzcwaOigFOPSMXsATwHBsGeA8ctrmb/r9Fs4AA3q8n397PvBoi20da9fzwFbM5uJ4nsIcfBwMGcxWPx2My2EVpqkwWb+LqzC8YRDYmjKAVTcPwlTX0LgiTfvvNUlivwoqYngL2kv2tNxddviuwBCLi6BI6KYwFlcBYnKg15z7MpVe6X9LxmVrh7Quzv9mHKilZs4YOxNd7fnxKM4Dd4Klf1+OBmeDcECRDSxKMJbBZX0+cCgxwUApX5SVayYrRe9spkmGvZ+D2YymqVSsxdv5fgkB1NUnMjnmzy56bA5UA8yyhMKeUwvfVzcpa3S1HUtQb1eYKbCVmXEqeQCCnWOBtg==";
    /**
     * This is read once, when the interface is first initialized, and is then reused. A later
     * change of the external storage location is not picked up.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath().toString();

    /*  handler Message.what */
    public static final int MSG_WHAT_DISMISSDIALOG = 201;
    /**
     * This must differ from MSG_WHAT_DISMISSDIALOG so that a Handler switching on Message.what can
     * tell the two messages apart.
     */
    public static final int MSG_WHAT_REFRESHDOCUMENT = 203;

}
