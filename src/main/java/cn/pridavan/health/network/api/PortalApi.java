package cn.pridavan.health.network.api;

/**
 * 门户接口(Retrofit).
 */
public interface PortalApi {
}
