/*
 * Records video and audio from the default camera into an MPEG-4 file at the given path, with a
 * preview on the given Surface. start opens and unlocks the camera, hands it to a MediaRecorder,
 * configures it, then prepares and starts it. stop ends the recording. releaseAll is shared by the
 * failure path of start and by stop, and nulls both objects so the next start opens them afresh.
 */
package com.bribetor.emp.util;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import com.bribetor.emp.constant.GlobalVariables;

import java.io.IOException;
import java.util.List;

public class VideoHelper {

    private Camera camera; // 定义系统所用的照相机
    private Surface surface; // 预览用的Surface
    private String filepath = "";
    private MediaRecorder mediaRecorder; // 视频录制类对象

    public VideoHelper(String filepath, Surface surface) {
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
	// Lets the finally block release the camera and recorder only when something throws before
	// recording begins; the exception still propagates to the caller.
	boolean started = false;
	try {
	camera = Camera.open();
	Camera.Parameters param = camera.getParameters();
	List<Integer> framerates = param.getSupportedPreviewFrameRates();
	camera.setDisplayOrientation(90);
	// The camera has to be unlocked before MediaRecorder can take it over.
	camera.unlock();
	mediaRecorder.setCamera(camera);
	mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER); // 声音 - 摄像头捕获
	mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 图像 - 摄像头捕获
	// MediaRecorder requires the sources before the output format, the encoders after it, and
	// prepare before start.
	mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 输出文件的格式
	mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
	// When CLIENT_SYS contains "4.0", size and frame rate stay unset and the recorder's defaults
	// apply. Otherwise the size is 320x240 and the rate is the first supported preview rate, after
	// clamping.
	if (!GlobalVariables.CLIENT_SYS.contains("4.0")) {// 非4.0系统时设置尺寸和帧率
	    mediaRecorder.setVideoSize(320, 240);
	    mediaRecorder.setVideoFrameRate(getVideoFrameRates(framerates.get(0))); // 帧率
	}

	mediaRecorder.setPreviewDisplay(this.surface);
	mediaRecorder.setOutputFile(this.filepath);

	mediaRecorder.prepare();
	mediaRecorder.start();
	started = true;
	} finally {
	    if (!started) {
		releaseAll();
	    }
	}
    }

    /**
     * Raises low rates to a floor of 10: 7 becomes 10, 0 becomes 10, and 30 stays 30.
     */
    private int getVideoFrameRates(int rate) {
	if (rate == 0 || rate < 10) {
	    return 10;
	}

	return rate;
    }

    /**
     * The finally block releases the camera and recorder even if stopping the recorder throws.
     */
    public void stop() throws Exception {
	// 停止 释放镜头
	try {
	    if (mediaRecorder != null) {
		mediaRecorder.stop();// 停止录制
	    }
	} finally {
	    releaseAll();
	}
    }

    private void releaseAll() {
	if (mediaRecorder != null) {
	    mediaRecorder.release();
	    mediaRecorder = null;
	}
	if (camera != null) {
	    camera.release(); // 释放照相机
	    camera = null;
	}
    }
}
