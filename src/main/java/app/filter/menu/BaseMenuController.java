package app.filter.menu;

import android.app.Activity;
import android.view.View;

import app.view.animation.ViewGoneAfterSuperListener;

import app.util.SeekBarStyler;

import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;

/**
 * Shared show and hide logic for a sub-menu whose root view comes from getAnchorView(). Every
 * visibility request is reported to listener.
 */
public abstract class BaseMenuController
{
    public Activity activity;
    public View view;
    public boolean useDirectToggle;
    public SubMenuVisibilityListener listener;

    public BaseMenuController(Activity activity1, View view1)
    {
        activity = activity1;
        view = view1;
    }

    /**
     * Returns the first non-null item whose kind equals i. Null entries are skipped, and a null
     * array or no match gives null.
     */
    public FilterItem findById(FilterItem amenuitemdata[], int i)
    {
        if (amenuitemdata != null)
        {
            int k = amenuitemdata.length;
            for (int j = 0; j < k; j++)
            {
                FilterItem menuitemdata = amenuitemdata[j];
                if (menuitemdata != null && menuitemdata.kind == i)
                {
                    return menuitemdata;
                }
            }

        }
        return null;
    }

    /**
     * Same search as findById, but returns the position, or -1 for a null array or no match.
     */
    public int indexOfById(FilterItem amenuitemdata[], int i)
    {
        if (amenuitemdata != null)
        {
            for (int j = 0; j < amenuitemdata.length; j++)
            {
                if (amenuitemdata[j] != null && amenuitemdata[j].kind == i)
                {
                    return j;
                }
            }

        }
        return -1;
    }

    public abstract View getAnchorView();

    /**
     * Deferred with post() so the scroll runs on a later pass of the UI thread, not inside the
     * current call.
     */
    public void scheduleContainerUpdate(final SubMenuContainer container, final View view)
    {
        if (view == null || container == null)
        {
            return;
        } else
        {
            view.post(new Runnable() {

                @Override
                public void run()
                {
                    container.scrollToView(view);
                }
            });
            return;
        }
    }

    /**
     * Selects the view in the container as a programmatic choice, then scrolls it into sight.
     */
    public void selectMenuItem(SubMenuContainer container, ImageMenuView menuView)
    {
        container.selectMenuView(menuView, false);
        scheduleContainerUpdate(container, menuView);
    }

    public void bindShowHideClicks(View view1, View view2)
    {
        if (view1 != null)
        {
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    setVisibilityImmediate(true);
                }
            });
        }
        if (view2 != null)
        {
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    setVisibilityImmediate(false);
                }
            });
        }
    }

    public void bindAnimatedClicks(View view1, View view2)
    {
        if (view1 != null)
        {
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    animateVisibility(true);
                }
            });
        }
        if (view2 != null)
        {
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    animateVisibility(false);
                }
            });
        }
    }

    /**
     * Visibility 0 is View.VISIBLE. The listener is told about the request even when the view
     * already had the requested state.
     */
    public void setVisibilityImmediate(boolean flag)
    {
        View view1 = getAnchorView();
        if (view1 == null)
        {
            return;
        }
        int i = view1.getVisibility();
        if (flag)
        {
            if (i != 0)
            {
                SeekBarStyler.show(view1);
            }
        } else
        if (i == 0)
        {
            SeekBarStyler.hide(view1);
        }
        if (listener != null)
        {
            listener.OnSubMenuVisibilityChanged(view1, flag);
        }
    }

    public void animateVisibility(boolean flag)
    {
        View view1 = getAnchorView();
        if (view1 == null)
        {
            return;
        }
        int i = view1.getVisibility();
        if (flag)
        {
            if (i != 0)
            {
                // slide up from below while fading in
                view1.setVisibility(0);
                // If the view has not been laid out yet, getHeight() is 0 and the view only fades
                // in.
                view1.setAlpha(0.0F);
                view1.setTranslationY(view1.getHeight());
                // Clearing the listener stops one left by an earlier hide animation on this shared
                // animator from firing when the show ends.
                view1.animate().translationY(0.0F).alpha(1.0F).setListener(null);
            }
        } else
        if (i == 0)
        {
            view1.animate().translationY(view1.getHeight()).alpha(0.0F).setListener(new ViewGoneAfterSuperListener(view1));
        }
        if (listener != null)
        {
            listener.OnSubMenuVisibilityChanged(view1, flag);
        }
    }

    // hides the sub-menu if it is showing; returns whether it was showing
    public boolean toggle()
    {
        View view1 = getAnchorView();
        boolean flag;
        if (view1 != null && view1.getVisibility() == 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (!flag)
        {
            return false;
        }
        // useDirectToggle chooses an instant hide over the sliding animation.
        if (useDirectToggle)
        {
            setVisibilityImmediate(false);
        } else
        {
            animateVisibility(false);
        }
        return true;
    }
}
