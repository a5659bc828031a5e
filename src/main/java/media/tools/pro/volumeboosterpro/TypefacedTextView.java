package media.tools.pro.volumeboosterpro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The level display of the main screen; no font is named, so it keeps the default one.
 */
public class TypefacedTextView extends TextView {

	/**
	 * Only the two-argument constructor exists, the one layout inflation calls.
	 */
	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
