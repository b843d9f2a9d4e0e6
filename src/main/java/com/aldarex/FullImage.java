/*
 * Full-screen viewer for the image whose address arrives in the IMG_URL extra, loaded with
 * Picasso. Touches on the image drive one-finger dragging and two-finger pinch zooming. A finger
 * going down saves the current matrix together with the start point or the midpoint between
 * fingers. Each move then rebuilds matrix from savedMatrix, so the change is measured from the
 * gesture's start and never accumulates. mode records which gesture is active.
 */
package com.aldarex;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class FullImage extends Activity implements View.OnTouchListener {

    ImageView imageView;
    String URL;
    Matrix matrix = new Matrix();

    Matrix savedMatrix = new Matrix();

    // kinds of TOUCH
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    int mode = NONE;

    // Points
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the pinch began; the zoom factor is the current spacing divided by this.
     */
    float oldDist = 1f;
    private static final String TAG = "Touch";

    @SuppressWarnings("deprecation")
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into point; (0,0) and (30,40) give (15,20).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private static final float MAX_ZOOM = 1f;
    private static final float MIN_ZOOM = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullimage);

        imageView = (ImageView) findViewById(R.id.imgfull);

        //get URL
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            URL = extras.getString("IMG_URL");
        } else {
            URL = "";
        }

        Picasso.with(getApplicationContext()).load(URL).into(imageView);

        imageView.setOnTouchListener(this);


    }

    /** Show an event in the LogCat view, for debugging */
    private void dumpEvent(MotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        // The low bits give the action code that indexes names; for pointer down and up, the bits
        // above the shift tell which pointer changed.
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        // Each pointer is listed as index, id and truncated coordinates, for example "[#0(pid
        // 0)=120,340;#1(pid 1)=200,400]".
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d("Touch Events ---------" , sb.toString());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // The MATRIX scale type is needed for setImageMatrix below to affect drawing.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;

        dumpEvent(event);
        // Handle touch events here...

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:   // first finger down only
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG" ); // write to LogCat
                mode = DRAG;
                break;

            // Both lift actions fall through to NONE, so after one of two fingers lifts, the
            // remaining finger does not drag until a new first touch.
            case MotionEvent.ACTION_UP: // first finger lifted

            case MotionEvent.ACTION_POINTER_UP: // second finger lifted

                mode = NONE;
                Log.d(TAG, "mode=NONE" );
                break;

            case MotionEvent.ACTION_POINTER_DOWN: // first and second finger down

                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                // Fingers 5 pixels or less apart are ignored, keeping oldDist away from zero for
                // the division during moves; mode then stays as it was.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM" );
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) { //movement of first finger
                    matrix.set(savedMatrix);
                    // Offset from the first touch applied to the saved matrix; a start at
                    // (100,100) and a finger at (130,90) shift the image 30 right and 10 up.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) { //pinch zooming
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // For oldDist 100 and newDist 150, the saved matrix is scaled 1.5 times
                        // about the pinch midpoint.
                        scale = newDist / oldDist; //setting the scaling of the
                        // matrix...if scale > 1 means
                        // zoom in...if scale < 1 means
                        // zoom out
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }

        view.setImageMatrix(matrix); // display the transformation on screen

        // Returning true for the first touch keeps the later move and lift events of the gesture
        // coming to this listener.
        return true; // indicate event was handled
    }

}
