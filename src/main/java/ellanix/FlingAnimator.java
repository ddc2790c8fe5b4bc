/*
 * Computes scroll positions over time for two kinds of motion: startScroll covers a fixed distance
 * in a given duration, and fling derives distance and duration from a starting speed and clamps
 * the end point to bounds. Both record a start time and clear finished. The caller then polls
 * computeScrollOffset, which sets currX and currY from the elapsed time until it marks the motion
 * finished. Fling positions come from a 101-entry table built once in a static block; startScroll
 * positions come from splineValue or a supplied interpolator.
 */
package ellanix;

import android.util.FloatMath;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * 惯性滚动
 * 
 * 
 */
public class FlingAnimator {

	/*
	 * 拖拽、惯性第一次缓慢滑动的加速比例,取值范围【0，1】
	 */
	private static float START_TENSION = 0.4f;

	/*
	 * 拖拽、惯性第二次缓慢滑动的减速比例,取值范围【0，1】
	 */
	private static float END_TENSION = 1.0f - START_TENSION;

	private static final int NB_SAMPLES = 100;

	private static final float[] SPLINE_POSITIONS = new float[NB_SAMPLES + 1];

	/**
	 * Exponent shared by the fling duration and distance formulas; it evaluates to about 2.73.
	 */
	private static float DECEL_RATE = (float)(Math.log(0.75) / Math.log(0.9));

	/*
	 * 惯性滚动初速度恢复为距离的临界值
	 */
	private static float INFLEXION = 800.0f;

	static {

		// For each sample i, bisection finds the curve parameter x whose tension-weighted value tx
		// matches the time fraction i/100 within 1E-5, and the matching position coef + x^3 is
		// stored. x_min carries over from the previous sample, so each search starts from the last
		// x found.
		float x_min = 0.0f;
		for (int i = 0; i <= NB_SAMPLES; i++) {
			float alpha = (float)i / NB_SAMPLES;

			float x_max = 1.0f;
			float x, tx, coef;
			while (true) {
				x = x_min + (x_max - x_min) / 2.0f;
				coef = 3.0f * x * (1.0f - x);
				tx = coef * ((1.0f - x) * START_TENSION + x * END_TENSION) + x * x * x;
				if (Math.abs(tx - alpha) < 1E-5) {
					break;
				}
				if (tx > alpha) {
					x_max = x;
				} else {
					x_min = x;
				}
			}
			SPLINE_POSITIONS[i] = coef + x * x * x;
		}
		// The last entry is forced to exactly 1 so a fling's interpolation can reach its end
		// point.
		SPLINE_POSITIONS[NB_SAMPLES] = 1.0f;
	}

	private static float SPLINE_SCALE = 8.0f;

	private static float SPLINE_NORM = 1.0f;

