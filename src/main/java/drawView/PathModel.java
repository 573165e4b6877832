package drawView;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke of DrawEffectUndoRedoView: its path and the paint it is drawn with.
 */
public class PathModel {
	Path path;
	Paint p;

	public PathModel(Path path, Paint p) {
		this.path = path;
		this.p = p;
	}
}
