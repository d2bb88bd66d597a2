package v3;

import androidx.fragment.app.Fragment;

/**
 * The fragment twin of ShapeBottomSheet: it keeps the listener that the brush options are reported
 * to. The canvas creates it beside the sheet but shows only the sheet.
 */
public class ShapeSheetFragment extends Fragment {

    public interface Listener extends ShapeBottomSheet.Listener {
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
