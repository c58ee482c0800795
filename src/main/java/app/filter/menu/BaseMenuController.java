/*
 * Abstract base for sub-menu controllers. A subclass supplies the sub-menu view through
 * getAnchorView, and the base shows or hides it in one of two ways: at once through SeekBarStyler,
 * or with a slide-and-fade animation. Each request is passed to the optional
 * SubMenuVisibilityListener. toggle uses useDirectToggle to pick between the two hide paths, and
 * the click-binding helpers wire trigger views to one path or the other. It also looks up
 * FilterItem entries by kind and posts scroll requests to a SubMenuContainer.
 */
package app.filter.menu;

import android.app.Activity;
import android.view.View;

import app.view.animation.ViewGoneAfterSuperListener;

import app.util.SeekBarStyler;

import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;

public abstract class BaseMenuController
{
    public Activity activity;
    public View view;
    /**
     * When true, toggle hides the view at once through setVisibilityImmediate; when false (the
     * default), it uses animateVisibility.
     */
    public boolean useDirectToggle;
    /**
     * Optional; while null, visibility requests are carried out but nobody is told about them.
     */
    public SubMenuVisibilityListener listener;

    public BaseMenuController(Activity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Returns the first non-null item of the given kind. Null entries are skipped, and a null
     * array or no match gives null.
     */
    public FilterItem findById(FilterItem[] items, int kind)
    {
        if (items != null)
        {
            int k = items.length;
            for (int j = 0; j < k; j++)
            {
                FilterItem item = items[j];
                if (item != null && item.kind == kind)
                {
                    return item;
                }
            }

        }
        return null;
    }

    /**
     * Uses the same match rule as findById but returns the position, or -1 for a null array or no
     * match; for example, {null, kind 3, kind 3} searched for kind 3 gives 1.
     */
    public int indexOfById(FilterItem[] items, int kind)
    {
        if (items != null)
        {
            for (int j = 0; j < items.length; j++)
            {
                if (items[j] != null && items[j].kind == kind)
                {
                    return j;
                }
            }

        }
        return -1;
    }

    /**
     * Every show, hide and toggle acts on this view; a null return makes them do nothing, and
     * toggle then returns false.
     */
    public abstract View getAnchorView();

    public void scheduleContainerUpdate(final SubMenuContainer container, final View view)
    {
        // A null view or container schedules nothing.
        if (view == null || container == null)
        {
            return;
        } else
        {
            // Posting defers the scroll to a later turn of the view's UI-thread queue instead of
            // running it during this call.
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

    /**
     * On a click, the show trigger calls setVisibilityImmediate(true) and the hide trigger calls
     * it with false. Each call replaces any click listener the trigger already had, and a null
     * trigger is left alone.
     */
    public void bindShowHideClicks(View showTrigger, View hideTrigger)
    {
        if (showTrigger != null)
        {
            showTrigger.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    setVisibilityImmediate(true);
                }
            });
        }
        if (hideTrigger != null)
        {
            hideTrigger.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    setVisibilityImmediate(false);
                }
            });
        }
    }

    /**
     * Same wiring as bindShowHideClicks, but the clicks run the animated path.
     */
    public void bindAnimatedClicks(View showTrigger, View hideTrigger)
    {
        if (showTrigger != null)
        {
            showTrigger.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    animateVisibility(true);
                }
            });
        }
        if (hideTrigger != null)
        {
            hideTrigger.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    animateVisibility(false);
                }
            });
        }
    }

    /**
     * The listener is told about the request even when the view already had the requested state.
     */
    public void setVisibilityImmediate(boolean visible)
    {
        View anchor = getAnchorView();
        if (anchor == null)
        {
            return;
        }
        // SeekBarStyler runs only on a real change. The hide branch tests for VISIBLE, so a view
        // that is INVISIBLE or GONE counts as already hidden.
        int visibility = anchor.getVisibility();
        if (visible)
        {
            if (visibility != View.VISIBLE)
            {
                SeekBarStyler.show(anchor);
            }
        } else
        if (visibility == View.VISIBLE)
        {
            SeekBarStyler.hide(anchor);
        }
        if (listener != null)
        {
            listener.OnSubMenuVisibilityChanged(anchor, visible);
        }
    }

    public void animateVisibility(boolean visible)
    {
        View anchor = getAnchorView();
        if (anchor == null)
        {
            return;
        }
        int visibility = anchor.getVisibility();
        if (visible)
        {
            if (visibility != View.VISIBLE)
            {
                // slide up from below while fading in
                anchor.setVisibility(View.VISIBLE);
                anchor.setAlpha(0.0F);
                // The start offset is the current height, so a view that has never been laid out
                // has height 0 and only fades in.
                anchor.setTranslationY(anchor.getHeight());
                // Clearing the listener stops a ViewGoneAfterSuperListener left from an earlier
                // hide from running when this show ends.
                anchor.animate().translationY(0.0F).alpha(1.0F).setListener(null);
            }
        } else
        if (visibility == View.VISIBLE)
        {
            // Visibility is not changed here; it is left to the ViewGoneAfterSuperListener given
            // the anchor when the animation ends. Until then the view still reads VISIBLE, so
            // another hide call restarts the animation.
            anchor.animate().translationY(anchor.getHeight()).alpha(0.0F).setListener(new ViewGoneAfterSuperListener(anchor));
        }
        // As in setVisibilityImmediate, the listener is told even if nothing changed.
        if (listener != null)
        {
            listener.OnSubMenuVisibilityChanged(anchor, visible);
        }
    }

    // hides the sub-menu if it is showing; returns whether it was showing
    public boolean toggle()
    {
        View anchor = getAnchorView();
        boolean showing;
        if (anchor != null && anchor.getVisibility() == View.VISIBLE)
        {
            showing = true;
        } else
        {
            showing = false;
        }
        // When nothing is showing, neither hide path runs, so the listener is not notified.
        if (!showing)
        {
            return false;
        }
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
