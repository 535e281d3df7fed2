/*
 * Shows the entries of currentDir in a ListView, and loadList rebuilds them on show() and each
 * time a folder is entered. setShowType, setInitPath and setOnFileDialogCallback only store
 * values, so the list reflects them at the next show() or folder tap. OK and Cancel both dismiss
 * the dialog; only OK calls the callback.
 */
package com.norribex.view;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.smartthermal.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder chooser. A tap on a folder opens it and ".." goes up; OK reports the open folder's path
 * with a trailing "/", so callers can append file names to it.
 */
public class FileDialog extends MyDialog {
    private static final String UP = "..";

    private TextView pathText;
    private ArrayAdapter<String> adapter;
    /**
     * This is the adapter's backing list. loadList changes it in place and then notifies the
     * adapter; assigning a new list here would cut the adapter off from it.
     */
    private List<String> names = new ArrayList<>();
    /**
     * Starts at the external storage root unless setInitPath replaces it before show().
     */
    private File currentDir = Environment.getExternalStorageDirectory();
    private boolean onlyFolder;
    private FileDialogCallback callback;

    public interface FileDialogCallback {
        void onChangeText(String str);
    }

    public FileDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_file);
        pathText = findViewById(R.id.file_dialog_path);
        ListView listView = findViewById(R.id.file_dialog_list);
        adapter = new ArrayAdapter<>(context, R.layout.dialog_file_item, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                // ".." is only listed when a parent exists, so getParentFile is non-null here.
                File file = UP.equals(name) ? currentDir.getParentFile() : new File(currentDir, name);
                // Files are only listed when setShowType(false); they cannot be opened.
                if (file.isDirectory()) {
                    currentDir = file;
                    loadList();
                }
            }
        });
        findViewById(R.id.file_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the callback may open
                // another dialog.
                dismiss();
                if (callback != null) {
                    String path = currentDir.getPath();
                    // "/storage/emulated/0" becomes "/storage/emulated/0/", while "/" already ends
                    // in a slash and is passed unchanged.
                    callback.onChangeText(path.endsWith("/") ? path : path + "/");
                }
            }
        });
        findViewById(R.id.file_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * true lists folders only, false lists files as well.
     */
    public void setShowType(boolean onlyFolder) {
        this.onlyFolder = onlyFolder;
    }

    /**
     * A path that does not exist yet opens empty; ".." still leads up from it.
     */
    public void setInitPath(String path) {
        currentDir = new File(path);
    }

    public void setOnFileDialogCallback(FileDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        loadList();
        super.show();
    }

    private void loadList() {
        names.clear();
        // listFiles gives null for a missing or unreadable folder; the list then holds at most
        // "..".
        File[] files = currentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!onlyFolder || file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        // Sorting happens before ".." is inserted, so ".." always stays first. In this order
        // "apple" comes before "Banana".
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (currentDir.getParentFile() != null) {
            // The filesystem root and a relative path with no parent get no ".." entry.
            names.add(0, UP);
        }
        pathText.setText(currentDir.getPath());
        adapter.notifyDataSetChanged();
    }
}
