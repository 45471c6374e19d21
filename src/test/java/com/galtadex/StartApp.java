package com.galtadex;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galtadex.activity.HomeDrawerPhoneActivity;
import com.galtadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the stand-in server and the
 * app under Robolectric, launches SplashActivity, follows the app to the home screen, prints what
 * it shows and saves screenshots to target/home-screen.png and target/home-drawer.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void startApp() throws Exception {
        AppDriver.startServer();
        System.out.println("Stand-in server: " + StandInServer.baseUrl());
        HomeDrawerPhoneActivity home = AppDriver.launchTo(HomeDrawerPhoneActivity.class);
        assertNotNull("the app did not reach the home screen", home);

        View screen = home.getWindow().getDecorView();
        show("Home screen", screen, "target/home-screen.png");
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
        AppDriver.run(1000);
        show("Drawer", home.findViewById(R.id.drawerView), "target/home-drawer.png");
        StandInServer.stop();
    }

    private static void show(String title, View view, String file) throws Exception {
        System.out.println(title + ":");
        for (String text : AppDriver.visibleTexts(view)) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        View screen = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(file);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
