/*
 * Simulates a text conversation on screen, taking the contact's name, picture and first message
 * from static fields of MainActivity. Each message the user sends fills the next of six fixed
 * bubbles, and a scripted reply appears after a delay. Sending works through both the send icon
 * and the keyboard's Done action, which run the same visibility checks on layouts 1 to 6 in order.
 * The screenshot icon captures the content view, saves a cropped JPEG and offers it to other apps
 * through a share chooser, keeping the saved file in the static picFile.
 */
package com.jalsalio.fakecallsms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class SmsChatting extends MainActivity {

	LinearLayout layout1,layout2,layout3,layout4,layout5,layout6;
	ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,screenshort;
	TextView textView1,textView2,textView3,textView4,textView5,textView6,textViewName;
	EditText editTextWriteMessage;
	ImageView imageViewSendSms,home;
	/**
	 * Static, so it is shared by every instance of this screen; shareApp sets it to the file just
	 * written, or to null when writing fails, and reads it afterwards to decide whether to share.
	 */
	static File picFile ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_chatting);
		layout1=findViewById(R.id.layout1);
		layout2=findViewById(R.id.layout2);
		layout3=findViewById(R.id.layout3);
		layout4=findViewById(R.id.layout4);
		layout5=findViewById(R.id.layout5);
		layout6=findViewById(R.id.layout6);
		imageView1=findViewById(R.id.imageView_client1);
		imageView2=findViewById(R.id.imageView_client2);
		imageView3=findViewById(R.id.imageView_client3);
		imageView4=findViewById(R.id.imageView_client4);
		imageView5=findViewById(R.id.imageView_client5);
		imageView6=findViewById(R.id.imageView_client6);
		screenshort=findViewById(R.id.screenshort);
		textView1=findViewById(R.id.textView_client1);
		textView2=findViewById(R.id.textView_client2);
		textView3=findViewById(R.id.textView_client3);
		textView4=findViewById(R.id.textView_client4);
		textView5=findViewById(R.id.textView_client5);
		textView6=findViewById(R.id.textView_client6);
		home=findViewById(R.id.home);
		textViewName=findViewById(R.id.textView_user_name);
		textViewName.setText(MainActivity.contactName);
		// The contact's picture goes only on the incoming bubbles 1, 3 and 5; with no picture set
		// they keep what the layout defines.
		if(MainActivity.bitmapPerson!=null){
		imageView1.setImageBitmap(MainActivity.bitmapPerson);
		imageView3.setImageBitmap(MainActivity.bitmapPerson);
		imageView5.setImageBitmap(MainActivity.bitmapPerson);
		}
		editTextWriteMessage=findViewById(R.id.editText_write_message);
		// Only the first scripted message is shown right away; message2 and message3 are revealed
		// later by the send handlers.
		textView1.setText(MainActivity.message1);
		imageViewSendSms=findViewById(R.id.imageView_sms_send);
		imageViewSendSms.setOnClickListener(this);
		home.setOnClickListener(this);
		// Repeats the send-icon branch of onClick so that pressing Done on the keyboard also
		// sends; both copies must change together when the chat flow changes.
		editTextWriteMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                	String messagestr=editTextWriteMessage.getText().toString();
                    if(messagestr.equals("")){
                        editTextWriteMessage.setError("Please write the message");
                    }
                    else{
                    	// The visibility pairs track progress: the user's replies go into slot 2,
                    	// then 4, then 6. Once layout6 is shown no branch matches. A send made
                    	// while a delayed reply is still pending also matches none, so its text is
                    	// just cleared.
                    	if(layout1.getVisibility()==View.VISIBLE&&layout2.getVisibility()==View.INVISIBLE){
                        	layout2.setVisibility(View.VISIBLE);
                        	textView2.setText(messagestr);
                        	// timeVar counts seconds, so a value of 3 posts the reply 3000 ms
                        	// later on the UI thread's message queue.
                        	new Handler().postDelayed( new Runnable() {
								@Override
								public void run() {
									layout3.setVisibility(View.VISIBLE);
									textView3.setText(MainActivity.message2);
								}
							}, timeVar*1000);
                        }
                        else if(layout3.getVisibility()==View.VISIBLE&&layout4.getVisibility()==View.INVISIBLE){
                        	layout4.setVisibility(View.VISIBLE);
                        	textView4.setText(messagestr);
                        	new Handler().postDelayed( new Runnable() {
								@Override
								public void run() {
									layout5.setVisibility(View.VISIBLE);
									textView5.setText(MainActivity.message3);
								}
							}, timeVar*1000);
                        }
                        else if(layout5.getVisibility()==View.VISIBLE&&layout6.getVisibility()==View.INVISIBLE){
                        	layout6.setVisibility(View.VISIBLE);
                        	textView6.setText(messagestr);
                        }
                    	// Runs even when no slot was free, so the typed text is dropped in that
                    	// case.
                    	editTextWriteMessage.setText("");
                        hideKeyboard();
                    }
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs.
                return false;
            }
        });
		
		
		screenshort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				shareApp();
			}
		});
		
	}
	
	/**
	 * Turns on the root view's drawing cache and returns the cached bitmap; the cache is left
	 * enabled afterwards.
	 */
	public Bitmap takeScreenshot() {
		View rootView = findViewById(android.R.id.content).getRootView();
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}
	
	/**
	 * Writes a full-quality PNG named screenshot.png at the root of external storage, overwriting
	 * any earlier one; failures are only logged under the GREC tag.
	 */
	public void saveBitmap(Bitmap bitmap) {
		File imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
	}
	
	
	

	@Override
	public void onClick(View v) {
		// MainActivity handles the click first, then this screen reacts to its own view ids.
		super.onClick(v);
		switch (v.getId()) {
		// Same flow as the keyboard's Done handler set up in onCreate.
		case R.id.imageView_sms_send:
			String messagestr=editTextWriteMessage.getText().toString();
            if(messagestr.equals("")){
                editTextWriteMessage.setError("Please write the message");
            }
            else{
            	if(layout1.getVisibility()==View.VISIBLE&&layout2.getVisibility()==View.INVISIBLE){
                	layout2.setVisibility(View.VISIBLE);
                	textView2.setText(messagestr);
                	new Handler().postDelayed( new Runnable() {
						@Override
						public void run() {
							layout3.setVisibility(View.VISIBLE);
							textView3.setText(MainActivity.message2);
						}
					}, timeVar*1000);
                }
                else if(layout3.getVisibility()==View.VISIBLE&&layout4.getVisibility()==View.INVISIBLE){
                	layout4.setVisibility(View.VISIBLE);
                	textView4.setText(messagestr);
                	new Handler().postDelayed( new Runnable() {
						@Override
						public void run() {
							layout5.setVisibility(View.VISIBLE);
							textView5.setText(MainActivity.message3);
						}
					}, timeVar*1000);
                }
                else if(layout5.getVisibility()==View.VISIBLE&&layout6.getVisibility()==View.INVISIBLE){
                	layout6.setVisibility(View.VISIBLE);
                	textView6.setText(messagestr);
                }
            	editTextWriteMessage.setText("");
                hideKeyboard();
               
            }
			break;

		case R.id.home:
			// Opens the menu and finishes this screen, so the conversation so far is discarded.
			startActivity(new Intent(this, MenuScreen.class));
			finish();
			break;
	    default:
		    break;
		}	
	}
	
	
	public void shareApp() {
		 View v = findViewById(android.R.id.content);
		 
		 	// Decides where to save: a myPic folder on external storage when it is mounted,
		 	// otherwise myPic under the app's private files directory.
		 	Boolean isSDPresent = Environment.getExternalStorageState().equals(
			           android.os.Environment.MEDIA_MOUNTED);

			   if (isSDPresent)
			   {
				   File file = new File(android.os.Environment.getExternalStorageDirectory() + "/myPic");
					if (!file.exists()) 
						 file.mkdir();


					// Builds a fresh drawing cache of the content view to capture what is shown
					// now; it is destroyed once the file has been written.
					v.setDrawingCacheEnabled(true); 
					v.buildDrawingCache(true);      
					Bitmap bitmap = v.getDrawingCache();

					
					// Fixed file name, so each capture on external storage overwrites the previous
					// one.
					picFile = new File(file+"/mylove.jpg");
					try {

				         picFile.createNewFile();
				         FileOutputStream out = new FileOutputStream(picFile);
				         try {
				         // keep only the upper part of the screen
				         int newHeight=  (int) (bitmap.getHeight()/1.2);
				         // Keeps rows from the top down to the height divided by 1.2; for example,
				         // 1920 rows become 1600, dropping the bottom sixth.
				         Bitmap bitmap1 = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),newHeight);
				         bitmap1.compress(Bitmap.CompressFormat.JPEG,100,out);
				         } finally {
				         out.close();
				         }
				      } catch (Exception e) {
				        e.printStackTrace();
				        // Any failure in creating, opening, cropping or compressing lands here;
				        // clearing picFile makes the check after both branches skip sharing.
				        picFile = null;
				      } 
					v.destroyDrawingCache(); 

			   }
			    
			   else
			   {
					File file = new File(getFilesDir() + "/myPic");
					if (!file.exists()) 
						 file.mkdir();


					v.setDrawingCacheEnabled(true); 
					v.buildDrawingCache(true);      
					Bitmap bitmap = v.getDrawingCache();

					// The millisecond timestamp gives each capture its own file, so earlier
					// captures in private storage are kept.
					String filename = "mylove"+ (new Date()).getTime()+".jpg";
					picFile = new File(file+"/"+filename);
					try {

				         picFile.createNewFile();
				         FileOutputStream out = new FileOutputStream(picFile);
				         try {
				         int newHeight=  (int) (bitmap.getHeight()/1.2);
				         // Same top-of-screen crop as in the external-storage branch.
				         Bitmap bitmap1 = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),newHeight);
				         bitmap1.compress(Bitmap.CompressFormat.JPEG,100,out);
				         } finally {
				         out.close();
				         }
				      } catch (Exception e) {
				        e.printStackTrace();
				        picFile = null;
				      } 
					v.destroyDrawingCache(); 
			   }
			   // A failed write clears picFile: the user is told, and nothing is shared.
			   if (picFile == null) {
				   Toast.makeText(this, "Screen Shot could not be saved", Toast.LENGTH_LONG).show();
				   return;
			   }
			   Toast.makeText(this, "your Screen Shot Saved at File Manager/mypic", Toast.LENGTH_LONG).show();

			  try 
			  {
		
						// picFile holds the path just written in either branch; FileProvider
						// hands it on as a content URI that the read grant covers. The chooser
						// lets the user pick the receiving app.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_TITLE,"View Chat Snap");
						intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", picFile));
						// Any exception here, such as a path outside the provider's configured
						// roots, is swallowed, so the user just sees no chooser.
						startActivity(Intent.createChooser(intent, "Share via"));
						
	
			   } catch (Exception e) {
			   }
			 
	}

}
