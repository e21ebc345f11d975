package com.lanlavo.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.lanlavo.R;
import com.lanlavo.ui.office.AddNoticeActivity;
import com.lanlavo.ui.office.AddRecordActivity;

public class WQUtil {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/** versionCode from the manifest, or 0 if the package can't be read. */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** What the window shows now, drawn from its decor view. */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The "+" menu below an action bar button: one row for a new note and one for a new notice,
	 * each opening its writing screen. xoff and yoff shift the popup from the anchor's bottom left.
	 */
	public static void showloadDataAddPopWindow(final Activity activity, View anchor, int xoff, int yoff) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_homeadd, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);

		final Class<?>[] targets = { AddRecordActivity.class, AddNoticeActivity.class };
		int[] icons = { R.drawable.addremember, R.drawable.addnotice };
		String[] titles = { "记事", "公告" };
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < targets.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("icon", icons[i]);
			row.put("title", titles[i]);
			rows.add(row);
		}
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setAdapter(new SimpleAdapter(activity, rows, R.layout.homeadd_listitem,
				new String[] { "icon", "title" }, new int[] { R.id.iconImageView, R.id.titleTextView }));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				activity.startActivity(new Intent(activity, targets[position]));
			}
		});
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}
}
