package com.app.workpulse.audit.form.interfaces;

import com.app.workpulse.audit.model.QuestionEntity;

/**
 * <b>Purpose:</b> Interface which can be implemented by Ui to listen text edit event while saving
 * it.
 **/
public interface RecyclerViewItemSaveListener {

    /**
     * Called with the edited question so its answer is stored.
     */
    public void saveAnswer(QuestionEntity questionEntity);


}
