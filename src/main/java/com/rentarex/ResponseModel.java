/*
 * Mutable holder for one HTTP outcome: body text, status, decoded image or caught exception.
 */
package com.rentarex;

import android.graphics.Bitmap;

public class ResponseModel {

    public String responseString = null;
    public int httpStatus = 0;
    public Bitmap bmp = null;
    public Exception exception = null;
}
