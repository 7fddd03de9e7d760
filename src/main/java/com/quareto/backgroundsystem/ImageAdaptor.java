/*
 * RecyclerView adapter that builds one GlideImageView per holder and, on bind, passes it the URL
 * and Size at the same position along with the column count. setData must run before the list asks
 * for items, because getItemCount reads mDataset. The two lists are indexed together, so sizes
 * needs at least as many entries as imgList.
 */
package com.quareto.backgroundsystem;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ImageAdaptor  extends RecyclerView.Adapter<ImageAdaptor.MyViewHolder> {
    Context mContext;
    /**
     * This starting value is used until setData replaces it with scColumns.
     */
    int spanCount = BGS.getVerticalSpanCount();
    private ArrayList<String> mDataset;
    private ArrayList<Size> mSizeData;

    public ImageAdaptor(Context context) {
        mContext = context;
    }

    /**
     * Stores the list references as given and does not notify the RecyclerView, so the new data
     * shows only when it next rebinds.
     */
    public void setData(ArrayList<String> imgList, ArrayList<Size> sizes, int scColumns) {
        mDataset = imgList;
        mSizeData = sizes;
        spanCount = scColumns;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType and parent are ignored; each holder wraps a new view built from the adapter's
        // context.
        GlideImageView v =
                new GlideImageView(mContext);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String element = mDataset.get(position);
        Size size = mSizeData.get(position);
        // Recycled views are resized and reloaded here on every bind.
        holder.imageView.setUrlandSize(element, size, spanCount);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public GlideImageView imageView;

        public MyViewHolder(GlideImageView v) {
            super(v);
            imageView = v;
        }
    }
}
