package cn.pridavan.health.network.api;

/**
 * OA接口(Retrofit).
 */
public interface OaApi {
}
