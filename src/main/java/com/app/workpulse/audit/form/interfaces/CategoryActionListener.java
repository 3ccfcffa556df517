/*
 * A callback raised when a category is checked or unchecked as not applicable.
 */
package com.app.workpulse.audit.form.interfaces;

import com.app.workpulse.audit.model.Category;

public interface CategoryActionListener {

    public void markCategoryAsNa(Category categories, boolean isChecked);
}
