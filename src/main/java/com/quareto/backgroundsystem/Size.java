package com.quareto.backgroundsystem;

/**
 * Pixel size of one image in the catalog.
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeigth() {
        return height;
    }
}
