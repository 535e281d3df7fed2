/*
 * Pages through IrFileInfo entries in a ViewPager, one image per page. instantiateItem inflates a
 * page, fills it with a PDF icon or the file loaded by Glide, with a play badge for mp4 files, and
 * adds it to the container. The page view itself is the key object, and destroyItem removes it.
 * notifyDataSetChanged and getItemPosition work together to rebuild the pages after a data change.
 * A tap on a page reports that entry's path to the OnItemClickListener.
 */
package com.norribex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norribex.smartthermal.R;
import com.norribex.view.IrFileInfo;
import com.image.PhtotView.OnPhotoTapListener;
import com.image.PhtotView.PhotoView;
import com.velvonex.Tools.log;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<IrFileInfo> mFileList;
    private LayoutInflater mInflater;
    private Context mContext;

    public ViewPagerAdapter(Context context, List<IrFileInfo> fileList) {
        this.mContext = context;
        this.mFileList = fileList;
        // 获取LayoutInflater服务
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Count of pages still to be rebuilt since the last notifyDataSetChanged.
     */
    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // The count is taken before the superclass call, because that call makes the ViewPager ask
        // getItemPosition for each page.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 重写可解决ViewPager数据改变后 页面不更新的问题
        if (mChildCount > 0) {
            // Each call uses up one page of that count: with 3 files the next 3 calls return
            // POSITION_NONE, so the ViewPager destroys and rebuilds those pages, and later calls
            // use the default answer.
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return mFileList == null ? 0 : mFileList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself.
        return view == (object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // 获得每个页面
        View view = ViewGroup.inflate(container.getContext(),
                R.layout.show_file_item_layout, null);
        // 获得页面中图片显示控件
        PhotoView photoView = view.findViewById(R.id.showFileImage);
        ImageView playIcon = view.findViewById(R.id.video_play);
        // 设置显示的图片
        try {
            IrFileInfo fileInfo = mFileList.get(position);
            if (fileInfo.getFileName().endsWith(".pdf")) {
                Glide.with(mContext).load(R.drawable.pdficon).into(photoView);
            } else {
                if (fileInfo.getFileName().endsWith(".mp4")) {
                    playIcon.setVisibility(View.VISIBLE);
                    // Video pages cannot be zoomed.
                    photoView.setZoomable(false);
                } else {
                    playIcon.setVisibility(View.GONE);
                    photoView.setZoomable(true);
                }
                // Both caches are skipped, so the file is read from disk each time a page is
                // built.
                Glide.with(mContext).load(fileInfo.getFilePath())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(photoView);
            }
            // OnPhotoTapListener（）图片单击事件
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {

                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    // The path is looked up when the tap happens, so it comes from whatever entry
                    // holds this position then; the callback fires for every file type, not only
                    // PDFs.
                    if (listener != null)
                        listener.onClickPDF(mFileList.get(position).getFilePath());
                }
            });
            // 添加页面
            container.addView(view);
        } catch (Exception e) {
            // Any exception while filling the page, such as one from a null file name, is only
            // logged, and the inflated view is still returned.
            log.e("处理出错：" + e.getMessage());
        }
        return view;
    }

    public interface OnItemClickListener {
        void onClickPDF(String pdfPath);
    }

    private OnItemClickListener listener;

    public void setOnItemClick(OnItemClickListener l) {
        this.listener = l;
    }
}
