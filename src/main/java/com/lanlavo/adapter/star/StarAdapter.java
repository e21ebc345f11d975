/*
 * Binds each Star in starList to a recycled list row showing name, mark, head image, medal icons,
 * the names of users who praised it and a nested comment list, with a ViewHolder caching the row's
 * views. Each bind also installs three click handlers. Share saves a screenshot and opens a share
 * chooser. Comment opens SelectCommentActivity. Praise sends a request and, on success, adds the
 * current user's name to the star's local praise list and refreshes the adapter. The handlers read
 * starList by index when clicked, so they use whatever item sits at that index then.
 */
package com.lanlavo.adapter.star;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlavo.R;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientStar;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Star;
import com.lanlavo.ui.MainActivity;
import com.lanlavo.ui.star.SelectCommentActivity;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;
import com.lanlavo.view.NoScrollListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class StarAdapter extends BaseAdapter {

	/**
	 * Shared by getCount, getView and the click handlers; the handlers capture only the position,
	 * not the Star.
	 */
	private ArrayList<Star> starList;
	private Context mContext;
	private LayoutInflater inflater;

    public ArrayList<Star> getStarList() {
        return starList;
    }

    /**
     * Swaps the reference without calling notifyDataSetChanged, so rows already shown keep the old
     * data until the caller refreshes.
     */
    public void setStarList(ArrayList<Star> starList) {
        this.starList = starList;
    }

    public StarAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		starList = new ArrayList<Star>();
		// Head images show the head drawable while loading, for an empty URI and on failure, are
		// cached in memory and on disk, and fade in over 100 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		
		// Medal icons have no placeholder, so an icon stays blank until it loads and stays blank
		// if loading fails.
		meadOptions=new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return starList==null?0:starList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	DisplayImageOptions options;
	DisplayImageOptions meadOptions;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only once per inflated row and then kept in the tag. A recycled row
		// keeps its previous item's text, listeners and children, so everything below is set again
		// on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.star_list_item, parent,
					false);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.nameTextView);
			holder.markTextView = (TextView) convertView
					.findViewById(R.id.markTextView);
			holder.praiseTextView = (TextView) convertView
					.findViewById(R.id.praiseTextView);
			holder.commentTextView = (TextView) convertView
					.findViewById(R.id.commentTextView);
			holder.commentListView = (NoScrollListView) convertView
					.findViewById(R.id.commentListView);
			holder.starLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.starLinearLayout);
			
			holder.praiseUserTextView = (TextView) convertView
					.findViewById(R.id.praiseUserTextView);
			holder.shareTextView=(TextView) convertView
					.findViewById(R.id.shareTextView);
			holder.headImageView=(ImageView) convertView
					.findViewById(R.id.headImageView);
			
			holder.meadlLinearLayout=(LinearLayout) convertView
					.findViewById(R.id.meadlLinearLayout);
            convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		 holder.nameTextView.setText(starList.get(position).getName());
		 holder.markTextView.setText(starList.get(position).getMark());
		 // Replaced on each bind so that a recycled row never shares the item at its old position.
		 holder.shareTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri=null;
				try {
					// Any exception from the capture, the MediaStore insert or the parse leaves
					// uri null, and the share then falls back to plain text with only the share
					// URL.
					uri = Uri.parse(MediaStore.Images.Media.insertImage(((Activity)mContext).getContentResolver(), WQUtil.takeScreenShot(((Activity)mContext)), null,null));
				} catch (Exception e) {
					uri=null;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				if(uri==null){
					intent.setType("text/plain"); 						
				}else{
					intent.setType("image/jpg"); 
					intent.putExtra(Intent.EXTRA_STREAM, uri);					
				}				
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT,starList.get(position).getShareurl());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      
				mContext.startActivity(Intent.createChooser(intent, "分享"));	
				
			}
		});
		 // Equal to position; it is sent as the "number" extra, with the star's id as "userId".
		 final int commnetNumber=position;
		holder.commentTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, SelectCommentActivity.class);
				intent.putExtra("userId", starList.get(position).getId());
				intent.putExtra("number",commnetNumber);
				mContext.startActivity(intent);				
			}
		});
		 
		 
		 // The praise/comment section is hidden only when both the comment list and the praise
		 // list are null or empty.
		 if((starList.get(position).getCommentlist()==null||starList.get(position).getCommentlist().size()==0)
				 &&(starList.get(position).getPraise()==null
				 ||starList.get(position).getPraise().size()==0)){
			 holder.starLinearLayout.setVisibility(View.GONE);
		 } else {
			 holder.starLinearLayout.setVisibility(View.VISIBLE);
		 }
		// A fresh comment adapter is built on every bind, so the nested list always reflects this
		// item's comments.
		StarCommentAdapter mStarCommentAdapter = new StarCommentAdapter(mContext);
		mStarCommentAdapter.setCommentList(starList.get(position).getCommentlist());;
		// Joins the praise names with commas but no trailing comma: ["A","B","C"] gives "A,B,C",
		// and a null or empty list gives "".
		StringBuffer users = new StringBuffer();
		if (starList.get(position).getPraise() != null) {
			for (int i = 0; i < starList.get(position).getPraise().size(); i++) {
				users.append(starList.get(position).getPraise().get(i));
				if (i != starList.get(position).getPraise().size() - 1) {
					users.append(",");
				}
			}
		}
		holder.praiseUserTextView.setText(users.toString());
		holder.commentListView.setAdapter(mStarCommentAdapter);
		holder.praiseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a success code the current user's name is appended locally, and the list is
				// created if it was null. notifyDataSetChanged then rebinds the row, so the name
				// and the section show without reloading from the server.
				HttpsClientStar.sendPraise(
						mContext,
						starList.get(position).getId(),
						new WQUIResponseHandler<BaseResult<?>>(
								(MainActivity) mContext) {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseBody,
									BaseResult<?> result) {
								super.onSuccess(statusCode, headers,
										responseBody, result);
								if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
										.getCode()) {
									Toast.makeText(mContext, "赞成功", Toast.LENGTH_SHORT).show();
									if (starList.get(position).getPraise() != null) {
										starList.get(position).getPraise().add(
												HttpsClient.getUser().getName());
									} else {
										ArrayList<String> praiseList = new ArrayList<String>();
										praiseList.add(HttpsClient.getUser()
												.getName());
										starList.get(position).setPraise(praiseList);
									}
									StarAdapter.this.notifyDataSetChanged();
								}
							}

							@Override
							public String tipText() {
								return "加载中";
							}
						});
			}
		});
		// Without this, a recycled row would keep the previous item's medals and add the new ones
		// after them.
		holder.meadlLinearLayout.removeAllViews();
		for(int i=0;i<starList.get(position).getHonors().size();i++){
			ImageView mImageView=new ImageView(mContext);
			// Each medal is a 20dp square with 2dp margins on both sides, so it takes 24dp of
			// width; three medals take 72dp.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(WQUtil.dip2px(mContext, 20),WQUtil.dip2px(mContext, 20));
			lp.leftMargin=WQUtil.dip2px(mContext, 2);
			lp.rightMargin=WQUtil.dip2px(mContext, 2);
			mImageView.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage(starList.get(position).getHonors().get(i), mImageView,meadOptions);
			holder.meadlLinearLayout.addView(mImageView);
		}
		ImageLoader.getInstance().displayImage(starList.get(position).getHeadurl(), holder.headImageView,options);
		return convertView;
	}

	class ViewHolder {
		private TextView nameTextView;
		private TextView markTextView;
		private TextView praiseTextView;
		private TextView commentTextView;

		private NoScrollListView commentListView;
		private LinearLayout starLinearLayout;
		private TextView praiseUserTextView;
		
		private TextView shareTextView;
		private ImageView headImageView;
		private LinearLayout meadlLinearLayout;
	}

}
