/*
 * Loads the contact list once through HttpsClientContact.articlecontact, sorts it with
 * PinyinComparator and filters it in memory each time the search text changes. sourceList holds
 * the full sorted list, and filterData rebuilds shownList from it. The adapter reads only
 * shownList. Text typed before the load finishes filters an empty list, so after loading, the
 * current text is applied again.
 */
package com.lanlavo.ui.office;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.lanlavo.R;
import com.lanlavo.content.HttpsClientContact;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Contact;
import com.lanlavo.model.response.ContactListResponse;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.view.sortlistview.CharacterParser;
import com.lanlavo.view.sortlistview.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * Searches the contacts by name or pinyin as the user types.
 */
public class SearchContactsActivity extends ActionBarActivity {

	private EditText mSearchEditText;
	private ListView mListView;
	/**
	 * Replaced by the server's list on load, not copied into, so it stays empty if the load fails
	 * or returns nothing.
	 */
	private List<Contact> sourceList = new ArrayList<Contact>();
	/**
	 * filterData replaces this list on every call, and the adapter reads the field on each call,
	 * so it always sees the latest list.
	 */
	private List<Contact> shownList = new ArrayList<Contact>();
	private BaseAdapter mAdapter;
	private CharacterParser characterParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcontactts);
		setTitle("搜索联系人");
		characterParser = CharacterParser.getInstance();

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return shownList.size();
			}

			@Override
			public Object getItem(int position) {
				return shownList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The row position doubles as the id, because contacts are not looked up by id
				// here.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused and only the name text is set again.
				if (convertView == null) {
					convertView = LayoutInflater.from(SearchContactsActivity.this).inflate(
							R.layout.search_contact_list_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.nameTextView)).setText(shownList.get(position)
						.getName());
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);

		mSearchEditText = (EditText) findViewById(R.id.edtInput);
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		loadData();
	}

	private void loadData() {
		HttpsClientContact.articlecontact(this, new WQUIResponseHandler<ContactListResponse>(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString,
					ContactListResponse result) {
				super.onSuccess(statusCode, headers, responseString, result);
				// Only the first entry of the result is used, and only if it has a list. In any
				// other case both lists stay as they were.
				if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()
						&& result.getResult() != null && result.getResult().size() > 0
						&& result.getResult().get(0).getList() != null) {
					sourceList = result.getResult().get(0).getList();
					Collections.sort(sourceList, new PinyinComparator());
					// Applies whatever was typed while the request was running.
					filterData(mSearchEditText.getText().toString());
				}
			}

			@Override
			public String tipText() {
				return "加载中...";
			}
		});
	}

	/** Shows the contacts whose name holds the text or whose pinyin starts with it; all for none. */
	private void filterData(String filterStr) {
		List<Contact> filterList = new ArrayList<Contact>();
		for (Contact contact : sourceList) {
			String name = contact.getName();
			// A contact matches when its name contains the text anywhere, or when getSelling's
			// spelling of the name starts with it. Both tests are case-sensitive. Empty text
			// matches every contact.
			if (TextUtils.isEmpty(filterStr) || name.indexOf(filterStr) != -1
					|| characterParser.getSelling(name).startsWith(filterStr)) {
				filterList.add(contact);
			}
		}
		// The new list is swapped in before notifyDataSetChanged, so the ListView redraws from the
		// filtered list.
		shownList = filterList;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_back, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
