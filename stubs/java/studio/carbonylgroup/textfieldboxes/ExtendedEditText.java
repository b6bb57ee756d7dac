// Stand-in for studio.carbonylgroup.textfieldboxes.ExtendedEditText of the TextFieldBoxes library,
// written for this project: the library cannot be had here. A plain AppCompat EditText with the
// view constructors, so layouts can inflate it.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class ExtendedEditText extends AppCompatEditText {

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
