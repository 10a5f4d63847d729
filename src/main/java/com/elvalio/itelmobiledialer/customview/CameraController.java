/*
 * Holds one android.hardware.Camera in a static field shared by every instance, so isOpen and
 * hasCamera need no instance. Callers open a camera, then configure, set the display and encoder,
 * start the preview, and finally release it. Every method after open uses the field directly and
 * needs an open camera.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraController {

	static Camera camera;

	public CameraController(Context context) {
	}

	public static boolean isOpen() {
		return camera != null;
	}

	public static boolean hasCamera(int id) {
		// Ids count from zero: with two cameras, id 1 passes and id 2 fails.
		return id < Camera.getNumberOfCameras();
	}

	public boolean open(int id, int orientation) {
		try {
			camera = Camera.open(id);
			camera.setDisplayOrientation(orientation);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public boolean configure(int width, int height) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(width, height);
			camera.setParameters(parameters);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public void setEncoder(MediaCodec encoder) {
		// A zero timeout makes dequeueInputBuffer return at once. A negative index means no input
		// buffer is free, so that frame is dropped. Timestamps are microseconds from nanoTime
		// divided by 1000.
		camera.setPreviewCallback((data, c) -> {
			int index = encoder.dequeueInputBuffer(0);
			if (index >= 0) {
				encoder.getInputBuffer(index).put(data);
				encoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
			}
		});
	}

	public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
		camera.setPreviewDisplay(holder);
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void release() {
		camera.release();
		// Clearing the field makes isOpen report false afterwards.
		camera = null;
	}
}
