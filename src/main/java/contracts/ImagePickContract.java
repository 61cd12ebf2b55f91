package contracts;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

/** Starts the given picker (camera or gallery chooser) and hands back its result as it comes. */
public class ImagePickContract extends ActivityResultContract<Intent, ActivityResult> {

    @Override
    public Intent createIntent(Context context, Intent chooser) {
        // The given intent is launched unchanged.
        return chooser;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent data) {
        // The result code and data are passed through as they come, so the caller also sees a
        // cancel.
        return new ActivityResult(resultCode, data);
    }
}
