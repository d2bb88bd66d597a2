/*
 * Shows a PhotoEditorView and an ImageView that can hold an image read from a content URI passed
 * in the launching intent. The opacity seek bar sets the image's alpha, and the zoom seek bar
 * scales both views. Dragging on the activity moves both views together. Pinch scaling changes
 * only the image view. Shape sheet callbacks each refine the ShapeBuilder and hand it to the editor
 * through setShape(). The editor and the sheet must both exist before showShapeSheet runs, so onCreate
 * keeps a fixed order.
 */
package com.ixnonor.crafts.drawing_overlay.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.ViewType;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

import kotlin.ranges.RangesKt;

import learn.swimming.lessons.app.learning.R;

import v3.ShapeBottomSheet;
import v3.ShapeSheetFragment;

public final class DrawCanvasActivity extends AppCompatActivity implements View.OnClickListener, OnPhotoEditorListener, ShapeSheetFragment.Listener, ShapeBottomSheet.Listener {
    public PhotoEditor mPhotoEditor;
    private PhotoEditorView mPhotoEditorView;
    private ShapeSheetFragment shapeSheetFragment;
    private ShapeBuilder mShapeBuilder;
    private ShapeBottomSheet mShapeBSFragment;
    private ImageView mImgUndo;
    private ImageView mImgRedo;
    private ImageView imgBrush;
    private ImageView imgEraser;
    private ImageView overlayImageView;
    private SeekBar opacitySeekBar;
    private SeekBar zoomSeekBar;
    /**
     * Pointer position from the last DOWN or MOVE event, used as the origin of the next MOVE
     * delta.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Running offset summed over all drags and applied to both views, so they stay aligned.
     */
    private float translationX = 0f;
    private float translationY = 0f;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Scale shared by the zoom seek bar and the pinch listener, which write it through setScale.
     * It starts at 1.0, which is what zoom progress 25 maps to.
     */
    private float scale = 1.0f;

    /**
     * These static accessors let the anonymous listeners in onCreate reach private state of the
     * enclosing activity.
     */
    public static final PhotoEditorView getPhotoEditorView(DrawCanvasActivity activity) {
        return activity.mPhotoEditorView;
    }

    public static final ImageView getOverlayImageView(DrawCanvasActivity activity) {
        return activity.overlayImageView;
    }

    public static final float getScale(DrawCanvasActivity activity) {
        return activity.scale;
    }

    public static final void setScale(DrawCanvasActivity activity, float scale) {
        activity.scale = scale;
    }

    /**
     * With edge-to-edge enabled, content extends under the system bars. Padding the root by their
     * insets keeps the layout out from under them. The insets are returned unconsumed, so child
     * views still receive them.
     */
    private static final WindowInsetsCompat applySystemBarInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    /**
     * Returns the result of undo() unused; onClick feeds the same call's result into the button's
     * enabled state.
     */
    private static final void onUndoClicked(DrawCanvasActivity activity, View it) {
        activity.getPhotoEditor().undo();
    }

    private static final void onRedoClicked(DrawCanvasActivity activity, View it) {
        activity.getPhotoEditor().redo();
    }

    private static final void onBrushClicked(DrawCanvasActivity activity, View it) {
        activity.showShapeSheet();
    }

    private static final void onEraserClicked(DrawCanvasActivity activity, View it) {
        activity.getPhotoEditor().brushEraser();
    }

    /**
     * A new ShapeBuilder is made on every call, so shape, color, opacity and width choices made before are
     * not carried into the new builder.
     */
    private void showShapeSheet() {
        this.getPhotoEditor().setBrushDrawingMode(true);
        this.mShapeBuilder = new ShapeBuilder();
        this.getPhotoEditor().setShape(this.mShapeBuilder);
        this.showSheet(this.mShapeBSFragment);
    }

    /**
     * The isAdded check stops the same dialog fragment from being added twice when the user taps
     * the brush again while the sheet is open.
     */
    private void showSheet(BottomSheetDialogFragment sheet) {
        if (sheet != null && !sheet.isAdded()) {
            sheet.show(this.getSupportFragmentManager(), sheet.getTag());
        }

    }

