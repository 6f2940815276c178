/*
 * A touch-driven view that records finger strokes and taps as one Path drawn in black over white.
 * onTouchEvent sends down, move and up events to mTouch_Press, mTouch_Move and mTouch_Release,
 * which extend the path and request a redraw. A press without enough movement becomes a dot, and a
 * run of resetnum dots in a row wipes the path. The paint, path, dot size and reset count are
 * static, so all instances and the static setters share them, and each new instance replaces the
 * shared paint and path.
 */
package kr.co.zendero.KiccSaveBmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class KiccSignView extends View {
    static Context ctMainActivity; 
    public static Paint       mPaint  = null;
    /**
     * Filled by the owning activity when it renders the view; nothing in this class reads it.
     */
    public Bitmap    mBitmap         = null;
    public static int mDotSize  = 2;

    /**
     * Minimum movement in pixels, on either axis, before a move adds a curve segment; smaller
     * jitter is ignored.
     */
    private static final int TOUCH_TOLERANCE = 4;
    private static  Path     mPath           = null;
    private float     mPos_X, mPos_Y;
    /**
     * True from a press until a move passes the tolerance; on release it decides whether a dot is
     * drawn.
     */
    private boolean   mDot_flag;
    /**
     * Counts dots made in a row; any move event sets it back to 0.
     */
    private int click_num = 0;
   public static int resetnum = 3;
    	
    public  static Canvas mCanvas;

    public KiccSignView(Context context) 
    {
        super(context);
        
        mInit_SignView();
    }

    public KiccSignView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        mInit_SignView();
    }

    public KiccSignView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        
        mInit_SignView();
    }
    
    protected void onDraw(Canvas canvas) 
    {
    	// Keeps the last canvas in a static field. Filling with white first wipes earlier content,
    	// so each frame shows only the current path.
    	mCanvas = canvas;
        canvas.drawColor(Color.WHITE);
        canvas.drawPath( mPath, mPaint );
    }
    
   
    public  static void setSignSize(int signsize)
    {
    	mDotSize=signsize;
    	 // Values of zero or below become 1, so the stroke never vanishes. The new size also
    	 // replaces the stroke width.
    	 if(mDotSize<=0) mDotSize=1;
    	mPaint.setStrokeWidth(mDotSize);
    }
    public static void setResetNum (int num)
    {
    	resetnum =num;
    	  // A count of zero or below falls back to 3.
    	  if(resetnum<=0) resetnum=3;
    }

    public void clear() 
    {
        mPath.reset();
        invalidate(); 
        click_num=0; //리셋카운트 
    }
    
  
    
    /**
     * Colour is opaque black. Stroke width is 8 and dot diameter 4.
     */
    public void mInit_SignView()
    {
    	String strSignColor  = "";
        String strSignSize   = "";
        String strSignDot    = "";
    
        mPaint    = new Paint();
        mPath     = new Path();
        
        mPaint.setAntiAlias( true );
        mPaint.setDither( true );
        mPaint.setStyle( Paint.Style.STROKE );
        mPaint.setStrokeJoin( Paint.Join.ROUND );  
        mPaint.setStrokeCap(Paint.Cap.ROUND);   
      
       
        strSignColor = Integer.toString(Color.BLACK);	 
        strSignSize = "8";
        strSignDot  = "4"; 
    
        mPaint.setColor( Integer.parseInt(strSignColor) );        
        mPaint.setStrokeWidth( Integer.parseInt(strSignSize) );
        mDotSize = Integer.parseInt(strSignDot);
        mDot_flag = true;
        
    }
    public boolean onTouchEvent(MotionEvent event) 
    {
        float x = event.getX();
        float y = event.getY();
        
         switch(event.getAction()) 
         {
             case MotionEvent.ACTION_DOWN :
                                     mTouch_Press( x, y );
                                     invalidate();
                                     break;  
             case MotionEvent.ACTION_UP      :
                                     mTouch_Release();
                                     invalidate();
                                     break;
             case MotionEvent.ACTION_MOVE  :
                                     mTouch_Move( x, y );
                                     invalidate();
                                     break;
             default :
                 // Other actions are not consumed and trigger no redraw.
                 return false;
         }  
         return true;  
    }
    
    private void mTouch_Press( float pX, float pY ) 
    {
        mPath.moveTo(pX, pY );
        mPos_X = pX;
        mPos_Y = pY;
        mDot_flag = true;
    }

    private void mTouch_Move( float pX, float pY )
    {
        float dx = Math.abs( pX - mPos_X );
        float dy = Math.abs( pY - mPos_Y );
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
        {
            // Uses the previous point as the control and the midpoint to the new point as the end,
            // which smooths the line. The remaining half-segment is drawn only after the next
            // qualifying move.
            mPath.quadTo( mPos_X, mPos_Y, (pX + mPos_X)/2, (pY + mPos_Y)/2 );
            mPos_X = pX;
            mPos_Y = pY;
            mDot_flag = false;
        }
        click_num=0; //move 시 리셋카운트 초기화
        
        
    }

    private void mTouch_Release() 
    {
        if( mDot_flag )
        {
            // The dot is a circle of radius mDotSize/2, using integer division (4 gives 2),
            // centred on the press point or the last curve point.
            mPath.addCircle( mPos_X, mPos_Y, mDotSize/2, Path.Direction.CW );
            click_num ++;  //점을 찍으면 리셋카운트 증가
        }
        
        // With resetnum 3, three taps with no move events between them clear the pad on the third
        // release.
        if(click_num>=resetnum) //resetnum 번 점을 찍으면 리셋
        {
        	mPath.reset();
        	clear();
        }
    }
}
