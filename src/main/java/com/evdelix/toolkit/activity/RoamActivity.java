package com.evdelix.toolkit.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evdelix.toolkit.R;
import com.evdelix.toolkit.RoamToolkit;
import com.evdelix.toolkit.activity.life.ActivityLifeListener;
import com.evdelix.toolkit.keyboard.KeyboardHelper;
import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.memory.MemoryManager;
import com.evdelix.toolkit.view.presentable.PresentableView;

import java.util.ArrayList;

/**
 * Base activity that forwards lifecycle events to RoamToolkit and to registered
 * ActivityLifeListeners. It refuses a second activity launch while one is under way, and holds at
 * most one PresentableView at a time.
 */
public class RoamActivity extends Activity{

	/** Animation Constants **/
	public static final int ANIMATION_NONE = -2;
	/**
	 * Both constants are negative, so they never clash with animation resource ids, which are
	 * positive. ANIMATION_DEFAULT leaves the system transition untouched.
	 */
	public static final int ANIMATION_DEFAULT = -1;
	
	/** Result Constants **/
	public static final int RESULT_FINISH_PARENT = 77;
	
	/** Base Activity Variables **/
	private static String TAG = "RoamActivity";
	private int dismissAnimation = ANIMATION_DEFAULT;
	/**
	 * Set when a launch starts and cleared in onResume and onPause. Until then, further present or
	 * switch calls are dropped with a log.
	 */
	private boolean transistionInProgress = false;
	/**
	 * Next code for startActivityForResult, kept in 0..9999 by getRequestCode.
	 */
	private int requestCode = 0;
	private ArrayList<ActivityLifeListener> lifeListeners = new ArrayList<ActivityLifeListener>();
	/**
	 * Once true, setContentView stops catching OutOfMemoryError, so recovery runs at most once per
	 * activity instance.
	 */
	private boolean recoveryAttemptCompleted = false;
	protected Menu menu;
	private PresentableView currentPresentable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoamToolkit.onActivityCreate(this, savedInstanceState);
        
    }
	
	@Override
	protected void onResume(){
		super.onResume();
		RoamToolkit.onActivityResume(this);
		transistionInProgress = false;
	    for (ActivityLifeListener lifeListener: lifeListeners) {
            lifeListener.onResume();
        }
		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		RoamToolkit.onActivityPause(this);
		// Pausing means the launched activity has taken over, so launching is allowed again.
		transistionInProgress = false;
	    for (ActivityLifeListener lifeListener: lifeListeners) {
            lifeListener.onPause();
        }

	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		RoamToolkit.onActivityDestroy(this);
	}


	
	@Override
	public void finish(){
		for (ActivityLifeListener lifeListener: lifeListeners) {
            lifeListener.onFinish();
        }
		
		super.finish();
		// This must run after super.finish() to affect this exit. An enter animation of 0 means
		// the activity being revealed gets no animation.
		if(dismissAnimation != ANIMATION_DEFAULT){
			overridePendingTransition(0, dismissAnimation == ANIMATION_NONE ? 0 : dismissAnimation);
		}	
		// Listeners are dropped only after they have received onFinish.
		lifeListeners.clear();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		for (ActivityLifeListener lifeListener: lifeListeners) {
            lifeListener.onActivityResult(requestCode, resultCode, data);
        }
	}

    /**
     * Recovers from OOM errors when creating content by setting contentview to null and re-running it
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID){
        if(!recoveryAttemptCompleted){
            try{
                super.setContentView(layoutResID);
            }catch (OutOfMemoryError e){
                Log.e(TAG, "Exception while creating content! attempting to recover!");
                e.printStackTrace();
                super.setContentView(null);
                // The flag is set before the retry, so the recursive call takes the plain branch
                // and a second OutOfMemoryError propagates.
                recoveryAttemptCompleted = true;
                MemoryManager.collectGarbage();
                setContentView(layoutResID);
            }

        }else{
            Log.d(TAG, "setContentView called after memory recovery");
            super.setContentView(layoutResID);
        }
    }

	@Override
	public void onBackPressed(){
		// Back goes to the presented view first; the activity only handles back when nothing is
		// presented.
		if(currentPresentable != null){
			currentPresentable.dismiss(true);
		}else{
			super.onBackPressed();
		}
	}
	
	public void setDismissAnimation(int animation){
		dismissAnimation = animation;
	}

	public int getDismissAnimation(){
		return dismissAnimation;
	}

	public int presentActivity(Class<?> activity){
		return presentActivity(activity, null, ANIMATION_DEFAULT);
	}
	
	public int presentActivity(Class<?> activity, Bundle intentExtras){
		return presentActivity(activity, intentExtras, ANIMATION_DEFAULT);
	}
	
	public int presentActivity(Class<?> activity, Bundle intentExtras, int inAnimation){
		return presentActivity(activity, intentExtras, inAnimation, true);
	}
	

	/**
	 * @param activity
	 * @param intentExtras
	 * @param inAnimation
	 * @return the requestCode of the new activity
	 */
	public int presentActivity(Class<?> activity, Bundle intentExtras, int inAnimation, boolean addToStack){
		// -1 is returned when the launch is refused or addToStack is false, so callers get no
		// request code.
		int requestCode = -1;
		if(transistionInProgress){
			Log.e(TAG, "Already Presenting activity, cannot present " + activity.getSimpleName());
		}else{
			transistionInProgress = true;
			Intent intent = new Intent(getApplicationContext(), activity);
			// Add extra to identify where the class was called from
			intent.putExtras(appendRoamInfo(intentExtras));
			//Remove animation if neeeded
			if(inAnimation == ANIMATION_NONE){
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			}
			if(addToStack){
				// This reads the current code without advancing it; getRequestCode(true) below
				// advances it and returns the same value. Example: field 5, so the activity starts
				// with 5, 5 is returned and the field becomes 6.
				startActivityForResult(intent, getRequestCode(false));
			}else{
				startActivity(intent);
			}
			// This runs after the start call because overridePendingTransition applies to the
			// transition just requested.
			if(inAnimation == ANIMATION_NONE){
				overridePendingTransition(0, 0); //remove animation
			}else if(inAnimation != ANIMATION_DEFAULT){
				// The exit animation is activity_none only when the enter animation is
				// activity_none too; any other enter animation gets activity_none_short.
				overridePendingTransition(inAnimation, inAnimation == R.anim.activity_none ? R.anim.activity_none: R.anim.activity_none_short);
			}
			requestCode = (addToStack) ? getRequestCode(true) : -1;
		}
		return requestCode;
	}
	
	public void switchToActivityAndDumpStack(Class<?> activity, Bundle intentExtras){
		switchToActivityAndDumpStack(activity, intentExtras, ANIMATION_DEFAULT);
	}
	
	public void switchToActivityAndDumpStack(Class<?> activity, Bundle intentExtras, int inAnimation){
		// Captured before presentActivity sets the flag; read afterwards, it would always show a
		// transition in progress.
		boolean noTransitionInProgress = !transistionInProgress;
		presentActivity(activity, intentExtras, inAnimation, false);
		//Only finish if no other transition was already in progress
		if(noTransitionInProgress){
			//Finish this activity and the ones below it with the same affinity
			finishAffinity();
		}
	}
	
	public void switchToActivity(Class<?> activity, Bundle intentExtras){
		switchToActivity(activity, intentExtras, ANIMATION_DEFAULT);
	}
	
	public void switchToActivity(Class<?> activity, Bundle intentExtras, int inAnimation){
		boolean noTransitionInProgress = !transistionInProgress; 
		presentActivity(activity, intentExtras, inAnimation, false);
		//Only finish if no other transition was already in progress
		if(noTransitionInProgress){
			// finish() also notifies listeners and applies dismissAnimation.
			finish();
		}
		
	}
	
	/**
	 * Presents an Activity which will appear on top of existing one
	 * and is not kept in the history stack
	 *
	 * @param activity
	 * @param intentExtras
	 */
	public void presentWeakActivity(Class<?> activity, Bundle intentExtras){
		presentWeakActivity(activity, intentExtras, ANIMATION_DEFAULT);

	}
	
	/**
	 * Presents an Activity which will appear on top of existing one
	 * and is not kept in the history stack
	 *
	 * @param activity
	 * @param intentExtras
	 * @param inAnimation
	 */
	public void presentWeakActivity(Class<?> activity, Bundle intentExtras, int inAnimation){
		if(transistionInProgress){
			Log.e(TAG, "Already Presenting activity, cannot present " + activity.getSimpleName());
		}else{
			transistionInProgress = true;
			Intent intent = new Intent(getApplicationContext(), activity);
			// No request code is used, so no result comes back from this activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// Add extra to identify where the class was called from
			intent.putExtras(appendRoamInfo(intentExtras));
			//Remove animation if neeeded
			if(inAnimation == ANIMATION_NONE){
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			}
			startActivity(intent);
			if(inAnimation == ANIMATION_NONE){
				overridePendingTransition(0, 0); //remove animation
			}else if(inAnimation != ANIMATION_DEFAULT){
				// Unlike presentActivity, the exit animation here is always activity_none.
				overridePendingTransition(inAnimation, R.anim.activity_none);
			}

		}
		
	}
	
	/**
	 * Retrieved supplied intent extras
	 * @param paName constant for extra requested
	 * @return
	 */
	protected String getIntentString(String paName){
		Bundle intentExtras = getIntent().getExtras();
		if(intentExtras != null && intentExtras.containsKey(paName)){
			return intentExtras.getString(paName);
		}
		return null;
	}
	
	protected int getIntentInt(String paName){
		Bundle intentExtras = getIntent().getExtras();
		if(intentExtras != null && intentExtras.containsKey(paName)){
			return intentExtras.getInt(paName);
		}
		// An absent key also yields 0, so a stored 0 cannot be told from a missing extra; the same
		// holds for false below.
		return 0;
	}
	
	protected boolean getIntentBoolean(String paName){
		Bundle intentExtras = getIntent().getExtras();
		if(intentExtras != null && intentExtras.containsKey(paName)){
			return intentExtras.getBoolean(paName);
		}
		return false;
	}
	
	protected Bundle getIntentExtras(){
		return getIntent().getExtras();
	}
	
	/**
	 * Adds Parent Activity identifier 
	 * @param intentExtras
	 * @return
	 */
	private Bundle appendRoamInfo(Bundle intentExtras){
		// A non-null Bundle from the caller is modified in place, and any existing "paClass" in it
		// is overwritten.
		Bundle newExtra = (intentExtras == null) ? new Bundle() : intentExtras;
		// Read back by getParentActivityName; both must use the same key.
		newExtra.putString("paClass", getClass().getSimpleName());
		return newExtra;
	}
	
	/**
	 * Gets the SimpleName for RoamActivity that started current one
	 * @return
	 */
	protected String getParentActivityName(){
		return getIntentString("paClass");
	}
	
	public void addActivityLifeListener(ActivityLifeListener activityLifeListener){
		// Duplicates, judged by equals, are ignored, so each listener gets each event once.
		if(!lifeListeners.contains(activityLifeListener)){
			lifeListeners.add(activityLifeListener);
		}
	}
	
	/**
	 * Must be called after the layout is set. A missing id or a view that isn't an
	 * ActivityLifeListener is silently skipped.
	 */
	public void addActivityLifeListenerView(int id){
		try{
			View lifeListenerView = findViewById(id);
			if(lifeListenerView instanceof ActivityLifeListener){
				addActivityLifeListener((ActivityLifeListener)lifeListenerView);
			}
		}catch(Exception e){
			RLog.d("Error setting life listener!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Request Codes are used to identify when activity returns
	 * Upper limit is set at 10,000 to prevent overflow
	 * Returns previous code
	 */
	private int getRequestCode(boolean update){
		// Example: with the field at 9999, an update returns 9999 and resets the field to 0. Codes
		// stay non-negative, which startActivityForResult needs in order to deliver a result.
		int tempCode = requestCode;
		if(update){
			requestCode++;
			if(requestCode >= 10000) requestCode = 0;
		}
		return tempCode;

	}
	
	//Actionbar stuff
	/**
	 * Replaces the action bar content with the given custom layout
	 * @param id layout resource of the custom view
	 * @return the inflated custom view, or null if there is no action bar
	 */
	public View setActionBar(int id){
		ActionBar actionBar = getActionBar();
		View customView = null;
		if(actionBar != null){
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			// With no parent passed, layout params on the custom layout's root are not applied.
			customView = getLayoutInflater().inflate(id, null);
			actionBar.setCustomView(customView);
	        actionBar.setDisplayShowCustomEnabled(true);
		}
		return customView;
	}
	
	public void setMenuLayout(int ID){
		// menu is only set once onCreateOptionsMenu has run; earlier calls do nothing.
		if(menu != null){
			getMenuInflater().inflate(ID, menu);
		}
	}
	
	public void setMenuIcon(int index, int iconID){
		if(menu != null){
			menu.getItem(index).setIcon(iconID);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu pMenu){
		//Assign menu so it can be changed when needed
		menu = pMenu;
		// Returning true shows the menu; it stays empty until setMenuLayout inflates into it.
		return true;
	}
    
    public void setContentViewAndTheme(int layoutResID, int themeResID){
    	// The theme must be set before inflation for the views to pick it up.
    	setTheme(themeResID);
    	setContentView(layoutResID);
    }
    
    public ViewGroup getContentView(){
    	return (ViewGroup)findViewById(android.R.id.content);
    }
    
    /**
     * The cast is unchecked, so a wrong D fails with ClassCastException at the caller's
     * assignment. A missing id returns null.
     */
    public <D extends View>D getViewById(int resourceID){
    	return (D)findViewById(resourceID);
    }
    
    public void dontResizeWithKeyboard(){
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);	
    }
    
    public void hideKeyboard(){
    	//Keep the adjust mode, replace the state
    	getWindow().setSoftInputMode(getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	KeyboardHelper.hideKeyboard(getContentView());
    }
    
    public void showKeyboard(){
    	//Keep the adjust mode, replace the state
    	getWindow().setSoftInputMode(getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    	KeyboardHelper.showKeyboard(getContentView());
    }
    
    public void hideActionBar(){
    	// This must be called before setContentView; later calls throw.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    public void hideStatusBar(){
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    public void keepScreenOn(){
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public void addWindowFlags(int windowFlags){
    	getWindow().addFlags(windowFlags);
    }
    
    public void setStatusBarColor(int color){
    	// Window.setStatusBarColor exists from API 21; on older versions this does nothing. The
    	// colour only shows with the translucent flag cleared and bar backgrounds drawn.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
    
    public void setStatusBarColorRes(int color){
    	// Takes a colour resource id, not a colour value.
    	setStatusBarColor(getResources().getColor(color));
    }
    
    public void presentFragment(int resID, Fragment frag){
    	FragmentManager fragmentManager = getFragmentManager();
    	FragmentTransaction ft = fragmentManager.beginTransaction();
    	ft.replace(resID, frag);
    	// commit() runs asynchronously, and calling it after state has been saved throws
    	// IllegalStateException.
    	ft.commit();
    }
    
    public void dismissFragment(Fragment frag){
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
    	ft.remove(frag);
    	ft.commit();
    }
    
   
    public boolean isPresentingView(){
    	return (currentPresentable != null);
    }
    
    public void presentView(PresentableView presentable){
    	// A second presentable is ignored with a log and never presented.
    	if(currentPresentable != null){
    		Log.e(TAG, "Only one presentable can appear at a time please :)");
    	}else{
    		currentPresentable = presentable;
    		presentable.present(this);
    	}
    }
    
    public void removePresentedView(PresentableView presentable){
    	// Matched by reference; only the currently presented view is removed from the content
    	// frame.
    	if(currentPresentable == presentable){
    		currentPresentable = null;
    		getContentView().removeView(presentable);
    	}else{
    		Log.e(TAG, "Trying to dismiss view that isn't presented");
    	}
    }
    
}
