/*
 * Resolves the app's private files directory from the application singleton and writes text there
 * as CSV files inside an "Epc List" subfolder.
 */
package com.helper;

import android.content.ContextWrapper;

import com.AppApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileHelper {
    public static File getDocumentPath() {
        ContextWrapper contextWrapper = new ContextWrapper(AppApplication.getInstance().getApplicationContext());
        return contextWrapper.getFilesDir();
    }

    public static File getPicturePath() {
        // Pictures share the same private directory as documents.
        return getDocumentPath();
    }

    public static boolean writeData(String fileName, String data) {
        try {
            // The leading and trailing slashes are harmless, because File resolves the child name
            // against the parent directory.
            File path = new File(FileHelper.getDocumentPath(), "/Epc List/");
            boolean exist = path.exists();
            if (!exist) exist = path.mkdirs();
            // Every failure, whether creating the folder, creating the file or writing, is
            // reported as false rather than thrown.
            if (!exist) return false;

            File file = new File(path, "/" + fileName + ".csv");
            exist = file.exists();
            if (!exist) exist = file.createNewFile();
            if (!exist) return false;

            // The append flag is false, so an existing file with the same name is overwritten, not
            // extended.
            try (FileWriter fileWriter = new FileWriter(file.getAbsoluteFile(), false);
                 BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                bufferedWriter.write(data);
                bufferedWriter.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }

    }
}
