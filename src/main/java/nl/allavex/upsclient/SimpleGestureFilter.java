package nl.allavex.upsclient;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch events of an activity into swipes and double taps
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener
{
    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    // a fling shorter or slower than this is no swipe
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    /**
     * Receives the gestures that the filter finds
     */
    public interface SimpleGestureListener
    {
        void onSwipe(int direction);

        void onDoubleTap();
    }

    public SimpleGestureFilter(Activity context, SimpleGestureListener listener)
    {
        this.detector = new GestureDetector(context, this);
        this.listener = listener;
    }

    /**
     * This feeds a touch event of the activity to the gesture detector.
     *
     * @param event the touch event
     */
    public void onTouchEvent(MotionEvent event)
    {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();

        // A fling counts along the axis it mostly runs on: a finger moving right to left is a
        // swipe to the left.
        if (Math.abs(dx) > Math.abs(dy))
        {
            if (Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY)
            {
                listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
                return true;
            }
        }
        else if (Math.abs(dy) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_MIN_VELOCITY)
        {
            listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        listener.onDoubleTap();
        return true;
    }
}
