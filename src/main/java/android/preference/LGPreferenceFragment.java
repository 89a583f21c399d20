/*
 * A PreferenceFragment that can take its preferences, layouts and theme from another installed
 * package. A context for that package is built by setPackageContext, or in onCreate, as a
 * ContextThemeWrapper that sends window-service lookups and startActivity to the host context. The
 * package name is kept in the arguments under "arg_package_name", so onCreate can rebuild the
 * context after the fragment is re-created. addPreferencesFromResource and onGetLayoutInflater
 * inflate through that context when it exists and defer to the superclass otherwise. The
 * breadcrumb helpers keep at most one view tagged "myView" in a container that is found by tag in
 * the activity's decor view.
 */
package android.preference;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.internal.R;

public class LGPreferenceFragment extends PreferenceFragment {
    private static String TAG = LGPreferenceFragment.class.getSimpleName();
    /**
     * Null means the fragment uses its own resources. It is set by setPackageContext or onCreate,
     * and it is not saved, so after re-creation it comes back only from the stored package name.
     */
    private Context mPackageContext = null;
    
    /**
     * Falls back to the hosting activity, which is null before the fragment is attached.
     */
    public Context getPackageContext() {
    	return mPackageContext != null ? mPackageContext : getActivity();
    }
    
    /**
     * The given bundle replaces the arguments first, and the package name is then added to it. A
     * missing package throws from createPackageContext, so in that case no arguments are set.
     */
    public void setPackageContext(Context context, String packageName, Bundle bundle) {
    	mPackageContext = createPackageContext(context, packageName);
    	setArguments(bundle);
    	if (mPackageContext != null){
	    	Bundle arg = getArguments();
	    	// A null bundle still gets a fresh one, so the package name is always recorded once a
	    	// context exists.
	    	if (arg == null) arg = new Bundle();
	    	arg.putString("arg_package_name", mPackageContext.getPackageName());
	    	setArguments(arg);
    	}
    }

    /**
     * The package context is built with its code included and security checks ignored. The host's
     * theme id is passed to the wrapper, but setTheme below overrides it. A NameNotFoundException
     * becomes the unchecked Fragment.InstantiationException, which escapes from setPackageContext
     * and onCreate.
     */
    private Context createPackageContext(Context context, String packageName) {
        try {
        	final Context remotePackageContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        	final Context ctx = new ContextThemeWrapper(remotePackageContext, context.getThemeResId()) {
    			@Override
    			public Object getSystemService(String name) {
    				// Window lookups come from the host, so windows created from this context use
    				// the host's window manager and not the package context's.
    				if( name.equals(Context.WINDOW_SERVICE) )
    					return context.getSystemService(name);
    				else 
    					return super.getSystemService(name);
    			}
    			
    			@Override
    			public void startActivity(Intent intent) {
    				// Intents are started from the host context and not from the package context.
    				context.startActivity(intent);
    			}
        	};
		   	
        	ctx.setTheme(R.style.Theme_LGE_White);
        	return ctx;
        } catch (PackageManager.NameNotFoundException e ) {
            throw new Fragment.InstantiationException("Unable to create package context for "
            		+ packageName + ": make sure the package is installed", e);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first because it creates the PreferenceManager that
		// addPreferencesFromResource needs.
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			String remote_package_name = arg.getString("arg_package_name");
			// A context already set through setPackageContext is kept; after re-creation the field
			// is null, so it is rebuilt from the saved name.
			if (mPackageContext == null && remote_package_name != null) {
				mPackageContext = createPackageContext(getActivity(), remote_package_name);
			}
		}
		// Inside Settings, fall back to the package derived from the class name.
		if (getActivity().getPackageName().equals("com.android.settings")) {
			if (mPackageContext == null) {
				// The name derived here is not written to the arguments, so isRemoteFragment still
				// returns false in this case.
				String remote_package_name = getPackageName();
				mPackageContext = createPackageContext(getActivity(), remote_package_name);
			}
		}
    }
    
