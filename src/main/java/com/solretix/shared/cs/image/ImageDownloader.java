/*
 * Loads a bitmap off the UI thread and places it in a CCAImageView when the task finishes. The
 * constructor checks the first four characters of the source string to decide whether it is a web
 * address or inline base64 data. doInBackground calls loadBitmap, which calls fetchBitmap, and
 * onPostExecute passes the result to showBitmap on the UI thread. The view is held only weakly, so
 * a view released before the task finishes is skipped rather than updated.
 */
package com.solretix.shared.cs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.solretix.shared.cs.userinterfaces.uielements.CCAImageView;
import com.solretix.shared.cs.util.EventLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Bitmap, Bitmap>  {

    private final WeakReference<CCAImageView> mAimageView;
    private final String         strImgURL;
    private final String         tag          = ImageDownloader.class.getSimpleName();
    private final EventLogger   logger        = EventLogger.getInstance();
    /**
     * True when the source starts with "http" in any letter case, which covers both http and https
     * addresses; otherwise the string is treated as base64 image data.
     */
    private final boolean        bURL;

    public ImageDownloader(CCAImageView aImageView, String strPathURL)  {
        mAimageView = new WeakReference<>(aImageView);
        strImgURL = strPathURL;
        // strPathURL must be non-null and at least four characters long, since substring(0, 4)
        // throws otherwise.
        this.bURL = (this.strImgURL.substring(0, 4).toLowerCase().equals("http")) ? true : false;
    }

    /**
     *  Download the Image from the Web, or decode it from base64 data
     *
     * @return Bitmap downloaded, or null on failure
     */
    private Bitmap fetchBitmap() {
        Bitmap  bm = null;
        URL     downloadImg = null;
        HttpURLConnection urlConnection = null;
        InputStream mIstream = null;

        try {
				if ( this.bURL )  {
				    //  This is just a regular Http URL for the Image
					downloadImg = new URL(this.strImgURL);
					urlConnection = (HttpURLConnection) downloadImg.openConnection();

					// Any status other than 200, including redirects, yields null without decoding
					// anything; the finally block still disconnects.
					if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)  {
						return null;
					}
					mIstream = urlConnection.getInputStream();
					if (mIstream != null)  {
						bm = BitmapFactory.decodeStream(mIstream);
						return bm;
					}
				} else  {
                    //  This IS the image encoded in base64
				    int idxDecodestart = (this.strImgURL.indexOf(",") + 1);     //  skip past the comma.
				    // For "data:image/png;base64,AAAA" this keeps only "AAAA"; with no comma,
				    // indexOf gives -1, so the start index is 0 and the whole string is decoded.
				    String strDecodedImg = this.strImgURL.substring(idxDecodestart);
                    byte[]  decodedImg = Base64.decode(strDecodedImg, Base64.DEFAULT);
                    // decodeByteArray returns null when the bytes are not a recognised image, so
                    // that null is passed straight to showBitmap.
                    bm = BitmapFactory.decodeByteArray(decodedImg, 0, decodedImg.length);
                    return bm;
				}

        } catch (Exception e) {
            EventLogger.getInstance().logDebug(tag,"URLCONNECTIONERROR " + e.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            logger.logInfo("ImageDownloader", "Error downloading image from " + strImgURL);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (mIstream != null) {
                try {
                    mIstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    protected Bitmap loadBitmap(String ...path) {
        return fetchBitmap();
    }

    protected void showBitmap(final Bitmap aBitmap) {
        // A cancelled task shows nothing, even if a bitmap was produced.
        Bitmap btemp = isCancelled() ? null : aBitmap;
        final CCAImageView imgView = mAimageView == null ? null : mAimageView.get();
        if (imgView != null && btemp != null) {
                imgView.setCCAImageBitmap(btemp);
                imgView.setAdjustViewBounds(true);
        }
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        return loadBitmap(strings);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }
}
