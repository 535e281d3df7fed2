/*
 * Shows a list of IrFileInfo entries as cells, each with a square thumbnail, a name and a play
 * badge. setFileList swaps in a list and refreshes. getView reuses inflated cells through a
 * ViewHolder kept in the view's tag, and for each entry picks a folder icon, a PDF icon or an
 * image loaded by Glide. A null list reads as empty.
 */
package com.norribex.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norribex.smartthermal.R;
import com.norribex.view.IrFileInfo;

import java.util.List;

public class MyFileAdapter extends BaseAdapter {

    private List<IrFileInfo> mFileList;
    private LayoutInflater mInflater;
    private Context mContext;

    public MyFileAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The list is held by reference, not copied, so later edits to it appear only after another
     * refresh.
     */
    public void setFileList(List<IrFileInfo> fileList) {
        mFileList = fileList;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mFileList == null ? 0 : mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up and sized only when a cell is inflated; a recycled cell gets
        // its holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.file_item, parent, false);
            holder.iv = convertView.findViewById(R.id.item_imageview);
            holder.tv = convertView.findViewById(R.id.item_textview);
            holder.playIcon = convertView.findViewById(R.id.video_play);
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // This gives two columns sharing 100 pixels of margin: a 1080-pixel-wide screen gives
            // (1080 - 100) / 2 = 490, so each thumbnail is 490 by 490.
            int width = (metrics.widthPixels - 100) / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            holder.iv.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IrFileInfo fileInfo = mFileList.get(position);
        if (fileInfo.isDirectory()) {
            holder.iv.setImageResource(R.drawable.folder_icon);
        } else if (fileInfo.getFileName() != null && fileInfo.getFileName().endsWith(".pdf")) {
            holder.iv.setImageResource(R.drawable.pdficon);
        } else {
            // Both caches are skipped, so an image overwritten on disk under the same path is read
            // again instead of shown from cache.
            Glide.with(mContext).load(fileInfo.getFilePath())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.iv);
        }
        holder.tv.setText(fileInfo.getFileName());
        // This matches any name ending in mp4, with or without a dot before it.
        if (fileInfo.getFileName() != null && fileInfo.getFileName().endsWith("mp4")) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Holds the child views of one cell so that getView does not search for them again on reuse.
     */
    class ViewHolder {
        ImageView iv;
        TextView tv;
        ImageView playIcon;
    }

    private OnPlayVideoCallBack listener;

    public void setOnPlayVideoListener(OnPlayVideoCallBack l) {
        listener = l;
    }

    public interface OnPlayVideoCallBack {
        void onPlayVideo(String filePath);
    }
}
