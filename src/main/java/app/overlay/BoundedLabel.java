package app.overlay;

import android.graphics.Rect;

/**
 * A bounded label, a set of coordinate boundaries and a corresponding label
 */
public final class BoundedLabel
{
	
	private Rect bounds;
	private String label;

	/**
	 * Constructor
	 * @param bounds the coordinate boundaries
	 * @param label the label for the boundaries
	 */
	public BoundedLabel(Rect bounds, String label)
	{
		// The Rect is stored by reference, so caller changes to it show here.
		this.bounds = bounds;
		this.label = label;
	}
	
}
