/*
 * onTouch feeds every event to one GestureDetector. Its fling handler picks the axis with the
 * larger movement, then the movement's sign, and calls one of four empty callbacks.
 */
package dk.jalrelin.broenshoej.activities.utility;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a fling as a swipe in its main direction. Subclasses override the directions they use.
 */
public class OnSwipeTouchListeninger implements View.OnTouchListener
{
	/**
	 * A fling must move more than 100 pixels along its axis and, by the next constant, go faster
	 * than 100 pixels per second.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListeninger(Context context)
	{
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Without consuming the down event no fling is reported.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				float diffX = e2.getX() - e1.getX();
				float diffY = e2.getY() - e1.getY();
				// Equal movement on both axes counts as vertical. E.g. diffX 150, diffY -40,
				// velocityX 300 gives onSwipeRight, while diffX -80 gives nothing, since the
				// vertical test is then not tried.
				if (Math.abs(diffX) > Math.abs(diffY))
				{
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
					{
						if (diffX > 0)
						{
							onSwipeRight();
						}
						else
						{
							onSwipeLeft();
						}
						return true;
					}
				}
				else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)
				{
					if (diffY > 0)
					{
						onSwipeBottom();
					}
					else
					{
						onSwipeTop();
					}
					return true;
				}
				// False leaves the fling unconsumed when it is too short or too slow.
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeRight()
	{
	}

	public void onSwipeLeft()
	{
	}

	public void onSwipeTop()
	{
	}

	public void onSwipeBottom()
	{
	}
}
