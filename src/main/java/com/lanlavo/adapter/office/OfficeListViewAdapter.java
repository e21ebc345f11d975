/*
 * Drives a swipe list of office entries where a row's position decides its role: row 0 is a note
 * whose status is shown and changed through four check boxes, row 1 opens the notice screen, and
 * each later row opens a web view for its office link and shows that link's head image. Taps on
 * the check boxes go to modifyStatus, which sends the new status to the server. Only when the
 * reply reports success does it check the matching box and clear the other three; any other
 * outcome clears just the tapped box. Rows are recycled through a view holder, so getView resets
 * panel visibility and click listeners for the position being drawn.
 */
package com.lanlavo.adapter.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlavo.R;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.OfficeListData;
import com.lanlavo.ui.office.NoticeActivity;
import com.lanlavo.ui.office.OfficeWebViewActivity;
import com.lanlavo.util.WQUIResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class OfficeListViewAdapter extends BaseAdapter {
    // 填充数据的list
    private List<OfficeListData> mDatas = new ArrayList<OfficeListData>();
    private SwipeListView mSwipeListView;

    private Context context;
    private LayoutInflater inflater; // 视图容器

    /**
     * Shared options for head images: the office icon shows while loading, for an empty URL and on
     * failure, and bitmaps are cached in memory and on disc and faded in over 100 ms.
     */
    DisplayImageOptions options;

    // 构造器
    public OfficeListViewAdapter(Context context, SwipeListView mSwipeListView) {
        this.context = context;
        this.mSwipeListView = mSwipeListView;
        this.inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.officeicon)
                .showImageForEmptyUri(R.drawable.officeicon)
                .showImageOnFail(R.drawable.officeicon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();
    }

    /**
     * Keeps the caller's list by reference; the view is redrawn only once the adapter is notified
     * of changes.
     */
    public void setDatas(List<OfficeListData> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public OfficeListData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // The item is fetched once here for binding, but the click listeners below go back to
        // mDatas by position when they fire, so they see whatever sits at that index then.
        OfficeListData td = getItem(position);

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated with no parent, so layout params declared on the XML root are not applied;
            // the right panel's width is set in code further down.
            convertView = inflater.inflate(
                    R.layout.office_list_item, null);
            vh.title = (TextView) convertView.findViewById(R.id.name);
            vh.imageView = (ImageView) convertView.findViewById(R.id.icon);

            vh.rightLinearLayout = (LinearLayout) convertView.findViewById(R.id.rightLinearLayout);

            vh.lastLineLayout = (LinearLayout)convertView.findViewById(R.id.lastLineLayout);

            vh.immediatelyCheckBox = (CheckBox)convertView.findViewById(R.id.immediatelyCheckBox);
            vh.completeCheckBox = (CheckBox)convertView.findViewById(R.id.completeCheckBox);
            vh.laterCheckBox = (CheckBox)convertView.findViewById(R.id.laterCheckBox);
            vh.scheduleCheckBox = (CheckBox)convertView.findViewById(R.id.scheduleCheckBox);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Only the last row shows the bottom line: with five entries, position 4 shows it and
        // positions 0 to 3 hide it, including recycled views that showed it before.
        if (position == mDatas.size() - 1) {
            vh.lastLineLayout.setVisibility(View.VISIBLE);
        }else{
            vh.lastLineLayout.setVisibility(View.GONE);
        }

        vh.title.setText(td.getName());
        // The entry's own drawable is set first, which is what rows 0 and 1 keep; for link rows
        // the image loader then takes over this image view.
        vh.imageView.setImageResource(td.getImageResources());

        if (position >= 2) {
            ImageLoader.getInstance().displayImage(mDatas.get(position).getOfficeLink().getHeadurl(), vh.imageView, options);
        } else {
            // A view recycled from a link row drops that row's head image still loading.
            ImageLoader.getInstance().cancelDisplayTask(vh.imageView);
        }
        // Status is bound only when row 0 carries an article; each code from "1" to "4" checks
        // exactly one box, and any other value leaves the boxes as they were.
        if (position == 0 && mDatas.get(position).getArticle() != null) {
            if ("1".equals(mDatas.get(position).getArticle().getStatus())) {
                vh.immediatelyCheckBox.setChecked(true);
                vh.completeCheckBox.setChecked(false);
                vh.laterCheckBox.setChecked(false);
                vh.scheduleCheckBox.setChecked(false);
            }
            if ("2".equals(mDatas.get(position).getArticle().getStatus())) {
                vh.immediatelyCheckBox.setChecked(false);
                vh.completeCheckBox.setChecked(true);
                vh.laterCheckBox.setChecked(false);
                vh.scheduleCheckBox.setChecked(false);
            }
            if ("3".equals(mDatas.get(position).getArticle().getStatus())) {
                vh.immediatelyCheckBox.setChecked(false);
                vh.completeCheckBox.setChecked(false);
                vh.laterCheckBox.setChecked(true);
                vh.scheduleCheckBox.setChecked(false);
            }
            if ("4".equals(mDatas.get(position).getArticle().getStatus())) {
                vh.immediatelyCheckBox.setChecked(false);
                vh.completeCheckBox.setChecked(false);
                vh.laterCheckBox.setChecked(false);
                vh.scheduleCheckBox.setChecked(true);
            }
            // Copied to a final local so the anonymous listeners can reach all four boxes of this
            // row.
            final ViewHolder holder = vh;
            vh.immediatelyCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the note's owner may change its status: the current user id must be
                    // non-null and equal the article's user id, otherwise a toast says the user
                    // does not own the note.
                    if (HttpsClient.getUser().getUserid() != null && HttpsClient.getUser().getUserid().equals(mDatas.get(position).getArticle().getUserid())) {
                        // The tapped box keeps its tapped state until the server answers;
                        // modifyStatus then settles the boxes.
                        modifyStatus(holder.immediatelyCheckBox, holder.completeCheckBox, holder.laterCheckBox, holder.scheduleCheckBox, mDatas.get(position).getArticle().getId(), "1");
                    } else {
                        // A check box toggles itself before onClick runs, so this forces it
                        // unchecked whatever the tap did; the other three boxes keep their state.
                        holder.immediatelyCheckBox.setChecked(false);
                        Toast.makeText(context,"不是该记事用户，无法操作！！",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Same owner check as the first box, asking for status "2".
            vh.completeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HttpsClient.getUser().getUserid() != null && HttpsClient.getUser().getUserid().equals(mDatas.get(position).getArticle().getUserid())) {
                        modifyStatus(holder.immediatelyCheckBox, holder.completeCheckBox, holder.laterCheckBox, holder.scheduleCheckBox, mDatas.get(position).getArticle().getId(), "2");
                    } else {
                        holder.completeCheckBox.setChecked(false);
                        Toast.makeText(context,"不是该记事用户，无法操作！！",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Same owner check, asking for status "3".
            vh.laterCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HttpsClient.getUser().getUserid() != null && HttpsClient.getUser().getUserid().equals(mDatas.get(position).getArticle().getUserid())) {
                        modifyStatus(holder.immediatelyCheckBox, holder.completeCheckBox, holder.laterCheckBox, holder.scheduleCheckBox, mDatas.get(position).getArticle().getId(), "3");
                    } else {
                        holder.laterCheckBox.setChecked(false);
                        Toast.makeText(context,"不是该记事用户，无法操作！！",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Same owner check, asking for status "4".
            vh.scheduleCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HttpsClient.getUser().getUserid() != null && HttpsClient.getUser().getUserid().equals(mDatas.get(position).getArticle().getUserid())) {
                        modifyStatus(holder.immediatelyCheckBox, holder.completeCheckBox, holder.laterCheckBox, holder.scheduleCheckBox, mDatas.get(position).getArticle().getId(), "4");
                    } else {
                        holder.scheduleCheckBox.setChecked(false);
                        Toast.makeText(context,"不是该记事用户，无法操作！！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //调整宽高
        LinearLayout.LayoutParams rightLinearLayoutParams = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 2/5, LinearLayout.LayoutParams.MATCH_PARENT);
        // The right panel is two fifths of the screen width, multiplied before dividing so integer
        // math keeps the fraction: on a 1080 px screen, 1080 * 2 = 2160 and 2160 / 5 = 432 px,
        // whereas 2/5 alone would be 0.
        vh.rightLinearLayout.setLayoutParams(rightLinearLayoutParams);

        // Row 0 shows the right panel and leaves its taps to the swipe list, also on a view
        // recycled from a later row.
        if (position == 0) {
            vh.rightLinearLayout.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(null);
        }

        // Row 1 hides the panel and opens the notice screen on tap, replacing any listener a
        // recycled view carried.
        if (position == 1) {
            vh.rightLinearLayout.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent noticeIntent = new Intent(context,
                            NoticeActivity.class);
                    context.startActivity(noticeIntent);
                }
            });
        }

        // Link rows hide the panel and open the web view with the row's office link passed as the
        // "officeLink" extra, read by position when tapped.
        if (position >= 2) {
            vh.rightLinearLayout.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            OfficeWebViewActivity.class);
                    intent.putExtra("officeLink",mDatas.get(position).getOfficeLink());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * The four boxes are passed in so the callback updates the row that was tapped; the context is
     * cast to Activity for the response handler, so it must be one.
     */
    private void modifyStatus(final CheckBox immediatelyCheckBox, final CheckBox completeCheckBox, final CheckBox laterCheckBox, final CheckBox scheduleCheckBox, String id, final String status) {
        HttpsClientNote.ModifyNoteStatus(context, id, status, new WQUIResponseHandler<BaseResult<?>>((Activity) context) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResult<?> result) {
                super.onSuccess(statusCode, headers, responseString, result);
                // Only a result code equal to the success code counts; then the box for the
                // requested status is checked and the other three cleared, so for status "3" only
                // the later box stays checked.
                if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
                    Toast.makeText(context, "更新状态成功！", Toast.LENGTH_SHORT).show();
                    if (status.equals("1")) {
                        immediatelyCheckBox.setChecked(true);
                        completeCheckBox.setChecked(false);
                        laterCheckBox.setChecked(false);
                        scheduleCheckBox.setChecked(false);
                    }
                    if (status.equals("2")) {
                        immediatelyCheckBox.setChecked(false);
                        completeCheckBox.setChecked(true);
                        laterCheckBox.setChecked(false);
                        scheduleCheckBox.setChecked(false);
                    }
                    if (status.equals("3")) {
                        immediatelyCheckBox.setChecked(false);
                        completeCheckBox.setChecked(false);
                        laterCheckBox.setChecked(true);
                        scheduleCheckBox.setChecked(false);
                    }
                    if (status.equals("4")) {
                        immediatelyCheckBox.setChecked(false);
                        completeCheckBox.setChecked(false);
                        laterCheckBox.setChecked(false);
                        scheduleCheckBox.setChecked(true);
                    }
                } else {
                    // A reply that is not a success clears only the box for the requested status;
                    // the others keep what they showed before the tap.
                    Toast.makeText(context, "更新状态失败！", Toast.LENGTH_SHORT).show();
                    if (status.equals("1")) {
                        immediatelyCheckBox.setChecked(false);
                    }
                    if (status.equals("2")) {
                        completeCheckBox.setChecked(false);
                    }
                    if (status.equals("3")) {
                        laterCheckBox.setChecked(false);
                    }
                    if (status.equals("4")) {
                        scheduleCheckBox.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResult<?> errorResult) {
                // A failed request is handled like a rejected one: only the requested box is
                // cleared and the same failure toast is shown.
                super.onFailure(statusCode, headers, throwable, responseString, errorResult);
                if (status.equals("1")) {
                    immediatelyCheckBox.setChecked(false);
                }
                if (status.equals("2")) {
                    completeCheckBox.setChecked(false);
                }
                if (status.equals("3")) {
                    laterCheckBox.setChecked(false);
                }
                if (status.equals("4")) {
                    scheduleCheckBox.setChecked(false);
                }
                Toast.makeText(context, "更新状态失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public String tipText() {
                return "加载中...";
            }
        });
    }

    /**
     * Holds a row's views so recycled rows skip the findViewById lookups; row 0's listeners and
     * modifyStatus work on its four check boxes.
     */
    class ViewHolder {
        ImageView imageView;
        TextView title;
        LinearLayout lastLineLayout;
        LinearLayout rightLinearLayout;

        CheckBox immediatelyCheckBox;
        CheckBox completeCheckBox;
        CheckBox laterCheckBox;
        CheckBox scheduleCheckBox;
    }
}
