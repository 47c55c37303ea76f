/*
 * Holds a root directory given by path and creates it, including parents, when it does not exist
 * yet.
 */
package cn.pridavan.health.util;

import java.io.File;

/**
 * 磁盘存储: 以一个目录为根.
 */
public class ZDisk {

    private final File dir;

    public ZDisk(String dirPath) {
        dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
