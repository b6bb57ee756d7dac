// Stand-in for studio.carbonylgroup.textfieldboxes.ExtendedEditText of the TextFieldBoxes library,
// written for this project: the library cannot be had here. A plain AppCompat EditText with the
// constructor that layouts inflate it through.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Ignores the library's prefix and suffix attributes.
 */
public class ExtendedEditText extends AppCompatEditText {

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
