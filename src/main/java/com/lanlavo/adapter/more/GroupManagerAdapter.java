/*
 * Backs a sticky-header list of groups split into three sections: invitations to the user, groups
 * the user created, and groups the user joined. The section boundaries are not computed from the
 * data, since mSectionIndices pins them at positions 0, 3 and 4, so the caller must order
 * searchList to match. getView wires row buttons either to an invite-accept request or to the
 * hosting GroupManagerActivity, which the context must be. getSectionForPosition drives both the
 * header text and the header id.
 */
package com.lanlavo.adapter.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientGroup;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Group;
import com.lanlavo.model.User;
import com.lanlavo.ui.more.GroupManagerActivity;
import com.lanlavo.ui.more.group.CreateGroupActivity;
import com.lanlavo.ui.more.group.CreateGroupManagerActivity;
import com.lanlavo.util.WQUIResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GroupManagerAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Section titles in display order; title i belongs to the section whose first row is
	 * mSectionIndices[i].
	 */
	public String[] characterList = { "邀请我的","我创建的", "已加入的" };
	public ArrayList<Group> searchList;
	/**
	 * First list position of each section: rows 0–2 are invitations, row 3 alone is the created
	 * section, and rows 4 onward are joined groups.
	 */
	public int mSectionIndices[] = {0, 3, 4};
	private final Context mContext;
	private LayoutInflater mInflater;

	DisplayImageOptions options;

	public GroupManagerAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);

		// Loading, empty-URI and failure states all show the same default person image, cached in
		// memory and on disk, with a 100 ms fade-in.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personimage)
				.showImageForEmptyUri(R.drawable.personimage).showImageOnFail(R.drawable.personimage)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	public int getCount() {
		return searchList != null ? searchList.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {

		ImageView headImg;
		TextView searchText;
		TextView searchTextView1;
		Button btn1;
		Button btn2;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adatper_group_manager_item, parent, false);
			holder.headImg = (ImageView) convertView.findViewById(R.id.head);
			holder.searchText = (TextView) convertView.findViewById(R.id.searchTextView);
			holder.searchTextView1 = (TextView) convertView.findViewById(R.id.searchTextView1);
			holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
			holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are recycled, so the secondary text and both click listeners are reset before each
		// row sets only what it needs.
		holder.searchTextView1.setVisibility(View.GONE);
		holder.btn1.setOnClickListener(null);
		holder.btn2.setOnClickListener(null);

		// A row whose group id is "-100" hides its image, name and buttons; the image load at the
		// end of this method still runs for it.
		if (searchList.get(position).getId().equals("-100")) {

			holder.headImg.setVisibility(View.GONE);
			holder.searchText.setVisibility(View.GONE);
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.GONE);
		} else {

			holder.headImg.setVisibility(View.VISIBLE);
			holder.searchText.setVisibility(View.VISIBLE);
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn2.setVisibility(View.VISIBLE);

			holder.searchText.setText(searchList.get(position).getName());

			// Positions below 3 fall in the invitation section: only the accept button (同意) is
			// shown, and tapping it sends an acceptance for that row's group id.
			if (position < mSectionIndices[1]) {
				holder.btn1.setVisibility(View.INVISIBLE);
				holder.searchTextView1.setVisibility(View.VISIBLE);
				holder.btn2.setText("同意");

				holder.btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						HttpsClientGroup.groupinviteok(mContext, searchList.get(position).getId(),
								new WQUIResponseHandler<BaseResult<?>>((Activity) mContext) {

									@Override
									public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
											BaseResult<?> tag) {
										super.onSuccess(statusCode, headers, rawJsonData, tag);
										// On a success code the host activity reloads the group
										// list; any other code only shows a failure toast.
										if (tag.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
											Toast.makeText(mContext, "处理成功", Toast.LENGTH_SHORT).show();
											((GroupManagerActivity) mContext).loadGroupList();
										} else {
											Toast.makeText(mContext, "处理失败", Toast.LENGTH_SHORT).show();
										}
									};

									@Override
									public String tipText() {
										return "同意中...";
									}
								});

					}
				});

			} else {

				// Other rows offer two invite actions; the activity receives the group together
				// with type "1" for the customer button (加客户) or "2" for the colleague button
				// (加同事).
				holder.btn1.setText("加客户");
				holder.btn2.setText("加同事");
				holder.btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						((GroupManagerActivity) mContext).groupinvite(searchList.get(position), "1");
					}
				});
				holder.btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						((GroupManagerActivity) mContext).groupinvite(searchList.get(position), "2");
					}
				});
			}
		}

		ImageLoader.getInstance().displayImage(searchList.get(position).getHeadurl(), holder.headImg, options);

		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped: section 5 returns mSectionIndices[2] = 4, and section
		// -1 returns 0.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the index just before the first boundary greater than position. For position 3,
		// the checks against 0 and 3 fail, then 3 < 4 returns section 1; positions from 4 up pass
		// every check and get section 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	public Object[] getSections() {
		return characterList;
	}

	class HeaderViewHolder {
		TextView headText;
		ImageButton addbtn;
	}

	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		HeaderViewHolder headerViewHolder = null;

		if (convertView == null) {
			headerViewHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.headview_group_manager, parent, false);

			headerViewHolder.headText = (TextView) convertView.findViewById(R.id.headTextView);
			headerViewHolder.addbtn = (ImageButton) convertView.findViewById(R.id.addbtn);
			convertView.setTag(headerViewHolder);
		} else {
			headerViewHolder = (HeaderViewHolder) convertView.getTag();
		}

		// The header title is the section title of the position the header is requested for.
		headerViewHolder.headText.setText(characterList[getSectionForPosition(position)]);

		// The add button appears only on the created-groups header.
		if (headerViewHolder.headText.getText().equals("我创建的")) {
			headerViewHolder.addbtn.setVisibility(View.VISIBLE);
		} else {
			headerViewHolder.addbtn.setVisibility(View.GONE);
		}
		headerViewHolder.addbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				User mUser = User.last(User.class);
				String saveNumber = ((WQApplication) mContext.getApplicationContext()).getWQConfig().getPhoneNumber();
				// With no stored user, or with neither the user's mobile nor the saved config
				// number set, the tap opens CreateGroupManagerActivity; otherwise it opens
				// CreateGroupActivity.
				if (mUser == null || (TextUtils.isEmpty(mUser.getMobile()) && TextUtils.isEmpty(saveNumber))) {
					mContext.startActivity(new Intent(mContext,CreateGroupManagerActivity.class));
				}else{
					mContext.startActivity(new Intent(mContext,CreateGroupActivity.class));
				}
			}
		});

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Headers are grouped by the first character of the section title; the three titles start
		// with different characters (邀, 我, 已), so each section gets its own id.
		return characterList[getSectionForPosition(position)].charAt(0);
	}
}
