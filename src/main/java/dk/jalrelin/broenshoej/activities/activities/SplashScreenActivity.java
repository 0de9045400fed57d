/*
 * Shows the splash layout while a background thread waits up to _splashTime milliseconds in 100 ms
 * steps, then finishes and starts MainActivity. A touch ends the wait early by clearing _active;
 * onDestroy sets _left so the thread opens nothing. Both flags are volatile because the main
 * thread writes them while the worker thread reads them.
 */
package dk.jalrelin.broenshoej.activities.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.MainActivity;

public class SplashScreenActivity extends Activity {
	protected volatile boolean _active = true;
	/** Set once the splash has been left, e.g. with back, so that it opens nothing. */
	private volatile boolean _left;
    protected int _splashTime = 2000;
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while(_active && (waited < _splashTime)) {
						sleep(100);
						// Only sleeps completed while still active count, so 2000 ms takes 20
						// steps of 100.
						if(_active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
					// do nothing
				} finally {
					if (!_left) {
						finish();
						Intent i = new Intent(SplashScreenActivity.this,
								MainActivity.class);
						startActivity(i);
					}
                    interrupt();
				}
			}
		};
		splashTread.start();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_left = true;
		_active = false;
	}

	 @Override
	   public boolean onTouchEvent(MotionEvent evt) {
	      if(evt.getAction() == MotionEvent.ACTION_DOWN) {
	          _active = false;
	      }
	      return true;
	   }

}
