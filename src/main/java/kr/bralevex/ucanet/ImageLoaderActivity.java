/*
 * Abstract AppCompat base activity that gives every subclass the shared ImageLoader singleton
 * through a protected field.
 */
package kr.bralevex.ucanet;

import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ImageLoaderActivity extends AppCompatActivity {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
}
