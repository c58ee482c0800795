/*
 * Animator listener that sets its view to GONE when an animation ends, so the view no longer takes
 * up layout space.
 */
package app.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewGoneListener extends AnimatorListenerAdapter {
	
	public final View view;
	
	public ViewGoneListener( View view )
	{
		this.view = view;
	}
	
	@Override
	public void onAnimationEnd( Animator animation )
	{
		view.setVisibility( View.GONE );
	}
}
