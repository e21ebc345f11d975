/*
 * Shows photos by URL in a grid of 100 dp square cells, adding an add-photo cell after them while
 * the list holds one or two photos.
 */
package com.lanlavo.adapter.office;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlavo.R;
import com.lanlavo.util.WQUtil;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

    private ArrayList<String> photoList = new ArrayList<String>();
    private Context mContext;

    public PhotoGridAdapter(Context context) {
        mContext = context;
    }

    public ArrayList<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<String> photoList) {
        if (this.photoList != photoList) {
            this.photoList.clear();
        }
        this.photoList = photoList;
    }

    @Override
    public int getCount() {
        // One or two photos get an extra add cell: two photos give a count of 3, with position 2
        // as the add cell; an empty list or three and more photos give no add cell.
        if(photoList.size() < 3 && photoList.size() > 0){
            return photoList.size() + 1;
        }
        return photoList.size();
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
        // A new image view is built on each call; the recycled view passed in is not used.
        ImageView imageView = new ImageView(mContext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(WQUtil.dip2px(mContext,100),WQUtil.dip2px(mContext,100));
        imageView.setLayoutParams(params);
        // A position equal to the list size can only occur as the extra cell that getCount adds.
        if(photoList.size() == position){
            imageView.setImageResource(R.drawable.addphoto);
        }else{
            ImageLoader.getInstance().displayImage(photoList.get(position), imageView);
        }
        return imageView;
    }
}
