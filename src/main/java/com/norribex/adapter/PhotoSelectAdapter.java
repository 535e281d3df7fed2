/*
 * Lists photo thumbnails in a RecyclerView, lets the user pick one at a time and reports the
 * picked index to an OnPhotoSelectListener. Each PhotoSelectBean holds a resource path, an
 * optional bitmap and a selected flag. onBindViewHolder shows the bitmap if one is set, otherwise
 * loads the path with Glide, and shows the frame overlay on the selected bean. setBitmaps fills in
 * bitmaps by index. Picking works through a click listener that the constructor installs only when
 * the RecyclerView is a MyRecyclerView.
 */
package com.norribex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norribex.bean.PhotoSelectBean;
import com.norribex.smartthermal.R;
import com.norribex.view.MyRecyclerView;
import com.norribex.view.PhotoSelectView;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoSelectAdapter.SelectViewHolder> {

    private Context context;
    private List<PhotoSelectBean> beans, defaultBeans, currentBeans;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    /**
     * Index of the selected bean, or -1 before any pick; the click handler keeps at most one bean
     * selected.
     */
    private int selectPosition = -1;

    private OnPhotoSelectListener mOnPhotoSelectListener;

    public PhotoSelectAdapter(Context context, List<PhotoSelectBean> beans, LinearLayoutManager manager,
                              RecyclerView mRecyclerView, OnPhotoSelectListener mOnPhotoSelectListener) {
        this.context = context;
        // The caller's list is kept by reference, so setBitmaps and clicks change it in place.
        this.beans = beans;
        this.manager = manager;
        this.mRecyclerView = mRecyclerView;
        // defaultBeans is a copy of the list as given, which setBitmaps with no bitmaps restores.
        defaultBeans = new ArrayList<>(this.beans);
        this.mOnPhotoSelectListener = mOnPhotoSelectListener;
        if (mRecyclerView instanceof MyRecyclerView) {
            ((MyRecyclerView) mRecyclerView).setMyOnItemClickListener(new MyRecyclerView.MyOnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                    SelectViewHolder holder = (SelectViewHolder) vh;
                    // The position comes from the tag set in onBindViewHolder, which is set only
                    // for beans showing a bitmap, so taps on cells loaded through Glide are
                    // ignored here.
                    if (holder.mSelectView.getTag() != null && holder.mSelectView.getTag() instanceof Integer) {
                        int position = (int) holder.mSelectView.getTag();
                        PhotoSelectBean bean = PhotoSelectAdapter.this.beans.get(position);
                        // Tapping the item that is already selected does nothing and fires no
                        // callback.
                        if (bean.isSelect()) {
                            return;
                        }
                        bean.setSelect(true);
                        // The previous pick is cleared so that only one frame overlay stays
                        // visible.
                        if (selectPosition >= 0) {
                            PhotoSelectAdapter.this.beans.get(selectPosition).setSelect(false);
                        }
                        selectPosition = position;
                        // A full refresh redraws both the old overlay and the new one.
                        notifyDataSetChanged();
                        if (PhotoSelectAdapter.this.mOnPhotoSelectListener != null) {
                            PhotoSelectAdapter.this.mOnPhotoSelectListener.onSelect(selectPosition);
                        }
                    }
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder vh) {

                }
            });
        }
    }

    /**
     * bitmaps[i] belongs to beans.get(i), so the array may not be longer than the list. A null or
     * recycled bitmap is stored as null, which makes onBindViewHolder fall back to loading the
     * path.
     */
    public void setBitmaps(Bitmap[] bitmaps) {
        if (bitmaps.length > 0) {
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] == null || bitmaps[i].isRecycled()) {
                    beans.get(i).setBmp(null);
                } else {
                    beans.get(i).setBmp(bitmaps[i]);
                }
            }
            // Holders on screen get their bitmap at once, before the full refresh below rebinds
            // everything; with positions 2 to 5 visible, only those four holders are touched here.
            int firstPosition = manager.findFirstVisibleItemPosition();
            int lastPosition = manager.findLastVisibleItemPosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                SelectViewHolder holder = (SelectViewHolder)
                        mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.mSelectView.setImageBitmap(beans.get(i).getBmp());
                }
            }
        } else if (defaultBeans != null) {
            // An empty array puts back the entries given to the constructor; they are the same
            // bean objects, so their bitmaps and selected flags are not reset.
            beans.clear();
            beans.addAll(defaultBeans);
        }
        notifyDataSetChanged();
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_photo_select, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        PhotoSelectBean bean = beans.get(position);
        if (bean.getBmp() != null) {
            holder.mSelectView.setImageBitmap(bean.getBmp());
            // The click handler reads this tag to find the bean.
            holder.mSelectView.setTag(position);
        } else {
            // A reused holder may still carry the position of the bean it showed before. Glide
            // keeps its own request in the tag.
            if (holder.mSelectView.getTag() instanceof Integer) {
                holder.mSelectView.setTag(null);
            }
            Glide.with(context).load(bean.getPathRes())
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .centerCrop()
                    .into(holder.mSelectView);
        }
        // The frame layout is the selection overlay.
        if (bean.isSelect()) {
            holder.mFrameLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mFrameLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The annotated fields are filled by the generated ViewBinding class when ButterKnife.bind
     * runs.
     */
    static class SelectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.photo_select_imv)
        PhotoSelectView mSelectView;
        @BindView(R.id.photo_select_fl)
        FrameLayout mFrameLayout;

        public SelectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }


    public interface OnPhotoSelectListener {
        void onSelect(int position);
    }
}
