package com.norribex.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.velvonex.Tools.log;

import java.io.File;

/**
 * Opens files in other apps. The pdf and video methods start the viewer themselves, with a
 * FileProvider Uri that the viewer may read.
 */
public class OpenFileIntent {
    private static final String AUTHORITY = "com.norribex.smartthermal.fileprovider";

    public static Intent getPdfFileIntent(String path, Context context) {
        return startViewer(path, "application/pdf", context);
    }

    public static Intent getVideoFileIntent(String path, Context context) {
        return startViewer(path, "video/*", context);
    }

    /**
     * Only builds the intent. isFile: param is a file path; otherwise it is a Uri string.
     */
    public static Intent getTextFileIntent(String param, boolean isFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = isFile ? Uri.fromFile(new File(param)) : Uri.parse(param);
        intent.setDataAndType(uri, "text/plain");
        return intent;
    }

    /**
     * With no app for the type, nothing opens and the reason is logged.
     */
    private static Intent startViewer(String path, String type, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, new File(path)), type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log.e("no viewer for " + type + ": " + e.getMessage());
        }
        return intent;
    }
}
