/*
 * Stand-in for the device's camera under Robolectric. Robolectric's own ShadowCamera hands
 * takePicture's callbacks empty arrays; this one hands the JPEG callback the bytes of the picture
 * file that the caller names in ShadowPictureCamera.picture. Registered in robolectric.properties.
 */
package devices;

import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
	public static File picture;

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		try {
			if (shutter != null) {
				shutter.onShutter();
			}
			if (jpeg != null) {
				jpeg.onPictureTaken(Files.readAllBytes(picture.toPath()), camera);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
