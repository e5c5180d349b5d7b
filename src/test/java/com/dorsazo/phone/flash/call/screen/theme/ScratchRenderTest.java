package com.dorsazo.phone.flash.call.screen.theme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorsazo.phone.flash.call.screen.theme.activity.*;
import com.dorsazo.phone.flash.call.screen.theme.announce.CallSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchRenderTest {
    static void draw(View v, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 540, 960);
        Bitmap b = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/render_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    void shot(Class<? extends Activity> c, String name) throws Exception {
        Activity a = Robolectric.buildActivity(c).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        draw(a.getWindow().getDecorView(), name);
    }
    @Test public void render() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        m.findViewById(R.id.iv_setting).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        draw(m.getWindow().getDecorView(), "main_setting");
        m.findViewById(R.id.iv_customise).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        draw(m.getWindow().getDecorView(), "main_customise");
        android.view.LayoutInflater inf = android.view.LayoutInflater.from(m);
        for (String l : new String[]{"service_call_receive","new_end_call_dialog","activity_theme_category_preview","activity_theme_preview","catagory_theme_video_adapter","activity_call_overlay","activity_call_end","fragment_contacts","item_set_contacts_theme","activity_contact","dialog_finish_alert","dialog_color_picker","rv_shapes"}) {
            int id = m.getResources().getIdentifier(l, "layout", m.getPackageName());
            draw(inf.inflate(id, null), "L_" + l);
        }
        shot(CustomSpashScreen.class, "splash");
        shot(CallSettingActivity.class, "callsetting");
        shot(ButtonStyleActivity.class, "buttons");
        shot(CallerIconActivity.class, "icons");
    }
}
