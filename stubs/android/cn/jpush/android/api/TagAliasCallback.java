/*
 * Stand-in for the JPush Android SDK's callback (cn.jpush.android.api.TagAliasCallback). The real
 * SDK is not served by any package registry here.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 is success; alias and tags are the ones that were set. */
    void gotResult(int code, String alias, Set<String> tags);
}
