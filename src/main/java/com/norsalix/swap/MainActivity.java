/*
 * Lets the user place two rectangular frames over two faces in a picture read from
 * StaticBmp.startBmp, cut those regions out, mask them and show each one in the other's place.
 * onCreate sizes the frames, positions them with FaceDetector results, and wires touch listeners
 * for dragging the frames, resizing them with handle buttons, moving and zooming the face
 * containers, and rotating the selected face with a seek bar. Each gesture records its start point
 * on ACTION_DOWN, applies a live offset on ACTION_MOVE and commits it on ACTION_UP. imageMask
 * first does the cut and swap, then on later calls mirrors the selected face; imageSelect tracks
 * which face is selected, doneSave passes a snapshot of the result to ShareActivity through
 * StaticBmp.endBmp, and reset returns to frame placement.
 */
package com.norsalix.swap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MainActivity extends Activity {

	/**
	 * holder and holder2 are the frames dragged over the image in mask mode; face1 and face2 are
	 * the containers that replace them once the faces are cut out.
	 */
	RelativeLayout holder,holder2,face1,face2;
	ImageView imageView,faceImg1,faceImg2;
	RelativeLayout.LayoutParams params1,params2, fparams1,fparams2;
	Button left,bottom,left2,bottom2,zoombtn1,zoombtn2,maskButton,doneButton,resetButton;
	SeekBar rotBar;
	/**
	 * Committed frame positions and sizes; they change only on ACTION_UP, while params1 and
	 * params2 carry the live values during a drag.
	 */
	int x1,y1,x2,y2,scalex1,scalex2,scaley1,scaley2;
	boolean maskMode;
	/**
	 * Committed positions and sizes of the face containers, seeded from the frame values in
	 * imageMask.
	 */
	int fx1,fy1,fx2,fy2,fscalex1,fscaley1,fscalex2,fscaley2;
	private int windowwidth;
    private int windowheight; 
    /**
     * Touch start points and current offsets, one set per side, shared by the frame, the face
     * container, the resize handles and the zoom button of that side, so a gesture on one of them
     * overwrites whatever another stored.
     */
    int startx1, starty1, startx2, starty2, diffx1, diffx2, diffy1, diffy2;
    
    FaceDetector fDetect;
    Bitmap mainImg;
    TextView helpTxt;
    /**
     * Room for two faces, matching the maximum count passed to the FaceDetector constructor.
     */
    FaceDetector.Face[] detectedfaces;
    PointF midF1,midF2;
    float oldDistF1, newDistF1, oldDistF2, newDistF2;
    Matrix mat;
    
    Bitmap mask1, mask2, faceBmp1, faceBmp2;
    
    /**
     * Selection codes for imageSelected; they are only compared with each other, so their numeric
     * values carry no meaning.
     */
    final int FACE1 = 123;
    final int FACE2 = 456;
    final int NONE = 789;
    
    /**
     * Static, so the selection value is shared by every instance of the activity.
     */
    static int imageSelected;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Mask mode means the next imageMask call cuts the faces; background taps deselect only
		// after it has been switched off.
		maskMode = true;
		
		midF1 = new PointF();
		midF2 = new PointF();
		
		imageSelected = NONE;
		// The image's width and height are read below, so this field must already hold a bitmap
		// when the activity starts.
		mainImg = StaticBmp.startBmp;
		detectedfaces = new FaceDetector.Face[2];
		mat = new Matrix();
		
		holder = (RelativeLayout) findViewById(R.id.Holder);
		holder2 = (RelativeLayout) findViewById(R.id.Holder2);
	    maskButton = (Button) findViewById(R.id.maskBtn);
	    doneButton = (Button) findViewById(R.id.doneBtn);
	    resetButton = (Button) findViewById(R.id.resetBtn);
	    holder.setVisibility(View.GONE);
		holder2.setVisibility(View.GONE);
		
		face1 = (RelativeLayout) findViewById(R.id.face1);
		face2 = (RelativeLayout) findViewById(R.id.face2);
		faceImg1 = (ImageView) findViewById(R.id.faceImg1);
		faceImg2 = (ImageView) findViewById(R.id.faceImg2);
		zoombtn1 = (Button) findViewById(R.id.zoombtn1);
		zoombtn2 = (Button) findViewById(R.id.zoombtn2);
		mask1 = BitmapFactory.decodeResource(getResources(), R.drawable.maskpos);
		mask2 = BitmapFactory.decodeResource(getResources(), R.drawable.maskposone);
		rotBar = (SeekBar) findViewById(R.id.rotBar);
		helpTxt = (TextView) findViewById(R.id.helpTxt);
		rotBar.setProgress(50);
		
		
		left = (Button) findViewById(R.id.left);
		bottom = (Button) findViewById(R.id.down);
		
		left2 = (Button) findViewById(R.id.left2);
		bottom2 = (Button) findViewById(R.id.down2);
		
		imageView = (ImageView) findViewById(R.id.imageView1);
		
		windowwidth = getWindowManager().getDefaultDisplay().getWidth();  
        windowheight = getWindowManager().getDefaultDisplay().getHeight();

		// Default frame placement when no face is found: frame 1 one sixth across and frame 2 two
		// thirds across, both a quarter down; e.g. a window 720 wide gives x1 = 120 and x2 = 360 +
		// 120 = 480.
		x1 = (windowwidth/6);
		y1 = windowheight/4;

		x2 = windowwidth/2 + windowwidth/6;
		y2 =windowheight/4;
		
		params1 = new RelativeLayout.LayoutParams(holder.getLayoutParams());
		params2 = new RelativeLayout.LayoutParams(holder2.getLayoutParams());
		params1.leftMargin = x1;
		params1.topMargin = y1;
		
		params2.leftMargin = x2;
		params2.topMargin = y2;
		
		params1.width = params2.width = windowwidth/4;
		params1.height = params2.height = windowheight/3;
		
		// Committed sizes start equal to the live sizes so the first resize gesture measures from
		// them.
		scalex1 = params1.width;
		scaley1 = params1.height;
		
		scalex2 = params2.width;
		scaley2 = params2.height;

		
		
		holder.setLayoutParams(params1);
		holder2.setLayoutParams(params2);
		
		imageView.setImageBitmap(mainImg);
		// Finds the scale at which the whole image fits the window and the margin left on the
		// unfilled axis. Example: window 720x1280, image 1000x1000 gives scaleX 0.72 and scaleY
		// 1.28, so fitHeight is false, factor is 0.72 and dif = (1280 - 720) / 2 = 280 added to
		// the top.
		float scaleX =(float) windowwidth/mainImg.getWidth(); 
		float scaleY = (float) windowheight/mainImg.getHeight();
		boolean fitHeight = false;
		if(scaleX>scaleY)
			fitHeight = true;
		else 
			fitHeight = false;
		
		float factor = 0;
		if(fitHeight)
			factor =scaleY;
		else
			factor =scaleX;
		
		float dif =0;
		if(fitHeight)
			dif = (windowwidth-mainImg.getWidth()*factor)/2;
		else
			dif = (windowheight-mainImg.getHeight()*factor)/2;
		
		holder.setVisibility(View.VISIBLE);
		holder2.setVisibility(View.VISIBLE);
		
		face1.setVisibility(View.GONE);
		face2.setVisibility(View.GONE);
		
			fDetect = new FaceDetector(mainImg.getWidth(), mainImg.getHeight(), 2);
	        int nof = fDetect.findFaces(mainImg, detectedfaces);
	        // With no face found the frames keep their default placement.
	        if (nof != 0) {
	        	if(nof==1) {
	        		FaceDetector.Face face = detectedfaces[0]; 
	    	        PointF mid = new PointF();  
	    	        face.getMidPoint(mid);
	    	        float eye = face.eyesDistance();
	    			
	    			// The frame spans 1.5 eye distances on each side of the midpoint and 2 above
	    			// and below it, mapped to screen pixels. Example: mid (500,400), eye 100,
	    			// factor 0.72, dif 280 on the vertical axis gives left 252, top 144 + 280 =
	    			// 424, width 216, height 288.
	    			params1.leftMargin = (int) ((mid.x-(eye*1.5))*factor);
	    			params1.topMargin = (int) ((mid.y-(eye*2))*factor);
	    			params1.width = (int) (eye*3*factor);
	    			if(fitHeight)
	    				params1.leftMargin += dif;
	    			else
	    				params1.topMargin += dif;
	    			// Committed values are synced to the detected rectangle so the next drag or
	    			// resize starts from it.
	    			x1 = params1.leftMargin;
	    			y1 = params1.topMargin;
	    			scalex1=params1.width;
	    			params1.height = (int) (eye*4*factor);
	    			scaley1 = params1.height;
	    			holder.setLayoutParams(params1);
	        	} else {
	        		// The first face goes to frame 1 and the second to frame 2; nof cannot exceed
	        		// the maximum of two given to the detector.
	        		for (int i = 0; i < nof; i++) {
		  		        FaceDetector.Face face = detectedfaces[i];  
		  		        PointF mid = new PointF();  
		  		        face.getMidPoint(mid);
		  		        float eye = face.eyesDistance();
		  				if(i==0){
		  					params1.leftMargin = (int) ((mid.x-(eye*1.5))*factor);
			  				params1.topMargin = (int) ((mid.y-(eye*2))*factor);
			  				params1.width = (int) (eye*3*factor);
			  				if(fitHeight)
			  					params1.leftMargin += dif;
			  				else
			  					params1.topMargin += dif;
			  				x1 = params1.leftMargin;
			  				y1 = params1.topMargin;
			  				scalex1=params1.width;
			  				params1.height = (int) (eye*4*factor);
			  				scaley1 = params1.height;
		  					holder.setLayoutParams(params1);
		  				}
		  				else if(i==1){
		  					params2.leftMargin = (int) ((mid.x-(eye*1.5))*factor);
			  				params2.topMargin = (int) ((mid.y-(eye*2))*factor);
			  				params2.width = (int) (eye*3*factor);
			  				if(fitHeight)
			  					params2.leftMargin += dif;
			  				else
			  					params2.topMargin += dif;
			  				x2 = params2.leftMargin;
			  				y2 = params2.topMargin;
			  				scalex2=params2.width;
			  				params2.height = (int) (eye*4*factor);
			  				scaley2 = params2.height;
		  					holder2.setLayoutParams(params2);
		  				}
	  					Log.e( "FACE FOUND!", "MID="+mid.x+" "+mid.y+" EYE="+face.eyesDistance() );
		  			}  
	        	}
	        }
		
		holder.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MASK strips the pointer index so multi-touch action codes still match
				// these cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						
						// Raw screen coordinates are used, so the offset is not disturbed by the
						// frame moving under the finger.
						startx1 = (int) event.getRawX();
						starty1 = (int) event.getRawY();
						diffx1 = diffy1 = 0;
						break;
					case MotionEvent.ACTION_UP:
						x1 += diffx1;
						y1 += diffy1;
						break;
					case MotionEvent.ACTION_MOVE:
						diffx1 = (int)event.getRawX() - startx1;
						diffy1 = (int)event.getRawY() - starty1;
						// Keeps the frame inside the window: left and top stop at 0, right and
						// bottom one pixel short of the edge. Example: window 720, width 180, x1
						// 500, drag +100 gives 780 >= 720, so diffx1 = 720 - 180 - 500 - 1 = 39
						// and the left margin is 539.
						if(x1+diffx1 < 0) diffx1=-x1;
						if(y1+diffy1 < 0) diffy1=-y1;
						
						if(x1+diffx1+params1.width >= windowwidth) {
							diffx1 = windowwidth - params1.width - x1 - 1;
						}
						if(y1+diffy1+params1.height >= windowheight) {
							diffy1 = windowheight - params1.height - y1 - 1;
							Log.e("HOLDER1", "diff-"+diffy1+"wh-"+windowheight+"ph-"+params1.height+"topMar-"+params1.topMargin+"y1-"+y1);
						}
						
						params1.leftMargin = x1+diffx1;
						params1.topMargin = y1+diffy1;
						holder.setLayoutParams(params1);
						break;

				default:
					break;
				}
				// Returning false means the event is not marked consumed here and still reaches
				// the view's own handling.
				return false;
			}
		});
		
		
		// Drags the face container like the frame above, but only its left and top are held at
		// zero; pressing it also selects face 1.
		face1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						
						startx1 = (int) event.getRawX();
						starty1 = (int) event.getRawY();
						diffx1 = diffy1 = 0;
						
						imageSelect(1);
						
						break;
					case MotionEvent.ACTION_UP:
						fx1 += diffx1;
						fy1 += diffy1;
						break;
					case MotionEvent.ACTION_MOVE:
						diffx1 = (int)event.getRawX() - startx1;
						diffy1 = (int)event.getRawY() - starty1;
						if(fx1+diffx1 < 0) diffx1=-fx1;
						if(fy1+diffy1 < 0) diffy1=-fy1;


						fparams1.leftMargin = fx1+diffx1;
						fparams1.topMargin = fy1+diffy1;
						
						face1.setLayoutParams(fparams1);
						break;

				default:
					break;
				}
				return false;
			}
		});
		// After masking, a touch on the background image clears the selection, since 5 falls to
		// the default case of imageSelect.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!maskMode)
					imageSelect(5);
				return false;
			}
		});
		holder2.setOnTouchListener(new View.OnTouchListener() {
					
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						
						startx2 = (int) event.getRawX();
						starty2 = (int) event.getRawY();
						diffx2 = diffy2 = 0;
						break;
					case MotionEvent.ACTION_UP:
						x2 += diffx2;
						y2 += diffy2;
						break;
					case MotionEvent.ACTION_MOVE:
						diffx2 = (int)event.getRawX() - startx2;
						diffy2 = (int)event.getRawY() - starty2;
						if(x2+diffx2 < 0) diffx2=-x2;
						if(y2+diffy2 < 0) diffy2=-y2;
						
						if(x2+diffx2+params2.width >= windowwidth) {
							diffx2 = windowwidth - params2.width - x2 - 1;
						}
						if(y2+diffy2+params2.height >= windowheight) {
							diffy2 = windowheight - params2.height - y2 - 1;
							Log.e("HOLDER2", "diff-"+diffy2+"wh-"+windowheight+"ph-"+params2.height+"topMar-"+params2.topMargin+"y2-"+y2);
						}
						
						params2.leftMargin = x2+diffx2;
						params2.topMargin = y2+diffy2;
						holder2.setLayoutParams(params2);
						break;
	
					default:
						break;
				}
				
				return false;
			}
		});
		
		face2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						
						startx2 = (int) event.getRawX();
						starty2 = (int) event.getRawY();
						diffx2 = diffy2 = 0;
						imageSelect(2);
						
						break;
					case MotionEvent.ACTION_UP:
						fx2 += diffx2;
						fy2 += diffy2;
						break;
					case MotionEvent.ACTION_MOVE:
						diffx2 = (int)event.getRawX() - startx2;
						diffy2 = (int)event.getRawY() - starty2;
						if(fx2+diffx2 < 0) diffx2=-fx2;
						if(fy2+diffy2 < 0) diffy2=-fy2;


						fparams2.leftMargin = fx2+diffx2;
						fparams2.topMargin = fy2+diffy2;
						
						face2.setLayoutParams(fparams2);
						break;
	
				default:
					break;
				}
				return false;
			}
		});
		
		// Dragging this handle sideways changes frame 2's width, with a floor of 80 px. Example:
		// scalex2 150 and a drag of -100 gives 50 < 80, so diffx2 = -70 and the width becomes 80.
		left2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						startx2 = (int) event.getRawX();
						diffx2 = 0;
						break;
					case MotionEvent.ACTION_UP:
						scalex2 += diffx2;
						break;
					case MotionEvent.ACTION_MOVE:
						diffx2 = (int)event.getRawX() - startx2;
						if(scalex2+diffx2 < 80) diffx2= -scalex2+80;
						
						params2.width = scalex2+ diffx2;
						holder2.setLayoutParams(params2);
						
						break;
	
				default:
					break;
				}
				return false;
			}
		});
		
		left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						startx1 = (int) event.getRawX();
						diffx1 = 0;
						Log.e("START SCALEX", "  "+scalex1);
						break;
					case MotionEvent.ACTION_UP:
						scalex1 += diffx1;
						Log.e("END SCALEX", "  "+scalex1);
						break;
					case MotionEvent.ACTION_MOVE:
						diffx1 = (int)event.getRawX() - startx1;
						Log.e("MOVE SCALEX", "  "+scalex1+" "+diffx1);
						if(scalex1+diffx1 < 80) diffx1= -scalex1+80;
						
						params1.width = scalex1+ diffx1;
						holder.setLayoutParams(params1);
						break;
	
				default:
					break;
				}
				return false;
			}
		});
		
		// Progress 50 means no rotation and each step is 3.6 degrees, so 75 gives 90 degrees and
		// 25 gives -90.
		rotBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags rotate; imageSelect and imageMask reset the bar to 50 through
				// code, which calls this with fromUser false.
				if(fromUser) {
					float degree = (progress-50)*3.6f;
					Log.e("DEGREE", imageSelected+" "+degree);
					// A fresh matrix each time makes the angle absolute against the stored bitmap
					// instead of adding to earlier rotations.
					mat = new Matrix();
					mat.postRotate(degree);
					
					// Container 1 shows face 2's bitmap and container 2 shows face 1's; the
					// rotated copy is only displayed, so faceBmp1 and faceBmp2 stay unrotated.
					if(imageSelected == FACE1) 
						faceImg1.setImageBitmap(Bitmap.createBitmap(faceBmp2, 0, 0, faceBmp2.getWidth(), faceBmp2.getHeight(), mat, true));
					else if(imageSelected == FACE2)
						faceImg2.setImageBitmap(Bitmap.createBitmap(faceBmp1, 0, 0, faceBmp1.getWidth(), faceBmp1.getHeight(), mat, true));
				}
			}
		});
		
		
		
		// Dragging this handle vertically changes frame 2's height, with the same 80 px floor.
		bottom2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						diffy2 = 0;
						starty2 = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						scaley2 += diffy2;
						break;
					case MotionEvent.ACTION_MOVE:
						diffy2 = (int)event.getRawY() - starty2;
						if(scaley2+diffy2 < 80) diffy2= -scaley2+80;
						
						params2.height = scaley2+ diffy2;
						holder2.setLayoutParams(params2);
						break;
	
				default:
					break;
				}
				return false;
			}
		});
		
		bottom.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						starty1 = (int) event.getRawY();
						diffy1 = 0;
						break;
					case MotionEvent.ACTION_UP:
						scaley1 += diffy1;
						break;
					case MotionEvent.ACTION_MOVE:
						diffy1 = (int)event.getRawY() - starty1;
						if(scaley1+diffy1 < 80) diffy1= -scaley1+80;
						
						params1.height = scaley1+ diffy1;
						holder.setLayoutParams(params1);
						break;
	
				default:
					break;
				}
				return false;
			}
		});
		
		// A diagonal drag resizes face container 1 on both axes at once, each axis held at 80 px
		// or more.
		zoombtn1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						startx1 = (int) event.getRawX();
						starty1 = (int) event.getRawY();
						diffx1 = 0;
						diffy1 = 0;
						break;
					case MotionEvent.ACTION_UP:
						fscalex1 += diffx1;
						fscaley1 += diffy1;
						break;
					case MotionEvent.ACTION_MOVE:
						diffx1 = (int)event.getRawX() - startx1;
						diffy1 = (int)event.getRawY() - starty1;
						if(fscaley1+diffy1 < 80) diffy1= -fscaley1+80;
						if(fscalex1+diffx1 < 80) diffx1= -fscalex1+80;
						
						fparams1.width = fscalex1+ diffx1;
						fparams1.height = fscaley1 + diffy1;
						face1.setLayoutParams(fparams1);
						break;
	
				default:
					break;
				}
				return false;
			}
		});
		
		zoombtn2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						startx2 = (int) event.getRawX();
						starty2 = (int) event.getRawY();
						diffx2 = 0;
						diffy2 = 0;
						break;
					case MotionEvent.ACTION_UP:
						fscalex2 += diffx2;
						fscaley2 += diffy2;
						break;
					case MotionEvent.ACTION_MOVE:
						diffx2 = (int)event.getRawX() - startx2;
						diffy2 = (int)event.getRawY() - starty2;
						if(fscaley2+diffy2 < 80) diffy2= -fscaley2+80;
						if(fscalex2+diffx2 < 80) diffx2= -fscalex2+80;
						
						fparams2.width = fscalex2+ diffx2;
						fparams2.height = fscaley2 + diffy2;
						face2.setLayoutParams(fparams2);
						break;
	
				default:
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * The first call, in mask mode, cuts the two framed regions from the image, masks them and
	 * swaps them; later calls mirror the selected face.
	 */
	public void imageMask(View v) {
		if(maskMode) {//MASKING MODE CONTINUE
			
			//store the under selected map in bitmap format
			imageView.setDrawingCacheEnabled(true);
			// The cache is copied before it is disabled, because disabling the drawing cache can
			// release the bitmap it returned.
			Bitmap shownImage= Bitmap.createBitmap(imageView.getDrawingCache());
			imageView.setDrawingCacheEnabled(false);
			
			// The frame margins are used as coordinates into the image view's snapshot, so the cut
			// matches what lies under each frame.
			faceBmp1 = ImgMask.extractImagePortion(params1.leftMargin, params1.topMargin, 
									   params1.width, params1.height, shownImage);
			faceBmp2 = ImgMask.extractImagePortion(params2.leftMargin, params2.topMargin, 
										params2.width, params2.height, shownImage);
			// The scaled masks replace the fields, so after a reset the next cut starts from these
			// scaled masks instead of the decoded resources.
			mask1 = ImgMask.ScaleImage(mask1, faceBmp1);
			mask2 = ImgMask.ScaleImage(mask2, faceBmp2);
			
			holder.setVisibility(View.GONE);
			holder2.setVisibility(View.GONE);
			
			face1.setVisibility(View.VISIBLE);
			face2.setVisibility(View.VISIBLE);
			// The face containers start exactly where the frames were, with the same size.
			fparams1 = new RelativeLayout.LayoutParams(params1.width, params1.height);
			fparams2 = new RelativeLayout.LayoutParams(params2.width, params2.height);
			
			fparams1.leftMargin = params1.leftMargin;
			fparams1.topMargin = params1.topMargin;
			fparams2.leftMargin = params2.leftMargin;
			fparams2.topMargin = params2.topMargin;
			
			// Committed container values are seeded from the committed frame values, so later
			// drags and zooms start from the frame's rectangle.
			fx1 = x1; fx2 = x2;
			fy1 = y1; fy2 = y2;
			fscalex1 = scalex1;
			fscalex2 = scalex2;
			fscaley1 = scaley1;
			fscaley2 = scaley2;
			
			face1.setLayoutParams(fparams1);
			face2.setLayoutParams(fparams2);
			
			// each face is masked and shown in the other face's place
			faceBmp2 = ImgMask.maskImage(faceBmp2, mask2);
			faceBmp1 = ImgMask.maskImage(faceBmp1, mask1);
			faceImg1.setImageBitmap(faceBmp2);
			faceImg2.setImageBitmap(faceBmp1);
			
			// The button turns into the flip button but is hidden until a face is selected, since
			// imageSelect shows it only for face 1 or 2.
			maskButton.setBackgroundResource(R.drawable.flipselect);
			maskButton.setText(R.string.flip);
			maskMode = false;
			
			doneButton.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			maskButton.setVisibility(View.GONE);
			helpTxt.setVisibility(View.VISIBLE);
		} else {//MASK FLIPPING
			// A horizontal mirror; the result is stored back in the bitmap field, so a second flip
			// restores the original orientation.
			mat = new Matrix();
			mat.postScale(-1.0f, 1.0f);
			
			// The bar is reset because the flip is applied to the unrotated stored bitmap,
			// dropping any displayed rotation.
			rotBar.setProgress(50);
			
			if(imageSelected == FACE1) {
				faceBmp2 = Bitmap.createBitmap(faceBmp2, 0, 0, faceBmp2.getWidth(), faceBmp2.getHeight(), mat, true);
				faceImg1.setImageBitmap(faceBmp2);
			}
			else if(imageSelected == FACE2) {
				faceBmp1 = Bitmap.createBitmap(faceBmp1, 0, 0, faceBmp1.getWidth(), faceBmp1.getHeight(), mat, true);
				faceImg2.setImageBitmap(faceBmp1);
			}
		}
	}
	
	/**
	 * Values 1 and 2 select that face's container, showing its border, zoom button, rotation bar
	 * and mask button; any other value clears the selection. The bar is reset first, and being set
	 * from code it does not rotate anything.
	 */
	private void imageSelect(int face) {
		rotBar.setProgress(50);
		switch (face) {
			case 1:
				rotBar.setVisibility(View.VISIBLE);
				maskButton.setVisibility(View.VISIBLE);
				helpTxt.setVisibility(View.GONE);
				imageSelected = FACE1;
				face1.setBackgroundResource(R.drawable.border);
				face2.setBackgroundColor(Color.TRANSPARENT);
				zoombtn2.setVisibility(View.GONE);
				zoombtn1.setVisibility(View.VISIBLE);
				break;
				
			case 2:
				rotBar.setVisibility(View.VISIBLE);
				maskButton.setVisibility(View.VISIBLE);
				helpTxt.setVisibility(View.GONE);
				imageSelected = FACE2;
				face2.setBackgroundResource(R.drawable.border);
				face1.setBackgroundColor(Color.TRANSPARENT);
				zoombtn1.setVisibility(View.GONE);
				zoombtn2.setVisibility(View.VISIBLE);
				break;
				
			default:
				rotBar.setVisibility(View.GONE);
				maskButton.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
				imageSelected = NONE;
				face1.setBackgroundColor(Color.TRANSPARENT);
				face2.setBackgroundColor(Color.TRANSPARENT);
				zoombtn1.setVisibility(View.GONE);
				zoombtn2.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Deselecting first clears the selection border and zoom buttons so they are not captured in
	 * the snapshot.
	 */
	public void doneSave(View v) {
		imageSelect(5);
		RelativeLayout shimg = (RelativeLayout) findViewById(R.id.shImgLayout);
		shimg.setDrawingCacheEnabled(true);
		Bitmap shareIm= Bitmap.createBitmap(shimg.getDrawingCache());
		shimg.setDrawingCacheEnabled(false);
		Intent i = new Intent(MainActivity.this, ShareActivity.class);
		// The snapshot is passed to the next screen through a static field instead of the intent.
		StaticBmp.endBmp = shareIm;
		startActivity(i);
	}
	
	/**
	 * Returns to frame placement; the frames keep their last positions and sizes, and the cut
	 * bitmaps stay until the next imageMask call.
	 */
	public void reset(View v) {
		maskMode = true;
		holder.setVisibility(View.VISIBLE);
		holder2.setVisibility(View.VISIBLE);
		face1.setVisibility(View.GONE);
		face2.setVisibility(View.GONE);
		
		doneButton.setVisibility(View.GONE);
		resetButton.setVisibility(View.GONE);
		// Deselecting shows the help text and hides the mask button, so both are set again after
		// this call; the order matters.
		imageSelect(5);
		helpTxt.setVisibility(View.GONE);
		maskButton.setVisibility(View.VISIBLE);
		maskButton.setBackgroundResource(R.drawable.swapselect);
		maskButton.setText(R.string.swap);
	}
}
