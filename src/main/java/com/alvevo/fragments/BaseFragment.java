/*
 * Base for the app's screens. onCreateView binds the hosting Start activity and StockApplication,
 * then calls the subclass's initViews, which must set rootView and may set screenName to have a
 * screen view sent to the analytics tracker. Clicks on any view registered with this fragment go
 * to onButtonClick, except the menu toggle, which only hides the keyboard.
 */
package com.alvevo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.format.Formats;

import com.alvevo.activity.Start;
import com.alvevo.activity.StockApplication;
import com.alvevo.stock.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, Formats {
    protected String screenName;
    protected View rootView;
    protected StockApplication app;
    protected Start mainActivity;
    protected DisplayMetrics displayMetrics = new DisplayMetrics();

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// logDisplay and the casts below need getActivity(), so the fragment must be attached when
		// this runs.
		logDisplay();

		mainActivity = (Start) getActivity();
    	app = (StockApplication) getActivity().getApplication();

    	getActivity().getSharedPreferences( "pref-user", Context.MODE_PRIVATE );
    	initViews(inflater, container, savedInstanceState);

        // screenName is checked after initViews so that a subclass setting it there gets a screen
        // view hit.
        if(screenName!=null)
		{
			Tracker t = app.getTracker();
            t.setScreenName(screenName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    	return rootView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	public abstract void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    /**
     * Works only after initViews has set rootView.
     */
    public View findView(int id){
        return rootView.findViewById(id);
    }
    /**
     * Registers this fragment as the listener; the id must exist in rootView, because the result
     * is used without a null check.
     */
    public View findClickableView(int id){
        View view = rootView.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    public void onReady() { }
    
    public abstract void onButtonClick(View view);
    
    @Override
    public void onClick(View view) {
    	if (view.getId() != R.id.menu_toggle)
    		onButtonClick(view);
    	else
    		mainActivity.hideKeyboard();
    }

    /**
     * Does nothing when there is no activity or no focused view, since the window token comes from
     * the focused view.
     */
    public void hideKeyboard() {
    	Activity activity = mainActivity;
    	if (activity != null && activity.getCurrentFocus() != null) {
    		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), 0);
    	}
    }
    
    /**
     * Reads the default display's size and orientation; the values are not kept.
     */
    protected void logDisplay() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        display.getOrientation();
    }

}
