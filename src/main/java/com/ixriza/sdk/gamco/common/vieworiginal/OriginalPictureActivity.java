/*
 * Reads the parameter from the intent, closes on a tap on the picture, and loads from the local
 * uri when there is one; otherwise it shows any cached thumbnail at once and then has ImageLoader
 * display the original over it.
 */
package com.ixriza.sdk.gamco.common.vieworiginal;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.utils.ImageLoaderUtil;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Shows one picture at full size, from the intent extra "OriginalParamter": a local picture by its
 * uri, or a server picture by its original url (its thumbnail first, when the disk cache holds
 * it). A tap on the picture closes the screen.
 */
public class OriginalPictureActivity extends BaseSdkActivity {

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_common_original_picture;
    }

    @Override
    protected boolean needHeader() {
        return false;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        OriginalParamter paramter = (OriginalParamter) getIntent().getSerializableExtra("OriginalParamter");
        ImageView pictureIv = (ImageView) findViewById(R.id.original_iv);
        pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A local uri wins over any urls.
        if (paramter.getUri() != null) {
            ImageLoader.getInstance().displayImage(paramter.getUri().toString(), pictureIv, ImageLoaderUtil.getDefaultImageOptions());
        } else {
            // Looks up the thumbnail by its url in ImageLoader's disk cache; nothing is downloaded
            // here.
            File thumbFile = ImageLoader.getInstance().getDiskCache().get(paramter.getThumbUrl());
            if (thumbFile != null && thumbFile.exists()) {
                // Shown straight away so something is on screen while the original loads.
                pictureIv.setImageURI(Uri.fromFile(thumbFile));
            }
            // Displayed into the same ImageView, so the original replaces the thumbnail once it
            // arrives.
            ImageLoader.getInstance().displayImage(paramter.getOriginalUrl(), pictureIv, ImageLoaderUtil.getDefaultImageOptions());
        }
    }
}
