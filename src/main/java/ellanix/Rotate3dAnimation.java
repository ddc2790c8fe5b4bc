package ellanix;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis in 3D space.
 */
public class Rotate3dAnimation extends Animation {
	private float fromDegrees;

	private float toDegrees;

	private float centerX;

	private float centerY;

	private boolean reverse;

	private Camera camera;

	/**
	 * Creates a new 3D rotation on the Y axis. The rotation is defined by its start angle and its
	 * end angle. Both angles are in degrees. The rotation is performed around a center point on the
	 * 2D space, defined by a pair of X and Y coordinates, called centerX
	 * and centerY. During the animation, a translation on the Z axis (depth) following the
	 * interpolated time is performed, optionally reversed in time.
	 * 
	 * @param fromDegrees the start angle of the 3D rotation
	 * @param toDegrees the end angle of the 3D rotation
	 * @param centerX the X center of the 3D rotation
	 * @param centerY the Y center of the 3D rotation
	 * @param reverse true if the translation should be reversed, false otherwise
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is created here, so applyTransformation must not run before initialize.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// The angle is linear in time: from 0 to 90 at time 0.25 gives 22.5 degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		float translateX = 0.0f;
		float translateY = 0.0f;

		final Camera camera = this.camera;
		Matrix matrix = t.getMatrix();

		// save and restore keep each frame's translate and rotate from building on the previous
		// frame.
		camera.save();

		// Depth goes from 0 to 1 when reversed, and from 1 to 0 otherwise.
		if (reverse) {
			camera.translate(translateX, translateY, interpolatedTime);
		} else {
			camera.translate(translateX, translateY, 1.0f - interpolatedTime);
		}

		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the center to the origin before the rotation and back after it makes the view
		// turn around (centerX, centerY) instead of its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