    /**
     * For example, "a.b.c.D.E" is cut at its third dot to "a.b.c", while a name with fewer than
     * three dots is returned whole.
     */
    private String getPackageName() {
		// Takes the class name up to its third dot as the package name.
		String packageName = getClass().getName();
		byte[] nameChar = packageName.getBytes();
		int dotCount = 0;
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] == '.') {
				dotCount++;
				if (dotCount == 3) {
					packageName = packageName.substring(0, i);
					break;
				}
			}
		}
		Log.d(TAG, "getPackageName(), packageName=" + packageName);
		return packageName;
	}
    
    @Override
    public void addPreferencesFromResource(int preferencesResId)
    {
        // getPreferenceManager is null until super.onCreate has run.
        if (getPreferenceManager() == null) {
            throw new RuntimeException(TAG + ":This should be called after super.onCreate.");
        }
        if (mPackageContext != null) {
	        PreferenceScreen prefScreen =
	                getPreferenceManager().inflateFromResource(mPackageContext, preferencesResId, getPreferenceScreen());
	        setPreferenceScreen(prefScreen);
        }
        else {
        	super.addPreferencesFromResource(preferencesResId);
        }
    }
    
    // Android 15 asks onGetLayoutInflater for the inflater; its getLayoutInflater() is final and
    // answers with what this returns.
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    	LayoutInflater layoutInflater;
    	if (mPackageContext != null) {
    		// Layouts then resolve against the remote package's resources. The activity is set as
    		// the private factory, so tags the activity inflates itself, such as fragment tags,
    		// still go through it.
    		layoutInflater = LayoutInflater.from(mPackageContext);
    		layoutInflater.setPrivateFactory(getActivity());
    	} else {
			layoutInflater = super.onGetLayoutInflater(savedInstanceState);
		}
    	
    	return  layoutInflater;
    }
    
    /**
     * Returns quietly when the view or the container is missing. Without params, the view wraps
     * its width, fills the height and sits vertically centred at the end edge.
     */
    public void addViewToBreadCrumb(View view, RelativeLayout.LayoutParams params) {
        if (view == null) {
            Log.d(TAG, "addViewToBreadCrumb:view is null");
            return;
        }

        ViewGroup parentView =
                (ViewGroup) getActivity().getWindow().getDecorView().findViewWithTag("tag_settings_breadcrumb_extra");
        if (parentView == null) {
            Log.d(TAG, "addViewToBreadCrumb:parentView is null");
            return;
        }

        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // removeViewFromBreadCrumb finds the view by this tag.
        view.setTag("myView");
        
        // addView throws if the child still has a parent, so the view is detached first.
        ViewGroup vp = (ViewGroup) view.getParent();
        if (vp != null) {
        	vp.removeView(view);
        }
        // This has to come before setVisibility, because removing an earlier tagged view hides the
        // container.
        removeViewFromBreadCrumb();
        parentView.setVisibility(View.VISIBLE);
        parentView.addView(view, params);
    }

    public void addViewToBreadCrumb(View view) {
        addViewToBreadCrumb(view, null);
    }

    public void removeViewFromBreadCrumb() {
        ViewGroup parentView =
                (ViewGroup) getActivity().getWindow().getDecorView().findViewWithTag("tag_settings_breadcrumb_extra");
        if (parentView == null) {
            Log.d(TAG, "removeViewFromBreadCrumb:parentView is null.");
            return;
        }

        // The container is hidden only when a tagged view is found and removed.
        View myView = parentView.findViewWithTag("myView");
        if (myView == null) {
            return;
        } else {
            Log.d(TAG, "removeViewFromBreadCrumb:view is removed.");
            if (parentView != null) {
                parentView.setVisibility(View.GONE);
                parentView.removeView(myView);
            }
        }
    }
    
    /**
	 * Checks whether this fragment was given a remote package name.
	 * 
	 * @return True if it is remote fragment, false otherwise.
	 */
    public boolean isRemoteFragment() {
    	// True only when the arguments hold the package name written by setPackageContext.
    	Bundle arg = getArguments();
    	if (arg != null) {
    		String remote_package_name = arg.getString("arg_package_name");
    		if (remote_package_name != null) {
    			return true;
    		}
    	}
    	return false;
    }
}
