/*
 * Animator listener that sets its view to GONE when an animation ends. The adapter's default end
 * handling runs first.
 */
package app.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewGoneAfterSuperListener extends AnimatorListenerAdapter {
	
	public final View view;
	
	public ViewGoneAfterSuperListener( View view )
	{
		this.view = view;
	}
	
	@Override
	public void onAnimationEnd( Animator animation )
	{
		super.onAnimationEnd( animation );
		view.setVisibility( View.GONE );
	}
}
