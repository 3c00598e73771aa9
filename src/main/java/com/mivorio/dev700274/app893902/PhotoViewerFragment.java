/*
 * Builds a page from its arguments and asks the shared image cache for its photo, tagging the
 * ImageView with the asset path so that a late decode lands only on a view still waiting for it.
 * The caption flag is read from the arguments whenever the view is made and written back on every
 * change.
 */
package com.mivorio.dev700274.app893902;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the pager: a photo with its title and caption. The caption state is kept in the arguments, so a page
 * that the system recreates shows it as it was last set.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Set only by newInstance; a fragment that the system recreates comes without it, hence the
     * fallback in onCreateView.
     */
    private AdManager imageCache;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible,
                                                  AdManager imageCache) {
        Bundle arguments = new Bundle();
        arguments.putString(PATH, path);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        caption = view.findViewById(R.id.caption);
        caption.setText(arguments.getString(CAPTION));
        // false: no fade when the view is first built.
        setCaptionsVisible(arguments.getBoolean(CAPTIONS_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        if (imageCache == null) {
            imageCache = AdManager.getInstance(getActivity());
        }
        String path = arguments.getString(PATH);
        // Tagged before the request, since the callback compares this tag and a load may complete
        // at any point after it starts.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.getDrawable(path, new ThumbnailRequest(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a cache hit makes a later callback for the same path leave the
            // view alone.
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference, so setCaptionsVisible only stores the flag until the next
        // onCreateView.
        caption = null;
    }

    /**
     * Shows or hides the caption; with updateCaptions, the page in view fades it in or out.
     */
    public void setCaptionsVisible(boolean visible, boolean updateCaptions) {
        // Arguments are saved with the fragment, so this value is what onCreateView reads after
        // recreation; hiding captions and then rotating rebuilds the page with the caption GONE.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (caption != null) {
            if (updateCaptions) {
                caption.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
