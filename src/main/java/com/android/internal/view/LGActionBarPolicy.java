/*
 * Answers action bar layout questions for the current activity: whether tabs are embedded, how
 * wide stacked tabs may be, and whether the overflow button shows. A nested AspectJ aspect packs
 * the constructor arguments, and the private constructor builds a stock ActionBarPolicy from the
 * first context. The aspect's around advice sends every read of mContext to that stock policy's
 * private field through reflection. init uses that context to find the hosting Activity, its
 * Resources and its package name. hasEmbeddedTabs and getStackedTabMaxWidth first look for bool
 * resources in that package, and fall back to the stock policy when none exists or no Activity was
 * found.
 */
package com.android.internal.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.lge.config.ConfigBuildFlags;
import com.lge.internal.R$dimen;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Action bar policy that can take embedded-tab and stacked-tab width settings from the hosting
 * app's own resources, and can hide the overflow button through app meta-data. This class never
 * assigns its own mContext, so the context it reads is the stock policy's field. Android 15 builds
 * an ActionBarPolicy only through ActionBarPolicy.get, so the stock policy is held, not extended.
 */
public class LGActionBarPolicy
{
  /**
   * The stock policy that every fallback delegates to; its mContext supplies the context init
   * inspects, and it is set in the private constructor before anything reads it.
   */
  private ActionBarPolicy mPolicy;
  /**
   * init sets mActivity, mRcs and mPackageName together or leaves all three null.
   */
  private Activity mActivity;
  private Context mContext;
  private String mPackageName;
  private Resources mRcs;
  /**
   * Starts false and changes only in the public constructor's meta-data step, so it stays false
   * whenever that step is skipped or fails.
   */
  private boolean mShowsOverflowMenuButton;
  
  /**
   * The aspect packs the context twice, plus the int, into an array that the private constructor
   * unpacks; the last parameter only gives this signature a distinct shape and is never read.
   */
  public LGActionBarPolicy(Context context, int i, ActionBarPolicyAO ao)
  {
    this(ActionBarPolicyAO.ajc$preInterConstructor$com_android_internal_view_LGActionBarPolicy$ActionBarPolicyAO$com_android_internal_view_LGActionBarPolicy(context, i));
  }
  
  // Takes the arguments prepared by the aspect before the superclass constructor runs.
  private LGActionBarPolicy(Object[] args)
  {
    // This must run before init, because every mContext read resolves through stockContext to this
    // object's field.
    mPolicy = ActionBarPolicy.get((Context)args[0]);
    ActionBarPolicyAO.ajc$postInterConstructor$com_android_internal_view_LGActionBarPolicy$ActionBarPolicyAO$com_android_internal_view_LGActionBarPolicy(this, (Context)args[1], Conversions.intValue(args[2]));
  }
  
