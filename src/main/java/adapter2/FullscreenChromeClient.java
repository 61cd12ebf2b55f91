/*
 * Lets a WebView show content such as video full screen. The custom view goes into a full-screen
 * container of the activity, the orientation is forced to landscape and the status bar is hidden.
 * Hiding undoes all of it, using the orientation and callback saved at show time.
 */
package adapter2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.pridevio.rainbow.R;

public class FullscreenChromeClient extends WebChromeClient {
    private Activity activity;
    private FrameLayout container;
    private View customView;
    private WebChromeClient.CustomViewCallback viewCallback;
    private int savedOrientation;

    public FullscreenChromeClient(Activity activity) {
        this.activity=activity;
        // Looked up once here, so the activity's content view must already contain
        // fullscreenContainer when this client is created.
        container= (FrameLayout) activity.findViewById(R.id.fullscreenContainer);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback viewCallback) {
        // A second show while one is active only hides the current view and returns; the new view
        // is not displayed.
        if (customView != null) {
            onHideCustomView();
            return;
        }

        customView=view;
        savedOrientation=activity.getRequestedOrientation();
        this.viewCallback=viewCallback;

        container.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) return;

        container.removeView(customView);
        container.setVisibility(View.GONE);

        customView=null;
        // Tells the WebView the custom view is gone so it can restore its own content.
        viewCallback.onCustomViewHidden();

        activity.setRequestedOrientation(savedOrientation);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
