/*
 * Reads the whole content behind a Uri into memory when the object is built and works out its MIME
 * type, so an upload can send both. The constructor does all the work and can fail with an
 * IOException; the getters only return what it stored.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.obvizo.v2.GBApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A file picked or captured by the user, read at once through the ContentResolver, to send to the backend. */
public class GBFileToUpload {

    private final byte[] mBytes;
    private final String mMimeType;

    public GBFileToUpload(Uri uri) throws IOException {
        ContentResolver resolver = GBApplication.getAppContext().getContentResolver();
        try (InputStream in = resolver.openInputStream(uri)) {
            // ContentResolver.openInputStream may return null, and that is turned into an
            // IOException so no half-built object exists.
            if (in == null) throw new IOException("Cannot open " + uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            mBytes = out.toByteArray();
        }
        // The MIME type is chosen in order: the resolver's type, then one guessed from the
        // extension in the Uri text, then the JPEG default below.
        String type = resolver.getType(uri);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        // Camera captures are JPEG files.
        mMimeType = type != null ? type : "image/jpeg";
    }

    /**
     * Returns the stored array itself, so changes by the caller change this object.
     */
    public byte[] getBytes() {
        return mBytes;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
