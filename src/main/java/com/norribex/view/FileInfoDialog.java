/*
 * setFileInfo fills four labels from a File through formatted string resources. The dialog does
 * not read the file until setFileInfo is called, so the labels show the layout's defaults until
 * then.
 */
package com.norribex.view;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.norribex.smartthermal.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a file's name, size, last-modified date and path.
 */
public class FileInfoDialog extends MyDialog {
    private TextView infoName, infoSize, infoDate, infoPath;

    public FileInfoDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_file_info);
        infoName = findViewById(R.id.file_info_name);
        infoSize = findViewById(R.id.file_info_size);
        infoDate = findViewById(R.id.file_info_date);
        infoPath = findViewById(R.id.file_info_path);
        findViewById(R.id.file_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setFileInfo(File file) {
        Context context = getContext();
        infoName.setText(context.getString(R.string.file_info_name, file.getName()));
        infoSize.setText(context.getString(R.string.file_info_size,
                Formatter.formatFileSize(context, file.length())));
        // The pattern uses the default locale and local time zone. A missing file has lastModified
        // 0, so it shows the start of the epoch in local time.
        infoDate.setText(context.getString(R.string.file_info_date,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()))));
        infoPath.setText(context.getString(R.string.file_info_path, file.getPath()));
    }
}
