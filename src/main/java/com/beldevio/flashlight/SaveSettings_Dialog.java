/*
 * Shows an untitled dialog with a transparent window background whose image spins without end, one
 * full turn every two seconds, until dismiss cancels the animation and closes it.
 */
package com.beldevio.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class SaveSettings_Dialog extends Dialog {

String TAG = "Save Settings screen";
		
		Context moContext;

		
		public SaveSettings_Dialog(Activity foContext) {
			super(foContext);
			moContext = foContext;
			
		}
		
		@Override
		protected void onCreate(Bundle foSavedInstanceState) {
			super.onCreate(foSavedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Log.i(TAG, "Save Settings screen.");
			// The transparent drawable removes the default dialog frame colour, so only the
			// layout's own content is visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setContentView(R.layout.save_settings_dialog);
			moImageView = findViewById(R.id.imageview1);
			
			 	
			    // Both pivots are half of the view's own size, so the image turns about its
			    // centre.
			    anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			    // A linear interpolator keeps the speed constant, so each 360-degree wrap shows no
			    // ease-in or ease-out pause.
			    anim.setInterpolator(new LinearInterpolator());
			    anim.setRepeatCount(Animation.INFINITE); //Repeat animation indefinitely
			    anim.setDuration(2000); //Duration per anim cycle, in milliseconds
			    
			    moImageView.startAnimation(anim);
		}

		ImageView moImageView;
		RotateAnimation anim;
		
		
		/**
		 * Needs onCreate to have run, because anim and moImageView are set there. Stops the
		 * endless animation before closing.
		 */
		public void dismiss(){
			anim.cancel();
			moImageView.clearAnimation();
			super.dismiss();
		}
		
		
		protected void onStop() {
			super.onStop();
		}

	}
