/*
 * Static fields carry bitmaps, paths and Uris between activities, so they last as long as the
 * process and each new selection or save overwrites them.
 */
package com.pelvato.certificate.certificate.card.maker.share;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State that the activities hand on to each other, and the texts of the save and the share.
 */
public class AppConstants {
    /** The template chosen in CertificateActivity, shown by EditActivity. */
    public static Bitmap selectedCertificate;
    /** The saved image, its path and its media Uri, shown and shared by ShareActivity. */
    public static Bitmap editedCertificate;
    public static String savedImagePath;
    public static Uri savedImageUri;

    /** The folder under external storage that saved certificates go into. */
    public static final String folderName = "Certificate Maker";
    /**
     * The text that the share intent's EXTRA_TEXT starts with.
     */
    public static final String shareText = "Look at my certificate!";
    public static final String creatorName = "Certificate Maker";
}
