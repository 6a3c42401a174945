// Stand-in for the camera manager of ZXing's Android scanner app, which no registry serves. The
// camera is a device and is not rebuilt: the stand-in CaptureActivity reads codes without one,
// and there is no light to switch.
package com.google.zxing.client.android.camera;

public class CameraManager {

	public void setTorch(boolean on) {
	}
}
