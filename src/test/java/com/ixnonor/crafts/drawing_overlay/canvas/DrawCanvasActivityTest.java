/*
 * Robolectric tests for the tracing canvas, where the picture named by the "bitmap_uri" extra is
 * shown in an overlay ImageView over a PhotoEditorView. Opacity and zoom seek bars, one-finger
 * drags and two-finger pinches act on the overlay and the editor together. A ShapeBottomSheet
 * shown at start sets the editor's brush. Strokes are drawn by feeding touch events straight into
 * the DrawingView found among the editor's children. The undo, redo, eraser and brush buttons are
 * then checked against that view's path stack.
 */
package com.ixnonor.crafts.drawing_overlay.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import ja.burhanrashid52.photoeditor.DrawingView;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;
import learn.swimming.lessons.app.learning.R;
import v3.ShapeBottomSheet;

@RunWith(RobolectricTestRunner.class)
public class DrawCanvasActivityTest {

    @Test
    public void tracesOverThePictureWithTheSheetsBrush() throws Exception {
        File picture = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "trace.png");
        // Writes a real 40 by 30 PNG into the cache dir so the activity has a file to decode.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DrawCanvasActivity.class)
                .putExtra("bitmap_uri", Uri.fromFile(picture).toString());
        DrawCanvasActivity activity = Robolectric.buildActivity(DrawCanvasActivity.class, intent).setup().get();
        // Lets loading posted during setup finish before the overlay is checked.
        shadowOf(Looper.getMainLooper()).idle();

        ImageView overlay = activity.findViewById(R.id.sampleImageView);
        // A width of 40 shows the file's bitmap reached the overlay.
        assertEquals(40, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getWidth());
        ((SeekBar) activity.findViewById(R.id.drawingOpacity)).setProgress(50);
        // Progress 50 gives an alpha of 127, about half of 255.
        assertEquals(127, overlay.getImageAlpha());
        PhotoEditorView editorView = activity.findViewById(R.id.photoEditorView);
        ((SeekBar) activity.findViewById(R.id.drawingZoom)).setProgress(75);
        // Zoom progress 75 gives a scale of 2.0, applied to both the overlay and the editor so
        // they stay aligned.
        assertEquals(2.0f, overlay.getScaleX(), 0.001f);
        assertEquals(2.0f, editorView.getScaleY(), 0.001f);
        // The activity's own onTouchEvent is fed directly, not the views', since the pan is
        // handled there.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 90, 0));
        // The drag from (100,100) to (130,90) moves both views by 30 in x and -10 in y.
        assertEquals(30f, editorView.getTranslationX(), 0.001f);
        assertEquals(-10f, overlay.getTranslationY(), 0.001f);

        // the brush sheet is open from the start; its choices reach the editor's brush
        ShapeBottomSheet sheet = (ShapeBottomSheet) activity.getSupportFragmentManager().getFragments().get(0);
        View options = sheet.requireView();
        // Chooses an oval, the colour at index 1, opacity 40 and size 60; the asserts below find
        // each choice on the builder.
        options.findViewById(R.id.ovalRadioButton).performClick();
        ViewGroup colors = options.findViewById(R.id.shapeColors);
        colors.getChildAt(1).performClick();
        ((SeekBar) options.findViewById(R.id.shapeOpacity)).setProgress(40);
        ((SeekBar) options.findViewById(R.id.shapeSize)).setProgress(60);
        DrawingView drawing = findDrawingView(editorView);
        ShapeBuilder brush = drawing.getCurrentShapeBuilder();
        assertSame(ShapeType.Oval.INSTANCE, brush.getShapeType());
        // The swatch at index 1 maps to the shape_red colour resource.
        assertEquals(ContextCompat.getColor(activity, R.color.shape_red), brush.getShapeColor());
        assertEquals(Integer.valueOf(40), brush.getShapeOpacity());
        assertEquals(60f, brush.getShapeSize(), 0.001f);

        stroke(drawing);
        // first of the returned pair is the stack of drawn paths, and one stroke adds one entry.
        assertEquals(1, drawing.getDrawingPath().first.size());
        // Undo takes the entry off this stack and redo puts it back.
        activity.findViewById(R.id.imgUndo).performClick();
        assertEquals(0, drawing.getDrawingPath().first.size());
        activity.findViewById(R.id.imgRedo).performClick();
        assertEquals(1, drawing.getDrawingPath().first.size());
        activity.findViewById(R.id.imgEraser).performClick();
        stroke(drawing);
        // An eraser stroke's paint carries a transfer mode, checked on the newest path.
        assertNotNull(drawing.getDrawingPath().first.peek().getPaint().getXfermode());

        // the brush button starts a fresh brush and opens the sheet again
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet was dismissed first, so isAdded below shows the brush button added the same
        // sheet instance again.
        activity.findViewById(R.id.imgBrush).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isAdded());
        // The builder is back to the plain brush type after the oval chosen earlier.
        assertSame(ShapeType.Brush.INSTANCE, drawing.getCurrentShapeBuilder().getShapeType());
    }

    @Test
    public void twoFingerPinchZoomsThePicture() {
        // No extra is given, so no picture is loaded, yet the pinch still scales the overlay.
        DrawCanvasActivity activity = Robolectric.buildActivity(DrawCanvasActivity.class).setup().get();
        activity.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 300));
        // The second finger goes down with pointer index 1 packed into the action bits.
        activity.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 700));
        // The two moves give spans of 800 then 1200, and the expected 1.5 is 1200 / 800.
        activity.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 900));
        activity.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, -100, 1100));
        // the fingers' span grows from 800 to 1200 px
        assertEquals(1.5f, ((ImageView) activity.findViewById(R.id.sampleImageView)).getScaleX(), 0.001f);
    }

    @Test
    public void deletedPictureOpensTheCanvasWithoutIt() {
        // The file is never written, so the URI points at nothing.
        File gone = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "deleted.png");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DrawCanvasActivity.class)
                .putExtra("bitmap_uri", Uri.fromFile(gone).toString());
        DrawCanvasActivity activity = Robolectric.buildActivity(DrawCanvasActivity.class, intent).setup().get();
        // The activity still opens, and the overlay has no drawable.
        assertNull(((ImageView) activity.findViewById(R.id.sampleImageView)).getDrawable());
    }

    /** One touch event with a finger at each x, all at y 400. */
    private static MotionEvent fingers(int action, float... xs) {
        // Pointer ids run 0, 1 and so on in the order of xs.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 400;
        }
        // One pointer per x, with no meta or button state, precision 1 and device 0, from the
        // touchscreen.
        return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void stroke(DrawingView drawing) {
        // Down, move and up in turn make one finished stroke from (10,10) to (60,60).
        drawing.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawing.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        drawing.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 60, 0));
    }

    private static DrawingView findDrawingView(ViewGroup group) {
        // Only direct children are searched, and a missing view fails the test.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof DrawingView) return (DrawingView) group.getChildAt(i);
        }
        throw new AssertionError("no DrawingView");
    }
}
