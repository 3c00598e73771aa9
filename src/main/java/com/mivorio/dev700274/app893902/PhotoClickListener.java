/*
 * Callback that receives the tapped photo's position in the index, counted from 0.
 */
package com.mivorio.dev700274.app893902;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
