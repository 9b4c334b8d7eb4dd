package com.ralsatec.http.download;

import java.io.File;

public class FileUtil {
    /**
     * Whether the volume holding path has room for length more bytes.
     */
    public static boolean checkMemorySpace(String path, long length) {
        File dir = new File(path).getParentFile();
        return dir != null && dir.getUsableSpace() >= length;
    }
}
