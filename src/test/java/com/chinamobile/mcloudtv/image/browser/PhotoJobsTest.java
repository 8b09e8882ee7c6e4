/*
 * Runs the album's full-screen photo path through AlbumJobBase helpers. Two photos are placed in
 * the family folder, the album grid is opened, one photo's cached full image is removed, and the
 * remote keys open that photo in ImageBrowserActivity. The test then checks the finished percent
 * counter, the EXIF turn, and that deleting from MENU through the confirm dialog returns to the
 * album with that photo gone.
 */
package com.chinamobile.mcloudtv.image.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.ui.album.AlbumJobBase;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J9: one photo full screen, downloaded with a percent counter, turned upright by its EXIF tag, deleted from MENU. */
public class PhotoJobsTest extends AlbumJobBase {

    @Test
    public void photoOpensFullScreenUprightAndMenuDeletesIt() throws Exception {
        photo("families/" + FAMILY + "/beach.png", 0x3366cc, MAR_2024);
        // A 64x48 JPEG with EXIF orientation 6, which asks for a quarter turn, so when shown
        // upright it is 48 pixels wide and 64 high.
        jpeg("families/" + FAMILY + "/park.jpg", 64, 48, 6, MAR_2024 + 3600000);
        login();
        device.open(intent(FamilyAlumActivity.class));
        until("the grid", 8000, () -> grid().size() == 2);
        File full = new File(Constants.IMAGE_PATH, album().mFragRight.getDatas().get(0).nodeId + ".png");
        // With no cached full image the browser has to download it, which drives the percent
        // counter checked below.
        full.delete();
        press("DPAD_RIGHT", "DPAD_CENTER");
        ImageBrowserActivity browser = device.waitFor(ImageBrowserActivity.class, 3000);
        until("the full photo", 5000, () -> upright(browser) != null);
        View item = (View) upright(browser).getParent();
        assertEquals("100%", ((TextView) item.findViewById(R.id.progress_text)).getText().toString());
        // At 100% the counter is hidden but keeps its last text.
        assertEquals(View.GONE, item.findViewById(R.id.progress_text).getVisibility());
        assertTrue(full.length() > 0);

        press("MENU");
        assertEquals(View.VISIBLE, browser.findViewById(R.id.mymenu).getVisibility());
        // MENU opens the menu with the dl entry already focused, so one DPAD_CENTER brings up the
        // confirm dialog.
        assertEquals(R.id.dl, focused().getId());
        press("DPAD_CENTER");
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertEquals("是否确认删除正在浏览的图片?", msg.getText().toString());
        press("DPAD_CENTER");
        device.waitFor(FamilyAlumActivity.class, 5000);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // Only beach.png remains, so the photo deleted was park.jpg, the one that was opened.
        until("the grid without it", 3000, () -> grid().equals(List.of("beach.png")));
    }

    /** The pager's full image that shows the 64x48 photo turned upright (48x64), or null. */
    private static ImageView upright(ImageBrowserActivity browser) {
        // The pager also holds neighbouring pages, so every full_image view is checked and the
        // rotated one is picked by its 48x64 size.
        List<View> found = new ArrayList<>();
        collect(browser.findViewById(R.id.image_pager), found);
        for (View v : found) {
            ImageView iv = (ImageView) v;
            if (iv.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable d = (BitmapDrawable) iv.getDrawable();
                if (d.getBitmap().getWidth() == 48 && d.getBitmap().getHeight() == 64) return iv;
            }
        }
        return null;
    }

    /**
     * Walks the view tree depth-first and collects each view that has the full_image id.
     */
    private static void collect(View v, List<View> out) {
        if (v.getId() == R.id.full_image) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
