/*
 * Lets the user pick contacts from a list loaded from the server. The list is sorted with
 * PinyinComparator and offers a letter side bar for jumping and an action-bar search field for
 * filtering. loadData fills SourceDateList and creates the adapter, and the side bar and the
 * filter do nothing until that adapter exists. The affirm menu item returns the selected contacts
 * to the caller under "contactlist". The "singleModel" intent extra is handed to the adapter.
 */
package com.lanlavo.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.lanlavo.R;
import com.lanlavo.content.HttpsClientContact;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Contact;
import com.lanlavo.model.response.ContactListResponse;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;
import com.lanlavo.view.sortlistview.CharacterParser;
import com.lanlavo.view.sortlistview.PinyinComparator;
import com.lanlavo.view.sortlistview.SideBar;
import com.lanlavo.view.sortlistview.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class ContactActivity extends ActionBarActivity {

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private EditText mClearEditText;

	private ListView sortListView;

	
	private CharacterParser characterParser;
	/**
	 * Full sorted list from the server; null until the first successful load. filterData only
	 * builds views from it and never removes members.
	 */
	private List<Contact> SourceDateList;
	
	private PinyinComparator pinyinComparator;
	private boolean singleModel;
	private Button btnAffirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		
		// Read before loadData so the adapter created on a successful load receives it.
		this.singleModel = getIntent().getBooleanExtra("singleModel", false);
		
		initViews();
		loadData();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contact, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		if (item.getItemId() == R.id.home) {
			finish();
		} else if(item.getItemId() == R.id.affirm) {
			// With no data loaded yet, affirm does nothing and the activity stays open, though
			// true is still returned.
			if (SourceDateList != null) {
				List<Contact> returnList = new ArrayList<Contact>();
				for(Contact cell : SourceDateList){
					if (cell.isSelected()) {
						returnList.add(cell);
					}
				}
				
				Intent data = new Intent();
				data.putParcelableArrayListExtra("contactlist", (ArrayList<Contact>)returnList);
				// RESULT_OK only when at least one contact is selected; otherwise RESULT_CANCELED,
				// but the intent with its empty list is still attached.
				if (returnList.size() > 0) {
					setResult(RESULT_OK, data);
				} else {
					setResult(RESULT_CANCELED, data);
				}
				finish();
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if(adapter != null && s != null) {
					// -1 means no contact is filed under that letter; the count check also keeps
					// the position inside the current, possibly filtered, list.
					int position = adapter.getPositionForSection(s.charAt(0));
					if(position != -1 && adapter.getCount() > position) {
						sortListView.setSelection(position);
					}
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Toast.makeText(getApplication(), ((Contact)adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// The search field lives in the action bar layout and is looked up and restyled on each
		// resume.
		btnAffirm = (Button)findViewById(R.id.affirm);
		
		mClearEditText = (EditText) findViewById(R.id.actionbar_compat_edit_text);
		mClearEditText.setHint("请输入联系人");
		mClearEditText.setBackgroundResource(R.color.white);
		mClearEditText.setPadding(WQUtil.dip2px(this, 5), 0, WQUtil.dip2px(this, 5), 0);

		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// The field spans the screen width less dip2px(this, 120) and starts dip2px(this, 60) from
		// the left, leaving room on both sides of the bar.
		RelativeLayout.LayoutParams editrl = new RelativeLayout.LayoutParams(width
				- WQUtil.dip2px(this, 120), WQUtil.dip2px(this, 30));
		editrl.leftMargin = WQUtil.dip2px(this, 60);
		editrl.topMargin = WQUtil.dip2px(this, 9);
		mClearEditText.setLayoutParams(editrl);
		mClearEditText.setSingleLine(true);
		mClearEditText.setTextSize(14);
		mClearEditText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every keystroke, including deletions back to an empty field.
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	private void loadData() {
		// Only a success code with at least one result entry loads data; the first entry's list is
		// sorted in place and a new adapter is created on each such success.
		HttpsClientContact.articlecontact(this,
				new WQUIResponseHandler<ContactListResponse>(this) {

					public void onSuccess(int statusCode, Header[] headers,
							String responseString, ContactListResponse result) {
						super.onSuccess(statusCode, headers, responseString,
								result);
						if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
								.getCode()
								&& result.getResult() != null
								&& result.getResult().size() > 0) {
							SourceDateList = result
									.getResult().get(0).getList();

							// 根据a-z进行排序源数据
							Collections.sort(SourceDateList, pinyinComparator);
							adapter = new SortAdapter(ContactActivity.this,
									SourceDateList);
							adapter.setSingleModel(singleModel);
							sortListView.setAdapter(adapter);
						}
					}

					@Override
					public String tipText() {
						return "加载中...";
					}
				});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Before the first load there is no adapter, so typing has no effect.
		if(adapter != null) {
			List<Contact> filterDateList = new ArrayList<Contact>();
			
			// An empty filter shows the whole source list: the same object, not a copy.
			if(TextUtils.isEmpty(filterStr)){
				filterDateList = SourceDateList;
			}else{
				filterDateList.clear();
				for(Contact sortModel : SourceDateList){
					String name = sortModel.getName();
					// A contact matches if its name contains the text anywhere, or if
					// characterParser.getSelling(name) starts with it. Both tests are
					// case-sensitive String checks, so for filter text "ab" a converted name must
					// begin with exactly "ab".
					if(name.indexOf(filterStr.toString()) != -1 || 
							characterParser.getSelling(name).startsWith(filterStr.toString())){
						filterDateList.add(sortModel);
					}
				}
			}
			
			// Sorting again keeps the filtered view in the same order as the full list.
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}
	}
}
