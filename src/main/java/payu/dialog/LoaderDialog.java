/*
 * Shows a cancellable progress dialog that either hosts a caller-supplied view or inflates its own
 * layout, and can cycle four icons in an ImageView every 500 ms. startAnimation starts a Timer
 * whose task posts each frame change to the activity's UI thread. The timer is cancelled when the
 * dialog is dismissed or when a tick finds the activity finishing. The context must be an Activity
 * because the constructor casts it.
 */
package payu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import payu.Drawables;
import payu.Ids;
import payu.Layouts;
import payu.Styles;
import payu.net.BrowserUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoaderDialog extends Dialog {

    public Activity activity;

    public TextView descriptionView;
    public Timer timer = null;
    public BrowserUtils cleaner;
    public View contentView;

    public LoaderDialog(Context context, View view) {
        super(context, Styles.cb_progress_dialog);

        // A non-Activity context makes this cast throw ClassCastException; the activity is later
        // used to post frames and to detect finishing.
        activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (view != null) {
            contentView = view;
            // A view can have only one parent, so it is detached from any previous one before it
            // becomes the dialog content.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            setContentView(contentView);
        } else {
            contentView = inflater.inflate(Layouts.cb_prog_dialog, null, false);
            setContentView(contentView);
            // descriptionView is looked up only for the inflated layout, so setDescription is
            // meant for dialogs built without a supplied view.
            descriptionView = (TextView) contentView.findViewById(Ids.dialog_desc);
        }

        setCancelable(true);
        // The back key cancels the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);
    }

    @SuppressWarnings("deprecation")
    public final Drawable getIconDrawable(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId, context.getTheme());
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    public void startAnimation(Context context) {

        cleaner = new BrowserUtils();

        Drawable[] images = {getIconDrawable(context.getApplicationContext(), Drawables.l_icon1),
                getIconDrawable(context.getApplicationContext(), Drawables.l_icon2), getIconDrawable(context.getApplicationContext(), Drawables.l_icon3),
                getIconDrawable(context.getApplicationContext(), Drawables.l_icon4)};
        // Whether inflated or supplied, the content view must contain the ImageView that the
        // frames are drawn into.
        ImageView imageView = (ImageView) contentView.findViewById(Ids.imageView);

        // Any timer from an earlier call is handed to cancelTimer before the field is overwritten,
        // since afterwards nothing would refer to it.
        cleaner.cancelTimer(timer);
        timer = new Timer();
        // The first tick runs at once with delay 0 and then every 500 ms, so four frames loop
        // every two seconds.
        timer.scheduleAtFixedRate(new AnimationTask(images, imageView), 0, 500);
        // This replaces any dismiss listener set earlier on this dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cleaner.cancelTimer(timer);
            }
        });
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    /**
     * To keep a track of animation
     */
    class AnimationTask extends TimerTask {
        private final Drawable[] images;
        private final ImageView imageView;
        /**
         * Starting at -1 lets the first increment show frame 0.
         */
        private int frameIndex = -1;

        AnimationTask(Drawable[] images, ImageView imageView) {
            this.images = images;
            this.imageView = imageView;
        }

        /**
         * Runs on the timer thread. The frame change is posted to the UI thread; once the activity
         * is finishing, the timer is cancelled instead.
         */
        @Override
        public synchronized void run() {
            if (activity != null && !activity.isFinishing()){
                activity.runOnUiThread(new AnimationFrameRunnable());
            } else {
                cleaner.cancelTimer(timer);
            }
        }

        /**
         * To change progress dialog image from drawable
         */
        public class AnimationFrameRunnable implements Runnable {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                if (activity != null) {
                    frameIndex++;
                    // Wraps after the last frame: with four images the index runs 0, 1, 2, 3, 0
                    // and so on.
                    if (frameIndex >= images.length) {
                        frameIndex = 0;
                    }
                    // frameIndex changes only inside these runnables, which run on the UI thread.
                    imageView.setImageBitmap(null);
                    imageView.destroyDrawingCache();
                    imageView.refreshDrawableState();
                    imageView.setImageDrawable(images[frameIndex]);
                }
            }
        }
    }
}
