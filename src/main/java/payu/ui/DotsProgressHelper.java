/*
 * Shows or hides a container view and starts or stops the dots progress bar found inside it.
 */
package payu.ui;

import android.view.View;

import com.payu.custombrowser.custombar.DotsProgressBar;

import payu.Ids;

public class DotsProgressHelper {

    public void showProgress(View view) {
        view.setVisibility(View.VISIBLE);
        startDots(view);
    }

    public final void startDots(View view) {
        DotsProgressBar dotsProgressBar = (DotsProgressBar) view.findViewById(Ids.dotsProgressBar);
        // Five dots are set before c is called on the bar.
        dotsProgressBar.setDotsCount(5);
        dotsProgressBar.c();
    }

    public void hideDotsLoader(View view) {
        DotsProgressBar dotsProgressBar = (DotsProgressBar) view.findViewById(Ids.dotsProgressBar);
        // The bar is looked up before the container is hidden, and g is called on it afterwards.
        view.setVisibility(View.GONE);
        dotsProgressBar.g();
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }


}
