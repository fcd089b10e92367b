/*
 * Base activity that sets up a sliding menu and action bar for subclasses such as AppBaseActivity.
 * The constructor keeps a title resource that onCreate applies, after which onCreate configures
 * the sliding menu and enables the home button. The options menu comes from R.menu.main: its
 * refresh item rebuilds the content fragment, and the home and open-menu items both make the same
 * call.
 */
package com.evlavan.SmartUninstaller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {

	private int titleResId;
	protected ListFragment menuFragment;
	SlidingMenu slidingMenu;

	public BaseActivity(int idResTitle) {
		this.titleResId = idResTitle;		
	}
    
    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle oSavedInstanceState) {
        super.onCreate(oSavedInstanceState);

        setTitle(titleResId);

        b();  
        // Found only if a ListFragment is already attached to menu_frame, for example after a
        // state restore; AppBaseActivity adds its MenuFragment after this call, so on a first
        // launch this is null.
        menuFragment = (ListFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
    	
		slidingMenu = getSlidingMenu();

                
        slidingMenu.j();
        slidingMenu.b(R.drawable.shadow);
        slidingMenu.i();
        slidingMenu.b((float) 0.35);
        slidingMenu.a(1);


		// These two settings make taps on the app icon arrive in onOptionsItemSelected as
		// android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
    }
    
    /**
     * onCreateOptionsMenu
     */
    @Override
	public boolean onCreateOptionsMenu(Menu oMenu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mInflater = getSupportMenuInflater();
        mInflater.inflate(R.menu.main, oMenu);
        return true;
    }
    
    /**
     * onOptionsItemSelected
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem oMenuItem) {
        
        boolean result = true;
    	switch (oMenuItem.getItemId()) {
        case R.id.btn_refresh:
        	try{
            	// Detaching and reattaching in one transaction destroys and recreates the
            	// fragment's view, which reloads its contents; if content_frame holds no fragment,
            	// the resulting exception is caught and printed.
            	Fragment oMyFragment = (Fragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
        		FragmentTransaction oFragmentTransaction = getSupportFragmentManager().beginTransaction();
        		oFragmentTransaction.detach(oMyFragment);
        		oFragmentTransaction.attach(oMyFragment);
        		oFragmentTransaction.commit();
        	}
        	catch(Exception oException){
        		oException.printStackTrace();
        	}
            break;
        case android.R.id.home:
        	d();
            break;
        case R.id.btn_open_slide_menu:
            d();
            break;
        default:
            // Ids not handled here go to the superclass, and its answer becomes the return value.
            result = super.onOptionsItemSelected(oMenuItem);
    	}
    	return result;
    }
    
    
}
