/*
 * Scales the left-edge drag zone of a DrawerLayout. It reads and writes the private edge-size
 * field of the layout's left drag helper through reflection.
 */
package ui.common;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;

// This class hacks inter-workings of androidx.drawerlayout.widget.DrawerLayout,
// namely the mEdgeSize field that controls the size of the area where the drawer gets hijacked to.

public class DrawerEdgeSizer {

	public final DrawerLayout drawerLayout;

	/**
	 * Integer.MAX_VALUE means the size has not been read yet. The first successful read keeps the
	 * library's own size, so each scale applies to that value rather than compounding.
	 */
	public int originalEdgeSize = Integer.MAX_VALUE;
	public float currentScale = 1f;

	public DrawerEdgeSizer(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	public void setDrawerScale(float scale) {
		// Does nothing when the scale is unchanged. Because currentScale starts at 1, a first call
		// with scale 1 never touches the field.
		if (scale == currentScale) return;

		try {
			Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
			leftDraggerField.setAccessible(true);
			androidx.customview.widget.ViewDragHelper leftDragger = (androidx.customview.widget.ViewDragHelper) leftDraggerField.get(drawerLayout);

			Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
			edgeSizeField.setAccessible(true);
			int edgeSize = edgeSizeField.getInt(leftDragger);

			if (originalEdgeSize == Integer.MAX_VALUE) originalEdgeSize = edgeSize;

			// For example, an original 60 px at scale 0.5 becomes 30 px. The cast truncates
			// fractions.
			edgeSizeField.setInt(leftDragger, (int) (originalEdgeSize * scale));

			currentScale = scale;

		} catch (Exception ignored) {
		}
	}
}
