/*
 * Holds two process-wide ZDisk stores, core and cache, in subdirectories of one base directory;
 * init must run first, and later calls keep the first stores.
 */
package cn.pridavan.health.util;

/**
 * DBHelper辅助类(DBHelper.type)
 */
public class DBHelper {

    public final static String DIR_CORE = "core";
    public final static String DIR_CACHE = "zCache";

    private static ZDisk diskCore = null;
    private static ZDisk diskCache = null;

    public static void init(String baseDir) {
        if (diskCore == null) {
            // baseDir is joined with no separator, so it must end with a slash; for example,
            // "/data/x/" gives "/data/x/core/".
            diskCore = new ZDisk(String.format("%s%s/", baseDir, DBHelper.DIR_CORE));
        }

        if (diskCache == null) {
            diskCache = new ZDisk(String.format("%s%s/", baseDir, DBHelper.DIR_CACHE));
        }
    }

    /**
     * 获取核心数据库,这里数据为应用所需的数据.
     *
     * @return
     */
    public static ZDisk core() {
        return diskCore;
    }

    /**
     * 获取缓存数据库,这里数据为网络缓存数据.
     *
     * @return
     */
    public static ZDisk cache() {
        return diskCache;
    }
}
