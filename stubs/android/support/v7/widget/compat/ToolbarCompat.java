// Stands in for android.support.v7.widget.compat.ToolbarCompat (a toolbar class of the support
// libraries that no registry serves): the platform Toolbar, which has the navigation button the
// fragments use.
package android.support.v7.widget.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class ToolbarCompat extends Toolbar {

    public ToolbarCompat(Context context) {
        super(context);
    }

    public ToolbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
