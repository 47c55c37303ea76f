/*
 * Volley retry policy with zero retries, using a 30 s timeout by default or the given one.
 */
package cn.pridavan.health.util;

import com.android.volley.DefaultRetryPolicy;

/**
 * 设置请求网络重传的策略
 */
public class VolleyRetryPolicy extends DefaultRetryPolicy {

	public VolleyRetryPolicy() {
		super(30000, 0, 1.0f);
	}

	public VolleyRetryPolicy(int timeoutMs) {
		super(timeoutMs, 0, 1.0f);
	}

}
