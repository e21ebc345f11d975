/*
 * Keeps app settings in the "lanlavo" preferences under fixed keys: the login flag, phone number
 * and mobile, per-notice read flags, camera file names, feature toggles and tip texts. Each getter
 * returns a default when its key is absent.
 */
package com.lanlavo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over the "lanlavo" shared preferences file; every setter uses commit(), which writes
 * synchronously, so calls block until saved.
 */
public class WQConfig {
	private SharedPreferences pref;

	public WQConfig(Context mContext) {
		// Within one process, getSharedPreferences returns the same instance for the same name, so
		// values written through one WQConfig are seen by every other one.
		pref = mContext.getSharedPreferences("lanlavo", Context.MODE_APPEND);
	}

	public boolean getIsLogin() {

		boolean islogin = pref.getBoolean(
				"isLogin", false);

		return islogin;
	}

	public void setIsLogin(boolean isLogin) {
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}
	
	public String getPhoneNumber(){		
		String phoneNumber=  pref.getString("phoneNumber", null);		
		return phoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber){
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("phoneNumber", phoneNumber);
		editor.commit();
	}
	/**
	 * The notice id itself is the key, so ids share one namespace with the fixed keys in this
	 * file, and an unset id reads as unread.
	 */
	public boolean getNoticeIsRead(String id){
		boolean isRead = pref.getBoolean(id, false);
		return isRead;
	}
	public void setNoticeRead(String id,boolean isRead){
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(id, isRead);
		editor.commit();
	}
	
	public void setCameraFile(String cfilename) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("cfilename", cfilename);
		editor.commit();
	}

	public String getCameraFile() {
		return pref.getString("cfilename", null);
	}
	
	/**
	 * fileKey is used verbatim as the key, so different keys let several camera file names be
	 * stored side by side; an unset key returns null.
	 */
	public void setCameraFileEx(String fileKey,String cfilename) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(fileKey, cfilename);
		editor.commit();
	}

	public String getCameraFileEx(String fileKey) {
		return pref.getString(fileKey, null);
	}
	
	public void setUsedApp(boolean isUsed){
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("used", isUsed);
		editor.commit();		
	}
	
	public boolean isUsedApp(){	
         boolean  isUsed=pref.getBoolean("used", false);
         return isUsed;
	}
	
	/**
	 * Like the road toggle, this reads false until it has been set.
	 */
	public void setCloseColleague(boolean isClose){
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("colleagueClose", isClose);
		editor.commit();	
		
	}
	
	public boolean isCloseColleague(){	
         boolean  isClose=pref.getBoolean("colleagueClose", false);
         return isClose;
	}
	
	public void setCloseRoad(boolean falg){
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("road", falg);
		editor.commit();		
	}
	
	public boolean isCloseRoad(){	
         boolean  isClose=pref.getBoolean("road", false);
         return isClose;
	}
	
	
	public void setSharedPos(boolean falg){
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("sharepos", falg);
		editor.commit();
		
	}
	
	/**
	 * This is the only boolean here that defaults to true, so sharing counts as on until
	 * setSharedPos(false) is stored.
	 */
	public boolean isSharePos(){	
         boolean  isShare=pref.getBoolean("sharepos", true);
         return isShare;
	}
	
	public void setMobile(String mobile){
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("mobile", mobile);
		editor.commit();
	}
	
	public String getMobile(){	
        // Defaults to "" while getPhoneNumber and the camera getters default to null, so callers
        // must test for the empty string here and for null there.
        String mobile=pref.getString("mobile", "");
        return mobile;
	}
	
	
	public void setSmsTips(String smsTips){
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("smstips", smsTips);
		editor.commit();
	}
	
	public String getSmstips(){	
        // Both tip getters also default to "", so an unset tip reads as empty text.
        String smsTips=pref.getString("smstips", "");
        return smsTips;
	}
	
	public void setTelephonetips(String telephoneTips){
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("telephonetips", telephoneTips);
		editor.commit();
	}
	
	public String getTelephonetips(){	
        String telephoneTips=pref.getString("telephonetips", "");
        return telephoneTips;
	}

}
