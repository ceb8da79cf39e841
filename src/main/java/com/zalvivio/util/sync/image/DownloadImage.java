/*
 * Fetches an image over HTTP and decodes it into a Bitmap, returning null on failure. The
 * connection goes through a proxy when CheckRequestState supplies one. The whole body is buffered
 * in memory with AppIOUtils.copy, and the bytes are decoded with or without caller-supplied
 * BitmapFactory options.
 */
package com.zalvivio.util.sync.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class DownloadImage {
	
	public static Bitmap loadImage( Context context, String urlStr ) {
		// Decodes with BitmapFactory defaults.
		return loadImage(context, urlStr, null);
	}
	
	public static Bitmap loadImage( Context context, String urlStr, BitmapFactory.Options opt ) {
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn;
			Proxy proxy = CheckRequestState.checkUrlConnectionProxy(context);
			// A null proxy means a direct connection.
			if ( proxy == null ) {
				conn = (HttpURLConnection) url.openConnection();
			}else{
				conn = (HttpURLConnection) url.openConnection(proxy);
			}
            // Connection attempts time out after 5000 ms, which surfaces as an IOException and a
            // null result.
            conn.setConnectTimeout(5000);
            conn.connect();
			// Any status other than 200, such as 404 or 204, skips the body and returns null after
			// disconnecting.
			if ( conn.getResponseCode() == HttpURLConnection.HTTP_OK ) {

				InputStream in = null;
				OutputStream output = null;
				try {
                    
					in = conn.getInputStream();
					in = new BufferedInputStream(in, 6*1024);
					// The whole image is held in memory as one byte array before decoding,
					// buffered 6 KB at a time on both sides.
					ByteArrayOutputStream imageByteArray = new ByteArrayOutputStream();
					output = new BufferedOutputStream(imageByteArray, 6*1024);
					AppIOUtils.copy(in, output);
					output.flush();
					byte[] image = imageByteArray.toByteArray();
                    
                    Bitmap bitmap;
                    // With options the caller can, for example, set inSampleSize to 2 to decode at
                    // half width and half height; decodeByteArray returns null when the bytes are
                    // not a decodable image.
                    if ( opt == null ) {
                    	bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    }else{
                    	bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, opt);
                    }
                        
                        return bitmap;
				} finally {
                    // Runs after the return value is computed; the connection is closed whether
                    // the image was read or not, and after any other status below.
                    AppIOUtils.closeStream(in);
                    AppIOUtils.closeStream(output);
                    conn.disconnect();
                }
			}
			conn.disconnect();
		} catch (IOException e) {
			// Malformed URLs and network errors are printed and end in a null result.
			e.printStackTrace();
		}
		return null;
	}

}
