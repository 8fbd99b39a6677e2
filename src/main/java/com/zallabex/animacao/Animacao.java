/*
 * Plays the splash sequence as three chained one-second ValueAnimators. splash reveals simbolo,
 * and its onAnimationEnd starts splashItem2, which reveals logotipo; that animation's end starts
 * splashItem3, which slides site sideways. Only the last step changes a view property. The first
 * two animate between equal values and act as timed steps that make a view visible when they
 * start. The whole sequence takes about three seconds from the call to splash.
 */
package com.zallabex.animacao;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallabex.delegate.Zallabex;

public class Animacao 
{
	private Handler handler;

	public Animacao(Handler handler)
	{
		this.handler = handler;
	}

	public void splash(final Activity activity, final ImageView simbolo, final ImageView logotipo, final LinearLayout descricao, final TextView site)
	{
	    // Equal start and end values make this a one-second delay: nothing moves, and simbolo only
	    // turns visible when the animation starts.
	    ValueAnimator animacao = ValueAnimator.ofFloat(0,0);
	    animacao.setTarget(simbolo);
	    animacao.setDuration(1000);
	    
	    // Atualiza a animacao
	    animacao.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
	    	@Override
	    	public void onAnimationUpdate(ValueAnimator animation)
	    	{
	    	}
	    });
	    
	    // Define que a animacao comeca e como reage aos estados
	    animacao.addListener(new Animator.AnimatorListener()
		{
		     @Override
			   public void onAnimationStart(Animator animation)
		     {
			    	simbolo.setVisibility(View.VISIBLE);
			   }
		     
		     @Override
			   public void onAnimationRepeat(Animator animation)
		     {
			   }
		     
		     // Ao final da animacao, chama a proxima
		     @Override
			   public void onAnimationEnd(Animator animation)
		     {
		         // Starting the next step from onAnimationEnd keeps the three steps strictly one
		         // after another.
		         splashItem2(activity,logotipo,descricao,site);
			   }
		     
		     @Override
			   public void onAnimationCancel(Animator animation)
		     {
			   }
	    });
	    
	    // Roda a animacao
	    animacao.start();
	}
	
	

	public void splashItem2(final Activity activity, final ImageView logotipo, final LinearLayout descricao, final TextView site)
	{
		// The value is 20% of the screen width, for example 216 px on a 1080 px wide display.
		// Origin and destination are equal and the update listener is empty, so the logo does not
		// move.
		float xAtual = (float) (Zallabex.displayMetrics.widthPixels * 0.2);
		
		float xOrigem = xAtual;
		float xDestino = xAtual;
		
	    ValueAnimator animacao = ValueAnimator.ofFloat(xOrigem, xDestino);
	    animacao.setTarget(logotipo);
	    animacao.setDuration(1000);
	    
	    // Atualiza a animacao
	    animacao.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
	    	@Override
	    	public void onAnimationUpdate(ValueAnimator animation)
	    	{
	    	}
	    });
	    
	    // Define que a animacao comeca e como reage aos estados
	    animacao.addListener(new Animator.AnimatorListener()
		{
		     @Override
			   public void onAnimationStart(Animator animation)
		     {
			    	logotipo.setVisibility(View.VISIBLE);
			   }
		     
		     @Override
			   public void onAnimationRepeat(Animator animation)
		     {
			   }
		     
		     // Ao final da animacao, chama a proxima
		     @Override
			   public void onAnimationEnd(Animator animation)
		     {
		         splashItem3(activity, site);
			   }
		     
		     @Override
			   public void onAnimationCancel(Animator animation)
		     {
			   }
	    });
	    
	    // Roda a animacao
	    animacao.start();
	}
	
	
	

	public void splashItem3(final Activity activity, final TextView site)
	{
		// The site text slides from x = -500, off the left edge, to 40% of the screen width. On a
		// 1080 px wide display it ends at 432 px.
		float xAtual = (float) (Zallabex.displayMetrics.widthPixels * 0.4);
		
		float xOrigem = -500;
		float xDestino = xAtual;
		
	    ValueAnimator animacao = ValueAnimator.ofFloat(xOrigem, xDestino);
	    animacao.setTarget(site);
	    animacao.setDuration(1000);
	    
	    // Atualiza a animacao
	    animacao.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
	    	@Override
	    	public void onAnimationUpdate(ValueAnimator animation)
	    	{
	    		// Each frame writes the interpolated value straight into the view's X, because a
	    		// plain ValueAnimator sets no property by itself.
	    		Float valor = (Float) animation.getAnimatedValue();
	    		site.setX(valor);
	    	}
	    });
	    
	    // Define que a animacao comeca e como reage aos estados
	    animacao.addListener(new Animator.AnimatorListener()
		{
		     @Override
			   public void onAnimationStart(Animator animation)
		     {
			    	site.setVisibility(View.VISIBLE);
			   }
		     
		     @Override
			   public void onAnimationRepeat(Animator animation)
		     {
			   }
		     
		     @Override
			   public void onAnimationEnd(Animator animation)
		     {
			   }
		     
		     @Override
			   public void onAnimationCancel(Animator animation)
		     {
			   }
	    });
	    
	    // Roda a animacao
	    animacao.start();
	}
	
	

}
