/*
 * Shows a welcome screen that loops a bundled video and alternates two welcome messages, then on a
 * tap records that the app has run and opens either the BLE notice or the main screen. onResume
 * starts the video and schedules the message runnable on the shared Handler; onPause and the tap
 * both remove that runnable. Since the runnable reschedules itself, it keeps running until one of
 * those removals. View lookups go through mView, so they only work after onCreateView has inflated
 * the layout.
 */
package com.lge.friendsmanager.welcome;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.lge.friendsmanager.R;
import com.lge.friendsmanager.eula.BleNoticeActivity;
import com.lge.friendsmanager.main.MainActivity;
import com.lge.friendsmanager.properties.PropertiesHelper;
import com.lge.friendsmanager.utils.Logging;

public class WelcomeFragment extends Fragment {


	private View mView;

	VideoView mVideoView;

	final Handler mHandler = new Handler();

	/**
	 * When false, the next run shows msg_01_new and then flips to true, so successive runs
	 * alternate: msg_01_new, msg_02, msg_01_new, and so on.
	 */
	boolean mDesChange = false;
	// Alternates the welcome message every 3 seconds
	Runnable mChangeStringRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String desc;
				if (mDesChange) {
					desc = getString(R.string.friendsmanager_welcome_msg_02);
				} else {
					desc = getString(R.string.friendsmanager_welcome_msg_01_new);
				}

				TextView tv = (TextView) findViewById(R.id.welcome_text_view_01);
				tv.setText(desc);
				// If anything before this throws, the catch only logs it and the loop ends, since
				// nothing reschedules it.
				mHandler.postDelayed(mChangeStringRunnable, 3000);
				mDesChange = !mDesChange;
			} catch (Exception e) {
				Logging.e("error " + e);
			}
		}
	};

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.welcome_fragment, container, false);
		// Must follow the inflate, because the helper searches mView.
		mVideoView = (VideoView) findViewById(R.id.videoView);

		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById(R.id.goto_main_img_view_01).setOnClickListener(mGotoBLENoticeListener);
	}

	private void startVideo() {
		if (mVideoView != null) {
			Uri link = Uri.parse("android.resource://" + getContext().getPackageName() + "/2131230720");
			mVideoView.setVideoURI(link);
			mVideoView.setKeepScreenOn(true);
			// The view stays invisible until the delayed reveal in onPrepared.
			mVideoView.setAlpha(0);

			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setLooping(true);
					// Playback starts half a second into the clip, and looping restarts it on
					// completion.
					mp.seekTo(500);
					mp.start();

					// Reveal the video only after playback has had time to start
					mVideoView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mVideoView.setAlpha(1);
						}
					}, 1000);
				}
			});
		}
	}

	View.OnClickListener mGotoBLENoticeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancelled first so no message change fires while the screen is being left.
			mHandler.removeCallbacks(mChangeStringRunnable);
			PropertiesHelper.getInstance(getContext()).setAlreadyRun();
			goToBleNoticeActivity();
		}
	};

	private void goToBleNoticeActivity() {
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}

		// If the BLE notice has not been accepted yet, it is shown; otherwise the app goes
		// straight to the main screen.
		if (!PropertiesHelper.getInstance(getActivity().getApplicationContext()).getBleNoticeOk()) {
			startBleNotice();
		} else {
			startMain();
		}
	}

	private void startBleNotice() {
		Intent intent = new Intent(getActivity().getApplicationContext(), BleNoticeActivity.class);
		// The intent reuses an existing instance and clears activities above it, and finishing the
		// welcome activity keeps it off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		getActivity().finish();
	}

	public void startMain() {
		BluetoothAdapter mBluetoothAdapter;
		final BluetoothManager bluetoothManager =
				(BluetoothManager) getActivity().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Bluetooth is switched on before the main screen opens.
		mBluetoothAdapter.enable();
		Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		getActivity().finish();

	}

	@Override
	public void onPause() {
		super.onPause();

		mHandler.removeCallbacks(mChangeStringRunnable);
		if (mVideoView != null) {
			Logging.d("onPause");
			mVideoView.pause();
		}
	}

	@Override
	public void onResume() {
		Logging.d("onResume");
		// This runs on every resume, so the URI is set and the video prepared again after each
		// pause, and the message alternation that onPause stopped starts again.
		startVideo();
		// The first swap comes 3 seconds after resume; until then the layout's own text is shown.
		mHandler.postDelayed(mChangeStringRunnable, 3000);
		super.onResume();
	}

	private View findViewById(int id) {
		return mView.findViewById(id);
	}
}
