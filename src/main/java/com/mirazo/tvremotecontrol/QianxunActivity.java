/*
 * Full-screen host for one account fragment chosen by the launching intent. onCreate builds a
 * FrameLayout with a generated id, picks the fragment from the "auto_action" extra and places it
 * in that frame with the whole extras bundle as its arguments. Key events and activity results are
 * offered to whichever fragment currently sits in that container.
 */
package com.mirazo.tvremotecontrol;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mirazo.tvremotecontrol.account.BaseFragment;
import com.mirazo.tvremotecontrol.account.ChangePasswordFragment;
import com.mirazo.tvremotecontrol.account.LoginFragment;
import com.mirazo.tvremotecontrol.account.PayFragment;
import com.mirazo.tvremotecontrol.utils.TvUtils;

public class QianxunActivity extends Activity {

	private BaseFragment createFragment(int type) {
		// 1 gives LoginFragment, 4 ChangePasswordFragment and 3 PayFragment; any other value
		// returns null and the frame stays empty.
		if (1 == type) {
			return new LoginFragment();
		} else if (4 == type) {
			return new ChangePasswordFragment();
		} else if (3 == type) {
			return new PayFragment();
		}
		return null;
	}

	private int containerId;
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	BaseFragment fragment =  (BaseFragment) getFragmentManager().findFragmentById(containerId);
    	// The fragment sees each key event first; normal dispatch runs only when it returns false
    	// or no fragment is present.
    	if(fragment != null && fragment.handleKeyEvent(event)) {
    		return true;
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	BaseFragment fragment =  (BaseFragment) getFragmentManager().findFragmentById(containerId);
    	if(fragment != null) {
    		// Results go only to the fragment; the base implementation is not called.
    		fragment.handleActivityResult(requestCode, resultCode, data);
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout frame = new FrameLayout(getApplicationContext());
        // A generated id is needed because findFragmentById and replace locate the container by
        // this id.
        frame.setId(TvUtils.nextViewId());
        containerId = frame.getId();
        setContentView(frame);
        
		Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with an Integer under "auto_action"; missing extras or a
        // missing key throw here.
        int action = (Integer)bundle.get("auto_action");
        BaseFragment fragment = createFragment(action);
        if(fragment != null) {
	        FragmentManager manager = getFragmentManager();
	        FragmentTransaction transaction = manager.beginTransaction();
	    	fragment.setArguments(bundle);
	    	transaction.replace(containerId, fragment);
	        transaction.commit();
        }
	}
}
