/*
 * Thin wrapper over Picasso that adapters such as ProjectAdapter use to fill an ImageView from a
 * server picture path.
 */
package com.velnofen.layoushopowner.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads pictures from the server into views.
 */
public class DrawableUtils {

    /**
     * Loads the picture at url into view off the main thread; an empty url leaves the view as it is.
     */
    public static void displayFromUrl(String url, ImageView view) {
        if (url == null || url.length() == 0) {
            return;
        }
        // Picasso works from one shared instance, and loading into a view cancels any earlier
        // request still pending for that same view.
        Picasso.with(view.getContext()).load(url).into(view);
    }
}
