// Stand-in for Android-Image-Cropper's CropImageView (written for this app); only holds the enum.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