    /**
     * The activity is passed to setOnPhotoEditorListener(this) in onCreate. These listener overrides exist to satisfy that
     * interface and do nothing.
     */
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
    }

    /**
     * Each sheet callback calls a method on mShapeBuilder and passes the result to setShape(). This
     * relies on showShapeSheet having set the builder during onCreate.
     */
    @Override
    public void onShapeTypeSelected(ShapeType shapeType) {
        this.getPhotoEditor().setShape(this.mShapeBuilder.withShapeType(shapeType));
    }

    @Override
    public void onColorChanged(int colorCode) {
        this.getPhotoEditor().setShape(this.mShapeBuilder.withShapeColor(colorCode));
    }

    @Override
    public void onOpacityChanged(int opacity) {
        this.getPhotoEditor().setShape(this.mShapeBuilder.withShapeOpacity(opacity));
    }

    @Override
    public void onStrokeWidthChanged(int strokeWidth) {
        this.getPhotoEditor().setShape(this.mShapeBuilder.withShapeSize(strokeWidth));
    }

    public final PhotoEditor getPhotoEditor() {
        return this.mPhotoEditor;
    }

    public final void setPhotoEditor(PhotoEditor photoEditor) {
        this.mPhotoEditor = photoEditor;
    }

    @Override
    public void onClick(View view) {
        // A null view, or any id other than undo or redo, leaves the editor untouched.
        if (view == null) {
            return;
        }
        int id = view.getId();
        boolean isEnable = false;
        if (id == R.id.imgUndo) {
            // The boolean returned by undo() decides whether the undo button stays enabled; the redo
            // branch does the same with redo().
            isEnable = this.getPhotoEditor().undo();
            this.mImgUndo.setEnabled(isEnable);
        } else if (id == R.id.imgRedo) {
            isEnable = this.getPhotoEditor().redo();
            this.mImgRedo.setEnabled(isEnable);
        } else {
            return;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_draw_canvas);
        // R.id.main is the root that receives the system bar padding.
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.main), (v, insets) -> applySystemBarInsets(v, insets));

        shapeSheetFragment = new ShapeSheetFragment();
        shapeSheetFragment.setListener(this);
        // The sheet must exist before showShapeSheet at the end of this setup, or showSheet would
        // receive null and show nothing.
        this.mShapeBSFragment = new ShapeBottomSheet();
        this.mShapeBSFragment.setListener(this);


        // Find SeekBars
        this.opacitySeekBar = this.findViewById(R.id.drawingOpacity);
        this.zoomSeekBar = this.findViewById(R.id.drawingZoom);


        this.mPhotoEditorView = this.findViewById(R.id.photoEditorView);
        this.mImgUndo = this.findViewById(R.id.imgUndo);
        this.mImgUndo.setOnClickListener(view -> onUndoClicked(this, view));
        this.mImgRedo = this.findViewById(R.id.imgRedo);
        this.mImgRedo.setOnClickListener(view -> onRedoClicked(this, view));
        // The editor is built from mPhotoEditorView, so that view has to be looked up first. The
        // editor must be stored before showShapeSheet, which calls getPhotoEditor().
        this.setPhotoEditor(new PhotoEditor.Builder(this, this.mPhotoEditorView).setPinchTextScalable(true).build());
        this.getPhotoEditor().setOnPhotoEditorListener(this);

        this.overlayImageView = this.findViewById(R.id.sampleImageView);
        this.showShapeSheet();
        this.imgBrush = this.findViewById(R.id.imgBrush);
        this.imgBrush.setOnClickListener(view -> onBrushClicked(this, view));
        this.imgEraser = this.findViewById(R.id.imgEraser);
        this.imgEraser.setOnClickListener(view -> onEraserClicked(this, view));
        // Without the "bitmap_uri" extra, the image view keeps whatever the layout gives it.
        String bitmapUri = this.getIntent().getStringExtra("bitmap_uri");
        if (bitmapUri != null) {
            InputStream inputStream;
            try {
                inputStream = this.getContentResolver().openInputStream(Uri.parse(bitmapUri));
            } catch (FileNotFoundException e) {
                // A missing or unreadable file leaves no stream, and the screen opens without an
                // image.
                inputStream = null;
            }
            if (inputStream != null) {
                // BitmapFactory.decodeStream returns null for data it cannot decode. The image view
                // then shows nothing.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                this.overlayImageView.setImageBitmap(bitmap);
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // The progress is set before the listener is attached, so this starting value does not
        // pass through onProgressChanged.
        this.opacitySeekBar.setProgress(30);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageView overlay = DrawCanvasActivity.getOverlayImageView(DrawCanvasActivity.this);
                // Maps percent to the 0..255 alpha range. For example, progress 30 gives 255 ×
                // 0.30 = 76.5, truncated to 76.
                overlay.setImageAlpha((int)(255.0D * (progress / 100.0D)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // 100 × 0.25 gives progress 25, which the mapping below turns into 0.5 + 0.25 × 2 = 1.0.
        // That matches the field's starting scale.
        this.zoomSeekBar.setProgress((int)(100 * 0.25f));
        this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 maps to a scale of 0.5..2.5
                DrawCanvasActivity.setScale(DrawCanvasActivity.this, (0.5F + progress / 100.0F * 2.0F));
                ImageView overlay = DrawCanvasActivity.getOverlayImageView(DrawCanvasActivity.this);
                overlay.setScaleX(DrawCanvasActivity.getScale(DrawCanvasActivity.this));
                overlay.setScaleY(DrawCanvasActivity.getScale(DrawCanvasActivity.this));
                // The seek bar scales the editor view too, whereas a pinch scales only the image
                // view. After a pinch, the two views can differ in scale until the seek bar moves
                // again.
                PhotoEditorView editorView = DrawCanvasActivity.getPhotoEditorView(DrawCanvasActivity.this);
                editorView.setScaleX(DrawCanvasActivity.getScale(DrawCanvasActivity.this));
                editorView.setScaleY(DrawCanvasActivity.getScale(DrawCanvasActivity.this));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                DrawCanvasActivity activity = DrawCanvasActivity.this;
                float currentScale = DrawCanvasActivity.getScale(activity);
                // Each pinch step multiplies the current scale. For example, 1.2 with a factor of
                // 1.5 becomes 1.8.
                DrawCanvasActivity.setScale(activity, currentScale * detector.getScaleFactor());
                // The product is clamped by coerceIn to 0.5..3.0 before it is stored and
                // applied.
                DrawCanvasActivity.setScale(activity, RangesKt.coerceIn(DrawCanvasActivity.getScale(activity), 0.5F, 3.0F));
                ImageView overlay = DrawCanvasActivity.getOverlayImageView(DrawCanvasActivity.this);
                overlay.setScaleX(DrawCanvasActivity.getScale(DrawCanvasActivity.this));
                overlay.setScaleY(DrawCanvasActivity.getScale(DrawCanvasActivity.this));
                return true;
            }
        };
        // Kept in a field. onTouchEvent passes every event to it.
        this.scaleGestureDetector = new ScaleGestureDetector(this, scaleListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event is reported as not handled.
        if (event == null) {
            return false;
        } else {
            this.scaleGestureDetector.onTouchEvent(event);
            int action = event.getAction();
            float deltaX;
            float deltaY;
            switch (action) {
                // DOWN only records the start point below, so the first MOVE measures from where
                // the finger landed.
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    deltaX = event.getX() - this.lastTouchX;
                    deltaY = event.getY() - this.lastTouchY;
                    // Example: last point (100, 200) and current point (110, 195) add (10, -5) to
                    // the running offset.
                    this.translationX += deltaX;
                    this.translationY += deltaY;
                    this.overlayImageView.setTranslationX(this.translationX);
                    this.overlayImageView.setTranslationY(this.translationY);
                    this.mPhotoEditorView.setTranslationX(this.translationX);
                    this.mPhotoEditorView.setTranslationY(this.translationY);
                    break;
                // Other actions, such as UP or CANCEL, are consumed without updating the last
                // position. The next DOWN resets it.
                default:
                    return true;
            }

            // Only DOWN and MOVE reach this point, making the current point the origin for the
            // next delta.
            this.lastTouchX = event.getX();
            this.lastTouchY = event.getY();
            return true;
        }
    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {
    }
}
