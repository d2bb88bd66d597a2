/*
 * Builds the brush options sheet from fragment_shape_options and turns each control into a
 * listener call. The shape radio group maps the checked button to a ShapeType, each child of the
 * colour row reports its own background colour, and the two seek bars share one change handler
 * that tells them apart by id. The sheet keeps no choice of its own, and every handler calls the
 * listener directly, so setListener has to be called before the user touches a control.
 */
package v3;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ja.burhanrashid52.photoeditor.shape.ShapeType;

import learn.swimming.lessons.app.learning.R;

/**
 * The brush options sheet of the drawing canvas: shape, colour, opacity (0-100) and stroke width.
 * Every choice is reported to the listener at once.
 */
public class ShapeBottomSheet extends BottomSheetDialogFragment {

    public interface Listener {
        void onShapeTypeSelected(ShapeType shapeType);

        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onStrokeWidthChanged(int strokeWidth);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shape_options, container, false);
        RadioGroup shapeTypes = view.findViewById(R.id.shapeType);
        shapeTypes.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.lineRadioButton) {
                listener.onShapeTypeSelected(ShapeType.Line.INSTANCE);
            } else if (checkedId == R.id.arrowRadioButton) {
                // Arrow is built anew on each pick, while the other shapes are shared instances.
                listener.onShapeTypeSelected(new ShapeType.Arrow());
            } else if (checkedId == R.id.ovalRadioButton) {
                listener.onShapeTypeSelected(ShapeType.Oval.INSTANCE);
            } else if (checkedId == R.id.rectRadioButton) {
                listener.onShapeTypeSelected(ShapeType.Rectangle.INSTANCE);
            } else {
                // Any other id, including -1 when the check is cleared, selects the free brush.
                listener.onShapeTypeSelected(ShapeType.Brush.INSTANCE);
            }
        });
        LinearLayout colors = view.findViewById(R.id.shapeColors);
        for (int i = 0; i < colors.getChildCount(); i++) {
            // Each swatch needs a plain ColorDrawable background; the colour is read at click
            // time, so changing a swatch's background later changes what it reports.
            colors.getChildAt(i).setOnClickListener(swatch ->
                    listener.onColorChanged(((ColorDrawable) swatch.getBackground()).getColor()));
        }
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes out unscaled on every change, whether from the user or set in
                // code, so its range is whatever the layout gives each bar.
                if (seekBar.getId() == R.id.shapeOpacity) {
                    listener.onOpacityChanged(progress);
                } else {
                    listener.onStrokeWidthChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        ((SeekBar) view.findViewById(R.id.shapeOpacity)).setOnSeekBarChangeListener(seekListener);
        ((SeekBar) view.findViewById(R.id.shapeSize)).setOnSeekBarChangeListener(seekListener);
        return view;
    }
}
