package com.soltefen.samui.util;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

public class MD5 {

    /**
     * Lower-case hex MD5 of the file's bytes. A null path or an unreadable file gives null.
     */
    public static String calculateMD5(String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            return Files.asByteSource(new File(filePath)).hash(Hashing.md5()).toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
