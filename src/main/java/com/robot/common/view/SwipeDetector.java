/*
 * Wraps an Android GestureDetector whose listener marks scrolls and flings as handled once the
 * finger has moved more than 10 px sideways from the down point. Vertical movement and the other
 * gestures return false. Callers get the detector from getGestureDetector and pass it their touch
 * events.
 */
package com.robot.common.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector {
	protected static final float SWIPE_THRESHOLD_X = 10.0f;
	protected static final float SWIPE_THRESHOLD_Y = 100.0f;
	
	private GestureDetector gestureDetector;
	
	public SwipeDetector(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Distance is measured from the down event e1 to the current event e2 in both
				// directions, so any sideways move beyond 10 px is consumed whatever the vertical
				// distance.
				if (e1.getX() - e2.getX() > SWIPE_THRESHOLD_X ||
						e2.getX() - e1.getX() > SWIPE_THRESHOLD_X ) {
					return true;
				}
				
				if (e1.getY() - e2.getY() > SWIPE_THRESHOLD_Y) {
					
				} else if (e2.getY() - e1.getY() > SWIPE_THRESHOLD_Y) {
					
				}
				
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings use the same sideways rule as scrolls, checked from the down event to the
				// lift event.
				if (e1.getX() - e2.getX() > SWIPE_THRESHOLD_X) {
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_THRESHOLD_X) {
					return true;
				} else if (e1.getY() - e2.getY() > SWIPE_THRESHOLD_Y) {
				} else if (e2.getY() - e1.getY() > SWIPE_THRESHOLD_Y) {
				}
				
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				// The down event is reported as not handled, so a caller returning the detector's
				// result does not claim the gesture at its start.
				return false;
			}
		});
	}
	
	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}
}
