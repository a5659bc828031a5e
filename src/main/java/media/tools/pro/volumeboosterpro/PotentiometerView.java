/*
 * Rotary knob drawn by rotating a pointer image about the view's center. Touch moves become fixed
 * 3-degree steps kept within ±163 degrees, and each step converts the angle to a progress value
 * from 0 to 1004 for the listener. setProgress does the reverse conversion and only redraws,
 * without notifying.
 */
package media.tools.pro.volumeboosterpro;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import volume.booster.pro.speakerboost.R;

public class PotentiometerView extends ImageView {
	private PotentiometerListener listener;
	private float angle = 0, theta_old = 0;

	public PotentiometerView(Context context) {
		super(context);
		initialize();
	}

	public PotentiometerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public PotentiometerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public void setPotentiometerListener(PotentiometerListener l) {
		listener = l;
	}

	/**
	 * Returns the touch's angle about the view center in degrees from 0 to 360; because screen y
	 * points down, angles grow clockwise, with 90 straight below.
	 */
	private float getTheta(float x, float y) {
		float sx = x - this.getWidth() / 2.0F;
		float sy = y - this.getHeight() / 2.0F;
		float length = (float) Math.sqrt(sx * sx + sy * sy);
		float nx = sx / length;
		float ny = sy / length;
		float theta = (float) Math.atan2(ny, nx);
		final float rad2deg = (float) (180.0/Math.PI);
		float thetaDeg = theta * rad2deg;
		if(thetaDeg<0) thetaDeg+=360.0F;
		return thetaDeg;
	}

	public void initialize() {
		setImageResource(R.drawable.pointer);

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX(0);
				float y = event.getY(0);
				float theta = getTheta(x, y);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {	
					// The start angle is recorded when a finger comes down.
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						theta_old = theta;
						break;
					case MotionEvent.ACTION_MOVE:	
						float delta_theta = theta - theta_old;
						// Across 0/360 degrees the shorter way round is the finger's direction.
						if(delta_theta > 180) delta_theta -= 360;
						else if(delta_theta < -180) delta_theta += 360;
						theta_old = theta;
						// Only the sign of the change is used: each move event turns the knob 3
						// degrees, and a zero change counts as turning back.
						int direction=(delta_theta > 0) ? 1: -1;
						float newAngle=angle + direction*3;
						// A step that would pass ±163 degrees is dropped, so the angle stays in
						// range and no event is sent.
						if(-163 <= newAngle && 163 >= newAngle) {
							angle=newAngle;
							PotentiometerView.this.invalidate();
							notifyListener(angle);	
						}
						break;

				}
				return true;
			}

		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	private void notifyListener(float angle) {
		if(listener!= null) {	
			// Maps -163..163 degrees onto progress: -163 gives 0, 0 gives 502 and 163 gives 1004.
			int progress=(int) ((163 + angle)*3.08F);
			listener.onPotentiometerChanged(progress);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		c.rotate(this.angle, this.getWidth() / 2, this.getHeight() / 2);
		super.onDraw(c);
	}

	public void setProgress(int progress) {
		// Inverse of notifyListener's mapping: progress 1000 gives about 161.7 degrees, and from
		// there one more clockwise step would pass 163 and is dropped.
		angle=progress/3.08F - 163;
		invalidate();
	}

	public interface PotentiometerListener {
		public void onPotentiometerChanged(int progress);
	}

}
