/*
 * Carries the three Base64 text fields of AESHelper's JSON envelope; getIv and getValue return the
 * default-charset bytes of that text, not decoded bytes.
 */
package cn.pridavan.health.func;

import com.google.gson.annotations.SerializedName;

public class EncryptObj {
	@SerializedName("iv")
	public String iv;
	@SerializedName("value")
	public String value;
	@SerializedName("mac")
	public String mac;

	public EncryptObj(String iv, String value, String mac) {
		this.iv = iv;
		this.value = value;
		this.mac = mac;
	}

	public byte[] getIv() {
		return iv.getBytes();
	}

	public byte[] getValue() {
		return value.getBytes();
	}

	public String getMac() {
		return mac;
	}

}
