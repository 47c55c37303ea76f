/*
 * Saves and reads string values by key in the private SharedPreferences file named SP, using the
 * context given at construction.
 */
package cn.pridavan.health.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

public class RemanberUser {
	private Context context;
	private EditText edittext_username; 			//用户名[uid]
    private EditText edittext_password;				//用户名密码
    private CheckBox checkBox_rmbUserPs;		     //记住密码[rmbuser]
	
	 public RemanberUser(Context context) {
		 this.context=context;
	}
    /**
     * 保存用户
     * @param key 关键字
     * @param Value 数值
     */
    public void setUser(String key, String Value){
    	SharedPreferences.Editor editor = context.getSharedPreferences("SP",context.MODE_PRIVATE).edit();
		editor.putString(key,Value);//用putString的方法保存数据
		// commit writes synchronously before it returns, so a getUser call right after this sees
		// the new value.
		editor.commit();
    }
    /**
     * 提取用户
     * @param key 关键字
     * @return 数值
     */
    public String getUser(String key){
    	SharedPreferences SP=context.getSharedPreferences("SP", context.MODE_PRIVATE);
    	// Returns an empty string when the key was never saved.
    	return SP.getString(key,"");//用getString获取值
    }
    
}
