/*
 * Collects the details for marking a map location across several steps that share one container
 * view: base info, a time picker, weekday repeat choice and time planning. Each step's fragment is
 * created on first use and kept in a field, so its entries survive being swapped out. Before the
 * planning step is shown or data is submitted, the chosen repeat days and time are copied into the
 * planning fragment. Submission fills in a missing time and rejects the form when there are no
 * repeat days or no time. It then sends the application's coordinates with the form fields and
 * closes the screen on a success code.
 */
package com.lanlavo.ui.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientMap;
import com.lanlavo.model.BaseResult;
import com.lanlavo.ui.map.fragment.MarkBaseInfoFragment;
import com.lanlavo.ui.map.fragment.MarkTimerFragment;
import com.lanlavo.ui.map.fragment.RepeatWeekFragment;
import com.lanlavo.ui.map.fragment.TimePlanningFragment;
import com.lanlavo.util.WQUIResponseHandler;

import java.util.Calendar;

import org.apache.http.Header;

public class MarkActivity extends FragmentActivity {

	MarkBaseInfoFragment baseInfoFragment;
	MarkTimerFragment markReaptFragment;
	/**
	 * Null until the planning step is shown or commitFromRepeat creates it; submitData reads it
	 * without showing it.
	 */
	public TimePlanningFragment timePlanningFragment;
	public RepeatWeekFragment repeatWeekFragment;
	@SuppressLint("Recycle")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_mark);
		// The view argument is never read, so null is fine; base info is the first step shown.
		setCurrentBaseInfo(null);
	}

	public void close(View view) {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

	}
	
	public void setCurrentTimePlanningSet(View view){
		// Only a click from editText6 hides the keyboard, and only when some view has focus to
		// give a window token.
		if(view.getId() == R.id.editText6){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()){
				View v = this.getCurrentFocus();
				if(v!=null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		if (timePlanningFragment==null) {
			timePlanningFragment = new TimePlanningFragment();
		}
		// Repeat days come from the weekday step only if it was ever opened; otherwise they are
		// reset to null, which makes submitData reject the form.
		if(repeatWeekFragment != null){
			timePlanningFragment.setRepeat(repeatWeekFragment.getRepeat());
		}else{
			timePlanningFragment.setRepeat(null);
		}
		// Without the timer step the planning fragment keeps whatever time it already had.
		if(markReaptFragment != null) {
			timePlanningFragment.setTime(markReaptFragment.getTime());		
		}		
		if(baseInfoFragment != null)
		{
			baseInfoFragment.initParame();
		}
		switchView(timePlanningFragment, "timeSet",
				FragmentTransaction.TRANSIT_NONE);

	}
	
	/**
	 * Has no effect until the base-info fragment exists.
	 */
	public void inputPlan(View v){
		if(baseInfoFragment != null){
			baseInfoFragment.setShouldDismissIme(true);
		}
	}
	public void setCurrentBaseInfo(View view) {
		if (baseInfoFragment==null) {
			baseInfoFragment = new MarkBaseInfoFragment();
			baseInfoFragment.setShouldDismissIme(false);
		}
		switchView(baseInfoFragment, "baseInfo",
				FragmentTransaction.TRANSIT_NONE);

	}
	
	public void setCurrentMarkReapt(View view) {
		if (markReaptFragment==null) {
			markReaptFragment = new MarkTimerFragment();
		}
		switchView(markReaptFragment, "markInfo",
				FragmentTransaction.TRANSIT_NONE);

	}
	
	public void setCurrentRepeatWeek(View view) {
		if (repeatWeekFragment==null) {
			repeatWeekFragment = new RepeatWeekFragment();
		}
		switchView(repeatWeekFragment, "repeatWeek",
				FragmentTransaction.TRANSIT_NONE);

	}
	
	/**
	 * The new fragment replaces whatever is in R.id.content and the commit runs later. No
	 * back-stack entry is added, so Back leaves the activity instead of returning to the previous
	 * step.
	 */
	private void switchView(Fragment fragment, String tag, int aniStyle){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, fragment, tag);
		ft.setTransition(aniStyle);
		ft.commit();

	}
	
	public void subFromTime(View view){
		
		submitData();
	}
	
	/**
	 * Builds a zero-padded HH:mm from the current local time, so 9:05 gives "09:05" and 14:30
	 * stays "14:30". Does nothing when the planning fragment doesn't exist.
	 */
	public void setDefaultTimeForCommit(){
		Calendar mCalendar = Calendar.getInstance();
		long time = System.currentTimeMillis();
		mCalendar.setTimeInMillis(time);
		String hour = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
		String Minute = String.valueOf(mCalendar.get(Calendar.MINUTE));
		if(hour.length()==1)
			hour = "0"+hour;
		if(Minute.length()==1)
			Minute = "0"+Minute;
		
		if(timePlanningFragment != null)
		{
			timePlanningFragment.setTime(hour+":"+Minute);
		}
		
	}
	public void submitMark(View view) {		
		submitData();
	}
	private void submitData()
	{
		RepeatWeekFragment repeatfragment = repeatWeekFragment;
		TimePlanningFragment timefragemnt = timePlanningFragment;
		MarkBaseInfoFragment infofragment = baseInfoFragment;
		
		//填充未设置的数据
		if(timefragemnt != null && TextUtils.isEmpty(timefragemnt.getTime()))
		{
			// A blank planning time is taken from the timer step if that step exists, otherwise
			// from the current clock.
			if(markReaptFragment !=null)
				timefragemnt.setTime(markReaptFragment.getTime());
			else 
				setDefaultTimeForCommit();
		}
		//数据不为空才能上传
		if(repeatfragment == null || repeatfragment.getRepeat() == null
				|| repeatfragment.getRepeat().size()==0 || timefragemnt == null
				|| TextUtils.isEmpty(timefragemnt.getTime()))
		{
			// Reached when the repeat step was never opened, no day is picked, or there is still
			// no time; nothing is sent.
			Toast.makeText(this, "请选择时间计划", Toast.LENGTH_SHORT).show();
			return;
		}

		String Repeat;// 是否重复（1：否，0：是）
		if(timefragemnt.isRepeat())
		{
			Repeat="0";
		}
		else
		{
			Repeat="1";
		}
		// Returns without any message, even though validation passed.
		if(infofragment == null)
			return;
		// The clock goes out without its colon, so "09:05" becomes "0905".
		String Clock = timefragemnt.getTime().replace(":", "");

		HttpsClientMap.markMap(this,((WQApplication) this.getApplication()).getLng(), ((WQApplication) this.getApplication()).getLat(),
				infofragment.getUnit(),
				infofragment.getAddress(),
				infofragment.getContacts(),
				infofragment.getPhone(), 
				infofragment.getRemark(),
				Repeat,
				timefragemnt.getTimeParmer().toString(),
				Clock,
				new WQUIResponseHandler<BaseResult<?>>(this) {
			@Override
			public String tipText() {
				return "正在提交，请稍后...";
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,
								  BaseResult<?> result) {
				super.onSuccess(arg0, arg1, arg2, result);
				// Only the SUCCESS code closes the screen; any other code leaves the form filled
				// for another try.
				if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
					Toast.makeText(MarkActivity.this, "标记成功！", Toast.LENGTH_SHORT).show();
					MarkActivity.this.finish();
				}else{
					Toast.makeText(MarkActivity.this, "标记失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Uses the given context's input method service but this activity's window. It does nothing
	 * before the window has a decor view, or while the input manager reports inactive.
	 */
	public void closeBoard(Context mcontext) {  
		  View view=MarkActivity.this.getWindow().peekDecorView();  
		  if (view!=null) {  
		    InputMethodManager inputmanger = (InputMethodManager)    mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);  
		    if (inputmanger.isActive()){
		    	inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		    }
		}  
		}

	/**
	 * Applies the same copying of repeat days and time as setCurrentTimePlanningSet, then submits
	 * at once without showing the planning step. If needed, the planning fragment is created
	 * without ever being displayed.
	 */
	public void commitFromRepeat(View v)
	{
		if(timePlanningFragment==null) {
			timePlanningFragment = new TimePlanningFragment();
		}
		if(repeatWeekFragment != null){
			timePlanningFragment.setRepeat(repeatWeekFragment.getRepeat());
		}else{
			timePlanningFragment.setRepeat(null);
		}
		if(markReaptFragment != null) {
			timePlanningFragment.setTime(markReaptFragment.getTime());
		}
		if(baseInfoFragment != null)
		{
			baseInfoFragment.initParame();
		}
		submitData();
	}
	
}
