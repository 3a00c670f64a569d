/*
 * Records video with audio from the default camera into an MP4 file, previewing on the given
 * Surface. start opens the camera, configures a MediaRecorder and begins recording; stop ends the
 * recording. Both a failed start and every stop release the recorder and the camera through
 * releaseAll, which clears the fields, so the next start builds a fresh recorder.
 */
package com.bribetor.emp.activity.videoSquare;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;

import com.bribetor.emp.util.StringHelper;

import java.io.IOException;

public class VideoHelper {
	private MediaRecorder mediaRecorder;
	private String filepath = "";
	private Surface surface;
	private Camera camera;

	public VideoHelper(String filepath, Surface surface) {
		super();
		try {
			this.filepath = filepath;
			this.surface = surface;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start() throws IllegalStateException, IOException {
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
		}
		// If any step below throws, the finally block releases the camera and recorder, and the
		// exception still reaches the caller.
		boolean started = false;
		try {
		camera = Camera.open();
		Camera.Parameters params = camera.getParameters(); 

		params.getSupportedPreviewFrameRates(); 
		String version = android.os.Build.VERSION.SDK;
		// The SDK string is parsed as the API level; above 9 the preview is rotated 90 degrees and
		// the camera is unlocked so that MediaRecorder can take it over.
		if (StringHelper.isNotNullOrEmpty(version)
				&& Integer.parseInt(version) > 9) {
			camera.setDisplayOrientation(90);
			camera.unlock();
		}
		mediaRecorder.setCamera(camera);// 设置摄像头
		// MediaRecorder requires this order: sources first, then output format, then encoders and
		// their settings, then the output file, prepare and start.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 使用摄像头录制视频
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 输出格式为mp4
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 使用aac编码输出
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// video的编码
		mediaRecorder.setVideoFrameRate(20);// 要拍摄的视频帧率
		mediaRecorder.setOrientationHint(90);// 摄像头角度
		mediaRecorder.setVideoSize(320,240);// 要拍摄的视频宽高
		// 8 * 96 * 1000 = 768000 bits per second.
		mediaRecorder.setVideoEncodingBitRate(8 * 96 * 1000);// 设置视频编码比特率
		mediaRecorder.setPreviewDisplay(surface);// 使用SurfaceView预览
		mediaRecorder.setOutputFile(filepath);// 设置文件录音的位置、文件需要为扩展名
		mediaRecorder.prepare();// 准备录制
		mediaRecorder.start();// 开始录制
		started = true;
		} finally {
			if (!started) {
				releaseAll();
			}
		}
	}

	/**
	 * Clamps a frame rate up to at least 10: 0 or 5 gives 10, and 15 stays 15.
	 */
	private int getVideoFrameRates(int defaultRates) {
		if (defaultRates == 0 || defaultRates < 10) {
			return 10;
		}
		return defaultRates;
	}

	public void stop() throws Exception {
		try {
			if (mediaRecorder != null) {
				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded;
				// the finally block still releases everything.
				mediaRecorder.stop();
			}
		} finally {
			releaseAll();
		}
	}

	/**
	 * Nulling the fields lets stop or a later start tell that nothing is held.
	 */
	private void releaseAll() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

}
