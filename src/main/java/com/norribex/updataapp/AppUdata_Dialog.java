/*
 * Asks an update server whether a newer build of the app exists. Updata builds a query URL from
 * the app name, the installed version and the locale, fetches an XML reply with Volley, and reads
 * its tags into an UpdataAppInfo. When the server's version code is higher than the installed one,
 * that info goes to UpdateManager, which prompts, downloads and installs. The showvalue flag
 * decides whether an up-to-date or failure alert is shown, so a manual check can report back while
 * a background check stays silent.
 */
package com.norribex.updataapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.XMLRequest;
import com.norribex.smartthermal.R;
import com.norribex.view.MyDialog;
import com.velvonex.Tools.log;

import java.io.File;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class AppUdata_Dialog extends MyDialog {

    private Context context;


    public AppUdata_Dialog(Context context) {
        super(context);
        this.context = getContext();
        this.setCanceledOnTouchOutside(false);
    }

    private void delFile(String filepath) {
        File file = new File(filepath);
        if (file.exists())
            file.delete();
    }

    /**
     * Silent check: no alert when the app is current or the request fails.
     */
    public void Updata() {
        Updata(false);
    }

    public void Updata(final boolean showvalue) {

        // Without a storage directory from UpdateManager the check is dropped with no request and
        // no alert, even when showvalue is true.
        if (UpdateManager.filedir == null)
            return;
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String updataurl = context.getString(R.string.app_updata_url);
        String appName = context.getString(R.string.app_name);
        PackageInfo packageInfo = getappInfo();
        // Example: language en and country US give en_US; an empty country gives en_.
        String lan = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        updataurl = updataurl + "?name=" + appName;
        if (packageInfo != null) {
            // Example query: ?name=App&ver=1.2&vercode=12&lan=en_US; ver and vercode are left out
            // when package info could not be read.
            updataurl = updataurl + "&ver=" + packageInfo.versionName + "&vercode=" + packageInfo.versionCode;
        }
        updataurl = updataurl + "&lan=" + lan;
        requestQueue.add(new XMLRequest(updataurl, new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser response) {
                try {
                    PackageInfo packageInfo = getappInfo();
                    UpdataAppInfo appInfo = new UpdataAppInfo();
                    int eventType = response.getEventType();
                    // Walks the pull events to the end; tag names match case-insensitively,
                    // unknown tags are skipped and a repeated tag overwrites the earlier value.
                    // nextText leaves the parser on the element's end tag, which next then steps
                    // past.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:

                                String tag = response.getName();
                                if (tag.equalsIgnoreCase("url")) {
                                    appInfo.setUrl(response.nextText());
                                } else if (tag.equalsIgnoreCase("ver")) {
                                    appInfo.setVersionName(response.nextText());
                                } else if (tag.equalsIgnoreCase("versioncode")) {
                                    appInfo.setVersionCode(response.nextText());
                                } else if (tag.equalsIgnoreCase("name")) {
                                    appInfo.setAppName(response.nextText());
                                } else if (tag.equalsIgnoreCase("info")) {
                                    // Turns each literal backslash-n pair in the text into a real
                                    // line break.
                                    appInfo.setUpdatainfo(response.nextText().replace("\\n", "\n"));
                                }

                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            default:
                                break;
                        }
                        eventType = response.next();
                    }
                    // Stays -1 when versioncode is missing or not an integer, so the comparison
                    // below fails and the reply counts as no update. Example: installed 12 and
                    // server 13 starts an update; server abc gives -1 and none.
                    int serverVersionCode = -1;
                    try {
                        serverVersionCode = Integer.parseInt(appInfo.getVersionCode());
                    } catch (Exception ee) {
                    }
                    delFile(UpdateManager.filedir.toString() + "/" + "updata.apk");
                    // If getappInfo returned null this throws, and the outer catch only logs it.
                    if (packageInfo.versionCode < serverVersionCode) {
                        // Array order matters: UpdateManager reads the progress bar id at index 0
                        // and the percentage text id at index 1.
                        UpdateManager manager = new UpdateManager(context, R.layout.updata_app, new int[]{R.id.progress, R.id.ProgressBartext});
                        manager.checkUpdateInfo(appInfo);
                    } else {
                        if (showvalue) {
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.about)
                                    .setMessage(R.string.about_new)
                                    .setPositiveButton(R.string.info_ok, null)
                                    .show();
                        }
                    }
                } catch (Exception ee) {
                    // Parse failures are only logged; no alert appears even when showvalue is
                    // true.
                    log.e("err:" + ee.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showvalue) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.about)
                            .setMessage(R.string.about_newerr)
                            .setPositiveButton(R.string.info_ok, null)
                            .show();
                }
            }
        }));

    }

    /**
     * Returns null when the package lookup fails, after printing the stack trace.
     */
    private PackageInfo getappInfo() {
        PackageInfo packageInfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

}
