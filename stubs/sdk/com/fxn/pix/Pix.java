/*
 * Stand-in for the Pix image picker (com.fxn769:pix, not served by any reachable registry): a small working
 * replacement that picks pictures through the system's picker (ACTION_GET_CONTENT), copies them into the app's
 * cache and hands their paths back to the caller under IMAGE_RESULTS, as Pix does.
 */
package com.fxn.pix;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Pix extends Activity {

    public static final String IMAGE_RESULTS = "image_results";
    private static final String OPTIONS = "options";
    private static final int PICK = 1;

    public static void start(Fragment fragment, Options options) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), Pix.class).putExtra(OPTIONS, options), options.requestCode);
    }

    public static void start(FragmentActivity activity, Options options) {
        activity.startActivityForResult(new Intent(activity, Pix.class).putExtra(OPTIONS, options), options.requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Options options = (Options) getIntent().getSerializableExtra(OPTIONS);
        // Unlike Pix, no camera screen is shown. Count only switches multiple selection on, and
        // the limit is applied when the picks come back.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.count > 1), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            Options options = (Options) getIntent().getSerializableExtra(OPTIONS);
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < options.count; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            File dir = new File(getCacheDir(), options.path);
            dir.mkdirs();
            for (Uri uri : uris) {
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + paths.size() + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    paths.add(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, paths));
        }
        finish();
    }
}
