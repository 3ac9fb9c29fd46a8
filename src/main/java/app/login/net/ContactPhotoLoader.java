/*
 * Looks up the contact for a phone number through ContactsContract's phone-lookup filter. If the
 * first match has a non-empty photo URI, it loads that image into the circular view and shows it
 * in place of the plain contact image.
 */
package app.login.net;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;

import com.prirara.zeo.ui.CallLandingActivity;

public class ContactPhotoLoader implements Runnable {

    public final CallLandingActivity activity;
    public final String phoneNumber;

    public ContactPhotoLoader(CallLandingActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        try {
            ContentResolver resolver = this.activity.getApplicationContext().getContentResolver();
            // Only the photo_uri column is requested, and only the first row is read.
            Cursor cursor = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(this.phoneNumber)),
                    new String[]{"photo_uri"}, null, null, null);
            String path;
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("photo_uri"));

                // A failure decoding the bitmap is ignored, which leaves the default image
                // showing; the cursor is still closed afterwards.
                try {
                    if (path != null && !path.equals("")) {
                        // The views are changed directly, so run() must execute on the UI thread.
                        this.activity.contactImageCircular.setImageBitmap(MediaStore.Images.Media.getBitmap(resolver, Uri.parse(path)));
                        this.activity.contactImage.setVisibility(View.GONE);
                        this.activity.contactImageCircular.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }
            // An exception from the query or from moveToFirst skips this close and goes to the
            // outer catch.
            cursor.close();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
