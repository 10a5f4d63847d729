/*
 * Drives the activity's surface callback by hand through two surface lifecycles. In the first,
 * only camera 0 exists; the test checks that it is opened and that the switch button is hidden. In
 * the second, camera 1 is added, and the test checks that it is opened, that a preview frame
 * reaches the fake encoder, that the surface is on top after surfaceChanged, and that destroying
 * the surface releases the camera.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.*;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.mobiledialer.digital_phone.rocket_52914.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

@RunWith(RobolectricTestRunner.class)
public class VideoCallFrameActivityTest {

	/**
	 * Counts the input bytes the fake encoder has consumed.
	 */
	int encoded;

	@Test
	public void surfaceRunsTheCameraAndEncoder() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// The fake codec gets 9-byte buffers, which fit the 9-byte frame sent later, and adds each
		// input's remaining bytes to encoded.
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(9, 9, (in, out) -> encoded += in.remaining()));
		VideoCallFrameActivity activity = Robolectric.setupActivity(VideoCallFrameActivity.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(VideoCallFrameActivity.surfaceView).getFakeSurfaceHolder();
		SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
		// A back camera only
		callback.surfaceCreated(holder);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.GONE, activity.findViewById(R.id.cameraSwitchButton).getVisibility());
		callback.surfaceDestroyed(holder);

		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		callback.surfaceCreated(holder);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The field has package access in another package, so it is read by reflection.
		Camera camera = ReflectionHelpers.getStaticField(CameraController.class, "camera");
		shadowOf(camera).invokePreviewCallback(new byte[9]);
		// All 9 frame bytes went through one input buffer, so encoded moves from 0 to 9.
		assertEquals(9, encoded);
		callback.surfaceChanged(holder, 0, 640, 480);
		assertTrue(VideoCallFrameActivity.surfaceView.isZOrderedOnTop());
		callback.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());
	}
}
