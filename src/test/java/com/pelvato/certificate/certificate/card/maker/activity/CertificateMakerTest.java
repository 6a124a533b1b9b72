/*
 * Robolectric tests that drive the app screen by screen: the splash, the home and grid screens,
 * the sticker and text pickers, sticker gestures in the editor, and saving and sharing. Activities
 * are built from the intents their predecessors started, so each hand-over is checked as it runs
 * in use. Results travel through the static fields of AppConstants, Stickermain_activity and
 * TextActivity, which are set before the receiving call. The main looper is idled after each step
 * so posted work runs. Native graphics mode makes drawing and decoding real, which the pixel
 * checks rely on.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvato.certificate.certificate.card.maker.DemoStickerTExt.StickerView;
import com.pelvato.certificate.certificate.card.maker.R;
import com.pelvato.certificate.certificate.card.maker.share.AppConstants;
import com.pelvato.certificate.certificate.card.maker.share.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificateMakerTest {
    /**
     * The application Robolectric created, used for assets, resources and the package manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** StickerView's control radius: the controls sit this far in from its corners. */
    private final float r = 12 * context.getResources().getDisplayMetrics().density;

    // ---- helpers: the app's start and the hand-over from one screen to the next

    private static void idle() {
        // Runs every task already due on the main looper without advancing the clock; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the launcher intent resolves to SplashActivity, then builds the splash from that
     * intent and runs it through create, start and resume.
     */
    private ActivityController<SplashActivity> launch() {
        // A device installs the app signed; the splash logs the signature's hash.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature("0102")};
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /**
     * Takes the next intent that from started, asserts its target class and builds that activity
     * from the same intent, so any extras reach it as in use.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private HomeActivity home() {
        SplashActivity splash = launch().get();
        // The splash opens home after two seconds, and advancing the clock that far runs the
        // delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash, HomeActivity.class);
    }

    /**
     * Decodes an asset the same way the adapters do, so it can be compared with what the app
     * produced.
     */
    private Bitmap asset(String path) throws IOException {
        return BitmapFactory.decodeStream(context.getAssets().open(path));
    }

    /**
     * The editor reads its template from AppConstants.selectedCertificate, so the field is set
     * before the activity is built.
     */
    private static EditActivity editor(Bitmap certificate) {
        AppConstants.selectedCertificate = certificate;
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        idle();
        return edit;
    }

    private static StickerView addSticker(EditActivity edit, Bitmap bitmap) {
        Stickermain_activity.selectedBitmap = bitmap;
        // Request code 2 is the sticker picker's, as the picker test shows. The data Intent is
        // null because the bitmap arrives through selectedBitmap.
        edit.onActivityResult(2, Activity.RESULT_OK, null);
        idle();
        // The StickerView the editor has just added.
        return edit.currentSticker;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are view-local. For an event obtained like this and dispatched straight to
        // the view, the raw coordinates that StickerView reads are equal to them, so moving the
        // view between events does not change what it reads.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // StickerView moves by the change since the last event, so the two half steps add up to
        // the full offset. The first half, for example 25+15 for a 50x30 drag, already leaves the
        // slop.
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // With no move between down and up, StickerView treats this as a click or a delete tap.
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    // The delete control is drawn at the top-left corner, in the margin outside the bitmap.
    private boolean controlsShown(StickerView sticker) {
        // Draws the sticker off screen at its laid-out size so its pixels can be inspected.
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        // A point r/3 from the corner lies inside the delete circle, which is centred at (r,r)
        // with radius r, but outside the bitmap, so only the control can make it non-transparent.
        // For example, r=12 samples (4,4), which is about 11.3 from the centre.
        return Color.alpha(drawn.getPixel((int) r / 3, (int) r / 3)) > 0;
    }

    // ---- 1 and 9: launch and ads

    @Test
    public void launchShowsHomeAfterTwoSecondsThroughTheLoadedInterstitial() {
        // The ad must already be loaded right after setup, because the timed path shows it.
        SplashActivity splash = launch().get();
        assertTrue(GlobalApplication.getInstance().isAdLoaded());
        Object shownAd = GlobalApplication.getInstance().interstitialAd;
        // After 1900ms nothing has started. The next 100ms reaches the two-second mark, by which
        // time the splash has gone through the interstitial and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        next(splash, HomeActivity.class);
        // SplashInterstitialListener dropped the shown ad and loaded the next one.
        assertNotSame(shownAd, GlobalApplication.getInstance().interstitialAd);
        assertTrue(GlobalApplication.getInstance().isAdLoaded());
    }

    @Test
    public void launchWithoutALoadedInterstitialOpensHomeDirectly() {
        SplashActivity splash = launch().get();
        // As if the ad had not loaded yet.
        GlobalApplication.getInstance().interstitialAd = null;
        // With the shared ad set to null, showInterstitialAd reports false; this is the path where
        // the splash starts home by itself.
        assertFalse(GlobalApplication.getInstance().showInterstitialAd());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, HomeActivity.class);

        // Back before the two seconds are up leaves the app, and nothing opens later.
        ActivityController<SplashActivity> left = launch();
        // Leaving the splash before its delay runs must cancel the pending start; an intent found
        // below would mean home had opened after the app was left.
        left.get().getOnBackPressedDispatcher().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }

    // ---- 2 and 3: home and the certificate grid

    @Test
    public void homeOpensTheGridWhoseTapsOpenTheEditorOnTheTappedCertificate() throws IOException {
        HomeActivity home = home();
        home.findViewById(R.id.start).performClick();
        CertificateActivity grid = next(home, CertificateActivity.class);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.layoutViewAdd).getVisibility());

        RecyclerView recycler = grid.findViewById(R.id.recycleView);
        // The grid lists every file in the creti asset folder in list order, so position 1 maps to
        // files[1].
        String[] files = context.getAssets().list("creti");
        assertEquals(files.length, recycler.getAdapter().getItemCount());
        Bitmap tapped = asset("creti/" + files[1]);
        // One tap in five goes through the interstitial first; every tap must reach the editor.
        for (int i = 0; i < 10; i++) {
            // Reset on every round so the assertion sees the value this tap set, not the previous
            // one.
            AppConstants.selectedCertificate = null;
            recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
            idle();
            assertTrue(tapped.sameAs(AppConstants.selectedCertificate));
            // getNextStartedActivity consumes the intent, so each round checks its own start.
            assertEquals(EditActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        }
        grid.findViewById(R.id.back).performClick();
        assertTrue(grid.isFinishing());
    }

    // ---- 4: the sticker picker

    @Test
    public void stickerPickerShowsOneCategoryAtATimeAndReturnsTheTappedSticker() throws IOException {
        EditActivity edit = editor(asset("creti/certificate1.png"));
        edit.findViewById(R.id.iv_sticker).performClick();
        // Request code 2 routes the picker's result to the sticker branch of onActivityResult.
        assertEquals(2, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        Stickermain_activity picker = Robolectric.buildActivity(Stickermain_activity.class).setup().get();
        int[] grids = {R.id.cd_gridview_sticker, R.id.cd_gridview_sticker2, R.id.cd_gridview_sticker3,
                R.id.cd_gridview_sticker4, R.id.cd_gridview_sticker5};
        assertEquals(View.VISIBLE, picker.findViewById(grids[0]).getVisibility());
        // The first category, shown from the start, lists the love asset folder.
        assertEquals(context.getAssets().list("love").length, ((GridView) picker.findViewById(grids[0])).getCount());

        // The fourth category's button shows its grid and hides the other four.
        picker.findViewById(R.id.cd_stick4).performClick();
        for (int i = 0; i < grids.length; i++) {
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, picker.findViewById(grids[i]).getVisibility());
        }
        GridView cool = picker.findViewById(grids[3]);
        String[] files = context.getAssets().list("cool");
        assertEquals(files.length, cool.getCount());
        // performItemClick needs a view, and one taken from the adapter serves; id 1 matches
        // position 1.
        cool.performItemClick(cool.getAdapter().getView(1, null, cool), 1, 1);
        assertTrue(asset("cool/" + files[1]).sameAs(Stickermain_activity.selectedBitmap));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        ViewGroup mainLayout = edit.findViewById(R.id.mainlayout);
        // The picker's result code is passed on by hand, and the bitmap travels through
        // selectedBitmap.
        edit.onActivityResult(2, shadowOf(picker).getResultCode(), null);
        assertTrue(mainLayout.getChildAt(mainLayout.getChildCount() - 1) instanceof StickerView);

        Stickermain_activity cancelled = Robolectric.buildActivity(Stickermain_activity.class).setup().get();
        // Back finishes without setting a result, which Activity reports as RESULT_CANCELED.
        cancelled.findViewById(R.id.Back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    // ---- 5: text

    @Test
    public void textScreenTurnsTypedWordsIntoASticker() throws IOException {
        EditActivity edit = editor(asset("creti/certificate1.png"));
        edit.findViewById(R.id.iv_text).performClick();
        // Request code 100 marks text results and keeps them apart from the sticker's 2.
        assertEquals(100, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Best Student");
        text.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Bitmap bitmap = TextActivity.textBitmap;
        // Two words on one line make a bitmap wider than it is tall.
        assertTrue(bitmap.getWidth() > bitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // At least one pixel must be fully opaque, which shows the text was really drawn on the
        // transparent background.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> Color.alpha(p) == 255));

        // The data Intent is null because the bitmap comes through TextActivity.textBitmap.
        edit.onActivityResult(100, Activity.RESULT_OK, null);
        ViewGroup mainLayout = edit.findViewById(R.id.mainlayout);
        assertTrue(mainLayout.getChildAt(mainLayout.getChildCount() - 1) instanceof StickerView);
    }

    @Test
    public void textScreenRefusesEmptyTextAndBackReturnsNothing() {
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        // Done with an empty field only shows the toast and keeps the screen open.
        text.findViewById(R.id.done).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        text.findViewById(R.id.back).performClick();
        assertTrue(text.isFinishing());
        // setResult was never called, so the result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
    }

    // ---- 6: arranging stickers

    @Test
    public void stickersMoveAndTouchShowsOnlyTheTappedOnesControls() throws IOException {
        EditActivity edit = editor(asset("creti/certificate1.png"));
        StickerView older = addSticker(edit, asset("love/love1.png"));
        StickerView newer = addSticker(edit, asset("smiley/smiley1.png"));
        // New stickers start with their controls shown.
        assertTrue(controlsShown(older) && controlsShown(newer));

        float x = older.getX(), y = older.getY();
        // Dragging from the centre grabs neither control, so the sticker moves; the assertions
        // after it show that the touch also hid the controls of both stickers.
        drag(older, older.getWidth() / 2f, older.getHeight() / 2f, 50, 30);
        assertEquals(x + 50, older.getX(), 0.5);
        assertEquals(y + 30, older.getY(), 0.5);
        assertFalse(controlsShown(older) || controlsShown(newer));

        // A tap on the moved sticker shows only its own controls.
        tap(older, older.getWidth() / 2f, older.getHeight() / 2f);
        assertTrue(controlsShown(older));
        assertFalse(controlsShown(newer));

        // A click on the editor's main layout hides the controls again.
        edit.findViewById(R.id.mainlayout).performClick();
        assertFalse(controlsShown(older));
    }

    @Test
    public void controlsDeleteAndResizeASticker() throws IOException {
        EditActivity edit = editor(asset("creti/certificate1.png"));
        StickerView deleted = addSticker(edit, asset("magic/magic1.png"));
        StickerView resized = addSticker(edit, asset("comic/comic1.png"));

        int width = resized.getWidth(), height = resized.getHeight();
        // (width - r, height - r) is the centre of the resize control. Dragging it 40 right and 40
        // down raises the scale by 80/(bitmap width + height), which enlarges the view both ways.
        drag(resized, width - r, height - r, 40, 40);
        assertTrue(resized.getWidth() > width && resized.getHeight() > height);

        ViewGroup mainLayout = edit.findViewById(R.id.mainlayout);
        // The first tap shows this sticker's controls, because StickerView only hits the delete
        // control while the controls are shown.
        tap(deleted, deleted.getWidth() / 2f, deleted.getHeight() / 2f);
        // (r, r) is the centre of the delete control, and a tap there with no move removes the
        // view.
        tap(deleted, r, r);
        assertEquals(null, deleted.getParent());
        // The resized sticker stays and is now the last child of the layout.
        assertSame(resized, mainLayout.getChildAt(mainLayout.getChildCount() - 1));
        edit.hideAllControls();
        assertFalse(controlsShown(resized));
    }

    // ---- 7 and 8: save and share

    @Test
    public void saveWritesTheCroppedImageAndTheShareScreenShowsAndSharesIt() throws Exception {
        EditActivity edit = editor(asset("creti/certificate2.png"));
        addSticker(edit, asset("cool/cool1.png"));
        View mainLayout = edit.findViewById(R.id.mainlayout);
        // The assertions read AppConstants right after the click, with no idle in between.
        edit.findViewById(R.id.save).performClick();

        Bitmap edited = AppConstants.editedCertificate;
        // The certificate fills the width, with transparent bands above and below it cut off.
        assertEquals(mainLayout.getWidth(), edited.getWidth());
        assertTrue(edited.getHeight() < mainLayout.getHeight());
        File saved = new File(AppConstants.savedImagePath);
        // The file goes directly into folderName under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.folderName), saved.getParentFile());
        // options receives the decoded MIME type and height.
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(edited.getWidth(), BitmapFactory.decodeStream(in, null, options).getWidth());
        }
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(edited.getHeight(), options.outHeight);
        // The saved path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        ShareActivity share = next(edit, ShareActivity.class);
        // ShareActivity shows the very bitmap that save produced, not a reloaded copy.
        assertSame(edited, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivFinalImage)).getDrawable()).getBitmap());
        assertEquals(saved.getPath(), ((TextView) share.findViewById(R.id.ic_path)).getText().toString());
        assertEquals(View.VISIBLE, share.findViewById(R.id.layoutViewAdd).getVisibility());
        View frame = share.findViewById(R.id.saveimageframe);
        // Waits up to ten seconds of real time for the progress frame to hide, idling the looper
        // every 50ms so its posted updates run.
        for (long end = System.currentTimeMillis() + 10000; frame.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(100, share.progressBar.getProgress());
        assertEquals(View.GONE, frame.getVisibility());

        share.findViewById(R.id.gmail).performClick();
        // With no mail app installed in the test, the mail button reports this in a toast.
        assertEquals("Mail app have not been installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(AppConstants.shareText));
        int[] targets = {R.id.iv_facebook, R.id.iv_instagram, R.id.iv_whatsapp};
        // Each share button aims its ACTION_SEND at one package, in the same order as targets.
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        for (int i = 0; i < targets.length; i++) {
            share.findViewById(targets[i]).performClick();
            Intent intent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals(packages[i], intent.getPackage());
        }
        share.findViewById(R.id.back).performClick();
        assertTrue(share.isFinishing());
    }
}
