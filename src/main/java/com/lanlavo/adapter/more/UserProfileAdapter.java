/*
 * Shows a fixed eight-row profile list in which each row pairs a label from moreList with the
 * matching field of the current user. The value is read from HttpsClient.getUser() each time a row
 * is drawn.
 */
package com.lanlavo.adapter.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavo.R;
import com.lanlavo.content.HttpsClient;

public class UserProfileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Labels in row order; the position checks 0–7 in getView assume this exact order, so any
	 * reordering needs matching changes there.
	 */
	private String[] moreList = new String[] { "姓名", "性别", "年龄", "部门", "职位", "手机号码", "修改密码", "简介" };

	private String[] moreListValue = new String[] { "张三", "男", "36", "市场部", "大区经理", "13888888888", "******","xxxxxxxxxxxxx" };

	public String[] getMoreListValue() {
		return moreListValue;
	}

	public void setMoreListValue(String[] moreListValue) {
		this.moreListValue = moreListValue;
	}

	public UserProfileAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return moreList.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_userprofile_item, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			mViewHolder.value = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.nameTextView.setText(moreList[position]);

		// Every branch calls HttpsClient.getUser() directly, so a user must be available before
		// the list draws.
		if (position == 0) {
			mViewHolder.value.setText(HttpsClient.getUser().getName());
		}

		if (position == 1) {
			// Sex codes map "1" to 男 and "2" to 女, while an empty value or "0" shows 未知 (unknown).
			if (!TextUtils.isEmpty(HttpsClient.getUser().getSex())
					&& !HttpsClient.getUser().getSex().equals("0")) {

					  if (HttpsClient.getUser().getSex().equals("1"))
						  mViewHolder.value.setText("男");
					  else if (HttpsClient.getUser().getSex().equals("2"))
						  mViewHolder.value.setText("女");
			} else {
				mViewHolder.value.setText("未知");
			}

		}

		if (position == 2) {
			mViewHolder.value.setText(HttpsClient.getUser().getAge());
		}

		if (position == 3) {
			mViewHolder.value.setText(HttpsClient.getUser().getDepartment());
		}

		if (position == 4) {
			mViewHolder.value.setText(HttpsClient.getUser().getJob());
		}

		if (position == 5) {
			mViewHolder.value.setText(HttpsClient.getUser().getMobile());
		}

		if (position == 6) {
			// The password itself is never shown: the row shows a fixed mask.
			mViewHolder.value.setText("xxxxxxxxxxxxx");
		}
		
		if (position == 7) {
			// An empty abstract shows 暂无 (none yet) instead of a blank value.
			if(TextUtils.isEmpty(HttpsClient.getUser().get_abstract())){
				mViewHolder.value.setText("暂无");
			}else{
				mViewHolder.value.setText(HttpsClient.getUser().get_abstract());
			}
		}

		// Keeps the value column visible on every row, including recycled views.
		mViewHolder.value.setVisibility(View.VISIBLE);

		return convertView;
	}

	public final class ViewHolder {
		public TextView nameTextView, value;
	}
}
