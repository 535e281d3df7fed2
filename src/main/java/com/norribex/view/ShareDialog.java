/*
 * Bottom-anchored dialog that lists apps able to receive a send of any file type, kept when their
 * activity class name holds one of a few keywords, plus one save-to-phone entry marked by package
 * name "-1". The constructor puts that entry in the list, then loads the apps on a worker thread
 * and inserts them ahead of it on the main thread. show(type) retitles the entry and adds or
 * removes it by file type; a tapped row is stored as lastAppinfo, the dialog closes and the
 * callback gets the row.
 */
package com.norribex.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.smartthermal.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends MyDialog implements AdapterView.OnItemClickListener {


    private ListView listView;
    private List<AppInfo> shareAppInfos;
    private BaseAdapter adapter;
    private String[] shareItemName;
    private onShareCallback callback;
    /**
     * The save-to-phone entry; one object is reused, so each show renames it in place.
     */
    private AppInfo fileAppinfo;
    /**
     * Null until a row is tapped.
     */
    private AppInfo lastAppinfo;


    public interface onShareCallback {
        void userShare(AppInfo appinfo);
    }

    public ShareDialog(Context context, int y) {
        super(context);

        setContentView(R.layout.share_dialog_layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With bottom gravity, y is the window's offset up from the screen's bottom edge.
        lp.y = y;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogAnimationStyle);

        initView();

    }

    private void initView() {

        // Keywords matched as substrings of the lowercased activity class name.
        shareItemName = new String[]{
                "mail",
                "bluetooth",
                "tencent",
                "facebook",
                "twitter",
        };

        listView = findViewById(R.id.shareList);
        listView.setOnItemClickListener(this);
        Button cancelBtn = findViewById(R.id.shareCancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // Loads the apps on a background thread, so the constructor returns before they are in
        // the list.
        getShareAppList();
        adapter = new dialogAdapter();
        listView.setAdapter(adapter);
    }

    public void setOnShareCallback(onShareCallback onShareCallback) {
        this.callback = onShareCallback;
    }

    public AppInfo getLastAppinfo() {
        return lastAppinfo;
    }

    public void show(ShareFileType type) {
        // Enum names print as declared, so a CSV share titles the entry as the share_phone text
        // plus "(CSV)"; None keeps the plain text.
        String title = getContext().getString(R.string.share_phone);

        switch (type) {
            case CSV:
            case PDF:
                title += "(" + type + ")";
                break;
        }

        // fileAppinfo is made with the list, before the apps have loaded in the background.
        fileAppinfo.setAppName(title);

        // The last row is the entry exactly when its package is "-1". Present with None: removed.
        // Absent with CSV or PDF: appended. Present with a file type, or absent with None: left as
        // is.
        if (!shareAppInfos.isEmpty() && shareAppInfos.get(shareAppInfos.size() - 1).getAppPkgName().equals("-1")) {

            if(type == ShareFileType.None){
                shareAppInfos.remove(shareAppInfos.size()-1);
            }

        } else {
            if (type != ShareFileType.None) {
                shareAppInfos.add(fileAppinfo);
            }
        }


        adapter.notifyDataSetChanged();
        super.show();
    }


    /**
     * Builds the list once; later calls only return it.
     */
    private List<AppInfo> getShareAppList() {
        if (shareAppInfos == null) {
            shareAppInfos = new ArrayList<AppInfo>();
            fileAppinfo = new AppInfo();
            fileAppinfo.setAppIcon(getContext().getResources().getDrawable(R.drawable.phoneico));
            fileAppinfo.setAppName(getContext().getString(R.string.share_phone));
            fileAppinfo.setAppPkgName("-1");
            // The apps go in front of it, so it stays the last item, which show relies on.
            shareAppInfos.add(fileAppinfo);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    PackageManager packageManager = getContext().getPackageManager();
                    // The package query runs on the worker thread, as do the label and icon loads
                    // below.
                    List<ResolveInfo> shareList = getShareApps(getContext());
                    final List<AppInfo> apps = new ArrayList<AppInfo>();
                    // A null result adds nothing to the list.
                    if (shareList != null) {

                        for (ResolveInfo res : shareList) {
                            AppInfo info = new AppInfo();
                            info.setAppPkgName(res.activityInfo.packageName);
                            info.setAppLauncherClassName(res.activityInfo.name);
                            info.setAppName(res.loadLabel(packageManager).toString());
                            info.setAppIcon(res.loadIcon(packageManager));
                            if (isShareItem(info.getAppLauncherClassName())) {
                                apps.add(info);
                            }


                        }
                    }

                    // The list belongs to the main thread, where the adapter reads it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            shareAppInfos.addAll(0, apps);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
        return shareAppInfos;
    }


    /**
     * Compares in lower case; a name containing a keyword passes unless it also contains
     * "addfavoriteui". Example: a class name holding "Bluetooth" lowercases to one containing
     * "bluetooth" and matches.
     */
    private boolean isShareItem(String name) {
        boolean match = false;
        for (String item : shareItemName) {
            if (name.toLowerCase().contains(item) && !name.toLowerCase().contains("AddFavoriteUI".toLowerCase())) {
                match = true;
                break;
            }
        }
        return match;
    }

    class dialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareAppInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from shareAppInfos, in getView and onItemClick, so no item or
            // id is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class shareItemHolder {
            private ImageView imageview;
            private TextView title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A fresh row gets a holder in its tag; a recycled row reuses its holder.
            if (convertView == null) {
                shareItemHolder holder = new shareItemHolder();
                view = ViewGroup.inflate(getContext(), R.layout.share_list_item, null);
                holder.imageview = view.findViewById(R.id.share_item_image);
                holder.title = view.findViewById(R.id.share_item_title);
                view.setTag(holder);
            } else {
                view = convertView;
            }
            shareItemHolder holder = (shareItemHolder) view.getTag();
            holder.imageview.setImageDrawable(shareAppInfos.get(position).getAppIcon());
            holder.title.setText(shareAppInfos.get(position).getAppName());

            return view;
        }

    }

    /**
     * 获取文件分享应用程序
     */
    private List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("*/*");
        return context.getPackageManager().queryIntentActivities(intent,
                0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes shareAppInfos directly, the adapter's own backing list.
        AppInfo item = shareAppInfos.get(position);
        lastAppinfo = item;
        dismiss();
        // The dialog is dismissed before the callback runs, and with no callback the choice is
        // only recorded.
        if (callback != null) {
            callback.userShare(item);
        }

    }

}
