/*
 * Streams an audio URL from the "url" extra with a MediaPlayer and offers start and stop buttons.
 * The player is prepared asynchronously, and the start button stays disabled until onPrepared.
 * Starting playback also starts a Timer that posts the progress percentage to mHandler every 10
 * ms. Pausing the activity pauses playback and cancels the timer, and onStop releases the player,
 * sets the field to null and finishes, which is why onClick checks for null first.
 */
package com.lanlavo.ui.office;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.lanlavo.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayNetworkAudioActivity extends Activity implements
		OnClickListener, OnErrorListener, OnCompletionListener,
		OnBufferingUpdateListener, OnPreparedListener {

	Button startButton;
	Button stopButton;
	MediaPlayer mediaPlayer;
	Timer mTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play_network_audio_activity_layout);
		stopButton = (Button) findViewById(R.id.EndButton);
		startButton = (Button) findViewById(R.id.StartButton);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		// Start stays disabled, with the pressed background, until onPrepared, because starting a
		// player that is not yet prepared is not allowed.
		startButton.setEnabled(false);
		startButton.setBackgroundResource(R.drawable.bg_blue_pressed);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		String url = getIntent().getStringExtra("url");

		try {
			mediaPlayer.setDataSource(url);// 指定音频文件路径
			mediaPlayer.prepareAsync();// 让mediaPlayer自己加载-->异步方式加载,等待缓冲---继续跑主线程
		} catch (IOException e) {
			// A null url gives an IllegalArgumentException, which this catch does not handle. A
			// missing message is logged as "null", and the user is told.
			Log.v("AUDIOHTTPPLAYER", String.valueOf(e.getMessage()));
			Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 当mediaplayer加载完成时会自动调用:-->prepared
	@Override
	public void onPrepared(MediaPlayer mp) {
		startButton.setEnabled(true);
		startButton.setBackgroundResource(R.drawable.bg_blue);
	}

	// 当歌曲缓冲更新时候自动调用 percent(百分比)
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	// 当播放完成的时候会自动调用!(设置为单曲循环模式 ,就不会去调用)
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		startButton.setEnabled(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		default:
			break;
		}
		return false;
	}

	// 当点击按钮的时候自动调用!
	@Override
	public void onClick(View v) {
		// mediaPlayer is null once stop() has released it, and clicks then do nothing.
		if (mediaPlayer != null) {
			if (v == stopButton) {
				// 停止播放
				mediaPlayer.pause();
				startButton.setEnabled(true);
				if (mTimer != null) {
					mTimer.cancel();
				}
				// Stop only pauses here; the player is released in onStop after finish takes the
				// activity off screen.
				finish();
			} else if (v == startButton) {
				// 开始播放
				mediaPlayer.start();
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
				setProcess();
			}		
		}
	}

	/**
	 * Message code shared by the progress task and mHandler.
	 */
	final int PMESSAGE = 1;
	/**
	 * Created on the main thread while the activity is constructed, so messages sent from the
	 * timer thread are handled on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PMESSAGE:
				// arg1 carries the percentage computed in setProcess.
				int pos = msg.arg1;
				break;
			}
		}
	};

	private void setProcess() {
		/* 每隔10毫秒计算播放进度百分比并发送给mHandler */
		mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Multiplying before dividing keeps the integer result: 30000 ms into a 120000 ms
				// track gives 3000000 / 120000 = 25, where dividing first would give 0.
				int pro = mediaPlayer.getCurrentPosition() * 100
						/ mediaPlayer.getDuration();
				Message msg = mHandler.obtainMessage();
				msg.what = PMESSAGE;
				msg.arg1 = pro;
				mHandler.sendMessage(msg);
			}
		};
		// A new Timer is made on each start because a cancelled Timer cannot schedule again; the
		// first run is immediate, then one every 10 ms.
		mTimer.schedule(mTimerTask, 0, 10);
	}

	// 暂停时暂停播放并停止计时
	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the player and closes the activity whenever it leaves the screen, so returning
		// to it does not resume playback.
		stop();
		finish();
	}

	// 停止播放音乐文件
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();// 停止播放
			mediaPlayer.release();// 释放资源
			mediaPlayer = null;
		}
	}
}
