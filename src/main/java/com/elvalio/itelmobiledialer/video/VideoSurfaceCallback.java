/*
 * Ties a video call activity's camera and encoder to the lifetime of its preview surface. When the
 * surface is created, it opens and configures a camera if needed, builds an encoder through the
 * activity and starts the preview into the surface. When the surface is destroyed, it releases the
 * camera, then stops and releases the encoder. All state lives in the activity's fields and its
 * static cameraId and surfaceView.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.mobiledialer.digital_phone.rocket_52914.R;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {

	/**
	 * Activity whose camera controller and encoder fields this callback reads and replaces.
	 */
	final VideoCallFrameActivity activity;

	VideoSurfaceCallback(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
        Log.i("encodingCallback", "surfaceCreated");
        // An existing controller is reused only while it is non-null and the camera is open;
        // otherwise a new one is built.
        if (this.activity.cameraController == null || !CameraController.isOpen()) {
            this.activity.cameraController = new CameraController(this.activity.getApplicationContext());
            if (CameraController.hasCamera(1)) {
                VideoCallFrameActivity.cameraId = 1;
            } else {
                // Without camera 1 there is nothing to switch to, so the switch button is hidden.
                VideoCallFrameActivity.cameraId = 0;
                this.activity.findViewById(R.id.cameraSwitchButton).setVisibility(View.GONE);
            }
            // Opening must succeed before configuring. Either failure finishes the activity and
            // returns, so no encoder is created.
            if (!this.activity.cameraController.open(VideoCallFrameActivity.cameraId, VideoCallFrameActivity.cameraOrientation)) {
                Log.e("Camera", "Failed to open camera");
                this.activity.finish();
                return;
            } else if (!this.activity.cameraController.configure(this.activity.previewWidth, this.activity.previewHeight)) {
                Log.e("Camera", "Failed to access camera");
                this.activity.finish();
                return;
            }
        }
        // A new encoder is created on every surface creation, even when the camera was reused.
        this.activity.encoder = this.activity.createEncoder();
        if (this.activity.encoder == null) {
            Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
            Toast.makeText(this.activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
            this.activity.finish();
            return;
        }
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");
        // The encoder is attached before the preview display is set and started.
        try {
            this.activity.cameraController.setEncoder(this.activity.encoder);
            this.activity.cameraController.setPreviewDisplay(holder);
            this.activity.cameraController.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.finish();
        }
    }

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
		// Runs on every format or size change.
		VideoCallFrameActivity.surfaceView.setZOrderOnTop(true);
		
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
        try {
            // The camera is released before the encoder stops. A failure in either shows an error
            // with an empty message.
            if (this.activity.cameraController != null) {
                this.activity.cameraController.release();
            }
            if (this.activity.encoder != null) {
                this.activity.encoder.stop();
                this.activity.encoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            VideoCallFrameActivity.showError(this.activity, "");
        }
    }
}
