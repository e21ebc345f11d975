/*
 * Lays out a record's attachments as 80 dp square grid cells: one per image URL, then a music cell
 * if audio is present, then a video cell if video is present. Each cell's tag holds its image URL
 * or the marker "music" or "video", so the tag tells what a cell shows.
 */
package com.lanlavo.adapter.office;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlavo.R;
import com.lanlavo.util.WQUtil;

import java.util.ArrayList;

public class RecordGridViewAdapter extends BaseAdapter {

    private ArrayList<String> imageUrlList = new ArrayList<String>();
    private Context mContext;
    /**
     * Flags for the trailing cells; getCount and getView both read them, so they must be set
     * before the grid asks for its count.
     */
    private boolean haveAudio;
    private boolean haveVideo;

    /**
     * Images are cached in memory and on disc and fade in over 100 ms; no placeholder is set for
     * loading or failure.
     */
    DisplayImageOptions options;

    public RecordGridViewAdapter(Context context) {
        mContext = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();
    }

    public ArrayList<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(ArrayList<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public boolean isHaveAudio() {
        return haveAudio;
    }

    public void setHaveAudio(boolean haveAudio) {
        this.haveAudio = haveAudio;
    }

    public boolean isHaveVideo() {
        return haveVideo;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    @Override
    public int getCount() {
        // Example: three images with both audio and video give 3 + 1 + 1 = 5 cells.
        int count = imageUrlList.size();
        if(isHaveAudio()){
            count ++;
        }
        if(isHaveVideo()){
            count ++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int imageCount = imageUrlList.size();
        ImageView imageView = new ImageView(mContext);
        if(position < imageCount) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(WQUtil.dip2px(mContext, 80), WQUtil.dip2px(mContext, 80));
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            ImageLoader.getInstance().displayImage(imageUrlList.get(position), imageView, options);
            imageView.setTag(imageUrlList.get(position));
        }else if(position == imageCount){
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(WQUtil.dip2px(mContext, 80), WQUtil.dip2px(mContext, 80));
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if(isHaveAudio()){
                // The marker drawable is set as the background, leaving the image itself empty.
                imageView.setBackgroundResource(R.drawable.musicbg);
                imageView.setTag("music");
            }else if(isHaveVideo()){
                imageView.setBackgroundResource(R.drawable.playbg);
                imageView.setTag("video");
            }
        }else if(position == imageCount + 1){
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(WQUtil.dip2px(mContext, 80), WQUtil.dip2px(mContext, 80));
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setBackgroundResource(R.drawable.playbg);
            imageView.setTag("video");
        }

        return imageView;
    }
}
