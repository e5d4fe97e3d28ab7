package com.seldavex.Core.Konstruct;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

// This class implements the view that is to be used by the engine
//	It feeds the touch inputs of this view to the native engine.
public class KonstructView extends GLSurfaceView 
{
    protected Activity    m_owner;

	// This function creates a new KonstructView
	public KonstructView(Activity owner_in)
	{
		// Let super's constructor do its thing
		super(owner_in);

        // Save off the owner
        m_owner = owner_in;
	}//KonstructView

    // This function handles all touch input that happens within this the bounds of this engine
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them; getActionIndex recovers that finger.
        int	action=event.getActionMasked();
        final int index=event.getActionIndex();

        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                // DOWN and UP happen with a single pointer present, so index 0 is that pointer.
                InputEventDown(event.getPointerId(index),event.getX(0),event.getY(0),event.getPressure(index));
                break;
            case MotionEvent.ACTION_UP:
                InputEventUp(event.getPointerId(index),event.getX(0),event.getY(0));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                InputEventPtrDown(event.getPointerId(index), event.getX(index),event.getY(index),event.getPressure(index));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                InputEventPtrUp(event.getPointerId(index),event.getX(index),event.getY(index));
                break;
            // One MOVE event carries every active pointer, so each is forwarded; historical
            // samples batched into the event are not.
            case MotionEvent.ACTION_MOVE:
                // Process all of the active pointer ids and locations
                for(int i=0;i<event.getPointerCount();i++)
                    InputEventMove(event.getPointerId(i), event.getX(i), event.getY(i), event.getPressure(i));
                break;

            // ACTION_CANCEL lands here, so the native side gets no up event for pointers that were
            // still down.
            default:
                // No action.
                break;
        }//switch

        // Indicate that we consumed the event
        return true;
    }//onTouchEvent



	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	NATIVE FUNCTIONS
	///////////////////////////////////////////////////////////////////////////////////////////////////////////

    // Attaches this view to the native engine
    public native void AttachCore();

    // These function process the primary touch coordinates
    public native void InputEventDown(int id,float x,float y,float pressure);
    public native void InputEventMove(int id,float x,float y,float pressure);
    public native void InputEventUp(int id,float x,float y);

    // These function process the non-primary touch coordinates
    public native void InputEventPtrDown(int id,float x,float y,float pressure);
    public native void InputEventPtrUp(int id,float x,float y);
}//class