  public LGActionBarPolicy(Context context)
  {
    // Passes 0 and null, so the chain builds the stock policy from this same context before init
    // runs.
    this(context, 0, null);
    init();
    if (ConfigBuildFlags.CAPP_OPTIMUSUI)
    {
      // Any exception from the lookup, such as an unknown package, is caught and leaves the flag
      // false.
      try
      {
        // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null and the
        // check below would be skipped.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(this.mPackageName, 128);
        if ((appInfo != null) && (appInfo.metaData != null)) {
          // The flag is the negation of the meta-data value: true there hides the button, and a
          // missing key reads as false, which shows it.
          this.mShowsOverflowMenuButton = (appInfo.metaData.getBoolean("com.lge.app.forceHideOverflowButton", false) ^ true);
        }
        return;
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * The context may be the Activity itself or a ContextThemeWrapper whose base context is the
   * Activity; any other context leaves the three fields null, which turns off the resource
   * lookups.
   */
  private void init()
  {
    this.mRcs = null;
    this.mActivity = null;
    this.mPackageName = null;
    // Each advice call re-reads the stock policy's field by reflection, so the context is fetched
    // again at every use instead of being cached.
    if ((mContext_aroundBody1$advice(this, this, ActionBarPolicyAO.aspectOf(), this, null) instanceof ContextThemeWrapper))
    {
      ContextThemeWrapper wrapperContext = (ContextThemeWrapper)mContext_aroundBody3$advice(this, this, ActionBarPolicyAO.aspectOf(), this, null);
      // Only one wrapper level is unwrapped; a wrapper around another wrapper is not treated as an
      // Activity here.
      if ((wrapperContext.getBaseContext() instanceof Activity))
      {
        this.mRcs = wrapperContext.getBaseContext().getResources();
        this.mActivity = ((Activity)wrapperContext.getBaseContext());
        this.mPackageName = wrapperContext.getBaseContext().getPackageName();
      }
    }
    else if ((mContext_aroundBody5$advice(this, this, ActionBarPolicyAO.aspectOf(), this, null) instanceof Activity))
    {
      this.mRcs = mContext_aroundBody7$advice(this, this, ActionBarPolicyAO.aspectOf(), this, null).getResources();
      this.mActivity = ((Activity)mContext_aroundBody9$advice(this, this, ActionBarPolicyAO.aspectOf(), this, null));
      this.mPackageName = mContext_aroundBody11$advice(this, this, ActionBarPolicyAO.aspectOf(), this, null).getPackageName();
    }
  }
  
  public boolean hasEmbeddedTabs()
  {
    int id = 0;
    if ((this.mActivity != null) && (this.mRcs != null))
    {
      // A per-activity resource wins over an app-wide one: with local class name ui.MainActivity
      // it first looks up the bool ui.MainActivity_action_bar_embed_tabs, then
      // action_bar_embed_tabs; getIdentifier returns 0 for a missing name.
      id = this.mRcs.getIdentifier(new StringBuilder(String.valueOf(this.mActivity.getLocalClassName())).append("_action_bar_embed_tabs").toString(), "bool", this.mPackageName);
      if (id == 0) {
        id = this.mRcs.getIdentifier("action_bar_embed_tabs", "bool", this.mPackageName);
      }
    }
    // id stays 0 when no Activity was found, so mRcs is used here only after it was set.
    if (id != 0) {
      return this.mRcs.getBoolean(id);
    }
    return mPolicy.hasEmbeddedTabs();
  }
  
  public int getStackedTabMaxWidth()
  {
    boolean useExpandedStackedTabs = false;
    if ((this.mActivity != null) && (this.mRcs != null))
    {
      // The app opts into expanded stacked tabs through a bool resource of its own; if that
      // resource is absent or false, the stock width is used.
      int id = this.mRcs.getIdentifier("com.lge.action_bar_stacked_tabs_expanded", "bool", this.mPackageName);
      if (id != 0) {
        useExpandedStackedTabs = this.mRcs.getBoolean(id);
      }
    }
    if (useExpandedStackedTabs) {
      // The expanded width comes from a framework dimension, read through the app's Resources.
      return this.mRcs.getDimensionPixelSize(R$dimen.action_bar_stacked_tab_expanded_max_width);
    }
    return mPolicy.getStackedTabMaxWidth();
  }
  
  public boolean showsOverflowMenuButton()
  {
    return this.mShowsOverflowMenuButton;
  }
  
  private static final Context mContext_aroundBody0(LGActionBarPolicy policy, LGActionBarPolicy target)
  {
    return target.mContext;
  }
  
  private static final Context mContext_aroundBody2(LGActionBarPolicy policy, LGActionBarPolicy target)
  {
    return target.mContext;
  }
  
  private static final Context mContext_aroundBody4(LGActionBarPolicy policy, LGActionBarPolicy target)
  {
    return target.mContext;
  }
  
  private static final Context mContext_aroundBody6(LGActionBarPolicy policy, LGActionBarPolicy target)
  {
    return target.mContext;
  }
  
  private static final Context mContext_aroundBody8(LGActionBarPolicy policy, LGActionBarPolicy target)
  {
    return target.mContext;
  }
  
  private static final Context mContext_aroundBody10(LGActionBarPolicy policy, LGActionBarPolicy target)
  {
    return target.mContext;
  }
  
  /** The stock policy's private mContext, which woven code reads directly. */
  private static Context stockContext(LGActionBarPolicy policy)
  {
    try
    {
      // The field is looked up by name on every call; NoSuchFieldException or
      // IllegalAccessException is rethrown as IllegalStateException, so init and each advice fail
      // the same way.
      java.lang.reflect.Field field = ActionBarPolicy.class.getDeclaredField("mContext");
      field.setAccessible(true);
      return (Context)field.get(policy.mPolicy);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  // Reads of mContext are redirected to the stock policy's field.
  private static final Context mContext_aroundBody1$advice(LGActionBarPolicy self, LGActionBarPolicy target, ActionBarPolicyAO aspectInstance, LGActionBarPolicy obj, AroundClosure aroundClosure)
  {
    // Each advice ignores its self, target and aspect arguments and resolves the context from obj
    // alone.
    return stockContext(obj);
  }
  
  private static final Context mContext_aroundBody11$advice(LGActionBarPolicy self, LGActionBarPolicy target, ActionBarPolicyAO aspectInstance, LGActionBarPolicy obj, AroundClosure aroundClosure)
  {
    return stockContext(obj);
  }
  
  private static final Context mContext_aroundBody3$advice(LGActionBarPolicy self, LGActionBarPolicy target, ActionBarPolicyAO aspectInstance, LGActionBarPolicy obj, AroundClosure aroundClosure)
  {
    return stockContext(obj);
  }
  
  private static final Context mContext_aroundBody5$advice(LGActionBarPolicy self, LGActionBarPolicy target, ActionBarPolicyAO aspectInstance, LGActionBarPolicy obj, AroundClosure aroundClosure)
  {
    return stockContext(obj);
  }
  
  private static final Context mContext_aroundBody7$advice(LGActionBarPolicy self, LGActionBarPolicy target, ActionBarPolicyAO aspectInstance, LGActionBarPolicy obj, AroundClosure aroundClosure)
  {
    return stockContext(obj);
  }
  
  private static final Context mContext_aroundBody9$advice(LGActionBarPolicy self, LGActionBarPolicy target, ActionBarPolicyAO aspectInstance, LGActionBarPolicy obj, AroundClosure aroundClosure)
  {
    return stockContext(obj);
  }
  
  /**
   * Singleton aspect, created when the class initializes, that supplies the constructor hooks and
   * the around advice for reads of mContext.
   */
  @Aspect
  @ajcPrivileged
  public static class ActionBarPolicyAO
  {
    public static ActionBarPolicyAO ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;
    
    static
    {
      // A failure while creating the instance is stored rather than thrown, so class loading
      // succeeds and aspectOf reports the cause later.
      try
      {
        ajc$postClinit();
      }
      catch (Throwable e)
      {
        ajc$initFailureCause = e;
      }
    }
    
    private static void ajc$postClinit()
    {
      ajc$perSingletonInstance = new ActionBarPolicyAO();
    }
    
    public static final Object[] ajc$preInterConstructor$com_android_internal_view_LGActionBarPolicy$ActionBarPolicyAO$com_android_internal_view_LGActionBarPolicy(Context context, int x)
    {
      // Index 0 builds the stock policy, index 1 goes to the post-construction hook, and the int
      // is boxed at index 2 and unboxed by Conversions.intValue.
      return new Object[] { context, context, Conversions.intObject(x) };
    }
    
    public static ActionBarPolicyAO aspectOf()
    {
      // Throws with the stored init failure as cause when the instance was never created;
      // hasAspect makes the same test without throwing.
      if (ajc$perSingletonInstance == null) {
        throw new NoAspectBoundException("com_android_internal_view_LGActionBarPolicy$ActionBarPolicyAO", ajc$initFailureCause);
      }
      return ajc$perSingletonInstance;
    }
    
    public static boolean hasAspect()
    {
      return ajc$perSingletonInstance != null;
    }
    
    static Context ajc$around$com_android_internal_view_LGActionBarPolicy$ActionBarPolicyAO$1$c4d1659dproceed(LGActionBarPolicy policy, AroundClosure closure)
      throws Throwable
    {
      // Runs the intercepted field read itself, passing the policy as the closure's only argument.
      return (Context)closure.run(new Object[] { policy });
    }
    
    /**
     * Matches any read of mContext on a policy instance and returns the stock policy's context
     * instead of the field's own value.
     */
    @Around(argNames="obj,ajc$aroundClosure", value="(target(obj) && get(private Context LGActionBarPolicy.mContext))")
    public Context ajc$around$com_android_internal_view_LGActionBarPolicy$ActionBarPolicyAO$1$c4d1659d(LGActionBarPolicy obj, AroundClosure ajc$aroundClosure)
    {
      return stockContext(obj);
    }
    
    public static void ajc$postInterConstructor$com_android_internal_view_LGActionBarPolicy$ActionBarPolicyAO$com_android_internal_view_LGActionBarPolicy(LGActionBarPolicy policy, Context context, int i) {}
  }
}
