/*
 * Splash screen whose only action is the start image: tapping it opens MenuScreen and finishes
 * this activity.
 */
package com.jalsalio.fakecallsms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class StartScreen extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);
		ImageView imageViewStart=findViewById(R.id.imageView_start);
		imageViewStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(StartScreen.this, MenuScreen.class));
	        	// Finishing removes this screen from the back stack, so Back from the menu does
	        	// not return here.
	        	finish();
			}
		});

	}

	
}
