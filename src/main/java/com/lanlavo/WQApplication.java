package com.lanlavo;

import java.io.File;
import java.util.ArrayList;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.baidu.mapapi.BMapManager;
import com.lanlavo.common.WQConfig;
import com.lanlavo.content.HttpsClientNotice;
import com.lanlavo.content.HttpsClientStar;
import com.lanlavo.model.Global;
import com.lanlavo.model.Note;
import com.lanlavo.model.Star;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the database, the image loader and the map engine, and keeps what
 * the screens share while the app runs (settings, the last position, the loaded lists).
 */
public class WQApplication extends Application {

	/** MainActivity destroys it and sets it to null when it closes. */
	public BMapManager mBMapManager;

	private WQConfig mWQConfig;
	// The last position the map reported, as strings; null until it has located.
	private String lat;
	private String lng;
	private ArrayList<Global> globalList;
	private ArrayList<Star> starList;
	private ArrayList<Note> list;

	@Override
	public void onCreate() {
		super.onCreate();
		mWQConfig = new WQConfig(this);
		ActiveAndroid.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mBMapManager = new BMapManager(this);
		// The cache files kept by an earlier run are found again, also with no network.
		HttpsClientNotice.notice_file = new File(getFilesDir() + "/notice_data");
		HttpsClientStar.comment_file = new File(getFilesDir() + "/star_comment");
	}

	public WQConfig getWQConfig() {
		return mWQConfig;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public ArrayList<Global> getGlobalList() {
		return globalList;
	}

	public void setGlobalList(ArrayList<Global> globalList) {
		this.globalList = globalList;
	}

	public ArrayList<Star> getStarList() {
		return starList;
	}

	public void setStarList(ArrayList<Star> starList) {
		this.starList = starList;
	}

	/** The first page of notes last loaded. */
	public void setList(ArrayList<Note> list) {
		this.list = list;
	}
}
