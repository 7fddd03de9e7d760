package com.talsaria.remover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quareto.backgroundsystem.BGS;
import com.quareto.catalog.CatalogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric (this is a launcher, not a test): the catalog stand-in
 * serves stubs/catalog on a free loopback port, BGS points at it, MainActivity opens, and its
 * screen is saved as target/MainActivity.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        CatalogServer server = new CatalogServer(new File("stubs/catalog"));
        BGS.setUrl(server.getUrl());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/MainActivity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity's screen: target/MainActivity.png; catalog at " + server.getUrl());
        server.stop();
    }
}