	public final boolean isFinished() {
		return finished;
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	public final int getCurrX() {
		return currX;
	}

	/**
	 * Speed at this moment: the starting speed less decay times half the elapsed seconds.
	 */
	public float getCurrVelocity() {

		return velocity - decay * ((float)timePassed()) / 2000.0f;
	}

	public final int getFinalX() {
		return finalX;
	}

	public final int getFinalY() {
		return finalY;
	}

	private Interpolator interpolator;

	private int minX;

	private int maxX;

	private int minY;

	private int maxY;

	/*
	 * 开始位置
	 */
	private int startX;

	/*
	 * 开始位置
	 */
	private int startY;

	/*
	 * 当前位置
	 */
	private int currX;

	/*
	 * 当前位置
	 */
	private int currY;

	private int finalX;

	private int finalY;

	private boolean finished;

	private int duration;

	private long startTime;

	private float velocity;

	static {
		SPLINE_SCALE = 8.0f;
		SPLINE_NORM = 1.0f;
		// SPLINE_NORM must be 1 while splineValue(1) runs so that the raw value is read; dividing
		// by that value makes splineValue(1) return exactly 1.
		SPLINE_NORM = 1.0f / splineValue(1.0f);
	}

	/**
	 * Maps a time fraction to a distance fraction with x = 8v. Below 1 the curve is x - (1 -
	 * e^-x); from 1 upward it begins at the constant start and rises toward 1 by 1 - e^(1-x)
	 * scaled by timeCoef. The result is scaled by SPLINE_NORM.
	 */
	static float splineValue(float v) {
		float x = SPLINE_SCALE * v;

		if (x < 1) {
			x -= 1.0f - (float)Math.exp(-x);
		} else {
			float timeCoef = 1.0f - 0.36787944117f;
			float start = 0.36787944117f;
			x = 1.0f - (float)Math.exp(1.0f - x);
			x = start + x * timeCoef;
		}

		return x *= SPLINE_NORM;
	}

	private int mode;

	private float durationRecip;

	private float deltaX;

	private float deltaY;

	private boolean continuous = false;

	private float decay;

	/**
	 * Returns false only once finished. The poll that reaches the duration snaps to the final
	 * point, sets finished and still returns true, so the caller sees the end position once.
	 */
	public boolean computeScrollOffset() {

		if (finished) {
			return false;
		}

		int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);

		if (timePassed < duration) {
			switch (mode) {
				case 0:
					float sc = timePassed * durationRecip;
					if (interpolator == null)
						sc = splineValue(sc);
					else
						sc = interpolator.getInterpolation(sc);

					currX = startX + Math.round(sc * deltaX);
					currY = startY + Math.round(sc * deltaY);
					break;
				case 1:
					// Inside the duration, index runs from 0 to 99, so index + 1 stays within the
					// table. Example: 255 ms into a 1000 ms fling gives x = 0.255 and index 25,
					// and coef lands halfway between entries 25 and 26.
					float x = (float)timePassed / duration;
					int index = (int)(NB_SAMPLES * x);
					float coef = 1.0f;
					float tInf = (float)index / NB_SAMPLES;
					float tSup = (float)(index + 1) / NB_SAMPLES;
					float dInf = SPLINE_POSITIONS[index];
					float dSup = SPLINE_POSITIONS[index + 1];
					coef = dInf + (x - tInf) / (tSup - tInf) * (dSup - dInf);
					currX = startX + Math.round(coef * (finalX - startX));
					currX = Math.min(currX, maxX);
					currX = Math.max(currX, minX);

					currY = startY + Math.round(coef * (finalY - startY));
					currY = Math.min(currY, maxY);
					currY = Math.max(currY, minY);

					// Clamping can put both coordinates on the final point before time runs out,
					// which ends the fling early.
					if (currX == finalX && currY == finalY) {
						finished = true;
					}

					break;

				default:
					break;
			}
		} else {
			currX = finalX;
			currY = finalY;
			finished = true;
		}

		return true;
	}

	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = 0;
		finished = false;
		this.duration = duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		this.finalX = startX + dx;
		this.finalY = startY + dy;
		deltaX = dx;
		deltaY = dy;
		durationRecip = 1.0f / (float)this.duration;
	}

	public void fling(int x, int y, int velocityX, int velocityY, int minX, int maxX, int minY,
					  int maxY) {

		// While a continuous fling is still running, the old speed is projected onto the old
		// direction and added to the new velocity if both components keep their signs.
		if (continuous && !finished) {
			float oldVel = getCurrVelocity();

			float dx = finalX - startX;
			float dy = finalY - startY;

			float hyp = FloatMath.sqrt(dx * dx + dy * dy);

			float ndx = dx / hyp;
			float ndy = dy / hyp;

			float oldVelocityX = ndx * oldVel;
			float oldVelocityY = ndy * oldVel;
			if (Math.signum(velocityX) == Math.signum(oldVelocityX)
					&& Math.signum(velocityY) == Math.signum(oldVelocityY)) {
				velocityX += oldVelocityX;
				velocityY += oldVelocityY;
			}
		}

		mode = 1;
		finished = false;
		float velocity = FloatMath.sqrt(velocityX * velocityX + velocityY * velocityY);

		this.velocity = velocity;
		// Example: speed 2000 gives l = ln(0.4·2000/800) = 0, so duration is 1000 ms and
		// totalDistance is 800. At speed 0 the log is negative infinity, both come out 0, and the
		// next poll ends on the clamped start point.
		double l = Math.log(START_TENSION * velocity / INFLEXION);
		duration = (int)(1000.0 * Math.exp(l / (DECEL_RATE - 1.0)));
		startTime = AnimationUtils.currentAnimationTimeMillis();
		startX = x;
		startY = y;

		// At zero speed both coefficients are 1 so nothing is divided by zero; the distance is 0
		// anyway.
		float coeffX = velocity == 0 ? 1 : velocityX / velocity;
		float coeffY = velocity == 0 ? 1 : velocityY / velocity;

		int totalDistance = (int)(INFLEXION * Math.exp(DECEL_RATE / (DECEL_RATE - 1.0)
				* l));

		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;

		finalX = startX + Math.round(totalDistance * coeffX);
		finalX = Math.min(finalX, this.maxX);
		finalX = Math.max(finalX, this.minX);

		finalY = startY + Math.round(totalDistance * coeffY);
		finalY = Math.min(finalY, this.maxY);
		finalY = Math.max(finalY, this.minY);
	}

	public int timePassed() {
		return (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
	}
}
