/*
 * Holds static settings shared by the package: the preview switch, the asset font file names, the
 * portrait and landscape column counts, and the catalog base address. openBackgrounds starts
 * CategoriesActivity for a result, and that activity starts BrowseBackgroundsActivity. A chosen
 * image path travels back up that chain as the "ImagePath" extra. The span counts are read when an
 * activity is created or rotated, and the address is read on each request.
 */
package com.quareto.backgroundsystem;

import android.app.Activity;
import android.content.Intent;

public class BGS {
    /**
     * When true, a tap in BrowseBackgroundsActivity opens DisplayImageActivity first; when false,
     * the tapped image's large URL is returned at once.
     */
    private static boolean preview = true;
    private static String fontName = "Cronus Round.otf";
    private static String headerfontName = "Quotable.otf";
    /**
     * Column count used in portrait; it is also each grid's default before the orientation is
     * checked.
     */
    private static int verticalSpanCount = 2;
    /**
     * Column count used when the device is in landscape.
     */
    private static int horizontalSpanCount = 4;
    /**
     * Catalog address. The category list asks for url + packageName, a category's images for
     * url + term + "&PackageName=..&PageNo=..&per_page=..".
     */
    private static String url = "https://play.google.com/store/apps/developer?id=SampleStudio";

    public static boolean isPreview() {
        return preview;
    }
    public static void setPreview(boolean preview) {
        BGS.preview = preview;
    }
    public static String getFontName() {
        return fontName;
    }
    public static void setFontName(String fontName) {
        BGS.fontName = fontName;
    }
    public static String getHeaderfontName() {
        return headerfontName;
    }
    public static void setHeaderfontName(String headerfontName) {
        BGS.headerfontName = headerfontName;
    }
    public static int getVerticalSpanCount() {
        return verticalSpanCount;
    }
    public static void setVerticalSpanCount(int verticalSpanCount) {
        BGS.verticalSpanCount = verticalSpanCount;
    }
    public static int getHorizontalSpanCount() {
        return horizontalSpanCount;
    }
    public static void setHorizontalSpanCount(int horizontalSpanCount) {
        BGS.horizontalSpanCount = horizontalSpanCount;
    }
    public static String getUrl() {
        return url;
    }
    public static void setUrl(String url) {
        BGS.url = url;
    }

    /**
     * The caller gets the chosen image's URL under "ImagePath" in its onActivityResult with this
     * requestCode, after both activities pass it along.
     */
    public static void openBackgrounds(Activity activity,String packageName,int requestCode){
        Intent intent = new Intent(activity,CategoriesActivity.class);
        intent.putExtra("packageName",packageName);
        activity.startActivityForResult(intent,requestCode);
    }

}
