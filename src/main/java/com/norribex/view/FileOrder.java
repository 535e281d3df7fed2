package com.norribex.view;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Orders a folder's entries for the file lists.
 */
public class FileOrder {

    /**
     * The folder's files and subfolders sorted by name (String order, so "B" before "a"); null
     * when the folder can't be listed.
     */
    public static File[] orderByName(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return f1.getName().compareTo(f2.getName());
                }
            });
        }
        return files;
    }
}
