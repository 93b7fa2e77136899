/*
 * Image view that shows the banner bitmap read from the app's assets; if the asset cannot be
 * opened, it logs a warning and stays empty. A tap calls showAuthentication on the view's context,
 * which must therefore be a LibraryActivity.
 */
package de.fennolia.sportbildplus.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import de.fennolia.sportbildplus.LibraryActivity;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.utils.AssetUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The banner asset; a tap asks the user to sign in.
 */
public class EntitlementBannerView extends ImageView implements View.OnClickListener {

    public EntitlementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            InputStream in = context.getAssets().open(AssetUtils.BANNER);
            try {
                // The finally block closes the stream even when decoding throws.
                setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            DpsLog.w(DpsLogCategory.LIBRARY, e, "No entitlement banner");
        }
        // Keeps the banner's aspect ratio when its bounds are scaled to fit.
        setAdjustViewBounds(true);
        setContentDescription("Sign in");
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ((LibraryActivity)getContext()).showAuthentication();
    }
}
