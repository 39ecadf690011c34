/*
 * Resolves a content Uri for an image to a filesystem path by reading the MediaStore DATA column.
 * getRealPathFromURI picks one of three lookups by the running SDK level. Each lookup queries a
 * ContentResolver, reads the first row and closes its cursor in a finally block. Every lookup
 * returns null when the query or column lookup throws, so callers must handle null as well as a
 * plain string result.
 */
package com.lannoro.macauwalk.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

public class RealPathUtils {

    /**
     * Branches on Build.VERSION.SDK_INT: below 11 a direct resolver query, 11 to 18 a
     * CursorLoader, and 19 and up an id lookup in the external images table.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String result = "";
        if (Build.VERSION.SDK_INT < 11) {
            result = getRealPathFromURI_BelowAPI11(context, contentUri);
        } else if (Build.VERSION.SDK_INT < 19) {
            result = getRealPathFromURI_API11to18(context, contentUri);
        } else
            result = getRealPathFromURI_API19(context, contentUri);
        return result;
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        String photoId = null;
        try {
            // parseId reads the last path segment as a number, so a Uri ending in 42 gives 42; a
            // non-numeric or missing segment throws and falls through to the document-id path.
            long id = ContentUris.parseId(uri);
            photoId = "" + id;
        } catch (Exception e) {
            try {
                // A document id such as "image:42" splits into ["image", "42"] and index 1 yields
                // "42"; an id without a colon throws and is swallowed, leaving photoId null.
                String wholeID = DocumentsContract.getDocumentId(uri);
                photoId = wholeID.split(":")[1];
            } catch (Exception e1) {

            }
        }
        // Neither id source produced a value, so there is nothing to query.
        if (TextUtils.isEmpty(photoId))
            return null;
        String[] column = {
                MediaStore.Images.Media.DATA
        };
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = null;
        try {
            // The id is always looked up in the external images table, whatever authority the
            // incoming Uri had; a null cursor makes getColumnIndex throw, which is caught below
            // and turned into null.
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                    new String[] {
                            photoId
                    }, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            // No matching row leaves filePath at its initial empty string rather than null.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String result = null;
        String[] proj = {
                MediaStore.Images.Media.DATA
        };
        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = null;
        try {
            // loadInBackground runs the query synchronously on the calling thread; a null cursor
            // leaves result null.
            cursor = cursorLoader.loadInBackground();
            if (cursor != null) {
                int column_index =
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
        	if(cursor != null){
        		cursor.close();
        	}
        }
        return result;
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        String[] proj = {
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = null;
        try {
            // A null cursor or a missing DATA column throws inside the try and becomes a null
            // return, while the finally still closes any cursor that was opened.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
