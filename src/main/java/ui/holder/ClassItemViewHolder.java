/*
 * Plain holder for one class row's name label and selection checkbox.
 */
package ui.holder;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row views of ClassSelectAdapter (item_select_class).
 */
public class ClassItemViewHolder {
    public TextView classNameView;
    public CheckBox checkBox;
}
