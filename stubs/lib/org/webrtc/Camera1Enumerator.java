/*
 * Stand-in for WebRTC (org.webrtc), a camera device, renderer and native media engine that no
 * package registry serves and that cannot run on the JVM.
 * The devices are the ones android.hardware.Camera reports; a capturer only keeps its state.
 */
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            // Names are just "Camera N" here; WebRTC's own enumerator also writes facing and
            // orientation into each name.
            names[i] = "Camera " + i;
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = cameraInfo(deviceName);
        return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // Unlike WebRTC, which always builds a capturer, this gives null past the last camera.
        return cameraInfo(deviceName) == null ? null : new Camera1Capturer();
    }

    private static Camera.CameraInfo cameraInfo(String deviceName) {
        int index = Integer.parseInt(deviceName.substring("Camera ".length()));
        if (index >= Camera.getNumberOfCameras()) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info;
    }

    public static class Camera1Capturer implements CameraVideoCapturer {
        public boolean capturing;
        public boolean disposed;

        @Override
        public void startCapture(int width, int height, int framerate) {
            if (disposed) {
                throw new IllegalStateException("capturer disposed");
            }
            capturing = true;
        }

        @Override
        public void stopCapture() {
            capturing = false;
        }

        @Override
        public void dispose() {
            capturing = false;
            disposed = true;
        }
    }
}
