package com.quarobex.eyemakeupstepbystep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen view of one picture over a semi-transparent black background. With animation on, it
 * enlarges from the thumbnail rectangle sent by GalleryActivity.
 */
@SuppressWarnings("deprecation")
public class GalleryShowItem extends Activity implements View.OnClickListener {
	
	private static final String PACKAGE_NAME = "com.quarobex.eyemakeupstepbystep";
	private TouchImageView mImageView;
	private FrameLayout mTopLevelLayout;
	private int mOriginalOrientation;
	private BitmapDrawable mBitmapDrawable;
	
	/**
	 * Alpha variable used to fade in background.
	 */
	ColorDrawable mBackground;
	
	/**
	 * Various values used to offset grid view and photo position.
	 */
	int mLeftDelta;
	int mTopDelta;
	float mWidthScale;
	float mHeightScale;
	
	private static final int ANIM_DURATION = 500;
	
	private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();
	
	private static final TimeInterpolator sAccelerator = new AccelerateInterpolator();

	boolean showAnimation;
	
	// 0-255: 0 (прозрачный), 255 (полностью чёрный)
	int alfaBlack = 180; 
	
	int sdk = android.os.Build.VERSION.SDK_INT;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    	Bundle bundle = getIntent().getExtras();
    	
    	// The flag arrives as an int: 1 means on, anything else means off.
    	showAnimation = bundle.getInt(PACKAGE_NAME + ".showAnimation") == 1 ? true : false;
    	
    	setContentView(R.layout.gallery_show_item_no_shadow);
        mImageView = (TouchImageView) findViewById(R.id.imageView);
        mImageView.setCanImageClick(true);
        
        mTopLevelLayout = (FrameLayout) findViewById(R.id.topLevelLayout);
        
    	mTopLevelLayout.setOnClickListener(this);
    	
    	String fileName;
    	Bitmap bitmap = null;
    	InputStream bitmapIS;
    	
    	// Asset names are 1-based and zero-padded to four digits: position 0 opens "0001_b.jpg".
    	fileName = String.format("%04d", 
    			1 + bundle.getInt(PACKAGE_NAME + ".position"));
    	
    	try {
    		bitmapIS = getApplicationContext().getAssets().open(fileName + "_b.jpg");
    		bitmap = BitmapFactory.decodeStream(bitmapIS);
    		bitmapIS.close();
		} catch (IOException e) {
			finish();
		}
		
    	final int thumbnailTop = bundle.getInt(PACKAGE_NAME + ".top");
    	final int thumbnailLeft = bundle.getInt(PACKAGE_NAME + ".left");
    	final int thumbnailWidth = bundle.getInt(PACKAGE_NAME + ".width");
    	final int thumbnailHeight = bundle.getInt(PACKAGE_NAME + ".height");
    	mOriginalOrientation = bundle.getInt(PACKAGE_NAME + ".orientation");
        
        mBitmapDrawable = new BitmapDrawable(getResources(), 
        		bitmap);
        
        mImageView.setImageDrawable(mBitmapDrawable);
		
        mBackground = new ColorDrawable(Color.BLACK);
        
        // При перевороте устройства - фон сразу получает нужную прозрачность,
        // то есть нам не нужна "плавная анимация проявления", поэтому
        if (savedInstanceState != null) {
        	mBackground.setAlpha(alfaBlack);
		}
		
