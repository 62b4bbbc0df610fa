/*
 * Lists the entries of an asset folder as paths that can be passed straight back to the asset
 * manager.
 */
package com.ixverio.lovelywidgetlite.Utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssestsUtils {
    public static List<String> listAssetFiles(String path,Context context) {

        ArrayList<String> files = new ArrayList<String>();
        try {
            List<String> filesToSort;
            // Asset names come back bare, so the loop prepends the folder: folder "x" with entry
            // "a.png" gives "x/a.png".
            filesToSort = Arrays.asList(context.getAssets().list(path));
            for(int i=0;i<filesToSort.size();i++){
                files.add(path + "/" + filesToSort.get(i));
            }
            return files;

        } catch (IOException e) {
            // Listing fails before anything is added, so callers get an empty list instead of an
            // exception.
            e.printStackTrace();
            return files;
        }
    }
}
