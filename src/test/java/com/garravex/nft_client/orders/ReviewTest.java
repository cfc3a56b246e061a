/*
 * Posts a review through ReleaseReviewActivity with touch taps on the star bars and a photo from
 * the photo picker, then checks through the order detail or the comments API what the server kept.
 * tap() sends a down and an up at one point, and layout() gives a view a fixed size first so the
 * touch lands and row holders exist. pickPhoto() taps the first grid cell, writes an 8×8 PNG to
 * the cache and hands its path back as the picker's result; ReturnTest reuses it. The second test
 * checks the photo count from the API before and after.
 */
package com.garravex.nft_client.orders;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyOrderInfoActivity;
import com.garravex.nft_client.activity.ReleaseReviewActivity;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewTest extends OrdersBase {
    /**
     * Down and up share one point and are 50 ms apart, read as one tap.
     */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** Picks one photo through the photo picker from a screen's photo grid. */
    static void pickPhoto(Activity a, int gridId) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = a.findViewById(gridId);
        layout(grid, 900, 300);
        // (50, 50) falls in the first cell of a 900×300 grid, the cell that starts the picker.
        tap(grid, 50, 50);
        // The picker is started for a result; taking its intent lets the test answer it with the
        // picked file.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png.getPath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        // After one picked photo the grid holds 2 items, the photo and one more cell.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void reviewWithStarsAndPhotoMarksOrderReviewed() throws Exception {
        ReleaseReviewActivity a = open(ReleaseReviewActivity.class, "orderId", 173, "skuId", 173);
        // The release checks run in a fixed order: first the text, then the delivery-speed stars.
        click(a, R.id.tv_release);
        waitForToast("请添加评价信息");
        type(a, R.id.edit_content, "发芽快，包装好");
        click(a, R.id.tv_release);
        waitForToast("请添加发货速度评星");
        for (int id : new int[]{R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3}) {
            View bar = a.findViewById(id);
            layout(bar, 500, 100);
            // x = 450 on a 500-wide bar is near its right end, which sets a high rating on each
            // bar.
            tap(bar, 450, 50);
        }
        press(a.findViewById(R.id.radio_btn_zhong));
        pickPhoto(a, R.id.img_recycler_view);
        click(a, R.id.tv_release);
        waitForToast("评价成功");
        assertTrue(a.isFinishing());

        // Once reviewed, the order detail refuses a second review with a toast.
        MyOrderInfoActivity info = OrderInfoTest.detail(173);
        click(info, R.id.tv_confirm2);
        waitForToast("订单已评价,无需再评价!");
    }

    @Test
    public void aPhotoTakenOutAfterARefusedReviewIsNotSent() throws Exception {
        HttpServices api = ServiceGenerator.createService(HttpServices.class);
        // The photo-review count is read straight from the API before the test, for comparison at
        // 626.
        int withPhotos = api.comments(3, 4, 1, 10).execute().body().getData().getHaveImg();
        ReleaseReviewActivity a = open(ReleaseReviewActivity.class, "orderId", 172, "skuId", 172);
        type(a, R.id.edit_content, "肥效好");
        for (int id : new int[]{R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3}) {
            layout(a.findViewById(id), 500, 100);
            tap(a.findViewById(id), 450, 50);
        }
        pickPhoto(a, R.id.img_recycler_view);
        click(a, R.id.tv_release);
        // Order 172 is not completed yet, so the server refuses the review and the screen stays
        // open.
        waitForToast("订单完成后才能评价");
        // the goods arrive, and the photo is taken out before the second try
        api.orderOperate(172, (String) SpUtils.get("token", ""), 1).execute();
        RecyclerView grid = a.findViewById(R.id.img_recycler_view);
        layout(grid, 900, 300);
        press(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_close));
        click(a, R.id.tv_release);
        waitForToast("评价成功");
        // An unchanged count shows that the second review went out without the removed photo.
        assertEquals(withPhotos, api.comments(3, 4, 1, 10).execute().body().getData().getHaveImg());
    }
}