        // setBackground exists from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
        	mTopLevelLayout.setBackgroundDrawable(mBackground);
        } else {
        	mTopLevelLayout.setBackground(mBackground);	
        }
    	
        // The enter animation only runs on first creation. After a recreation the picture simply
        // appears in its final place.
        if(savedInstanceState == null) {
        	ViewTreeObserver observer = mImageView.getViewTreeObserver();
    		
        	/** 
			 * A pre-draw listener is used to wait for the view to be laid out. 
			 */
            observer.addOnPreDrawListener(
            		new ViewTreeObserver.OnPreDrawListener() {
            			
            	/**
                 * Step 1. We can calculate the size and position of the destination view here: after a 
                 * layout pass has occurred but before anything has been drawn.
                 *
                 * Step 2. We can calculate the delta between the source values and destination values
                 * for scaling and translation properties. We can use this delta to modify view properties 
                 * such that the expanding image view appears to launch exactly from the position of the 
                 * grid view image that was clicked.
                 */
				@Override
                public boolean onPreDraw() {
    				// Removed first so the animation starts once; otherwise it would restart on
    				// every frame.
    				mImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    /**
                     * At this point, the imageView has already been measured and
                     * layed out with the destination final size and position.
                     * In order to perform our scale animation, we need to 
					 * calculate the scale and position deltas between the 
					 * source and destination rectangles, and then animate from 
					 * the source to the destination.
                     */
                    final int[] screenLocation = new int[2];
                    
                    mImageView.getLocationOnScreen(screenLocation);
                    // The offset moves the view back onto the thumbnail. A thumbnail at (40, 300)
                    // and a view at (0, 100) give deltas of (40, 200).
                    mLeftDelta = thumbnailLeft - screenLocation[0];
                    mTopDelta = thumbnailTop - screenLocation[1];
                    
                    // Calculate the scale factors - 
					// the final size divided by the original size.
                    mWidthScale = (float) thumbnailWidth / mImageView.getWidth();
                    mHeightScale = (float) thumbnailHeight / mImageView.getHeight();
					
                    // Now that deltas to alter the position of the view and 
					// final scale factors to transform the view size have been
					// calculated run the enter animation.
                    runEnterAnimation();

                    // Returning true lets this frame draw, and the view is already shrunk onto the
                    // thumbnail, so the full-size picture never flashes.
                    return true;
                }
            });
        }
    }
    
    public void runEnterAnimation(){
    	/**
		 * The enter animation scales the picture in from its previous thumbnail
		 * size/location. We animate in several properties separately using
		 * ViewPropertyAnimator.
         */
    	if(showAnimation){
	        // Pivoting at the top-left corner makes the scaled view's corner land exactly on the
	        // translated point.
	        mImageView.setPivotX(0);
	        mImageView.setPivotY(0);
	        mImageView.setScaleX(mWidthScale);
	        mImageView.setScaleY(mHeightScale);
	        mImageView.setTranslationX(mLeftDelta);
	        mImageView.setTranslationY(mTopDelta);
	        
	    	// The view fades in while the property animator scales and moves it back to its
	    	// laid-out place.
	    	AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
	        animation1.setDuration(ANIM_DURATION);
	        
	        mImageView.setAlpha(1.0f);
	        mImageView.startAnimation(animation1);
	        
	        mImageView.animate().setDuration(ANIM_DURATION)
	        	.scaleX(1).scaleY(1)
	            .translationX(0).translationY(0)
	            .setInterpolator(sDecelerator);
    	}
        // Fade in the black background
		ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0, alfaBlack);
        // The background fades in to alfaBlack even when showAnimation is off.
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();
    }
    
    public void runExitAnimation(final Runnable endAction) {
    	/**
         * The exit animation is basically a reverse of the enter animation. 
		 * This Animator animates the expansion from the current position/size
		 * of the expanded image to the original position/size of the image in 
		 * the source grid.
		 */
    	if(showAnimation){
	    	boolean fadeImage = false;
	    	
	    	// Check if the orientation isn't same as original 
	    	// orientation, if so fade out image
	    	if(getResources().getConfiguration().orientation != mOriginalOrientation) {
	    		// After a rotation the thumbnail rectangle belongs to the old layout, so the
	    		// picture shrinks around its centre without moving and fades out.
	    		fadeImage = true;

	            mImageView.setPivotX(mImageView.getWidth() / 2);
	            mImageView.setPivotY(mImageView.getHeight() / 2);
	            mLeftDelta = 0;
	        	mTopDelta = 0;
	    	}
	    	
	    	// withEndAction needs API 16. Older versions finish from an animator listener, and
	    	// endAction is not used there.
	    	if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    		mImageView.animate().setDuration(ANIM_DURATION + 30).alpha(0);
		    	mImageView.animate().setDuration(ANIM_DURATION)
		    		.scaleX(mWidthScale).scaleY(mHeightScale)
		    		.translationX(mLeftDelta).translationY(mTopDelta)
			        .setListener(new AnimatorListenerAdapter() {
	
			            @Override
			            public void onAnimationEnd(Animator animation) {
			                finish(); 
			            }
	        	});
	    	} else {
	    		mImageView.animate().setDuration(ANIM_DURATION + 30).alpha(0);
		    	mImageView.animate().setDuration(ANIM_DURATION)
			    	.scaleX(mWidthScale).scaleY(mHeightScale)
			        .translationX(mLeftDelta).translationY(mTopDelta)
			        .alpha(0).withEndAction(endAction);
	    	}
	
	        if (fadeImage) {
	            mImageView.animate().alpha(0);
	        }
	        
	        // Fade out background
	    	ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0);
	        bgAnim.setDuration(ANIM_DURATION);
	        bgAnim.start();
    	}
    }
    
    /**
     * Quick close used when animations are off: a short background fade, then finish after 20 ms.
     */
    public void _fadeBackground(){
    	ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0);
        bgAnim.setDuration(70);
        bgAnim.start();
    	
    	final Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
	    	  @Override
	    	  public void run() {
	    	    finish();
	    	  }
    	}, 20);
    }
    
    @Override
    public void onBackPressed() {
    	if(showAnimation == false)
    		_fadeBackground();
    	else
	        runExitAnimation(new Runnable() {
	        	@Override
	        	public void run() {
	        		finish();
	        } });
    }
    
    @Override
    public void finish() {
    	super.finish();
    	
        if(showAnimation == true)
        {
        	// Applies to every finish() call and suppresses the system exit transition, so the
        	// custom exit is the last thing seen.
        	overridePendingTransition(0, 0);
        }
    }

	@Override
	public void onClick(View v) {
		// A tap anywhere on the layout closes the view, the same way Back does.
		if(showAnimation == false)
			_fadeBackground();
		else
			runExitAnimation(new Runnable() {
				@Override
		    	public void run() {
		    		finish();
		    } });
	}
}
